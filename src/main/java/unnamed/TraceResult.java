package unnamed;

import java.util.HashMap;

/** What tracing a line over a panorama gives, by name (see {@link Mapper#traceLine}). */
public class TraceResult extends HashMap<String, Object> {
}
