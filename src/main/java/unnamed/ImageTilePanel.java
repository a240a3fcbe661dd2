/*
 * Shows one image loaded from a URL, drawn at the panel's top-left corner. Images are created
 * through the default Toolkit and kept in a static map keyed by URL, so panels with the same URL
 * share one Image.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class ImageTilePanel extends JPanel {
   private Image image = null;
   public int tileWidth = 32;
   public int tileHeight = 32;
   public int spacing = 3;
   private URL url;

   public URL getUrl() {
      return this.url;
   }

   public ImageTilePanel(URL url) {
      this.setOpaque(true);
      this.setUrl(url);
   }

   public void setUrl(URL url) {
      int[] flags = AudioDevice.getCurrentTimeMillis();
      this.url = url;
      if (url != null) {
         this.image = loadImage(url);
         // When this call returns non-null, the image is dropped, though the URL stays stored.
         if (flags != null) {
            this.image = null;
         }
      } else {
         this.image = null;
      }

      this.repaint();
   }

   protected static Image loadImage(URL url) {
      Image image = imageCache.get(url);
      if (image == null) {
         Toolkit toolkit = Toolkit.getDefaultToolkit();
         // Toolkit loads the image asynchronously; passing the panel as observer at drawImage
         // repaints it as pixels arrive.
         image = toolkit.createImage(url);
         imageCache.put(url, image);
      }

      return image;
   }

   @Override
   public void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (this.image != null) {
         g.drawImage(this.image, 0, 0, this);
      }

   }

   private static final Map<URL, Image> imageCache = new HashMap();
}
