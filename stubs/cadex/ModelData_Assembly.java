// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. An assembly: a node of the scene graph that
// places elements by its instances.
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_Assembly extends ModelData_SceneGraphElement {
    private final List<ModelData_Instance> instances = new ArrayList<>();

    public ModelData_Assembly(String name) {
        super(name);
    }

    /** Places the element in the assembly (the transformation may be null) and gives its instance. */
    public ModelData_Instance AddInstance(ModelData_SceneGraphElement element, ModelData_Transformation transformation, String name) {
        ModelData_Instance instance = new ModelData_Instance(element, transformation, name);
        instances.add(instance);
        return instance;
    }

    public static int GetTypeId() {
        return ModelData_Assembly.class.getName().hashCode();
    }

    @Override
    void Accept(ModelData_Model$VoidElementVisitor visitor) {
        if (visitor.VisitEnter(this)) {
            for (ModelData_Instance instance : instances) {
                instance.Accept(visitor);
            }
        }
        visitor.VisitLeave(this);
    }
}
