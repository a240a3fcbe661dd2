package unnamed;

import org.jogamp.java3d.Canvas3D;

import app.text.TextureHandle;

/** What a tiled view is drawn on: the canvas of its 3D view, and the texture it shows under its tiles (none until one is set). */
public class TileSource {

    /**
     * May be null: every method checks it, and a view without a device has no canvas and is never
     * repainted.
     */
    private final AudioDevice device;
    private TextureHandle texture;

    public TileSource(AudioDevice device) {
        this.device = device;
    }

    /** The canvas the tiles are drawn on; null for a view without one. */
    public CameraCanvas getCanvas() {
        return device != null ? device.getCanvas() : null;
    }

    /** Same as getCanvas. */
    public Canvas3D canvas() {
        return getCanvas();
    }

    /** The texture shown under the tiles; null where there is none. */
    public TextureHandle texture() {
        return texture;
    }

    public void setTexture(TextureHandle texture) {
        this.texture = texture;
    }

    /** Draws the view anew; whether it is on the screen. */
    public boolean repaint() {
        // Without a device there is nothing to draw, so the view counts as not on the screen.
        if (device == null) {
            return false;
        }
        device.repaint();
        // The canvas is repainted after the device.
        if (getCanvas() != null) {
            getCanvas().repaint();
        }
        // The device is asked whether it shows only after the repaints were requested.
        return device.isShowing();
    }
}
