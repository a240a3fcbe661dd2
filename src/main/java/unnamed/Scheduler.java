package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task once, later, on one shared daemon thread. Tasks that repeat schedule themselves again.
 */
public class Scheduler {

	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Scheduler");
		t.setDaemon(true);
		return t;
	});

	private Scheduler() {
	}

	/**
	 * @param delayMillis the delay in milliseconds
	 */
	public static ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
		return executor.schedule(wrap(task), delayMillis, TimeUnit.MILLISECONDS);
	}

	/**
	 * @param delayNanos the delay in nanoseconds
	 * @param slackNanos how much later the task may run; the task runs at the delay
	 */
	public static ScheduledFuture<?> schedule(Runnable task, long delayNanos, long slackNanos) {
		return executor.schedule(wrap(task), delayNanos, TimeUnit.NANOSECONDS);
	}

	private static Runnable wrap(Runnable task) {
		return () -> {
			try {
				task.run();
			} catch (Throwable e) {
				Log.logger.error(Log.stackTrace(e));
			}
		};
	}
}
