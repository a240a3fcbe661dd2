package unnamed;

/** The label of an element of a settings form, translated when it is shown. */
public class MenuLabel extends Messages {

	public MenuLabel(String key) {
		super(key);
	}
}
