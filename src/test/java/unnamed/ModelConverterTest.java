package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cadex.*;

class ModelConverterTest {

  @TempDir
  Path dir;

  static ModelData_Point p(double x, double y, double z) {
    return new ModelData_Point(x, y, z);
  }

  static final ModelData_Direction Z = new ModelData_Direction(0, 0, 1), X = new ModelData_Direction(1, 0, 0);

  static ModelData_Wire wire(ModelData_Edge... edges) {
    ModelData_Wire wire = new ModelData_Wire();
    for (ModelData_Edge e : edges) {
      wire.Append(e);
    }
    return wire;
  }

  /**
   * A solid cylinder of radius r and height h (millimetres) along z, as a CAD system writes one: two
   * half-cylinder faces between two seams, and two caps, each bounded by two half circles; or, closed
   * false, only the first half of it.
   */
  static ModelData_Body cylinder(double r, double h, boolean closed) {
    ModelData_CylindricalSurface surface = new ModelData_CylindricalSurface(new ModelData_Axis3Placement(p(0, 0, 0), Z, X), r);
    ModelData_Circle bottom = new ModelData_Circle(new ModelData_Axis2Placement(p(0, 0, 0), Z, X), r);
    ModelData_Circle top = new ModelData_Circle(new ModelData_Axis2Placement(p(0, 0, h), Z, X), r);
    ModelData_Edge b1 = new ModelData_Edge(bottom, 0, Math.PI), b2 = new ModelData_Edge(bottom, Math.PI, 2 * Math.PI);
    ModelData_Edge t1 = new ModelData_Edge(top, 0, Math.PI), t2 = new ModelData_Edge(top, Math.PI, 2 * Math.PI);
    ModelData_Edge s0 = new ModelData_Edge(new ModelData_Line(p(r, 0, 0), Z), 0, h);
    ModelData_Edge s1 = new ModelData_Edge(new ModelData_Line(p(-r, 0, 0), Z), 0, h);
    ModelData_Body body = new ModelData_Body(ModelData_BodyType.ModelData_BT_Solid);
    ModelData_Face half = new ModelData_Face(surface, 0, Math.PI, 0, h);
    half.Append(wire(b1, s1, t1, s0));
    body.Append(half);
    if (closed) {
      ModelData_Face other = new ModelData_Face(surface, Math.PI, 2 * Math.PI, 0, h);
      other.Append(wire(b2, s0, t2, s1));
      ModelData_Face low = new ModelData_Face(new ModelData_Plane(new ModelData_Axis3Placement(p(0, 0, 0), Z, X)), -r, r, -r, r);
      low.Append(wire(b1, b2));
      ModelData_Face high = new ModelData_Face(new ModelData_Plane(new ModelData_Axis3Placement(p(0, 0, h), Z, X)), -r, r, -r, r);
      high.Append(wire(t1, t2));
      body.Append(other);
      body.Append(low);
      body.Append(high);
    }
    return body;
  }

  /** A rectangular sheet of a by b millimetres in the xy plane. */
  static ModelData_Body plate(double a, double b) {
    ModelData_Face face = new ModelData_Face(new ModelData_Plane(new ModelData_Axis3Placement(p(0, 0, 0), Z, X)), 0, a, 0, b);
    face.Append(wire(new ModelData_Edge(new ModelData_Line(p(0, 0, 0), X), 0, a),
        new ModelData_Edge(new ModelData_Line(p(a, 0, 0), new ModelData_Direction(0, 1, 0)), 0, b),
        new ModelData_Edge(new ModelData_Line(p(a, b, 0), new ModelData_Direction(-1, 0, 0)), 0, a),
        new ModelData_Edge(new ModelData_Line(p(0, b, 0), new ModelData_Direction(0, -1, 0)), 0, b)));
    ModelData_Body body = new ModelData_Body(ModelData_BodyType.ModelData_BT_Sheet);
    body.Append(face);
    return body;
  }

  static ModelData_Part part(String name, ModelData_Body body) {
    ModelData_Part part = new ModelData_Part(name);
    part.AddRepresentation(new ModelData_BRepRepresentation(body));
    return part;
  }

  /** Converts the model as the importer does behind its licence check, and reads the result back. */
  Session convert(ModelData_Model model) throws Exception {
    File file = dir.resolve("pump.stp").toFile();
    FileRecord record = new FileRecord(null);
    ModelImportEntry item = new ModelImportEntry(EventBus.getInstance(), file);
    item.setRecord(record);
    ModelConverter.registerReader("STP", STEP_Reader.class);
    ModelConverter converter = new ModelConverter(file.toString(), item, model, record.getFolder());
    converter.writeModel(file.getName(), model, record, true, true, true, true);
    TreeLoader loader = new TreeLoader(EventBus.getInstance(), record.getFolder());
    PropertyMap params = new PropertyMap();
    params.put("fileRecord", record);
    loader.setNodes(params);
    loader.createParser(new BinaryStream(new ByteArrayInputStream(converter.getBuffer().toByteArray())));
    return (Session) loader.getGroups().get("view");
  }

  static Session child(Session session, String title) {
    Session[] found = new Session[1];
    session.forEachSession(s -> {
      if (s.getTitle().equals(title)) {
        found[0] = s;
      }
    });
    assertNotNull(found[0], title);
    return found[0];
  }

  @Test
  void keepsACylinderAsACylinderAndMeshesTheRest() throws Exception {
    ModelData_Part pipe = part("Pipe", cylinder(50, 200, true));
    pipe.SetAppearance(new ModelData_Appearance(new ModelData_Color(1f, 0f, 0f)));
    ModelData_Assembly pump = new ModelData_Assembly("Pump");
    pump.AddInstance(pipe, null, "pipe");
    pump.AddInstance(part("Plate", plate(300, 100)), new ModelData_Transformation(new ModelData_Vector(0, 0, 1000)), "plate");
    // a part given as a mesh: one triangle, its corners the program's points moved by 1 mm along x
    ModelData_PointList corners = new ModelData_PointList();
    Transform3D moved = new Transform3D();
    moved.setTranslation(new Vector3d(1, 0, 0));
    ModelDataConverter.addPoints(corners, new Point3d[] {new Point3d(0, 0, 0), new Point3d(10, 0, 0), new Point3d(0, 10, 0)}, moved);
    ModelData_VectorfList normals = new ModelData_VectorfList();
    ModelDataConverter.addVectors(normals, new Vector3f[] {new Vector3f(0, 0, 1)});
    ModelData_PolyRepresentation mesh = new ModelData_PolyRepresentation();
    mesh.Add(new ModelData_IndexedTriangleSet(corners, new int[] {0, 1, 2}, normals, new int[] {0, 0, 0}));
    ModelData_Part cover = new ModelData_Part("Cover");
    cover.AddRepresentation(mesh);
    pump.AddInstance(cover, null, "cover");
    ModelData_Model model = new ModelData_Model();
    model.AddRoot(pump);

    Session top = convert(model);
    assertEquals("pump.stp", top.getTitle());

    Session pipeSession = child(child(top, "Pump"), "Pipe");
    assertEquals(java.awt.Color.RED, pipeSession.getColor());
    ResultSource cylinder = (ResultSource) pipeSession.primary();
    assertEquals(1, pipeSession.size());
    assertEquals(0.05, cylinder.getRadius(), 1e-9, "millimetres become metres");
    assertEquals(0.2, cylinder.getLength(), 1e-9);
    assertEquals(0, new Point3d(0, 0, 0).distance(cylinder.getCoordinate(0, false)), 1e-9);

    Session plateSession = child(child(top, "Pump"), "Plate");
    List<Point3d> triangles = ((Shell) plateSession.primary()).getTriangles();
    assertEquals(6, triangles.size(), "two triangles");
    for (Point3d corner : triangles) {
      assertEquals(1.0, corner.z, 1e-9, "moved by the instance's transformation");
    }
    List<Point3d> triangle = ((Shell) child(child(top, "Pump"), "Cover").primary()).getTriangles();
    assertEquals(new Point3d(0.011, 0, 0), triangle.get(1));
  }

  @Test
  void placesTheCylinderOfANestedAssemblyByItsInstance() throws Exception {
    ModelData_Assembly pump = new ModelData_Assembly("Pump");
    pump.AddInstance(part("Pipe", cylinder(50, 200, true)), new ModelData_Transformation(new ModelData_Vector(100, 0, 0)), "pipe");
    ModelData_Assembly plant = new ModelData_Assembly("Plant");
    plant.AddInstance(pump, null, "pump");
    plant.AddInstance(part("Plate", plate(300, 100)), null, "plate");
    ModelData_Model model = new ModelData_Model();
    model.AddRoot(plant);

    Session plantSession = child(convert(model), "Plant");
    ResultSource pipe = (ResultSource) child(child(plantSession, "Pump"), "Pipe").primary();
    assertEquals(0, new Point3d(0.1, 0, 0).distance(pipe.getCoordinate(0, false)), 1e-9, "moved 100 mm along x");
    child(plantSession, "Plate");
  }

  @Test
  void aFileOfAFormatWithoutAReaderIsNotRead() throws Exception {
    File file = dir.resolve("pump.xyz").toFile();
    FileRecord record = new FileRecord(null);
    ModelImportEntry item = new ModelImportEntry(EventBus.getInstance(), file);
    item.setRecord(record);
    assertNotNull(new ModelConverter(file.toString(), item, new ModelData_Model(), record.getFolder()).getBuffer());
  }

  @Test
  void meshesAnOpenCylinder() throws Exception {
    ModelData_Model model = new ModelData_Model();
    model.AddRoot(part("Gutter", cylinder(50, 200, false)));
    Session gutter = child(convert(model), "Gutter");
    assertTrue(gutter.primary() instanceof Shell);
    assertEquals(6 * 16, ((Shell) gutter.primary()).getTriangles().size(), "half a turn of the fine mesh");
  }
}
