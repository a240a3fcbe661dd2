package unnamed;

public abstract class EventAdapter2 implements Handler{

	@Override
	public void onEvent(TargetRef target) {
		// no actions by default
	}
}
