/*
 * Forwards overlay checks and painting to whatever component the application reports as active,
 * but only when that component is itself a ViewOverlay; otherwise nothing is painted and no device
 * is accepted.
 */
package unnamed;

import java.awt.Graphics2D;

class DelegatingFilter implements ViewOverlay {
	final EventBus owner;

	DelegatingFilter(EventBus owner) {
		this.owner = owner;
	}

	@Override
	public boolean accepts(AudioDevice device) {
		GeometricComponent comp = Application.getActiveComponent();
		
		if (comp instanceof ViewOverlay) {
			return ((ViewOverlay) comp).accepts(device);
		} else {
			return false;
		}
	}

	@Override
	public boolean paint(Graphics2D graphics, ViewKind context,
			AudioDevice imagePanel) {
		GeometricComponent comp = Application.getActiveComponent();
		
		if (comp instanceof ViewOverlay) {
			((ViewOverlay) comp).paint(graphics, context, imagePanel);
		}
		// The delegate's paint result is discarded, so the caller always gets false.
		return false;
	}
}
