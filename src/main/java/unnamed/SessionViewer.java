package unnamed;

import java.util.concurrent.atomic.AtomicReference;

import org.jogamp.vecmath.Point3d;

/**
 * Shows the parts of a session's scene in its 3D views: the view shown in (the active one) and the
 * camera turned to a component or a document.
 */
public class SessionViewer {

	private final Session2 session;

	public SessionViewer(Session2 session) {
		this.session = session;
	}

	/** Makes the blueprint ready to be shown: the boxes of its components are brought up to date. */
	public void prepare(Blueprint blueprint) {
		for (Component2 component : Session.collectComponents(blueprint)) {
			component.finish();
		}
	}

	/** The first active view of the session's event bus; null when none is active. */
	public AudioDevice getActiveView() {
		EventBus bus = session.getEventBus();
		if (bus == null) {
			return null;
		}
		AtomicReference<AudioDevice> active = new AtomicReference<AudioDevice>();
		bus.forEachView(view -> {
			if (active.get() == null && view.isActive()) {
				active.set(view);
			}
		}, true);
		return active.get();
	}

	/** Turns the camera of the view to the centre of the component's box (nothing for an empty box). */
	public void showComponent(Component2 component, AudioDevice view, Blueprint pose) {
		if (component == null || view == null || component.box.isEmpty()) {
			return;
		}
		view.moveTo(new Point3d(component.box.getCenter()), pose != null ? pose : component, true);
	}

	/** Turns the camera of the view to the centre of the box of the document's components. */
	public void showSession(Session document, AudioDevice view) {
		if (document == null || view == null) {
			return;
		}
		BoundingBox bounds = document.getBounds();
		if (!bounds.isEmpty()) {
			view.moveTo(new Point3d(bounds.getCenter()), document, true);
		}
	}
}
