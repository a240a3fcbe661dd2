/*
 * Carries one progress report, fixed at construction, as the argument of onEvent.
 */
package unnamed;

public class TargetRef {
	private RunProgressReport target;

	public TargetRef(RunProgressReport target) {
		this.target = target;
	}

	public RunProgressReport getTarget() {
		return target;
	}

}
