package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** A change of a shot: its values by name (the camera position under "position"). */
public class ShotChangeEvent {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }
}
