package unnamed;

/** The size in pixels an image is rendered at. */
public class Dimensions {
    /** The size a virtual image is rendered at where none is given: a panorama of 2048 x 1024. */
    public static final Dimensions defaultDim = new Dimensions(Resolution.Z2.getWidth(), Resolution.Z2.getHeight());

    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
