// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A boundary representation of a part: its
// bodies, and the looks given to bodies and their faces.
package cadex;

import java.util.IdentityHashMap;
import java.util.Map;

public class ModelData_BRepRepresentation {
    private final ModelData_BodyList bodies = new ModelData_BodyList();
    private final Map<ModelData_Shape, ModelData_Appearance> appearances = new IdentityHashMap<>();

    public ModelData_BRepRepresentation(ModelData_Body body) {
        Add(body);
    }

    public void Add(ModelData_Body body) {
        bodies.Append(body);
    }

    public ModelData_BodyList Get() {
        return bodies;
    }

    public void SetAppearance(ModelData_Shape shape, ModelData_Appearance appearance) {
        appearances.put(shape, appearance);
    }

    /** The look given to the shape; null for none. */
    public ModelData_Appearance Appearance(ModelData_Shape shape) {
        return appearances.get(shape);
    }
}
