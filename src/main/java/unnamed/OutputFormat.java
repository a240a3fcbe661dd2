package unnamed;

/** The sizes a virtual image is rendered at, as the image dialog (ImageItemDialog) offers them. */
public enum OutputFormat {
    _4K(Resolution.Z),
    _2K(Resolution.Z2);

    private final Resolution resolution;

    OutputFormat(Resolution resolution) {
        this.resolution = resolution;
    }

    /** The label the dialog shows: "4K (4096 x 2048)". */
    public String getLabel() {
        // substring(1) drops the leading underscore a constant needs, because a Java name cannot
        // start with a digit: "_2K" becomes "2K".
        return name().substring(1) + " (" + resolution.getWidth() + " x " + resolution.getHeight() + ")";
    }

    public Dimensions getDimensions() {
        // A new Dimensions is made on each call.
        return new Dimensions(resolution.getWidth(), resolution.getHeight());
    }

    /** The labels of all sizes, in order. */
    public static String[] labels() {
        OutputFormat[] all = values();
        String[] labels = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            labels[i] = all[i].getLabel();
        }
        return labels;
    }
}
