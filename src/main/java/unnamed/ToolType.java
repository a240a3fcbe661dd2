package unnamed;

/**
 * The drawing tools of the annotation editor ({@link AnnotationDialog}) and which of the editor's
 * options (line thickness, font size, stroke and fill colour, the text menu) each one uses.
 */
public enum ToolType {
    ARROWS(true, false, true, false, false),
    RECTANGLES(true, false, true, true, false),
    CIRCLES(true, false, true, true, false),
    TEXTS(false, true, true, true, true),
    NOTHING(false, false, false, false, false);

    private final boolean thickness;
    private final boolean font;
    private final boolean stroke;
    private final boolean fill;
    private final boolean menu;

    ToolType(boolean thickness, boolean font, boolean stroke, boolean fill, boolean menu) {
        this.thickness = thickness;
        this.font = font;
        this.stroke = stroke;
        this.fill = fill;
        this.menu = menu;
    }

    public boolean usesThickness() {
        return thickness;
    }

    public boolean usesFont() {
        return font;
    }

    public boolean usesStroke() {
        return stroke;
    }

    public boolean usesFill() {
        return fill;
    }

    public boolean usesMenu() {
        return menu;
    }
}
