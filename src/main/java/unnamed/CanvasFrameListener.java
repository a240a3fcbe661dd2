package unnamed;

/**
 * What a view's canvas tells of its frames (see CameraCanvas#addFilter): it is attached once, then told
 * before and after each frame is drawn.
 */
public interface CanvasFrameListener {

    /** Told of the frame's event; true while the filter is at work. */
    boolean onRender(RenderJobEvent event);

    /** Same as onRender. */
    default boolean accept(RenderJobEvent event) {
        return onRender(event);
    }

    /** Told that it was attached to the canvas. */
    default void onAttach(CameraCanvas constraint) {
    }

    /** Same as onAttach. */
    default void apply(CameraCanvas constraint) {
        onAttach(constraint);
    }
}
