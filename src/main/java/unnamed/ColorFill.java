/*
 * Paints one color at a set opacity over the device's full width and height as a view overlay. The
 * constructor or setColorAndAlpha stores the color and alpha, and draw reads them on every call.
 * Visibility starts on and can be switched with setVisible.
 */
package unnamed;

import org.jogamp.vecmath.Point2d;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

public class ColorFill implements ViewOverlay {
    private boolean visible;
    private float alpha;
    private Color color = new Color(0, 0, 0);

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setColorAndAlpha(Color color, float alpha) {
        this.color = color;
        this.alpha = alpha;
    }

    public ColorFill(Color color, float alpha) {
        this.visible = true;
        this.alpha = alpha;
        this.color = color;
    }

    @Override
    public boolean draw(Graphics2D g2d, ViewKind tileContext, AudioDevice audioDevice) {
        Paint paint = null;
        Stroke stroke = null;
        Stroke stroke2 = null;

        Point2d topLeft = new Point2d(0.0, 0.0);
        // The alpha is clamped to 0..1 because AlphaComposite.getInstance throws
        // IllegalArgumentException outside that range, so 1.4 becomes 1.0 and -0.2 becomes 0.0.
        float alphaSafe = Math.min(Math.max(alpha, 0.0f), 1.0f);
        AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaSafe);

        // The rectangle is anchored at the origin and sized from the device. The paint and both
        // strokes are passed as null, so the color and composite are the only values set here.
        ValueFormatter.render(g2d, topLeft, audioDevice.getWidth(), audioDevice.getHeight(), FillMode.FILLED, new PaintSettings(color, paint, stroke, stroke2, composite, null, null));
        return false;
    }

    @Override
    public boolean isVisible(AudioDevice tileView) {
        return this.visible;
    }
}
