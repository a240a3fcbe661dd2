/*
 * Keeps one static handler list for the whole program; dispatch logs each target's description,
 * then hands the target to every handler in turn.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends the progress reports of detection runs to the handlers that listen for them.
 */
public class ReportDispatcher {
	/**
	 * Copy-on-write lets a handler be added or removed during a dispatch without breaking its
	 * loop.
	 */
	private static final List<Handler> handlers = new CopyOnWriteArrayList<>();

	public static void addHandler(Handler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	public static void dispatch(TargetRef target) {
		if (target == null || target.getTarget() == null) {
			return;
		}
		String text = target.getTarget().describe();
		if (text != null) {
			Log.logger.debug(text);
		}
		for (Handler handler : handlers) {
			// A handler that throws is logged, so the handlers after it still get the event.
			try {
				handler.onEvent(target);
			} catch (RuntimeException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
	}
}
