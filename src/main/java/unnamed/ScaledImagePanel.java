/*
 * Paints a fixed BufferedImage scaled into the panel's current size, anchored at the top-left.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

final class ScaledImagePanel extends JPanel {
   private final BufferedImage image;

   ScaledImagePanel(final BufferedImage image) {
      this.image = image;
   }

   @Override
   public void paint(Graphics g) {
      super.paint(g);
      Dimension panelSize = this.getSize();
      // The whole source rectangle is mapped onto the box that fitSize returns, and transparent
      // pixels are painted black.
      Dimension targetSize = ImageWriter.fitSize(this.image.getWidth(), this.image.getHeight(), panelSize);
      int srcW = this.image.getWidth();
      int srcH = this.image.getHeight();
      g.drawImage(this.image, 0, 0, targetSize.width, targetSize.height, 0, 0, srcW, srcH, Color.black, null);
   }
}
