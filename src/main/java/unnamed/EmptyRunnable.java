package unnamed;

class EmptyRunnable implements Runnable {

    public void run() {
    }
}
