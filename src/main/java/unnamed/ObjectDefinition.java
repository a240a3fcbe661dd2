package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * What a kind of placed object (by its type code) is made with: its parameters (a marker's size...),
 * read from the program's objects.properties (entries TYPECODE.NAME=VALUE, numbers read as numbers).
 */
public class ObjectDefinition {

	private static final String RESOURCE = "/objects.properties";
	private static final Map<Integer, ObjectDefinition> definitions = new HashMap<>();
	private static Properties defaults;

	private final int typeCode;
	private final PropertyMap parameters = new PropertyMap();

	private ObjectDefinition(int typeCode) {
		this.typeCode = typeCode;
	}

	/** The definition of the objects of the type code, read on first use. */
	public static synchronized ObjectDefinition of(int typeCode) {
		return definitions.computeIfAbsent(typeCode, code -> {
			ObjectDefinition d = new ObjectDefinition(code);
			String prefix = code + ".";
			for (String key : defaults().stringPropertyNames()) {
				if (key.startsWith(prefix)) {
					String value = defaults().getProperty(key).trim();
					Object parsed;
					try {
						parsed = Double.valueOf(value);
					} catch (NumberFormatException e) {
						parsed = value;
					}
					d.parameters.put(key.substring(prefix.length()), parsed);
				}
			}
			return d;
		});
	}

	private static Properties defaults() {
		if (defaults == null) {
			defaults = new Properties();
			try (InputStream in = ObjectDefinition.class.getResourceAsStream(RESOURCE)) {
				if (in != null) {
					defaults.load(in);
				}
			} catch (IOException e) {
				Log.logger.error("Cannot read " + RESOURCE + ": " + e.getMessage());
			}
		}
		return defaults;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public PropertyMap getParameters() {
		return parameters;
	}
}
