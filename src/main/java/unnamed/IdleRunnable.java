package unnamed;

class IdleRunnable implements Runnable {

    IdleRunnable(
    ) {
        super();
    }

    public void run() {
    }
}
