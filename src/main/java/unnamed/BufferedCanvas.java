/*
 * Java3D canvas that adds a class-wide int array shared by every instance; a static initializer
 * allocates a two-element array at class load, and setBuffer can later replace it for all
 * canvases.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class BufferedCanvas extends Canvas3D {
    private static int[] buffer;

    public BufferedCanvas(GraphicsConfiguration config) {
        super(config);
    }

    public BufferedCanvas(GraphicsConfiguration graphicsConfiguration, boolean offScreen) {
        super(graphicsConfiguration, offScreen);
    }

    static {
        if (getBuffer() == null) {
            setBuffer(new int[2]);
        }
    }

    public static void setBuffer(int[] buff) {
        buffer = buff;
    }

    public static int[] getBuffer() {
        return buffer;
    }
}
