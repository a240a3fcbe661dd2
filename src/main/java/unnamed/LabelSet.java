package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The labels a pick shows beside its point, by name.
 */
public class LabelSet {

	private final Map<String, String> labels = new LinkedHashMap<>();

	public void put(String name, String text) {
		labels.put(name, text);
	}

	/** Whether there is a label to show. */
	public boolean isValid() {
		return !labels.isEmpty();
	}

	@Override
	public String toString() {
		return labels.toString();
	}
}
