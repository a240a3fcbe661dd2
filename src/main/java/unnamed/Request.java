package unnamed;

/**
 * A request for picks in the views: a tool that takes what is picked (see AbstractTool#validateEntry) until it
 * has one pick for each of its requirements.
 */
public abstract class Request extends AbstractTool {

	/** Takes the pick where the next requirement accepts it; false where it does not. */
	public boolean addInput(RequestEvent input) {
		if (!validateEntry(input)) {
			return false;
		}
		addItem(input);
		return true;
	}

	/** Whether every requirement has its pick. */
	public boolean isComplete() {
		return pickedCount >= getRequirements().size();
	}

	public int getInputCount() {
		return pickedCount;
	}

	/** The point of the pick at the index, or null where that pick has none. */
	public org.jogamp.vecmath.Point3d getPoint(int index) {
		RequestEvent input = index < picked.size() ? picked.get(index) : null;
		return input instanceof Picked ? ((Picked) input).getPosition() : null;
	}
}
