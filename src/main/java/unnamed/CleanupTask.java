/*
 * Runnable that, when run, calls the static CleanupService.cleanup method.
 */
package unnamed;

class CleanupTask implements Runnable {
    @Override
    public void run() {
        CleanupService.cleanup();
    }
}
