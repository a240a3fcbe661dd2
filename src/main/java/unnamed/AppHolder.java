package unnamed;

import java.util.function.Function;

import org.jogamp.vecmath.Point3d;

/**
 * What the program's views work on at the moment: the request for picks under way. The picks of the views
 * are offered to it; once it has them all, its result goes to the handler it was started with.
 */
public class AppHolder {

	private static final AppHolder instance = new AppHolder();

	private Request activeRequest;
	private Function<Object, RequestOutcome> handler;

	public static AppHolder getInstance() {
		return instance;
	}

	/** Starts the request (the one under way is ended): its result is handed to the handler. */
	public synchronized void beginRequest(Request request, Point3d anchor, Function<Object, RequestOutcome> handler) {
		// The request under way is released first, so at most one is active.
		endRequest(false);
		request.initialize(anchor, handler);
		this.activeRequest = request;
		this.handler = handler;
	}

	/** Ends the request under way, if any. */
	public synchronized void endRequest(boolean clearSelection) {
		if (activeRequest != null) {
			activeRequest.release();
		}
		activeRequest = null;
		handler = null;
	}

	public synchronized Request getActiveRequest() {
		return activeRequest;
	}

	/**
	 * Offers a pick of the views to the request under way; when the request is then complete its result goes
	 * to its handler and the request ends. Null where there is no request or it did not take the pick.
	 */
	public RequestOutcome offer(RequestEvent input) {
		Request request;
		Function<Object, RequestOutcome> done;
		synchronized (this) {
			request = activeRequest;
			done = handler;
			// A pick that is taken but leaves the request incomplete also returns null.
			if (request == null || !request.addInput(input) || !request.isComplete()) {
				return null;
			}
			// Cleared under the lock, so a later pick cannot complete the same request again.
			// compute, the handler and release then run outside the lock, so other threads are not
			// held while they run.
			activeRequest = null;
			handler = null;
		}
		// With no handler the result is still computed, but only SUCCESS is reported.
		RequestOutcome status = done != null ? done.apply(request.compute()) : RequestOutcome.SUCCESS;
		request.release();
		return status;
	}

	// ---- what the measuring panel and the transform dialog ask

	/** The program's profiles (coordinate templates), the scene's own first where asked (see Application.getItems). */
	public static ListItem[] getItems(boolean withScene) {
		return Application.getItems(withScene);
	}

	/** The profile the program works in now. */
	public ListItem getActiveItem() {
		return Application.getInstance().getCurrentFolder();
	}

	private final SiteVectorTransformer project = new SiteVectorTransformer();

	/** The project the tool windows work on. */
	public SiteVectorTransformer getProject() {
		return project;
	}
}
