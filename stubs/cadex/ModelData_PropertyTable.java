// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. The properties of an element: named numbers
// and texts, in the order they were added.
package cadex;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModelData_PropertyTable {
    private final Map<Base_UTF16String, Object> values = new LinkedHashMap<>();

    public void Add(Base_UTF16String name, int value) {
        values.put(name, value);
    }

    public void Add(Base_UTF16String name, double value) {
        values.put(name, value);
    }

    public void Add(Base_UTF16String name, Base_UTF16String value) {
        values.put(name, value);
    }

    public void Accept(ModelData_PropertyTable$VoidVisitor visitor) {
        for (Map.Entry<Base_UTF16String, Object> e : values.entrySet()) {
            Object value = e.getValue();
            if (value instanceof Integer) {
                visitor.Apply(e.getKey(), (int) (Integer) value);
            } else if (value instanceof Double) {
                visitor.Apply(e.getKey(), (double) (Double) value);
            } else {
                visitor.Apply(e.getKey(), (Base_UTF16String) value);
            }
        }
    }
}
