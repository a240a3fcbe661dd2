package unnamed;

import java.awt.Graphics2D;

/**
 * Something drawn over a view (an overlay): whether it shows in a view, and its drawing into the
 * view's graphics. The code names each of the two under three names; an overlay writes one of each
 * (the others reach it through the defaults, which call each other in turn).
 */
public interface ViewOverlay {

	/** Whether the overlay shows in the view. */
	default boolean accepts(AudioDevice view) {
		// An overlay must override at least one of accepts, isVisible and isEnabled, and one of
		// the three paint methods. Otherwise these defaults call each other until the stack
		// overflows.
		return isVisible(view);
	}

	default boolean isVisible(AudioDevice view) {
		return isEnabled(view);
	}

	default boolean isEnabled(AudioDevice view) {
		return accepts(view);
	}

	/** Draws the overlay over the view; true when it drew everything it has. */
	default boolean paint(Graphics2D graphics, ViewKind context, AudioDevice view) {
		return draw(graphics, context, view);
	}

	default boolean draw(Graphics2D graphics, ViewKind context, AudioDevice view) {
		return paintCanvas(graphics, context, view);
	}

	default boolean paintCanvas(Graphics2D graphics, ViewKind context, AudioDevice view) {
		return paint(graphics, context, view);
	}
}
