package unnamed;

/**
 * Static holder of the registry's values of the run.
 */
public class Registry {

    private static int[] values;

    public static int[] getValues() {
        return values;
    }

    /** A token of the run's state (see Counter); never null. */
    public static String nextToken() {
        // The Counter's count as decimal text; a count of 42 gives "42".
        return Integer.toString(Counter.getCount());
    }

    private final CameraCanvas canvas;

    /** The registry of what a canvas shows. */
    public Registry(CameraCanvas canvas) {
        this.canvas = canvas;
    }

    /** Whether the canvas can show its scene: it is in a view. */
    public boolean isReady() {
        // False without a canvas, as well as when the canvas is not attached.
        return canvas != null && canvas.isAttached();
    }

    /**
     * The frame an item is looked at in for the source: the frame of its front or back route
     * ("FRONT", "BACK"), or its own; with alternate the frame of the other side.
     */
    public static Orientation findOrientation(Descriptor item, String source, boolean alternate) {
        if (item == null) {
            return null;
        }
        // Routes 1 and 2 swap under alternate (3 - 1 = 2, 3 - 2 = 1). Route 0, the item's own
        // frame, is kept.
        int route = Descriptor.routeOf(source);
        if (alternate && route != 0) {
            route = 3 - route;
        }
        Orientation frame = item.getOrientation(route);
        // A route without a frame falls back to the item's own frame.
        return frame != null ? frame : item.getOrientation(0);
    }
}
