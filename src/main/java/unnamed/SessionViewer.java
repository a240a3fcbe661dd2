package unnamed;

import java.util.concurrent.atomic.AtomicReference;

import org.jogamp.vecmath.Point3d;

/**
 * Shows the parts of a session's scene in its 3D views: the view shown in (the active one) and the
 * camera turned to a component or a document.
 */
public class SessionViewer {

	private final MainWindowSession session;

	public SessionViewer(MainWindowSession session) {
		this.session = session;
	}

	/** Makes the blueprint ready to be shown: the boxes of its components are brought up to date. */
	public void prepare(Blueprint blueprint) {
		// Each component of the blueprint has finish called on it, one after another.
		for (GeometricComponent component : Session.collectComponents(blueprint)) {
			component.finish();
		}
	}

	/** The first active view of the session's event bus; null when none is active. */
	public AudioDevice getActiveView() {
		EventBus bus = session.getEventBus();
		if (bus == null) {
			return null;
		}
		// The lambda can only capture effectively final locals, so the result is kept in a holder.
		AtomicReference<AudioDevice> active = new AtomicReference<AudioDevice>();
		bus.forEachView(view -> {
			// The first active view is kept; active views met later do not replace it.
			if (active.get() == null && view.isActive()) {
				active.set(view);
			}
		}, true);
		return active.get();
	}

	/** Turns the camera of the view to the centre of the component's box (nothing for an empty box). */
	public void showComponent(GeometricComponent component, AudioDevice view, Blueprint pose) {
		// An empty box has no centre to turn to, so the camera stays where it is.
		if (component == null || view == null || component.box.isEmpty()) {
			return;
		}
		// The component itself is the pose when no pose is given.
		view.moveTo(new Point3d(component.box.getCenter()), pose != null ? pose : component, true);
	}

	/** Opens the materials table of the component over the window; nothing without a component. */
	public void edit(GeometricComponent component, java.awt.Window owner) {
		if (component != null) {
			// A new dialog is opened on each call.
			new MaterialsDialog(component, owner).setVisible(true);
		}
	}

	/** Same as prepare: the blueprint taken out of the views is brought up to date. */
	public void detach(Blueprint blueprint) {
		prepare(blueprint);
	}

	/** Same as getActiveView. */
	public AudioDevice getSelected() {
		return getActiveView();
	}

	/** Same as showComponent. */
	public void attach(GeometricComponent component, AudioDevice view, Blueprint pose) {
		showComponent(component, view, pose);
	}

	/** Same as showSession. */
	public void attach(Session document, AudioDevice view) {
		showSession(document, view);
	}

	/** Same as prepare. */
	public void refresh(Blueprint blueprint) {
		prepare(blueprint);
	}

	/** Same as getActiveView. */
	public AudioDevice getCurrentView() {
		return getActiveView();
	}

	/** Same as getActiveView: the view a part is shown in. */
	public AudioDevice getSelection() {
		return getActiveView();
	}

	/** Same as showComponent. */
	public void updateComponent(GeometricComponent component, AudioDevice view, Blueprint pose) {
		showComponent(component, view, pose);
	}

	/** Same as showComponent. */
	public void assignComponent(GeometricComponent component, AudioDevice view, Blueprint pose) {
		showComponent(component, view, pose);
	}

	/** Same as showSession. */
	public void updateSession(Session document, AudioDevice view) {
		showSession(document, view);
	}

	/** Same as showSession. */
	public void assignSession(Session document, AudioDevice view) {
		showSession(document, view);
	}

	/** Turns the camera of the view to the centre of the box of the document's components. */
	public void showSession(Session document, AudioDevice view) {
		// Without a document or a view nothing moves.
		if (document == null || view == null) {
			return;
		}
		BoundingBox bounds = document.getBounds();
		// A document whose components give an empty box leaves the camera where it is.
		if (!bounds.isEmpty()) {
			view.moveTo(new Point3d(bounds.getCenter()), document, true);
		}
	}
}
