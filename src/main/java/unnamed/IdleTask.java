package unnamed;

class IdleTask implements Runnable{
	@Override
	public void run(){
	}
}
