// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A face: the part of a surface within a range
// of its parameters, bounded by wires.
package cadex;

public class ModelData_Face extends ModelData_Shape {
    private final ModelData_Surface surface;
    final double uMin, uMax, vMin, vMax;

    public ModelData_Face(ModelData_Surface surface, double uMin, double uMax, double vMin, double vMax) {
        this.surface = surface;
        this.uMin = uMin;
        this.uMax = uMax;
        this.vMin = vMin;
        this.vMax = vMax;
    }

    public static ModelData_Face Cast(ModelData_Shape shape) {
        return (ModelData_Face) shape;
    }

    public ModelData_Surface Surface() {
        return surface;
    }

    @Override
    public ModelData_ShapeType Type() {
        return ModelData_ShapeType.ModelData_ST_Face;
    }

    /** Adds a bounding wire. */
    public void Append(ModelData_Wire wire) {
        super.Append(wire);
    }
}
