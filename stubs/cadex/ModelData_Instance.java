// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. An instance: an element placed in an
// assembly, with its own transformation.
package cadex;

public class ModelData_Instance extends ModelData_SceneGraphElement {
    private final ModelData_SceneGraphElement reference;
    private final ModelData_Transformation transformation;

    public ModelData_Instance(ModelData_SceneGraphElement reference, ModelData_Transformation transformation, String name) {
        super(name);
        this.reference = reference;
        this.transformation = transformation;
    }

    public static int GetTypeId() {
        return ModelData_Instance.class.getName().hashCode();
    }

    public static ModelData_Instance Cast(ModelData_SceneGraphElement element) {
        return (ModelData_Instance) element;
    }

    public ModelData_SceneGraphElement Reference() {
        return reference;
    }

    public boolean HasTransformation() {
        return transformation != null;
    }

    public ModelData_Transformation Transformation() {
        return transformation;
    }

    @Override
    void Accept(ModelData_Model$VoidElementVisitor visitor) {
        if (visitor.VisitEnter(this) && reference != null) {
            reference.Accept(visitor);
        }
        visitor.VisitLeave(this);
    }
}
