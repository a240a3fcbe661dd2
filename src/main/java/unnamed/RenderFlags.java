/*
 * Holds mutable drawing flags. The constructor takes opacity from the static default, and reset
 * clears the other flags, may refresh opacity from a view, and marks the set initialized.
 */
package unnamed;

public class RenderFlags {
    public boolean stroked;
    public boolean filled;
    public boolean clipped;
    public boolean opaque;
    public boolean initialized;

    public RenderFlags() {
        this.stroked = false;
        this.filled = false;
        this.clipped = false;
        this.opaque = TileViewBase.defaultOpaque;
        this.initialized = false;
    }

    public void reset(TileViewBase tileView, String lab1, Item item1, Item item2) {
        this.stroked = false;
        this.filled = false;
        this.clipped = false;
        // With a null view the earlier opaque value is kept. The label and item arguments are not
        // read.
        if (tileView != null) {
            this.opaque = tileView.getDefaultOpaque();
        }
        this.initialized = true;
    }
}
