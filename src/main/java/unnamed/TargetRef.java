package unnamed;

public class TargetRef {
	private Listener2 target;

	public TargetRef(Listener2 target) {
		this.target = target;
	}

	public Listener2 getTarget() {
		return target;
	}

}
