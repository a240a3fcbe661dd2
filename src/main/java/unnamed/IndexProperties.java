package unnamed;

import java.util.LinkedHashMap;

/** Extra named values written into an index header, in the order they were put. */
public class IndexProperties extends LinkedHashMap<String, Object> {
}
