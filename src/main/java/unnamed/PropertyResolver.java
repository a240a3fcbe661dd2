package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves an expression against the properties of a model node: a property's name gives its value;
 * any other text has each ${name} in it replaced by that property (left as it is where the node has
 * no such property).
 */
public class PropertyResolver {
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	private PropertyResolver() {
	}

	public static Object resolve(String expression, ModelNode node) {
		if (expression == null || node == null) {
			return null;
		}
		Object value = node.getProperty(expression);
		if (value != null) {
			return value;
		}
		Matcher m = PLACEHOLDER.matcher(expression);
		StringBuffer result = new StringBuffer();
		while (m.find()) {
			Object part = node.getProperty(m.group(1));
			m.appendReplacement(result, Matcher.quoteReplacement(part != null ? String.valueOf(part) : m.group()));
		}
		m.appendTail(result);
		return result.toString();
	}
}
