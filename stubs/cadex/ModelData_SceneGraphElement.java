// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. An element of a model's scene graph
// (assembly, instance, part): its name, look and properties.
package cadex;

public abstract class ModelData_SceneGraphElement {
    private Base_UTF16String name;
    private ModelData_Appearance appearance;
    private final ModelData_PropertyTable properties = new ModelData_PropertyTable();

    protected ModelData_SceneGraphElement(String name) {
        this.name = new Base_UTF16String(name);
    }

    public Base_UTF16String Name() {
        return name;
    }

    public void SetName(Base_UTF16String name) {
        this.name = name;
    }

    public ModelData_Appearance Appearance() {
        return appearance;
    }

    public void SetAppearance(ModelData_Appearance appearance) {
        this.appearance = appearance;
    }

    public ModelData_PropertyTable Properties() {
        return properties;
    }

    public int TypeId() {
        return getClass().getName().hashCode();
    }

    /** Leads the visitor through the element and what lies below it. */
    abstract void Accept(ModelData_Model$VoidElementVisitor visitor);
}
