/*
 * Holds a pixel-sized view and derives its world extent and pixels-per-unit scale from a field of
 * view in radians.
 */
package unnamed;

class Viewport {

    private int pixelWidth;
    private int pixelHeight;

    private Orientation projection;

    private double fieldOfView;
    private double pixelScale;
    private double viewExtent;

    public double getPixelScale() {
        return pixelScale;
    }

    public double getInverseScale() {
        return 1.0 / pixelScale;
    }

    public double getViewExtent() {
        return viewExtent;
    }

    public int getWidth() {
        return pixelWidth;
    }

    public int getHeight() {
        return pixelHeight;
    }

    public int toPixels(double worldLength) {
        return (int) Math.round(pixelScale * worldLength);
    }

    public double angleFromExtent(double extent) {
        return Math.atan(extent / 2.0);
    }

    public Viewport(Orientation projection, int pixelWidth, int pixelHeight, double fieldOfView) {
        this.projection = projection;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
        // Width must be assigned first, because setFieldOfView divides it by the extent.
        this.setFieldOfView(fieldOfView);
    }

    /**
     * Extent is 2·tan(fov/2) and scale is width/extent: fov π/2 with width 800 gives extent 2 and
     * scale 400. angleFromExtent inverts this to the half-angle, so extent 2 gives π/4.
     */
    public void setFieldOfView(double fieldOfView) {
        this.fieldOfView = fieldOfView;
        this.viewExtent = 2.0 * Math.tan(0.5 * this.fieldOfView);
        this.pixelScale = pixelWidth / viewExtent;
    }
}
