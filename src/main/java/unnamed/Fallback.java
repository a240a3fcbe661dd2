package unnamed;

import java.util.Date;

import org.jogamp.vecmath.Point3d;

/**
 * A waypoint: a named point of the project with a description, a link (a file or an address), a shade
 * (its colour's name) and properties, put into a folder of the project's tree.
 */
public class Fallback extends GeometricComponent {

    private Point3d location = new Point3d();
    private String description = "";
    private ClassRef link;
    private String shade = "";
    private Date modified;

    public Fallback(EventBus bus, BaseFolder folder) {
        super(bus, folder);
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public Date getModified() {
        return modified;
    }

    /** Places the waypoint at the world point; the reference (a folder) is the one it was given in, if any. */
    public void setLocation(Point3d point, BaseFolder reference, boolean notify) {
        // Both location and center are copies of the point, so later changes to the caller's point
        // do not move the waypoint.
        this.location = new Point3d(point);
        this.center = new Point3d(point);
        // The bounds are rebuilt before listeners are told.
        updateBounds();
        changed(notify);
    }

    public Point3d getLocation() {
        return location;
    }

    public void setDescription(String description, boolean append, boolean notify) {
        // Appending adds a line break only when there is text already; appending to an empty
        // description just sets it.
        this.description = append && !this.description.isEmpty() ? this.description + "\n" + description : description;
        changed(notify);
    }

    public String getDescription() {
        return description;
    }

    public void setLink(ClassRef link, boolean notify) {
        this.link = link;
        changed(notify);
    }

    public ClassRef getLink() {
        return link;
    }

    /** The colour's name; with replace, an empty name clears the old one, else it leaves it. */
    public void setShade(String shade, boolean notify, boolean replace) {
        // A null shade is stored as an empty string and any other is trimmed, so " red " becomes
        // "red".
        if (replace || !CollectionUtil.isBlank(shade)) {
            this.shade = shade == null ? "" : shade.trim();
        }
        // Listeners are told even when the shade was left unchanged.
        changed(notify);
    }

    public String getShade() {
        return shade;
    }

    public void removeProperty(String key, boolean notify) {
        itemProperties.remove(key);
        changed(notify);
    }

    /** Puts the waypoint into the session (a folder's); the role is how it is attached (none: as an item). */
    public void attachTo(Session target, String role) {
        this.role = role;
        if (target != null) {
            target.add(this);
        }
    }

    private void changed(boolean notify) {
        // With notify false or no bus, the change stays silent.
        if (notify && bus != null) {
            bus.onChanged(this);
        }
    }

    /** The distance of the point from the waypoint (a point has no inside). */
    @Override
    public double signedDistance(double x, double y, double z) {
        // This is never negative: with the waypoint at the origin, the point (3, 4, 0) gives 5.
        return location.distance(new Point3d(x, y, z));
    }

    @Override
    public boolean contains(double x, double y, double z) {
        return false;
    }

    @Override
    public boolean isValid() {
        // A waypoint also needs a non-blank name to be valid.
        return location != null && !CollectionUtil.isBlank(getName());
    }

    @Override
    public void updateBounds() {
        // The box holds only the location, so it has no size.
        box = new BoundingBox();
        box.include(location);
    }
}
