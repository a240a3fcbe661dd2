// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. Visits the properties of a table.
package cadex;

public abstract class ModelData_PropertyTable$VoidVisitor {

    public void Apply(Base_UTF16String name, int value) {
    }

    public void Apply(Base_UTF16String name, double value) {
    }

    public void Apply(Base_UTF16String name, Base_UTF16String value) {
    }
}
