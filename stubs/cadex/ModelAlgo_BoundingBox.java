// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. Bounds of shapes: of a face, the range of
// its surface's parameters.
package cadex;

public class ModelAlgo_BoundingBox {

    private ModelAlgo_BoundingBox() {
    }

    public static void Compute(ModelData_Face face, ModelData_Box2d box) {
        box.Set(face.uMin, face.vMin, face.uMax, face.vMax);
    }
}
