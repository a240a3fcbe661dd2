package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.jogamp.vecmath.Point2f;

/**
 * A click on the image dialog's panorama turns the image: the column clicked is the heading it is
 * placed at (a full turn across the width), marked by the dialog's annotation.
 */
public class ImageMouseListener extends MouseAdapter {
    private final ImageItemDialog panel;
    private final BufferedImage image;

    public ImageMouseListener(ImageItemDialog panel, BufferedImage image) {
        this.panel = panel;
        this.image = image;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (!(e.getSource() instanceof ImagePanel) || panel.annotation == null) {
            return;
        }
        ImagePanel view = (ImagePanel) e.getSource();
        Point2D p;
        try {
            // The click is mapped from the screen back to the picture's pixels. Where the view's
            // transform cannot be inverted, the click is dropped.
            p = view.getTransform().inverseTransform(e.getPoint(), null);
        } catch (NoninvertibleTransformException ex) {
            return;
        }
        // Clicks outside the picture are ignored, so the heading always lies in [0, 2π).
        if (p.getX() < 0 || p.getY() < 0 || p.getX() >= image.getWidth() || p.getY() >= image.getHeight()) {
            return;
        }
        // The heading is the clicked column's share of a full turn. On a 4000-pixel-wide panorama,
        // x = 1000 gives 2π·1000/4000 = π/2, a quarter turn.
        panel.rotationAngle = 2 * Math.PI * p.getX() / image.getWidth();
        panel.annotation.setPosition(new Point2f((float) p.getX(), (float) p.getY()));
        view.repaint();
        panel.optionsPanel.revalidate();
    }
}
