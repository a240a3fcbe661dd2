// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A part: a leaf of the scene graph that holds
// representations of its shape (a boundary representation and polygonal ones).
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_Part extends ModelData_SceneGraphElement {

    /** Visits the representations of a part. */
    public abstract static class VoidRepresentationVisitor {
        public void Apply(ModelData_BRepRepresentation representation) {
        }

        public void Apply(ModelData_PolyRepresentation representation) {
        }
    }

    private ModelData_BRepRepresentation brep;
    private final List<ModelData_PolyRepresentation> polys = new ArrayList<>();

    public ModelData_Part(String name) {
        super(name);
    }

    public void AddRepresentation(ModelData_BRepRepresentation representation) {
        brep = representation;
    }

    public void AddRepresentation(ModelData_PolyRepresentation representation) {
        polys.add(representation);
    }

    public static int GetTypeId() {
        return ModelData_Part.class.getName().hashCode();
    }

    public void Accept(VoidRepresentationVisitor visitor) {
        if (brep != null) {
            visitor.Apply(brep);
        }
        for (ModelData_PolyRepresentation poly : polys) {
            visitor.Apply(poly);
        }
    }

    @Override
    void Accept(ModelData_Model$VoidElementVisitor visitor) {
        visitor.Apply(this);
    }
}
