/*
 * A DelayedTask with zero tolerance whose isPeriodic reports true.
 */
package unnamed;

class PeriodicTask extends DelayedTask {

    public PeriodicTask(Runnable task, long delay) {
        super(task, delay, 0);
    }

    @Override
    public boolean isPeriodic() {
        return true;
    }
}
