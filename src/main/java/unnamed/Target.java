package unnamed;

/**
 * What a pick, a menu or a panel is about. A target may stand for another one nested in it
 * (a node for the document it shows); one without such is its own nested target.
 */
public interface Target {

	default Target getNested() {
		return this;
	}
}
