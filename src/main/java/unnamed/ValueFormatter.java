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
        // A size of 0 or less keeps the image as it is. Resizing happens only when the image is
        // not already size x size.
        if (size > 0 && (image.getWidth() != size || image.getHeight() != size)) {
            Dimension fitted = ImageWriter.fitSize(image.getWidth(), image.getHeight(), new Dimension(size, size));
            image = ImageWriter.resize(image, fitted.width, fitted.height);
        }
        return new ImageIcon(image);
    }

    /** The point through the transform. */
    public static Point2f transformPoint(Point2f point, AffineTransform transform) {
        Point2D p = transform.transform(new Point2D.Double(point.x, point.y), null);
        // The result is narrowed from double to float.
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
        // Without grouping, 1234.5 prints as "1234.500", and the separators of the "x; y; z" form
        // stay unambiguous.
        nf.setGroupingUsed(false);
        nf.setMinimumFractionDigits(3);
        nf.setMaximumFractionDigits(3);
        // With METRE as the unit, f is 1 and the coordinates print as stored.
        double f = LengthUnit.convert(1.0, u, LengthUnit.METRE);
        return nf.format(point.x * f) + "; " + nf.format(point.y * f) + "; " + nf.format(point.z * f) + " " + u.getSymbol();
    }

    /** Same as loadIcon: the image at the URL as an icon fitted into size x size; null where it cannot be read. */
    public static ImageIcon scaleIcon(URL url, int size) {
        return loadIcon(url, size);
    }

    /**
     * Writes the text at the point of the picture (moved by the transform): centred on it, else starting
     * there; in the foreground colour, outlined in the background colour by the outline's width (none
     * for 0 or a null colour), turned by the angle (radians) around the point.
     */
    public static void drawLabel(java.awt.Graphics2D g, String text, org.jogamp.vecmath.Point2d point, java.awt.Font font,
            boolean centered, java.awt.Color foreground, java.awt.Color background, float outline, float angle,
            AffineTransform transform) {
        if (g == null || text == null || point == null) {
            return;
        }
        Point2D at = new Point2D.Double(point.x, point.y);
        if (transform != null) {
            at = transform.transform(at, null);
        }
        // Drawing goes to a copy, so the font, hint, translation, rotation and stroke never reach
        // the caller's graphics.
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        if (font != null) {
            g2.setFont(font);
        }
        g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        // Translating before rotating turns the text around the point, not around the origin.
        g2.translate(at.getX(), at.getY());
        g2.rotate(angle);
        java.awt.font.TextLayout layout = new java.awt.font.TextLayout(text, g2.getFont(), g2.getFontRenderContext());
        // Centred text shifts left by half its width. The baseline sits half an ascent below the
        // point, which roughly centres the capitals vertically.
        float x = centered ? (float) (-layout.getBounds().getWidth() / 2) : 0f;
        float y = layout.getAscent() / 2;
        java.awt.Shape shape = layout.getOutline(AffineTransform.getTranslateInstance(x, y));
        if (outline > 0 && background != null) {
            g2.setColor(background);
            // The stroke is twice the outline width because half of it falls inside the glyphs.
            // The later fill covers that half, leaving "outline" pixels outside.
            g2.setStroke(new java.awt.BasicStroke(2 * outline, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
            g2.draw(shape);
        }
        g2.setColor(foreground != null ? foreground : java.awt.Color.BLACK);
        g2.fill(shape);
        g2.dispose();
    }

    /**
     * Draws the rectangle of the size at the corner with the paint settings: its inside with the fill
     * (through the composite) and/or its outline with the stroke paint and stroke (through the stroke
     * composite), as the mode says.
     */
    public static void render(java.awt.Graphics2D g, org.jogamp.vecmath.Point2d corner, double width, double height,
            FillMode mode, PaintSettings settings) {
        java.awt.geom.Rectangle2D rect = new java.awt.geom.Rectangle2D.Double(corner.x, corner.y, width, height);
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        // OUTLINED skips the fill, FILLED skips the stroke, and any other mode does both.
        if (mode != FillMode.OUTLINED && settings.getFill() != null) {
            if (settings.getComposite() != null) {
                g2.setComposite(settings.getComposite());
            }
            g2.setPaint(settings.getFill());
            g2.fill(rect);
        }
        if (mode != FillMode.FILLED && settings.getStrokePaint() != null) {
            // Reset to SrcOver where no stroke composite is given, so the fill's composite does
            // not carry over to the outline.
            g2.setComposite(settings.getStrokeComposite() != null ? settings.getStrokeComposite() : java.awt.AlphaComposite.SrcOver);
            if (settings.getStroke() != null) {
                g2.setStroke(settings.getStroke());
            }
            g2.setPaint(settings.getStrokePaint());
            g2.draw(rect);
        }
        g2.dispose();
    }

    /**
     * Draws a marker at the scene point (see DrawUtil.drawHandle): the style is its Marker, or the Composite
     * (its opacity) it is drawn with.
     */
    public static void drawMarker(double x, double y, double z, int size, CameraCanvas camera, java.awt.Graphics2D g,
            java.awt.Color fill, java.awt.Color border, boolean filled, boolean outlined, Object style) {
        // g is the caller's own graphics, so its composite is restored in finally even if drawing
        // throws.
        java.awt.Composite old = g.getComposite();
        if (style instanceof java.awt.Composite) {
            g.setComposite((java.awt.Composite) style);
        }
        try {
            DrawUtil.drawHandle(new org.jogamp.vecmath.Point3d(x, y, z), size, camera, g, fill, border, filled, outlined,
                    style instanceof Marker ? (Marker) style : null);
        } finally {
            g.setComposite(old);
        }
    }

    /** Writes the text beside the scene point (see DrawUtil.drawLabel). */
    public static void drawLabel(org.jogamp.vecmath.Point3d point, String text, boolean above, boolean centered,
            java.awt.Color foreground, java.awt.Color background, int dx, int dy, int padding, java.awt.Font font,
            CameraCanvas camera, java.awt.Graphics2D g, boolean boxed) {
        DrawUtil.drawLabel(point, text, above, centered, foreground, background, dx, dy, padding, font, camera, g, boxed);
    }

    /**
     * Draws the arc of the angle (radians) around the centre from where the first point shows towards
     * the second one, at the first point's distance on the screen.
     */
    public static void drawArc(org.jogamp.vecmath.Point3d center, org.jogamp.vecmath.Point3d from, org.jogamp.vecmath.Point3d to,
            float angle, java.awt.Color color, CameraCanvas camera, java.awt.Graphics2D g) {
        org.jogamp.vecmath.Point2d c = camera.toScreen(center);
        org.jogamp.vecmath.Point2d a = camera.toScreen(from);
        org.jogamp.vecmath.Point2d b = camera.toScreen(to);
        if (c == null || a == null || b == null) {
            return;
        }
        double r = Math.hypot(a.x - c.x, a.y - c.y);
        // The y differences are negated because screen y grows downward, while Arc2D angles count
        // counter-clockwise in degrees.
        double start = Math.toDegrees(Math.atan2(c.y - a.y, a.x - c.x));
        double end = Math.toDegrees(Math.atan2(c.y - b.y, b.x - c.x));
        // end - start is brought into [-180, 180), e.g. start 350 and end 10 give +20, so the arc
        // turns the shorter way. Its length comes from angle; equal directions give a sweep of 0.
        // The difference stays within [-360, 360], so +540 keeps the remainder non-negative.
        double sweep = Math.toDegrees(angle) * Math.signum(((end - start) % 360 + 540) % 360 - 180);
        g.setColor(color != null ? color : java.awt.Color.WHITE);
        g.draw(new java.awt.geom.Arc2D.Double(c.x - r, c.y - r, 2 * r, 2 * r, start, sweep, java.awt.geom.Arc2D.OPEN));
    }

    /**
     * Draws the line between two scene points on the screen: dashed where asked, in the colour (the
     * second colour outlines it, wider, where given).
     */
    public static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2, boolean dashed, boolean solid,
            double width, boolean startMark, boolean endMark, java.awt.Color color, java.awt.Color outline, Object startShape,
            Object endShape, Object startLabel, Object endLabel, CameraCanvas camera, java.awt.Graphics2D g) {
        org.jogamp.vecmath.Point2d a = camera.toScreen(new org.jogamp.vecmath.Point3d(x1, y1, z1));
        org.jogamp.vecmath.Point2d b = camera.toScreen(new org.jogamp.vecmath.Point3d(x2, y2, z2));
        if (a == null || b == null) {
            return;
        }
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        // A width below 1 is drawn as 1.
        float w = (float) Math.max(1.0, width);
        java.awt.geom.Line2D line = new java.awt.geom.Line2D.Double(a.x, a.y, b.x, b.y);
        // Drawn first and 2 pixels wider, the outline shows 1 pixel on each side of the line. It
        // is skipped when it is the same Color object as the line.
        if (outline != null && outline != color) {
            g2.setColor(outline);
            g2.setStroke(new java.awt.BasicStroke(w + 2));
            g2.draw(line);
        }
        g2.setColor(color != null ? color : java.awt.Color.WHITE);
        // Dashed only where solid is false: 6 pixels on, 4 off.
        g2.setStroke(dashed && !solid ? new java.awt.BasicStroke(w, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 10f, new float[] { 6f, 4f }, 0f)
                : new java.awt.BasicStroke(w));
        g2.draw(line);
        if (startMark) {
            // End marks are 6-pixel discs centred on the end points, in the line colour.
            g2.fill(new java.awt.geom.Ellipse2D.Double(a.x - 3, a.y - 3, 6, 6));
        }
        if (endMark) {
            g2.fill(new java.awt.geom.Ellipse2D.Double(b.x - 3, b.y - 3, 6, 6));
        }
        g2.dispose();
    }
}
