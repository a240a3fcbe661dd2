// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. Visits the elements of a model's scene graph,
// entering assemblies and instances (true: go below them) and leaving them, and applied to parts.
package cadex;

public abstract class ModelData_Model$VoidElementVisitor {

    public void Apply(ModelData_Part part) {
    }

    public boolean VisitEnter(ModelData_Assembly assembly) {
        return true;
    }

    public void VisitLeave(ModelData_Assembly assembly) {
    }

    public boolean VisitEnter(ModelData_Instance instance) {
        return true;
    }

    public void VisitLeave(ModelData_Instance instance) {
    }
}
