/*
 * Wraps a Runnable with a deadline in System.nanoTime units and a tolerance, so a scheduler can
 * poll isExpired and then run it. The constructor and schedule both set the deadline relative to
 * the current time.
 */
package unnamed;

class DelayedTask implements Runnable {
    final Runnable task;
    long deadline;
    long tolerance;

    @Override
    public void run() {
        this.task.run();
    }

    public boolean isPeriodic() {
        return false;
    }

    public void schedule(long delay, long in_tolerance) {
        this.deadline = System.nanoTime() + delay;
        this.tolerance = in_tolerance;
    }

    public boolean isExpired(long time) {
        // Subtracting before comparing keeps the test correct across nanoTime wraparound. With
        // deadline 1000 and tolerance 50, time 960 gives -40 > -50, which is expired, while time
        // 950 gives -50 and is not.
        if ((time - deadline) > (-tolerance)) {
            return true;
        }
        return false;
    }

    public DelayedTask(Runnable task, long targetTime, long tolerance) {
        this.tolerance = 0;
        this.task = task;
        this.tolerance = tolerance;
        this.deadline = System.nanoTime() + targetTime;
    }
}
