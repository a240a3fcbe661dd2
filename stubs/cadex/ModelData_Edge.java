// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. An edge: a curve between two parameters;
// an edge without a curve is degenerated (a point).
package cadex;

public class ModelData_Edge extends ModelData_Shape {
    private final ModelData_Curve curve;
    private final double first, last;

    public ModelData_Edge(ModelData_Curve curve, double first, double last) {
        this.curve = curve;
        this.first = first;
        this.last = last;
    }

    public static ModelData_Edge Cast(ModelData_Shape shape) {
        return (ModelData_Edge) shape;
    }

    public boolean IsDegenerated() {
        return curve == null;
    }

    /** The curve, with its first and last parameter in first[0] and last[0]. */
    public ModelData_Curve Curve(double[] first, double[] last) {
        first[0] = this.first;
        last[0] = this.last;
        return curve;
    }

    @Override
    public ModelData_ShapeType Type() {
        return ModelData_ShapeType.ModelData_ST_Edge;
    }
}
