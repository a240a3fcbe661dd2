package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * What an {@link ImagePanel} draws under its picture, through the transform from the picture's pixels
 * to the screen.
 */
public interface ImagePanelOverlay {

    /**
     * Draw in picture pixels through the transform to reach the screen.
     */
    void draw(Graphics2D g, AffineTransform transform);
}
