package unnamed;

class IdleRunnable2 implements Runnable{
	@Override
	public void run() {
	}
}
