// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A model: the roots of its scene graph.
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_Model {
    private final List<ModelData_SceneGraphElement> roots = new ArrayList<>();

    public void AddRoot(ModelData_SceneGraphElement element) {
        roots.add(element);
    }

    /** Leads the visitor through the scene graph, root by root. */
    public void Accept(ModelData_Model$VoidElementVisitor visitor) {
        for (ModelData_SceneGraphElement root : roots) {
            root.Accept(visitor);
        }
    }
}
