package unnamed;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

import org.jogamp.vecmath.Point2f;

/**
 * Helpers that turn values into what the user interface shows.
 */
public class ValueFormatter {

    /** The raster image at the URL as an icon fitted into size x size; null where it cannot be read. */
    public static ImageIcon loadIcon(URL url, int size) {
        BufferedImage image = ImageWriter.toImage(url);
        if (image == null) {
            return null;
        }
        if (size > 0 && (image.getWidth() != size || image.getHeight() != size)) {
            Dimension fitted = ImageWriter.fitSize(image.getWidth(), image.getHeight(), new Dimension(size, size));
            image = ImageWriter.resize(image, fitted.width, fitted.height);
        }
        return new ImageIcon(image);
    }

    /** The point through the transform. */
    public static Point2f transformPoint(Point2f point, AffineTransform transform) {
        Point2D p = transform.transform(new Point2D.Double(point.x, point.y), null);
        return new Point2f((float) p.getX(), (float) p.getY());
    }

    /** The point that the transform takes to the screen point (x, y): the screen point back in the picture. */
    public static Point2f toWorld(double x, double y, AffineTransform transform) {
        try {
            Point2D p = transform.inverseTransform(new Point2D.Double(x, y), null);
            return new Point2f((float) p.getX(), (float) p.getY());
        } catch (NoninvertibleTransformException e) {
            return new Point2f((float) x, (float) y);
        }
    }

    /**
     * A point as "x; y; z" in the unit (metres where none is given; the point is in metres) with three
     * decimals, in the locale's number format (the default one where none is given).
     */
    public static String format(org.jogamp.vecmath.Tuple3d point, LengthUnit unit, java.util.Locale locale) {
        LengthUnit u = unit != null ? unit : LengthUnit.METRE;
        java.text.NumberFormat nf = java.text.NumberFormat.getNumberInstance(locale != null ? locale : java.util.Locale.getDefault());
        nf.setGroupingUsed(false);
        nf.setMinimumFractionDigits(3);
        nf.setMaximumFractionDigits(3);
        double f = LengthUnit.convert(1.0, u, LengthUnit.METRE);
        return nf.format(point.x * f) + "; " + nf.format(point.y * f) + "; " + nf.format(point.z * f) + " " + u.getSymbol();
    }

    /** Same as loadIcon: the image at the URL as an icon fitted into size x size; null where it cannot be read. */
    public static ImageIcon scaleIcon(URL url, int size) {
        return loadIcon(url, size);
    }
}
