// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. Its mesher, in plain form: each face becomes
// a triangle mesh that samples its surface over the face's parameter range on a grid (angles in steps
// of the granularity, straight directions in one step; the face's wires do not trim it); a body
// without faces becomes polylines along its edges.
package cadex;

public class ModelAlgo_BRepMesher {
    private final ModelAlgo_BRepMesherParameters parameters;

    public ModelAlgo_BRepMesher(ModelAlgo_BRepMesherParameters parameters) {
        this.parameters = parameters;
    }

    public ModelData_PolyShapeList Compute(ModelData_Body body) {
        ModelData_PolyShapeList result = new ModelData_PolyShapeList();
        int turn = parameters.GetGranularity().segmentsPerTurn;
        ModelData_Shape.Iterator faces = new ModelData_Shape.Iterator(body, ModelData_ShapeType.ModelData_ST_Face);
        boolean any = false;
        while (faces.HasNext()) {
            result.Append(mesh(ModelData_Face.Cast(faces.Next()), turn));
            any = true;
        }
        if (!any) {
            ModelData_PolyLineSet lines = new ModelData_PolyLineSet();
            ModelData_Shape.Iterator edges = new ModelData_Shape.Iterator(body, ModelData_ShapeType.ModelData_ST_Edge);
            double[] first = new double[1], last = new double[1];
            while (edges.HasNext()) {
                ModelData_Edge edge = ModelData_Edge.Cast(edges.Next());
                if (edge.IsDegenerated()) {
                    continue;
                }
                ModelData_Curve curve = edge.Curve(first, last);
                int steps = curve.Type() == ModelData_CurveType.ModelData_CT_Line ? 1 : steps(last[0] - first[0], turn);
                java.util.List<ModelData_Point> points = new java.util.ArrayList<>();
                for (int i = 0; i <= steps; i++) {
                    points.add(curve.Value(first[0] + (last[0] - first[0]) * i / steps));
                }
                lines.AddPolyLine(points);
            }
            if (lines.NumberOfPolyLines() > 0) {
                result.Append(lines);
            }
        }
        return result;
    }

    private static int steps(double angle, int turn) {
        return Math.max(1, (int) Math.ceil(Math.abs(angle) / (2 * Math.PI) * turn));
    }

    private static ModelData_IndexedTriangleSet mesh(ModelData_Face face, int turn) {
        ModelData_Surface surface = face.Surface();
        int nu = surface.IsUPeriodic() ? steps(face.uMax - face.uMin, turn) : 1;
        // The v direction is never divided, so a surface curved in v, such as a sphere, comes out
        // as one flat strip; the SDK's mesher follows such curvature.
        int nv = 1;
        ModelData_PointList points = new ModelData_PointList();
        ModelData_VectorfList normals = new ModelData_VectorfList();
        for (int j = 0; j <= nv; j++) {
            for (int i = 0; i <= nu; i++) {
                double u = face.uMin + (face.uMax - face.uMin) * i / nu;
                double v = face.vMin + (face.vMax - face.vMin) * j / nv;
                points.add(surface.Value(u, v));
                ModelData_Direction n = surface.Normal(u, v);
                normals.add(new ModelData_Vectorf((float) n.X(), (float) n.Y(), (float) n.Z()));
            }
        }
        int[] indices = new int[6 * nu * nv];
        int k = 0;
        for (int j = 0; j < nv; j++) {
            for (int i = 0; i < nu; i++) {
                int a = j * (nu + 1) + i, b = a + 1, c = a + nu + 1, d = c + 1;
                indices[k++] = a;
                indices[k++] = b;
                indices[k++] = d;
                indices[k++] = a;
                indices[k++] = d;
                indices[k++] = c;
            }
        }
        return new ModelData_IndexedTriangleSet(points, indices, normals, indices);
    }
}
