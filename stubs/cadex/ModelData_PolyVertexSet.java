// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A set of vertices of a polygonal
// representation (a triangle mesh, a set of polylines), with its own look.
package cadex;

public abstract class ModelData_PolyVertexSet {
    private ModelData_Appearance appearance;

    public int TypeId() {
        return getClass().getName().hashCode();
    }

    public ModelData_Appearance Appearance() {
        return appearance;
    }

    public void SetAppearance(ModelData_Appearance appearance) {
        this.appearance = appearance;
    }
}
