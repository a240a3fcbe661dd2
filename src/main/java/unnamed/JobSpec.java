package unnamed;

/**
 * A job of the ResultTablePanel demo: it works through its steps, one every few milliseconds,
 * publishing its progress, and stops with an error at its failing step (none when 0). Its key is
 * the stage it runs in.
 */
class JobSpec extends TaskWorker {

    private final int size;
    private final int stepMillis;
    private final int failAt;

    JobSpec(TaskProgressPanel handler, int size, int stepMillis, PropertyMap config, int failAt) {
        super(handler);
        if (config != null) {
            setConfig(config);
        }
        // There is always at least one step, so the percentage below never divides by zero.
        this.size = Math.max(1, size);
        this.stepMillis = Math.max(0, stepMillis);
        this.failAt = failAt;
    }

    public void setTitle(String title) {
        setDescription(title);
    }

    /** The key is also the stage the job runs in. */
    @Override
    public void setKey(String key) {
        super.setKey(key);
        setSubtitle(key);
    }

    /** The stage that follows; kept in the job's config under "next". */
    public void setNext(String next) {
        getConfig().put("next", next);
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        report(getDescription());
        for (int step = 1; step <= size; step++) {
            if (isCancelled()) {
                // A cancelled or interrupted job returns the number of steps it finished.
                return step - 1;
            }
            try {
                // The pause is polled every 10 ms; the step's own sleep starts after the pause
                // ends.
                while (isPaused()) {
                    Thread.sleep(10L);
                }
                Thread.sleep(stepMillis);
            } catch (InterruptedException e) {
                return step - 1;
            }
            // The failing step throws before its progress is published. A failAt of 0, or one past
            // size, never fails.
            if (step == failAt) {
                throw new IllegalStateException(getDescription() + " failed at step " + step);
            }
            // Whole percent: with size 3 the steps publish 33, 66 and 100.
            publish(100 * step / size);
        }
        return size;
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
