/*
 * Bundles a RangePanorama grid with a rendered BufferedImage and its Resolution, all fixed by a
 * package-private constructor with no setters. Sizes and cell values come from the grid and pixel
 * colours from the image.
 */
package unnamed;

import unnamed.FilterConstants;
import app.text.RangePanorama;

import java.awt.image.BufferedImage;

/**
 * Wraps a grid together with its rendered image and the resolution it belongs to.
 */
public class StyledImage {
//******************************************************************
// Private Fields
//******************************************************************

    private Resolution style;
    private RangePanorama source;
    private BufferedImage image;

    //******************************************************************
// Constructor
//******************************************************************

    StyledImage(RangePanorama source, BufferedImage image, Resolution style) {
        this.source = source;
        this.image = image;
        this.style = style;
    }

    //******************************************************************
// Public Methods
//******************************************************************

    public Resolution getStyle() {
        return style;
    }

    public RangePanorama getSource() {
        return source;
    }

    public BufferedImage getImage() {
        return image;
    }

    public int sample(double value, double y, double z, FilterConstants filter) {
        // Passes the grid's raw data and cell size to ColorSample together with the caller's
        // filter, so the result depends on the grid and not on the rendered image.
        return ColorSample.sample(source.getData(), value, y, z, source.getCellSize(), filter);
    }

    public int getWidth() {
        return source.getWidth();
    }

    public int getHeight() {
        return source.getHeight();
    }

    public int getRgb(int value, int y) {
        // The coordinates are checked against the image bounds, not against the grid sizes
        // reported by getWidth and getHeight.
        return image.getRGB(value, y);
    }

    public double getValueAt(int value, int y) {
        return source.getValue(value, y);
    }

}
