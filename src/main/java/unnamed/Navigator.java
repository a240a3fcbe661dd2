package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Moves the camera of a 3D view's canvas with the mouse once attached: dragging with the left button
 * turns the camera around the point it looks at (in first person: turns the eye), with another button
 * it pans, the wheel moves the eye towards the point and back. Walking keeps the eye at the canvas's
 * walking height. The navigator's scale is the distance from the eye to the point it looks at.
 */
public class Navigator extends MouseAdapter {

    /**
     * A drag of 100 pixels turns the camera by 40 degrees.
     */
    private static final double TURN_PER_PIXEL = Math.toRadians(0.4);

    private final CameraCanvas canvas;
    private boolean attached;
    private boolean enabled = true;
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;
    private boolean rotateEnabled = true;
    private boolean walking;
    private boolean ready;
    private final List<Runnable> pending = new ArrayList<Runnable>();
    private int lastX;
    private int lastY;

    public Navigator(CameraCanvas canvas) {
        this.canvas = canvas;
    }

    /** Starts following the mouse on the canvas. */
    public void attach() {
        // Guarded so that a second attach does not register the listeners twice and double every
        // move.
        if (!attached) {
            canvas.addMouseListener(this);
            canvas.addMouseMotionListener(this);
            canvas.addMouseWheelListener(this);
            attached = true;
        }
    }

    /** Stops following the mouse. */
    public void detach() {
        canvas.removeMouseListener(this);
        canvas.removeMouseMotionListener(this);
        canvas.removeMouseWheelListener(this);
        attached = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        this.rotateEnabled = enabled;
    }

    /** Walking keeps the eye at the canvas's walking height. */
    public void setWalking(boolean walking) {
        this.walking = walking;
    }

    /** Whether the view is set up; the jobs waiting for it run once it is. */
    public void setReady(boolean ready) {
        // Setting false keeps the queued jobs until the view is ready again.
        this.ready = ready;
        if (ready) {
            // The queue is copied and cleared first, so a job that queues another one cannot
            // disturb the loop.
            List<Runnable> jobs = new ArrayList<Runnable>(pending);
            pending.clear();
            for (Runnable job : jobs) {
                job.run();
            }
        }
    }

    /** Runs the job once the view is set up (at once when it is), on the event thread when asked. */
    public void invokeWhenReady(boolean onEventThread, Runnable job) {
        // The event-thread hop happens when the job runs, not when it is queued.
        Runnable run = onEventThread ? () -> SwingUtilities.invokeLater(job) : job;
        if (ready) {
            run.run();
        } else {
            pending.add(run);
        }
    }

    /** Where the camera is and where it looks (camera to scene). */
    public Transform3D getTransform() {
        return canvas.getViewTransform();
    }

    public void setTransform(Transform3D transform, Point3d center, boolean animate) {
        canvas.setViewTransform(transform, center, animate);
    }

    /** The eye, in the converter's coordinates (the scene's without one). */
    public Point3d getCameraState(SiteCoordinateSystem converter) {
        Point3d eye = canvas.getEyePosition();
        return converter == null ? eye : converter.convert(eye, false);
    }

    /** Puts the eye at the point (given in the converter's coordinates), looking the same way. */
    public void setCameraState(Point3d eye, SiteCoordinateSystem converter) {
        Point3d p = converter == null ? new Point3d(eye) : converter.convert(eye, true);
        Vector3d direction = new Vector3d();
        canvas.getCameraFrame(direction, null, null, null);
        Point3d target = new Point3d(p);
        // The new target lies along the current direction at the current target distance, so only
        // the eye moves.
        target.scaleAdd(canvas.getTargetDistance(), direction, target);
        canvas.lookAt(p, null, target, null, false, false);
    }

    public double getScale() {
        return canvas.getTargetDistance();
    }

    /** Moves the eye along its line of sight to the distance from the point it looks at. */
    public void setScale(float scale) {
        // Zero or a negative distance would put the eye on or past the point, so it is ignored.
        if (scale <= 0.0f) {
            return;
        }
        Point3d center = canvas.getCenterOfRotation(null);
        Vector3d direction = new Vector3d();
        canvas.getCameraFrame(direction, null, null, null);
        Point3d eye = new Point3d(center);
        // The eye is put behind the point, against the viewing direction, at the given distance.
        eye.scaleAdd(-scale, direction, eye);
        canvas.setTargetDistance(scale);
        canvas.lookAt(eye, null, center, null, false, false);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        lastX = e.getX();
        lastY = e.getY();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        int dx = e.getX() - lastX;
        int dy = e.getY() - lastY;
        // The last position is updated even while disabled, so enabling again does not make the
        // camera jump.
        lastX = e.getX();
        lastY = e.getY();
        if (!enabled) {
            return;
        }
        if (SwingUtilities.isLeftMouseButton(e)) {
            // In first person the eye always turns, even when rotating is switched off.
            if (rotateEnabled || canvas.isFirstPerson()) {
                turn(dx, dy);
            }
        } else if (panEnabled) {
            pan(dx, dy);
        }
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        if (enabled && zoomEnabled) {
            // Each wheel notch scales the distance by 1.1. Two notches away give 1.21, two notches
            // towards give about 0.83.
            double factor = Math.pow(1.1, e.getWheelRotation());
            // The distance never drops below 0.01, so zooming in cannot reach the point.
            setScale((float) Math.max(0.01, getScale() * factor));
        }
    }

    /** Turns the camera: around the eye in first person, else around the point it looks at. */
    private void turn(int dx, int dy) {
        Vector3d direction = new Vector3d();
        Point3d eye = new Point3d();
        Vector3d up = new Vector3d();
        canvas.getCameraFrame(direction, eye, up, null);
        Vector3d right = new Vector3d();
        right.cross(direction, up);
        Transform3D rotation = new Transform3D();
        rotation.setRotation(new AxisAngle4d(up, -dx * TURN_PER_PIXEL));
        Transform3D pitch = new Transform3D();
        pitch.setRotation(new AxisAngle4d(right, -dy * TURN_PER_PIXEL));
        // The pitch about the right axis is applied first, then the turn about the up axis.
        rotation.mul(pitch);
        Vector3d newDirection = new Vector3d(direction);
        rotation.transform(newDirection);
        if (canvas.isFirstPerson()) {
            Point3d target = new Point3d(eye);
            target.scaleAdd(canvas.getTargetDistance(), newDirection, target);
            canvas.lookAt(keepHeight(eye), null, target, null, false, false);
        } else {
            Point3d center = canvas.getCenterOfRotation(null);
            Vector3d offset = new Vector3d();
            offset.sub(eye, center);
            // The offset from the point turns with the same rotation, so the distance to the point
            // stays the same.
            rotation.transform(offset);
            Point3d newEye = new Point3d(center);
            newEye.add(offset);
            canvas.lookAt(newEye, null, center, null, false, false);
        }
    }

    /** Moves the eye and the point it looks at across the line of sight. */
    private void pan(int dx, int dy) {
        Vector3d direction = new Vector3d();
        Point3d eye = new Point3d();
        Vector3d up = new Vector3d();
        canvas.getCameraFrame(direction, eye, up, null);
        Vector3d right = new Vector3d();
        right.cross(direction, up);
        // The width is floored at 1 to avoid dividing by zero before layout. For example, a view
        // scale of 20 over 800 pixels moves 0.025 per pixel.
        double perPixel = canvas.getViewScale() / Math.max(1, canvas.getWidth());
        Vector3d move = new Vector3d();
        // A drag to the right moves the camera left, so the scene follows the pointer. Screen y
        // grows downward, so the sign differs from x.
        move.scaleAdd(-dx * perPixel, right, move);
        move.scaleAdd(dy * perPixel, up, move);
        Point3d center = canvas.getCenterOfRotation(null);
        eye.add(move);
        center.add(move);
        // The point moves with the eye, so later turns orbit the moved point.
        canvas.setCenterOfRotation(center.x, center.y, center.z, null);
        canvas.lookAt(keepHeight(eye), null, center, null, false, false);
    }

    private Point3d keepHeight(Point3d eye) {
        if (walking) {
            // The eye is changed in place. Only y is fixed, so y is the height axis here.
            eye.y = canvas.getWalkHeight();
        }
        return eye;
    }
}
