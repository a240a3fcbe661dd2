package unnamed;

/**
 * Subclasses override only what they handle; onEvent does nothing here.
 */
public abstract class ReportHandlerAdapter implements Handler{

	@Override
	public void onEvent(TargetRef target) {
		// no actions by default
	}
}
