package unnamed;

import java.awt.Color;

/**
 * The drawing options of the annotation editor ({@link AnnotationDialog}), kept while the program
 * runs: the line thickness and font size in pixels, the stroke (line and text) colour and the fill
 * colour (half transparent, so the picture stays visible under the shapes).
 */
public class EditorSettings {
    public int thickness = 3;
    public int fontSize = 20;
    public Color strokeColor = Color.RED;
    public Color fillColor = new Color(255, 255, 0, 64);
}
