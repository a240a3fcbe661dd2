package unnamed;

import java.util.ArrayList;

/**
 * Reads the compact settings values of the configuration: a map written "key=value;key=value" (a colon
 * may stand for the equal sign), a list of such maps separated by "|".
 */
public class ConfigParser {

	private ConfigParser() {
	}

	/** the maps of a list value, one per "|"-separated part; empty parts are left out */
	public static ArrayList<PropertyMap> parseList(String text) {
		ArrayList<PropertyMap> list = new ArrayList<>();
		if (text == null) {
			return list;
		}
		for (String part : text.split("\\|")) {
			if (!part.trim().isEmpty()) {
				list.add(parseMap(part));
			}
		}
		return list;
	}

	/** the entries of a map value, in their order; values are trimmed texts */
	public static PropertyMap parseMap(String text) {
		PropertyMap map = new PropertyMap();
		if (text == null) {
			return map;
		}
		for (String entry : text.split(";")) {
			String e = entry.trim();
			if (e.isEmpty()) {
				continue;
			}
			int eq = e.indexOf('=');
			int colon = e.indexOf(':');
			int separator = eq < 0 ? colon : (colon < 0 ? eq : Math.min(eq, colon));
			if (separator < 0) {
				map.put(e, "");
			} else {
				map.put(e.substring(0, separator).trim(), e.substring(separator + 1).trim());
			}
		}
		return map;
	}

	/**
	 * the column types of field names written "name:type:format" (column name -> type); fields without a
	 * type are left out
	 */
	public static PropertyMap createTypeMap(String[] fieldNames) {
		return fieldPartMap(fieldNames, 1);
	}

	/** the column formats of field names written "name:type:format" (column name -> format pattern) */
	public static PropertyMap createFormatMap(String[] fieldNames) {
		return fieldPartMap(fieldNames, 2);
	}

	private static PropertyMap fieldPartMap(String[] fieldNames, int part) {
		PropertyMap map = new PropertyMap();
		if (fieldNames == null) {
			return map;
		}
		for (String field : fieldNames) {
			String[] parts = field.split(":", 3);
			if (parts.length > part && !parts[part].trim().isEmpty()) {
				map.put(parts[0].trim(), parts[part].trim());
			}
		}
		return map;
	}

	/** Same as createTypeMap. */
	public static PropertyMap parsePrimary(String[] fieldNames) {
		return createTypeMap(fieldNames);
	}

	/** Same as createFormatMap. */
	public static PropertyMap parseSecondary(String[] fieldNames) {
		return createFormatMap(fieldNames);
	}
}
