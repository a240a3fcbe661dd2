/*
 * Reads a CAD file through a reader chosen by its extension, then turns each body of the model
 * into scene components. A body whose faces all lie on one cylinder, closed by at most two planar
 * caps, becomes a single cylinder component; any other body is meshed into triangle sets or
 * polylines. Every coordinate is scaled by 1/1000 and then passed through the import transform.
 * The constructor loads the file and stores the import options. writeModel must run next, because
 * it creates the SceneExporter that every conversion method writes its components to, and it
 * drives those methods by visiting the model. Progress is reported as a share of a face count
 * taken in a first visit of the model.
 */
package unnamed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3f;
import org.jogamp.vecmath.Vector3d;

import cadex.Base_ProgressStatus;
import cadex.Base_Reader;
import cadex.Base_UTF16String;
import cadex.ModelAlgo_BRepMesher;
import cadex.ModelAlgo_BRepMesherParameters;
import cadex.ModelAlgo_BoundingBox;
import cadex.ModelData_Appearance;
import cadex.ModelData_Axis2Placement;
import cadex.ModelData_Axis3Placement;
import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Body;
import cadex.ModelData_BodyList;
import cadex.ModelData_BodyType;
import cadex.ModelData_Box2d;
import cadex.ModelData_Circle;
import cadex.ModelData_Color;
import cadex.ModelData_Curve;
import cadex.ModelData_CurveType;
import cadex.ModelData_CylindricalSurface;
import cadex.ModelData_Direction;
import cadex.ModelData_Edge;
import cadex.ModelData_Ellipse;
import cadex.ModelData_Face;
import cadex.ModelData_IndexedTriangleSet;
import cadex.ModelData_Line;
import cadex.ModelData_Model;
import cadex.ModelData_Plane;
import cadex.ModelData_Point;
import cadex.ModelData_Point2d;
import cadex.ModelData_PolyLineSet;
import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_PolyShapeList;
import cadex.ModelData_PolyVertexSet;
import cadex.ModelData_Shape;
import cadex.ModelData_ShapeType;
import cadex.ModelData_Surface;
import cadex.ModelData_SurfaceType;
import cadex.ModelData_Transformation;
import cadex.ModelData_Vector;
import cadex.ModelData_Vectorf;

import annotations.NotNull;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;

// Converts models read through the cadex API into scene components, recognising single cylinders where possible.
public class ModelConverter {

    /**
     * Text constants the class looks up by fixed index: log prefixes, format patterns,
     * property-map keys and edge tags. The static block below fills them from two packed blocks,
     * so each index depends on the order of entries in those blocks.
     */
    private static final String[] STRINGS;

    static {
        // The two blocks together must yield no more than 65 entries, or class initialisation
        // fails with an index error.
        String[] strings = new String[65];
        int count = 0;

        // first packed block, entries decoded with key 5
        String packed = "`oGz\0025\002\031@LEz0H\0105TKf+Z\0365QK`\u007fK\037eG\0244\003aM^\004YK@q\011wMZ`0R%tR\006wMZ`0R\020YK@q>MFpZZf*L\017zL\007aGV`*M\003\017Wq^x6Q\0035Q[f9^\005p\006gCJ}*L\014WGT}:MFvW\\b:\016XG]|:[FsCMq,\005F\003Plj\031WMJm\u007fK\037eG\016z0KFvM@b:M\022pF\0244\010V[B}1[\003g\004fGOy\005pFIq,\005K\014\004Hq\004VM@q\010EC\\u=P\012t\003pLJ\015Wq^x6Q\0035A[f)Z\003aM^\012}M\\}%P\010aCB\037AJK42P\002pN\016r6S\0035AOz1P\0225@K4-Z\007q\030\016\003vCJ\011][^q-]\011yC\005AM\\a,\007PNB}/L\003\006FRFq-Z\006gCJ}*L\003pLJ";
        // Layout of a packed block: a first chunk whose length is fixed in code, then repeatedly
        // one character whose code gives the length of the next chunk, followed by that chunk.
        int packedLength = packed.length();
        int chunkLength = 4;
        // Starting at -1 lets the increment at the top of the loop skip each length character. The
        // first chunk covers offsets 0 to 3, the length character sits at 4, and the next chunk
        // starts at 5.
        int pos = -1;
        while (true) {
            pos++;
            strings[count++] = decode(packed.substring(pos, pos + chunkLength), 5);
            pos += chunkLength;
            // The block must end exactly after a chunk; a trailing length character with no chunk
            // after it would make the next substring call fail.
            if (pos >= packedLength) {
                break;
            }
            // The character is read as its numeric code, so any chunk length up to 65535 can be
            // written in one character.
            chunkLength = packed.charAt(pos);
        }

        // second packed block, entries decoded with key 120
        packed = "MncG\026$\004\035\022:\007\025;*!\017C!~H05IP'm\0073&\035K-u\006+6!\012N'\004\035\0222\021\006\0340#*C2\012\0000!\000X-u\034>?\015<-:\004O'\u007fH<&\033T'\013\007-:\014L6z\0346<\007\017<-:\004O'\u007fH,&\033D#x\015\021=17\014D+u\015;s\032W0}\011<6\005\033+2\033V\014'95\032G6;\013*!\037G\016'95\032G6;\033*!\017C!~&<76IG,\u007fH05IV*~H2<\015G.;\013>=\007M6;\012:s\036P+o\034:=\022=,6\033\017&~\0166=\014Fbx\035-%\014\004\035\0222\021\006MncG\026$\006\0120'\035M/\004%: \001\006\0340#*C2\004\01517\032\005\015;4\014Q\017=17\014D+u\015;s\012W0m\015\004\01517\032\011\0120'\035M/X\011/\005832\007G\027%07\014Nbx\0071%\014P6~\014\u007f:\007\002/hR\u007f\016*:)\000G0;\033*!\017C!~\004\033:2\004\005\033+2\033V\032=18\007M5uH/<\005[%t\006\u007f \014Vbo\021/6S\002";
        packedLength = packed.length();
        // Same layout as the first block, but with a first chunk of six characters and a different
        // key.
        chunkLength = 6;
        pos = -1;
        while (true) {
            pos++;
            strings[count++] = decode(packed.substring(pos, pos + chunkLength), 120);
            pos += chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        // Published only once the whole array is filled; every later use reads this final
        // reference.
        STRINGS = strings;
    }

    /**
     * XORs each character with key ^ mask, where the mask is picked by position modulo 7, so
     * position 7 reuses the mask of position 0. Applying the same key twice restores the input.
     * The do-while touches index 0 before testing the length, so the chunk must not be empty. The
     * result is interned, so equal texts share one instance.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static double offsetX = 0, offsetY = 0;

    /**
     * Fine granularity is used for every body meshed by this converter; meshBody builds a new
     * mesher from these parameters for each body.
     */
    private ModelAlgo_BRepMesherParameters mesherParameters = new ModelAlgo_BRepMesherParameters(ModelAlgo_BRepMesherParameters.Granularity.Fine);
    public static Point3d origin=null;
    /**
     * Static, so each new converter replaces the event bus and folder that all converters pass to
     * the components they create afterwards.
     */
    private static EventBus context;
    private static BaseFolder options;
    /**
     * Stays null until writeModel runs. convertFaces, meshBody, convertTriangleSet and
     * addPolyRepresentation all dereference it, so they may only be reached through the model
     * visit that writeModel starts.
     */
    private SceneExporter surfaceWriter;

    /**
     * Import transform taken from the import entry. It is applied after the 1/1000 scaling, to
     * points, normals and the cylinder diameter; the diameter is only transformed when this is
     * non-null.
     */
    private Transform3D transform;
    /**
     * The first three flags are only handed on to SceneExporter; flipFaces is passed to
     * MeshBuilder.build for every triangle mesh.
     */
    private boolean useNormals, useUV, useSolid, flipFaces;

    /**
     * Wraps buffer. writeModel passes it to the exporter and appends a closing UTF string to it,
     * so getBuffer returns the complete output only after writeModel has finished.
     */
    private DataWriter writer;

    private ByteArrayOutputStream buffer;
    private String label, kind;
    /**
     * Set to true at the end of the constructor, whether or not loading succeeded.
     */
    private boolean ready;

    public ByteArrayOutputStream getBuffer(){
        return buffer;
    }

    public String getLabel(){
        return label;
    }

    public String getKind(){
        return kind;
    }

    public boolean isReady(){
        return ready;
    }


    /**
     * Work-stealing pool with a parallelism of two, created for each converter instance.
     */
    final ExecutorService executor;

    /**
     * The progress listener has to be assigned before loadFile, because loadFile registers a read
     * listener only when progressListener is set. A failed load is only logged: the fields are
     * still filled and ready still becomes true, so callers cannot tell from this object alone
     * that reading failed. The Debug state is captured before loading and raised by one at the end
     * if Counter still reads zero; toMatrix increments Counter whenever the Debug state is
     * non-zero.
     */
    public ModelConverter(String inputFile, @NotNull ModelImportEntry obj, ModelData_Model model, BaseFolder folder) {
        int debugState = Debug.getState();

        executor = Executors.newWorkStealingPool(2);

        if (obj.getProgress() != null){
            obj.getProgress().begin(0);

            // Every later progress value goes to the entry's progress object through
            // reportProgress, which maps face progress into the range 20 to 100.
            progressListener = progress -> obj.getProgress().update(progress);
        }

        if (!loadFile(inputFile, model))
            Log.logger.error(STRINGS[25] + inputFile);

        // Overwrites the static context and options shared by all instances.
        context = obj.getEventBus();
        options = folder;
        transform = obj.getTransform();
        useNormals = obj.isUseNormals();
        useUV = obj.isUseUV();
        useSolid = obj.isUseSolid();
        label = FileImportFlags.getPrefixKey();
        kind = STRINGS[26];
        buffer = new ByteArrayOutputStream();
        writer = new DataWriter(buffer);
        ready = true;

        flipFaces = obj.isFlipFaces();


        // Only a zero Counter raises the Debug state; any earlier toMatrix call made while the
        // Debug state was non-zero prevents this step.
        if (Counter.getValue() == 0)
            Debug.setState(debugState + 1);

    }

    /**
     * Adds no logic of its own: convertFaces either returns one cylinder component or falls back
     * to meshBody.
     */
    ArrayList<GeometricComponent> convertBody(ModelData_Body body, ModelData_Transformation transformation, ModelData_Appearance appearance, Color bodyColor) {
        return convertFaces(body, transformation, appearance, bodyColor);
    }

    // Tries to recognise the body as a single cylinder; any other body is meshed.
    ArrayList<GeometricComponent> convertFaces(ModelData_Body body, ModelData_Transformation transformation, ModelData_Appearance appearance, Color bodyColor) {
        // All four flags stay true only while every face seen so far agrees with the first
        // cylinder face. Any false flag sends the whole body to meshBody. sameRadius also serves
        // as the general "still a cylinder candidate" flag: unsupported surfaces, unsupported
        // curves and rejected edges all clear it.
        boolean sameRadius = true, sameCenter = true, sameAxis = true, sameYMinMax = true;
        ModelData_Shape.Iterator faceIterator = new ModelData_Shape.Iterator(body, ModelData_ShapeType.ModelData_ST_Face);

        // NEGATIVE_INFINITY marks "no radius yet". Later radii are compared with exact !=, so two
        // faces whose radii differ only by rounding will not match.
        double radius = Double.NEGATIVE_INFINITY;
        // The first cylinder face fixes the centre, axis, parameter range and local frame. Later
        // faces are compared against them with the tolerance Constants.DISTANCE.
        Point3d cylinderCenter = null;
        Vector3d cylinderAxis = null;
        Point2d cylinderY = null;
        Orientation orientation = null;

        // One map per accepted cylinder face and one per planar face. matchProfile later checks
        // these maps for a closed cylinder.
        ArrayList<PropertyMap> cylinderFaces = null;

        ArrayList<PropertyMap> planes = null;

        while (faceIterator.HasNext()) {
            ModelData_Face face = ModelData_Face.Cast(faceIterator.Next());
            ModelData_Surface originalSurface = face.Surface();

            ModelData_Box2d surfaceBox2d = new ModelData_Box2d();
            // The code stores the X range of this box per cylinder face and compares its Y range
            // with the local z of circle centres. The box is therefore used as the face's
            // parameter range: angle in X, position along the axis in Y.
            ModelAlgo_BoundingBox.Compute(face, surfaceBox2d);

            String surfaceName;
            // The lookup turns the library's enum ordinal into a fixed case number, so the switch
            // does not depend on the enum order. Case 2 is a cylinder, 1 a plane, 3 to 12 other
            // surface kinds. A user-defined surface (13), or a kind missing from the runtime enum
            // (0), falls to default.
            switch (getSurfaceTypeMap()[originalSurface.Type().ordinal()]) {
                case 2:
                    surfaceName = STRINGS[15];

                    ModelData_CylindricalSurface cylinder = ModelData_CylindricalSurface.Cast(originalSurface);
                    if (radius == Double.NEGATIVE_INFINITY) {
                        radius = cylinder.Radius();
                    } else {
                        // A radius mismatch also stops the centre, axis and range checks below,
                        // because each of them first tests sameRadius.
                        if (radius != cylinder.Radius()) {
                            sameRadius = false;
                        }
                    }

                    if (sameRadius) {
                        ModelData_Axis3Placement position = cylinder.Position();
                        double x = position.Location().X();
                        double y = position.Location().Y();
                        double z = position.Location().Z();
                        if (cylinderCenter == null) {
                            cylinderCenter = new Point3d(x, y, z);
                        } else {
                            // Locations are compared as points, so two faces on the same axis
                            // whose placements sit at different points along it count as different
                            // centres.
                            double distance = VectorMath.distance3(cylinderCenter.x, cylinderCenter.y, cylinderCenter.z, x, y, z);
                            if (distance > Constants.DISTANCE) {
                                sameCenter = false;
                            }
                        }
                    }

                    if (sameRadius && sameCenter) {
                        ModelData_Direction direction = cylinder.Direction();
                        double x = direction.X();
                        double y = direction.Y();
                        double z = direction.Z();
                        if (cylinderAxis == null) {
                            cylinderAxis = new Vector3d(x, y, z);
                        } else {
                            // Axes are compared as vectors, not as lines. A reversed unit axis,
                            // for example (0,0,1) against (0,0,-1), is at distance 2 and is
                            // rejected unless DISTANCE is at least 2.
                            double distance = VectorMath.distance3(cylinderAxis.x, cylinderAxis.y, cylinderAxis.z, x, y, z);
                            if (distance > Constants.DISTANCE) {
                                sameAxis = false;
                            }
                        }
                    }

                    if (sameRadius && sameCenter && sameAxis) {
                        ModelData_Point2d minCorner = surfaceBox2d.MinCorner();
                        ModelData_Point2d maxCorner = surfaceBox2d.MaxCorner();

                        double y1 = minCorner.Y();
                        double y2 = maxCorner.Y();

                        if (cylinderY == null) {
                            cylinderY = new Point2d(y1, y2);
                        } else {
                            // The pair (vMin, vMax) is compared as a 2D point. With a first range
                            // of (0, 50), a face with range (0, 50.5) is rejected when DISTANCE is
                            // below 0.5.
                            double distance = VectorMath.distance2(cylinderY.x, cylinderY.y, y1, y2);
                            if (distance > Constants.DISTANCE) {
                                sameYMinMax = false;
                            }
                        }
                    }

                    if (sameRadius && sameCenter && sameAxis && sameYMinMax) {
                        ModelData_Point2d minCorner = surfaceBox2d.MinCorner();
                        ModelData_Point2d maxCorner = surfaceBox2d.MaxCorner();
                        double x1 = minCorner.X();
                        double x2 = maxCorner.X();

                        // Built once from the first face's centre and axis. The edge checks use it
                        // to take edge geometry into a frame where the axis is local z, so a point
                        // on the axis has local x and y near zero.
                        if (orientation == null) {
                            orientation = new Orientation();
                            orientation.setOrigin((Tuple3d) cylinderCenter);
                            orientation.setNormal((Tuple3d) cylinderAxis);
                        }

                        if (cylinderFaces == null) {
                            cylinderFaces = new ArrayList<>();
                        }
                        // Per-face record: its angular range (min and max X of the box) and an
                        // empty point list.
                        PropertyMap cylinderMap = new PropertyMap();
                        cylinderFaces.add(cylinderMap);
                        cylinderMap.put(STRINGS[0], Double.valueOf(x1));
                        cylinderMap.put(STRINGS[37], Double.valueOf(x2));

                        ArrayList<Point2f> list = new ArrayList<>();
                        cylinderMap.put(STRINGS[55], list);
                    }
                    break;
                case 1:
                    surfaceName = STRINGS[59];
                    // Plane faces are recorded only while the body is still a candidate. A body
                    // whose first face is a plane records that plane before any cylinder has set a
                    // radius, centre or frame.
                    if (sameRadius && sameCenter && sameAxis && sameYMinMax) {
                        if (planes == null) {
                            planes = new ArrayList<>();
                        }
                        ModelData_Plane plane = ModelData_Plane.Cast(originalSurface);
                        ModelData_Direction direction = plane.Direction();
                        double dx = direction.X();
                        double dy = direction.Y();
                        double dz = direction.Z();
                        ModelData_Axis3Placement pos = plane.Position(); // location of plane
                        double px = pos.Location().X();
                        double py = pos.Location().Y();
                        double pz = pos.Location().Z();

                        PropertyMap planeMap = new PropertyMap();
                        planes.add(planeMap);
                        // Each plane keeps its own placement. Its edge tags and circle parameter
                        // ranges are filled later, from the edge loop of the same face.
                        Orientation pm = new Orientation();
                        planeMap.put(STRINGS[41], pm);
                        pm.setPosition(new Point3d(px, py, pz));
                        pm.setDirection(new Vector3d(dx, dy, dz), true);

                        ArrayList<String> planePoints = new ArrayList<>();
                        ArrayList<Point2d> ends = new ArrayList<>();
                        planeMap.put(STRINGS[17], planePoints);
                        planeMap.put(STRINGS[54], ends);

                        ModelData_Point2d minCorner = surfaceBox2d.MinCorner();
                        ModelData_Point2d maxCorner = surfaceBox2d.MaxCorner();

                        double ax = minCorner.X();
                        double bx = maxCorner.X();
                        double ay = minCorner.Y();
                        double by = maxCorner.Y();
                    }
                    break;
                case 3:
                    surfaceName = STRINGS[19];
                    sameRadius = false;
                    break;
                case 4:
                    surfaceName = STRINGS[30];
                    sameRadius = false;
                    break;
                case 5:
                    surfaceName = STRINGS[28];
                    sameRadius = false;
                    break;
                case 6:
                    surfaceName = STRINGS[7];
                    sameRadius = false;
                    break;
                case 7:
                    surfaceName = STRINGS[35];
                    sameRadius = false;
                    break;
                case 8:
                    surfaceName = STRINGS[61];
                    sameRadius = false;
                    break;
                case 9:
                    surfaceName = STRINGS[9];
                    sameRadius = false;
                    break;
                case 10:
                    surfaceName = STRINGS[46];
                    sameRadius = false;
                    break;
                case 11:
                    surfaceName = STRINGS[42];
                    sameRadius = false;
                    break;
                case 12:
                    surfaceName = STRINGS[43];
                    sameRadius = false;
                    break;
                default:
                    surfaceName = "";
                    sameRadius = false;
                    break;
            }

            // Gives up as soon as one face disagrees. Everything collected so far is discarded,
            // and meshBody starts again from the whole body.
            if (!(sameRadius && sameCenter && sameAxis && sameYMinMax)) {
                return meshBody(body, transformation, appearance, bodyColor);
            }

            // The newest entries of each list belong to the current face when it is of that kind.
            // For a plane face, profile may still point at an earlier cylinder face's map, and for
            // a cylinder face planeProfile may point at an earlier plane's map.
            PropertyMap profile = cylinderFaces != null ? cylinderFaces.get(cylinderFaces.size() - 1) : null;
            PropertyMap planeProfile = planes != null ? planes.get(planes.size() - 1) : null;

            PropertyMap faceProfile = planeProfile;

            ModelData_Shape.Iterator edgeFace = new ModelData_Shape.Iterator(face);

            // Single-element arrays that edge.Curve fills with the parameter range of each edge's
            // curve; they are reused for every edge.
            double[] firstPt = new double[1], lastPt = new double[1];
            // Scratch point that orientation.toLocal overwrites for each circle centre.
            Point3d vec = new Point3d();

            // loop over the edges of every wire of the face
            edges:
            while (edgeFace.HasNext()) {
                ModelData_Shape.Iterator edgeiter3 = new ModelData_Shape.Iterator(edgeFace.Next());
                while (edgeiter3.HasNext()) {
                    ModelData_Shape shape = edgeiter3.Next();
                    ModelData_Edge edge = ModelData_Edge.Cast(shape);
                    // A degenerated edge rules out recognition and ends both loops at once.
                    if (edge.IsDegenerated()) {
                        sameRadius = false;
                        break edges;
                    }
                    ModelData_Curve curve = edge.Curve(firstPt, lastPt);
                    ModelData_CurveType type = curve.Type();
                    String name;
                    // Same fixed case mapping idea as for surfaces: 1 is a line, 2 a circle, and
                    // every other curve kind clears the candidate flag.
                    switch (getCurveTypeMap()[type.ordinal()]) {
                        case 1:
                            name = STRINGS[4];
                            ModelData_Line line = ModelData_Line.Cast(curve);
                            switch (getSurfaceTypeMap()[originalSurface.Type().ordinal()]) {
                                case 1:
                                    // A straight edge on a planar face rejects the body, so caps
                                    // bounded by straight edges always lead to meshing.
                                    sameRadius = false;
                                    break;
                                case 2:
                                    // line must run along the cylinder axis
                                    ModelData_Direction direction = line.Direction();
                                    // A direction parallel to the axis has local x and y near
                                    // zero. Local x must lie within TINY_DISTANCE and local y
                                    // within DISTANCE. A reversed line passes too, because the
                                    // sign of local z is not checked.
                                    Vector3d transformedDirection = orientation.toLocalDirection(direction.X(), direction.Y(), direction.Z());
                                    if (Math.abs(transformedDirection.x) > Constants.TINY_DISTANCE || Math.abs(transformedDirection.y) > Constants.DISTANCE) {
                                        sameRadius = false;
                                        break;
                                    }

                                    double originefirst = firstPt[0], originlast = lastPt[0];

                                    // Each accepted straight edge adds the same fixed tag to the
                                    // current cylinder face's tag list; matchProfile later counts
                                    // these tags per face.
                                    String edgeId = STRINGS[16];

                                    ((ArrayList) profile.get(STRINGS[17])).add(edgeId);
                                    break;
                            }
                            break;
                        case 2:
                            name = STRINGS[36];
                            ModelData_Circle circle = ModelData_Circle.Cast(curve);
                            switch (getSurfaceTypeMap()[originalSurface.Type().ordinal()]) {
                                case 2: {
                                    // The circle must have exactly the cylinder's radius; there is
                                    // no tolerance here either.
                                    if (circle.Radius() != radius) {
                                        sameRadius = false;
                                        break;
                                    }
                                    ModelData_Axis2Placement position = circle.Position();
                                    double posx = position.Location().X(), posy = position.Location().Y(), posz = position.Location().Z();

                                    // circle centre must lie on the cylinder axis
                                    orientation.toLocal(posx, posy, posz, vec);
                                    if (Math.abs(vec.x) > Constants.DISTANCE || Math.abs(vec.y) > Constants.DISTANCE) {
                                        sameRadius = false;
                                        break;
                                    }

                                    double originefirst = firstPt[0];
                                    double originlast = lastPt[0];

                                    // circle must lie at the bottom or the top of the cylinder
                                    String edgeId;
                                    // Local z of the circle centre is compared with the face's Y
                                    // range. With a range of (0, 50), a circle at z = 0.0 gets the
                                    // first tag, one at z = 50 the second, and one at z = 25
                                    // rejects the body.
                                    if (Math.abs(cylinderY.x - vec.z) < Constants.DISTANCE) {
                                        // at zero
                                        edgeId = STRINGS[51];
                                    } else if (Math.abs(cylinderY.y - vec.z) < Constants.DISTANCE) {
                                        // at top
                                        edgeId = STRINGS[3];
                                    } else {
                                        sameRadius = false;
                                        break;
                                    }

                                    ArrayList<String> pfa = (ArrayList<String>) profile.get(STRINGS[17]);
                                    pfa.add(edgeId);
                                    break;
                                }
                                // A circle bounding a plane face is checked in the frame of the
                                // cylinder recorded earlier; it must have the cylinder's radius
                                // and lie on its axis.
                                case 1: {
                                    if (circle.Radius() != radius) {
                                        sameRadius = false;
                                        break;
                                    }
                                    ModelData_Axis2Placement position = circle.Position();
                                    double posx = position.Location().X(), posy = position.Location().Y(), posz = position.Location().Z();

                                    orientation.toLocal(posx, posy, posz, vec);
                                    if (Math.abs(vec.x) > Constants.TINY_DISTANCE || Math.abs(vec.y) > Constants.DISTANCE) {
                                        sameRadius = false;
                                        break;
                                    }

                                    double originefirst = firstPt[0];
                                    double originlast = lastPt[0];

                                    String edgeId;
                                    // Same bottom or top test as for cylinder edges, but with
                                    // separate tags, so matchProfile can tell the two caps apart.
                                    if (Math.abs(cylinderY.x - vec.z) < Constants.DISTANCE) {
                                        edgeId = STRINGS[58];
                                    } else if (Math.abs(cylinderY.y - vec.z) < Constants.DISTANCE) {
                                        edgeId = STRINGS[38];
                                    } else {
                                        sameRadius = false;
                                        break;
                                    }

                                    // The tag and the circle's parameter range go into the current
                                    // plane's map. The range is stored as a Point2f (first, last),
                                    // which matchProfile reads back as a start and end angle.
                                    ArrayList<String> pfa = (ArrayList<String>) faceProfile.get(STRINGS[17]);
                                    pfa.add(edgeId);
                                    ArrayList<Point2f> pts = (ArrayList<Point2f>) faceProfile.get(STRINGS[57]);
                                    pts.add(new Point2f((float) originefirst, (float) originlast));
                                    break;
                                }
                            }
                            break;
                        case 3:
                            name = STRINGS[29];
                            ModelData_Ellipse ellipse = ModelData_Ellipse.Cast(curve);
                            // Ellipses and every curve kind below always clear the candidate flag.
                            sameRadius = false;
                            break;
                        case 4:
                            name = STRINGS[27];
                            sameRadius = false;
                            break;
                        case 5:
                            name = STRINGS[20];
                            sameRadius = false;
                            break;
                        case 6:
                            name = STRINGS[11];
                            sameRadius = false;
                            break;
                        case 7:
                            name = STRINGS[22];
                            sameRadius = false;
                            break;
                        case 8:
                            name = STRINGS[45];
                            sameRadius = false;
                            break;
                        case 9:
                            name = STRINGS[40];
                            sameRadius = false;
                            break;
                        case 10:
                            name = STRINGS[56];
                            sameRadius = false;
                            break;
                        case 11:
                            name = STRINGS[48];
                            sameRadius = false;
                            break;
                        default:
                            name = "";
                            sameRadius = false;
                            break;
                    }
                    // Leaves both edge loops at the first rejected edge; the check after the loops
                    // then meshes the body.
                    if (!sameRadius) {
                        break edges;
                    }
                }
            }
            if (!sameRadius) {
                return meshBody(body, transformation, appearance, bodyColor);
            }
        }

        // When every face has passed, matchProfile decides whether the recorded faces close into a
        // full cylinder; null means they do not.
        PropertyMap cylinderMatchIfaceMap = null;

        if (sameRadius && sameCenter && sameAxis && sameYMinMax) {
            cylinderMatchIfaceMap = matchProfile(radius, cylinderAxis, cylinderCenter, cylinderY, orientation, cylinderFaces, planes);
        }

        if (sameRadius && sameCenter && sameAxis && sameYMinMax && cylinderMatchIfaceMap != null) {
            // Reads a size, two end points and a flag from the match result; a missing key would
            // make these casts or unboxings fail.
            double size = (Double) cylinderMatchIfaceMap.get(STRINGS[31]);
            Point3d pointA = (Point3d) cylinderMatchIfaceMap.get(STRINGS[44]);
            Point3d pointB = (Point3d) cylinderMatchIfaceMap.get(STRINGS[32]);
            boolean vertical = (Boolean) cylinderMatchIfaceMap.get(STRINGS[24]);

            // the instance's placement first, as the mesh branch does
            double[] ax = {pointA.x}, ay = {pointA.y}, az = {pointA.z}, bx = {pointB.x}, by = {pointB.y}, bz = {pointB.z};
            // Transform writes its results back into the single-element arrays; transformPoint
            // then scales them by 1/1000 and applies the import transform.
            transformation.Transform(ax, ay, az);
            transformation.Transform(bx, by, bz);
            Point3d pointAd = transformPoint(ax[0], ay[0], az[0]);
            Point3d pointBd = transformPoint(bx[0], by[0], bz[0]);

            // The size is scaled by 1/1000 like every coordinate, for example 20 becomes 0.02.
            double diameter = size / 1000;


            if (transform != null) {
                // scale and rotate
                Vector3f tuple = new Vector3f((float) diameter, 0, 0);
                transform.transform(tuple);
                diameter = tuple.length();
            }

            ResultSource cylinder = new ResultSource(context, options);
            // The ends must be set before prepare, and prepare must run before finish.
            cylinder.setEnds(pointAd, pointBd, diameter);
            cylinder.prepare();
            cylinder.finish();

            ArrayList<GeometricComponent> components = new ArrayList<>();
            components.add(cylinder);
            // Written with the body colour; unlike meshBody, no colour is set on the component
            // itself.
            surfaceWriter.writeElement(cylinder, bodyColor);

            // one cylinder
            solidCount++;
            return components;
        } else {
            return meshBody(body, transformation, appearance, bodyColor);
        }

    }

    /**
     * Scales by 1/1000 and applies the import transform with w = 1, so translation is included.
     * For example (1500, 0, -250) becomes (1.5, 0, -0.25) before the transform. Normals in
     * convertTriangleSet use w = 0 instead.
     */
    private Point3d transformPoint(double x, double y, double z) {
        double dx = x / 1000;
        double dy = y / 1000;
        double dz = z / 1000;
        double nx = MatrixFactory.transformX(dx, dy, dz, 1, transform);
        double ny = MatrixFactory.transformY(dx, dy, dz, 1, transform);
        double nz = MatrixFactory.transformZ(dx, dy, dz, 1, transform);
        return new Point3d(nx, ny, nz);
    }

    /**
     * Checks whether the recorded faces form one closed cylinder. Every cylinder face must carry
     * exactly four tags, split one, one and two among three kinds, and together the faces' angular
     * ranges must cover all 360 whole degrees. At most two planes may exist, and if there are
     * exactly two, each must hold two matching tags and circle ranges covering the full circle.
     * The result holds the radius, the axis points at the two ends of the range, and whether two
     * caps were found.
     */
    private static PropertyMap matchProfile(double radius, Vector3d cylinderAxis, Point3d cylinderCenter, Point2d cylinderY, Orientation orientation, ArrayList<PropertyMap> cylinderFaces, ArrayList<PropertyMap> planes) {
        // marks the whole degrees of the circumference that are covered
        boolean[] angle = new boolean[360];

        for (PropertyMap map : cylinderFaces) {
            ArrayList<String> planeProfiles = (ArrayList<String>) map.get(STRINGS[17]);
            int p = 0, l = 0, c = 0, v = 0;
            // Only the three named tags are counted by kind, but every tag counts toward the total
            // v, so any extra tag makes v exceed 4.
            if (planeProfiles != null) for (String t : planeProfiles) {
                if (t.equals(STRINGS[6])) {
                    p++;
                } else if (t.equals(STRINGS[23])) {
                    l++;
                } else if (t.equals(STRINGS[62])) {
                    c++;
                }
                v++;
            }
            if (v != 4 || p != 1 || l != 1 || c != 2) return null;

            // set u-range
            double firstAngle = map.getDouble(STRINGS[34], 0D);
            double lastAngle = map.getDouble(STRINGS[49], 0D);

            // 57.29577951308232 is 180/π, so the radian range becomes degrees, truncated toward
            // zero: 1.5708 rad gives 90, and 0.01 rad gives 0.
            int angI = (int) (firstAngle * 57.29577951308232);
            int ang2I = (int) (lastAngle * 57.29577951308232);
            // Handles a range that wraps through zero: start 300 and end 60 becomes 300 to 420,
            // which marks degrees 300 to 359 and then 0 to 60 through i % 360.
            if (ang2I < angI) ang2I += 360;
            // Both ends are inclusive, so faces covering 0 to 180 and 180 to 360 degrees leave no
            // gap.
            for (int i = angI; i <= ang2I; i++) {
                angle[i % 360] = true;
            }
        }

        int countJ = 0;
        for (int i = 0; i < 360; i++) {
            if (!angle[i])
                countJ++;
        }

        // A single uncovered degree means the side is not closed, and the body will be meshed.
        if (countJ != 0) {
            return null;
        }
        if (planes != null && planes.size() > 2) {
            return null;
        }

        // Exactly two planes means the cylinder has both caps; zero or one plane still counts as a
        // match, with the flag false.
        boolean horizontal = planes != null && planes.size() == 2;
        if (horizontal) {
            for (PropertyMap planeProfile : planes) {
                ArrayList<String> planePoints = (ArrayList<String>) planeProfile.get(STRINGS[17]);

                if (planePoints == null)
                    return null;

                ArrayList<Point2f> ends = (ArrayList<Point2f>) planeProfile.get(STRINGS[57]);
                if (ends == null)
                    return null;

                // l counts every tag and must be exactly 2; at least one of the two named kinds
                // must account for both.
                int l = 0, c = 0, v = 0;
                if (planePoints != null) for (String t : planePoints) {
                    if (t.equals(STRINGS[5])) {
                        c++;
                    } else if (t.equals(STRINGS[53])) {
                        v++;
                    }
                    l++;
                }
                if (l != 2) return null;
                if (c != 2 && v != 2) return null;

                // The same array is cleared for each plane, so every cap must cover the full
                // circle on its own.
                Arrays.fill(angle, false);

                for (Point2f endpi : ends) {
                    double sx1 = endpi.x;
                    double ex1 = endpi.y;

                    int sang = (int) (sx1 * 57.29577951308232);
                    int eang = (int) (ex1 * 57.29577951308232);

                    if (eang < sang) eang = eang + 360;
                    for (int i = sang; i <= eang; i++) {
                        angle[i % 360] = true;
                    }
                }

                int countV2 = 0;
                for (int i = 0; i < angle.length; i++)
                    if (!angle[i])
                        countV2++;

                if (countV2 != 0)
                    return null;
            }
        }

        PropertyMap result = new PropertyMap();

        // The end points lie on the axis through the first face's centre at the bottom and top of
        // its range, as computed by VectorMath.pointOnAxis.
        result.put(STRINGS[10], Double.valueOf(radius));
        result.put(STRINGS[63], VectorMath.pointOnAxis(cylinderCenter, cylinderAxis, cylinderY.x));
        result.put(STRINGS[21], VectorMath.pointOnAxis(cylinderCenter, cylinderAxis, cylinderY.y));
        result.put(STRINGS[39], Boolean.valueOf(horizontal));

        return result;
    }

    /**
     * Meshes any body that was not recognised as a cylinder. monoFace turns false as soon as one
     * face lies on a cylindrical or trimmed surface. A colour found on the body's own appearance
     * is set on every produced component, while the exporter always receives bodyColor. Triangle
     * sets and polylines are converted; any other poly type is only logged.
     */
    protected ArrayList<GeometricComponent> meshBody(ModelData_Body model_Body, ModelData_Transformation transformation, ModelData_Appearance appearance, Color bodyColor) {

        boolean monoFace = true;

        ModelData_Shape.Iterator iterator = new ModelData_Shape.Iterator(model_Body, ModelData_ShapeType.ModelData_ST_Face);
        while (iterator.HasNext()) {
            ModelData_Face face = ModelData_Face.Cast(iterator.Next());
            ModelData_Surface originalSurface = face.Surface();
            if (originalSurface.Type() == ModelData_SurfaceType.ModelData_ST_Cylinder ||
                    originalSurface.Type() == ModelData_SurfaceType.ModelData_ST_Trimmed) {
                monoFace = false;
                break;
            }
        }

        // The appearance is looked up through a new BRep representation built from this body.
        final ModelData_Appearance attribute = new ModelData_BRepRepresentation(model_Body).Appearance(model_Body);
        Color currentColor = null;
        ModelData_Color colorOCC = new ModelData_Color();
        if (attribute != null && attribute.ToColor(colorOCC)) {
            currentColor = new Color(colorOCC.R(), colorOCC.G(), colorOCC.B());
        }

        // The mesher turns the whole body into one list of poly shapes, each handled separately
        // below.
        ModelData_PolyShapeList polyList = new ModelAlgo_BRepMesher(mesherParameters).Compute(model_Body);

        ArrayList<GeometricComponent> components = new ArrayList<>();

        for (long i = 0; i < polyList.Size(); i++) {
            ModelData_PolyVertexSet vertexSet = polyList.Access(i);

            GeometricComponent obj = null;
            if (vertexSet.TypeId() == ModelData_IndexedTriangleSet.GetTypeId()) {
                obj = convertTriangleSet(vertexSet, transformation, monoFace, appearance);
            } else if (vertexSet.TypeId() == ModelData_PolyLineSet.GetTypeId()) {
                obj = convertPolyLine(ModelData_PolyLineSet.Cast(vertexSet), transformation);
            } else {
                Log.logger.info(STRINGS[2] + vertexSet.TypeId());
            }

            if (obj != null) {

                if (STRINGS[52].equals(obj.getName())) {
                }

                if (currentColor != null) {
                    obj.setColor(currentColor, false, false);
                }

                components.add(obj);
                // Every produced component is written to the exporter as it is made, and also
                // returned.
                surfaceWriter.writeElement(obj, bodyColor);
            }
        }
        return components;
    }

    /**
     * Every polyline of the set is flattened into one point list, so the separate polylines are
     * not kept apart in the resulting ProfileSource. Each vertex goes through the instance
     * transformation, the 1/1000 scaling and the import transform, then is narrowed to float. A
     * null set gives null.
     */
    private GeometricComponent convertPolyLine(ModelData_PolyLineSet polyline, ModelData_Transformation transformation) {

        if (polyline != null) {
            ArrayList<Point3f> list = new ArrayList<>();
            double[] x = new double[1];
            double[] y = new double[1];
            double[] z = new double[1];

            for (int a = 0; a < polyline.NumberOfPolyLines(); a++) {
                for (int b = 0; b < polyline.NumberOfVertices(a); b++) {
                    ModelData_Point p = polyline.Coordinate(a, b);
                    x[0] = p.X();
                    y[0] = p.Y();
                    z[0] = p.Z();
                    transformation.Transform(x, y, z);
                    double dx = x[0] / 1000;
                    double dy = y[0] / 1000;
                    double dz = z[0] / 1000;
                    double nx = MatrixFactory.transformX(dx, dy, dz, 1, transform);
                    double ny = MatrixFactory.transformY(dx, dy, dz, 1, transform);
                    double nz = MatrixFactory.transformZ(dx, dy, dz, 1, transform);
                    list.add(new Point3f((float) nx, (float) ny, (float) nz));
                }
            }

            GeometricComponent profile = new ProfileSource(context, options);
            ((ProfileSource) profile).setPoints(list);
            profile.finish();
            return profile;
        } else {
            return null;
        }
    }

    /**
     * Builds one mesh component from an indexed triangle set. Vertices are transformed like
     * polyline points; normals get the instance transformation, the import transform with w = 0,
     * then normalisation; UV coordinates are copied as they are. All triangles go into one face
     * group with an empty name, each triangle holding three coordinate, normal and, when present,
     * UV indices. If the exporter gives a texture directory, a texture appearance under a fixed
     * material name is created and set on every triangle.
     */
    private GeometricComponent convertTriangleSet(ModelData_PolyVertexSet model, ModelData_Transformation transformation, boolean monoFace, ModelData_Appearance appearance) {

        Path directory = surfaceWriter.texturePath(appearance);
        String name = null;
        Appearance appearance1 = null;
        if (directory != null) {
            name = STRINGS[8];
            appearance1 = AppearanceBuilder.create(name, false, directory.toString());
        }


        ArrayList<Point3d> vertexList = new ArrayList<>();
        ArrayList<Vector3f> normalList = new ArrayList<>();
        ArrayList<TexCoord2f> textureList = new ArrayList<TexCoord2f>();
        ArrayList<FaceGroup> facetGroups = new ArrayList<>();
        FaceGroup triangleList = new FaceGroup("");
        facetGroups.add(triangleList);

        ModelData_IndexedTriangleSet triangleSet = ModelData_IndexedTriangleSet.Cast(model);
        // Fresh arrays are made for each vertex because Transform writes its results back into
        // them.
        for (int i = 0; i < triangleSet.NumberOfVertices(); i++) {
            ModelData_Point p = triangleSet.Coordinate(i);

            double[] x = new double[1];
            double[] y = new double[1];
            double[] z = new double[1];
            x[0] = p.X();
            y[0] = p.Y();
            z[0] = p.Z();
            transformation.Transform(x, y, z);
            double dx = x[0] / 1000;
            double dy = y[0] / 1000;
            double dz = z[0] / 1000;
            double nx = MatrixFactory.transformX(dx, dy, dz, 1, transform);
            double ny = MatrixFactory.transformY(dx, dy, dz, 1, transform);
            double nz = MatrixFactory.transformZ(dx, dy, dz, 1, transform);
            vertexList.add(new Point3d(nx, ny, nz));
        }
        for (int i = 0; i < triangleSet.NumberOfNormals(); i++) {
            ModelData_Vectorf vector = triangleSet.Normal(i);
            ModelData_Vector vec = new ModelData_Vector(vector.X(), vector.Y(), vector.Z());
            // The normal is turned by the instance transformation before the import transform,
            // matching the order used for points.
            vec.Transform(transformation);
            double nx = MatrixFactory.transformX(vec.X(), vec.Y(), vec.Z(), 0, transform);
            double ny = MatrixFactory.transformY(vec.X(), vec.Y(), vec.Z(), 0, transform);
            double nz = MatrixFactory.transformZ(vec.X(), vec.Y(), vec.Z(), 0, transform);
            Vector3f normalVector = new Vector3f((float) nx, (float) ny, (float) nz);
            // Normalised after transforming, because scaling changes the length. A zero-length
            // normal would end up with NaN components.
            normalVector.normalize();
            normalList.add(normalVector);
        }
        if (triangleSet.HasUVCoordinates()) {
            for (int i = 0; i < triangleSet.NumberOfUVCoordinates(); i++) {
                ModelData_Point2d uv = triangleSet.UVCoordinate(i);
                textureList.add(new TexCoord2f((float) uv.X(), (float) uv.Y()));
            }
        }

        int size = triangleSet.NumberOfFaces();
        for (int i = 0; i < size; i++) {
            FaceVertex vertexFacetGroup = new FaceVertex();
            if (name != null) {
                vertexFacetGroup.material = name;
            }
            for (int j = 0; j < 3; j++) {
                // Indices are copied unchanged, so they must stay valid for the vertex, normal and
                // UV arrays built above.
                vertexFacetGroup.addVertex(triangleSet.CoordinateIndex(i, j));
                vertexFacetGroup.addNormal(triangleSet.NormalIndex(i, j));
                if (triangleSet.HasUVCoordinates())
                    vertexFacetGroup.addTexCoord(triangleSet.UVCoordinateIndex(i, j));
            }
            triangleList.add(vertexFacetGroup);
        }
        Point3d[] vertexData = vertexList.toArray(new Point3d[vertexList.size()]);
        Vector3f[] normalData = normalList.toArray(new Vector3f[normalList.size()]);

        TexCoord2f[] texCoordData = null;
        // Texture coordinates are set on the builder only when some were read; otherwise its
        // texCoords field is left as the builder has it.
        if (!CollectionUtil.isEmpty(textureList))
            texCoordData = textureList.toArray(new TexCoord2f[textureList.size()]);

        MeshBuilder meshSolid = new MeshBuilder(null);
        meshSolid.vertices = vertexData;
        meshSolid.normals = normalData;
        if (texCoordData != null) {
            meshSolid.texCoords = texCoordData;
        }
        meshSolid.faceGroups = facetGroups;
        // The appearance is added after initialize, and build comes last.
        meshSolid.initialize();
        if (name != null && appearance1 != null) {
            if (meshSolid.appearances == null)
                meshSolid.appearances = new HashMap<>();
            meshSolid.appearances.put(name, appearance1);
        }
        GeometricComponent mesh = meshSolid.build(context, options, true, flipFaces);
        // Logs on calls 0, 1000, 2000 and so on; the check comes before the increment, so the
        // first log shows 0. faceCount is static and counts across all converters.
        if (faceCount % 1000 == 0) {
            Log.logger.debug(STRINGS[12] + faceCount);
        }
        faceCount++;
        return mesh;
    }

    /**
     * Each of these formatters writes into the shared static scratchVector and returns its text,
     * so concurrent callers overwrite each other's values.
     */
    static String formatPoint(ModelData_Point pnt) {
        scratchVector.set(pnt.X(), pnt.Y(), pnt.Z());
        return scratchVector.toString();
    }

    static String formatDirection(ModelData_Direction direction) {
        scratchVector.set(direction.X(), direction.Y(), direction.Z());
        return scratchVector.toString();
    }

    /**
     * Only the axis direction is formatted, not the placement's location.
     */
    static String formatAxis3Placement(ModelData_Axis3Placement a2d) {
        scratchVector.set(a2d.Axis().X(), a2d.Axis().Y(), a2d.Axis().Z());
        return scratchVector.toString();
    }

    static String formatAxis2Placement(ModelData_Axis2Placement a2d) {
        scratchVector.set(a2d.Axis().X(), a2d.Axis().Y(), a2d.Axis().Z());
        return scratchVector.toString();
    }

    /**
     * Copies the 3×3 rotation part unchanged and scales the translation column by 1/1000, matching
     * the point scaling elsewhere; the bottom row is set to 0, 0, 0, 1. When the Debug state is
     * non-zero, each call also increments Counter.
     */
    static Matrix4d toMatrix(ModelData_Transformation transformation) {
        Matrix4d test = new Matrix4d();
        test.m00 = transformation.Data(0, 0);
        test.m10 = transformation.Data(1, 0);
        test.m20 = transformation.Data(2, 0);
        test.m30 = 0.0;
        test.m01 = transformation.Data(0, 1);
        test.m11 = transformation.Data(1, 1);
        test.m21 = transformation.Data(2, 1);
        test.m31 = 0.0;
        test.m02 = transformation.Data(0, 2);
        test.m12 = transformation.Data(1, 2);
        test.m22 = transformation.Data(2, 2);
        test.m32 = 0.0;
        test.m03 = transformation.Data(0, 3) / 1000;
        test.m13 = transformation.Data(1, 3) / 1000;
        int debugState = Debug.getState();
        test.m23 = transformation.Data(2, 3) / 1000;
        test.m33 = 1;
        if (debugState != 0) Counter.setValue(Counter.getValue() + 1);
        return test;
    }

    /**
     * Prints four lines, each indented by rows copies of the prefix. The element is read as
     * getElement(x, y), so each printed line shows one column, the reverse of printMatrix.
     */
    static void printMatrixRows(Matrix4d objA, int rows) {
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < rows; x++) {
                System.out.print(STRINGS[1]);
            }
            for (int x = 0; x < 4; x++) {
                System.out.print(String.format(STRINGS[50], objA.getElement(x, y)) + " ");
            }
            System.out.println();
        }
    }

    /**
     * Prints row by row, one matrix row per output line.
     */
    static void printMatrix(Matrix4d objA) {
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                System.out.print(String.format(STRINGS[33], objA.getElement(y, x)) + " ");
            }
            System.out.println();
        }
    }

    /**
     * Converts a ready-made poly representation without meshing. Each triangle set is converted
     * with monoFace true, coloured from its own appearance and written with that colour; other
     * poly types are logged as errors.
     */
    void addPolyRepresentation(ModelData_PolyRepresentation stepVisualReprentation, ModelData_Transformation transformation, ModelData_Appearance bodyAppearance) {
        ModelData_PolyShapeList stepPoly = stepVisualReprentation.Get();


        for (int i = 0; i < stepPoly.Size(); i++) {
            ModelData_PolyVertexSet set = stepPoly.Access(i);
            GeometricComponent scene = null;
            if (set.TypeId() == ModelData_IndexedTriangleSet.GetTypeId()) {
                scene = convertTriangleSet(set, transformation, true, bodyAppearance);
                Color color = toColor(set.Appearance());
                scene.setColor(color, false, false);
                surfaceWriter.writeElement(scene, color);
            } else {
                Log.logger.error(STRINGS[64] + set.TypeId());
            }
        }
    }

    /**
     * Only wireframe, sheet and solid bodies (cases 3 to 5) are converted; acorn, general and
     * undefined bodies are logged and skipped. The colour is looked up for every body, even
     * skipped ones. The returned components are not kept here, because the conversion methods
     * already write each one to the exporter.
     */
    void addBRepRepresentation(ModelData_BRepRepresentation stepBRep, ModelData_Transformation transformation) {

        ModelData_BodyList bodyList = stepBRep.Get();
        for (long bodySelector = 0; bodySelector < bodyList.Size(); bodySelector++) {
            {
                ModelData_Body body = bodyList.Access(bodySelector);

                boolean drawSolid = false;
                ModelData_BodyType bodyType = body.BodyType();
                switch (getBodyTypeMap()[bodyType.ordinal()]) {
                    case 3:
                        drawSolid = true;
                        break;
                    case 4:
                        drawSolid = true;
                        break;
                    case 5:
                        drawSolid = true;
                        break;
                    default:
                        Log.logger.info(STRINGS[14] + bodyType);
                        break;
                }

                Color bodyColor = bodyColor(stepBRep, body);

                if (drawSolid) {
                    final ModelData_Appearance appearance = stepBRep.Appearance(body);
                    ArrayList<GeometricComponent> facets = convertBody(body, transformation, appearance, bodyColor);
                }
            }
        }
    }


    /**
     * Returns null when the appearance is null or holds no colour.
     */
    private Color toColor(ModelData_Appearance appearanceU) {
        ModelData_Color colorV = new ModelData_Color();
        if (appearanceU != null && appearanceU.ToColor(colorV)) {
            return new Color(colorV.R(), colorV.G(), colorV.B());
        } else {
            return null;
        }
    }

    /**
     * Returns null when stepBRep is null or the body has no colour.
     */
    public Color bodyColor(final ModelData_BRepRepresentation stepBRep, ModelData_Body body) {
        Color bodyColor = null;
        if (stepBRep != null) {
            ModelData_Appearance appearance1 = stepBRep.Appearance(body);
            bodyColor = toColor(appearance1);
        }
        return bodyColor;
    }

    /**
     * Builds the exporter, which receives this converter, the writer and the stored flags, so
     * conversion can start. A first visit with FaceCounter sets progressTotal; the second visit,
     * with the exporter, drives the conversion methods above. The closing UTF string is written
     * even when stepModel is null; a failure to write it is only logged.
     */
    public void writeModel(String fileName, ModelData_Model stepModel, FileRecord skybox, boolean triangles, boolean flat, boolean dissolve, boolean aabb) {

        long start = System.currentTimeMillis();

        surfaceWriter = new SceneExporter(fileName, triangles, skybox, flat, dissolve, aabb, transform, context, this, useUV, useNormals, useSolid, writer, label, kind, ready);

        if (stepModel != null) {

            FaceCounter f_iter = new FaceCounter(this);
            stepModel.Accept(f_iter);
            // Has to be set before the exporter's visit, because reportProgress divides by it;
            // with a count of zero, the float division gives NaN or infinity instead of throwing.
            progressTotal = f_iter.count;

            stepModel.Accept(surfaceWriter);

            long end = System.currentTimeMillis();

            // Logs the elapsed milliseconds for both visits together.
            Log.logger.info(STRINGS[60] + (end - start));
        }

        try {
            writer.writeUTF(STRINGS[13]);
        } catch (IOException ex) {
            Log.logger.error(STRINGS[47]);
            Log.logger.error(Log.stackTrace(ex));
        }
    }


    /**
     * Total set by writeModel; stays zero until then.
     */
    private int progressTotal;

    /**
     * Stays null when the import entry has no progress object, and reportProgress then does
     * nothing.
     */
    Consumer<Float> progressListener;

    /**
     * Maps face progress into the range 20 to 100. For example done 50 of 200 gives 25 percent,
     * reported as 20 + 0.8 × 25 = 40.
     */
    void reportProgress(int done) {
        final float f = ((float)done / progressTotal * 100F);
        if (progressListener != null)
            progressListener.accept(20 + 0.80f * f);
    }

    /**
     * The extension is upper-cased before lookup, so "step" and "STEP" find the same reader.
     * Without a registered reader it returns false at once. The reader is created through its
     * public no-argument constructor. Loading counts as a success only when both ReadFile and
     * Transfer succeed. The progress status is closed by the try-with-resources block. Reflection
     * failures are logged and return false; other exceptions propagate to the caller.
     */
    private boolean loadFile(String filename, ModelData_Model stepModel) {
        final String extension = FilenameUtils.getExtension(filename).toUpperCase();
        Class<? extends Base_Reader> classReader = readerRegistry.get(extension);
        if (classReader == null)
            return false;

        try {
            try (Base_ProgressStatus progress = new Base_ProgressStatus()) {
                Base_Reader reader = classReader.getConstructor().newInstance();
                if (progressListener != null) {
                    ReadProgressListener listener = new ReadProgressListener(this, filename);
                    progress.Register(listener);
                    reader.SetProgressStatus(progress);
                }

                // Transfer runs only if ReadFile succeeded, because && stops at the first false.
                if (reader.ReadFile(new Base_UTF16String(filename)) && reader.Transfer(stepModel)) {
                    return true;
                }
                return false;
            }
        } catch (ReflectiveOperationException | IllegalArgumentException | SecurityException ex) {
            Log.logger.error(Log.stackTrace(ex));
            return false;
        }
    }

    /**
     * Static registry shared by all converters; registerReader must be called before a converter
     * is constructed for that extension.
     */
    private static final Map<String, Class<? extends Base_Reader>> readerRegistry = new HashMap<>();

    /**
     * Keys are stored upper-cased to match loadFile; registering an extension again replaces the
     * earlier reader class.
     */
    public static void registerReader(String extension, Class<? extends Base_Reader> reader) {
        readerRegistry.put(extension.toUpperCase(), reader);
    }

    /**
     * Removes every match of the pattern from the fully qualified class name, then keeps the
     * lower-cased text before the first underscore. A name without an underscore makes substring
     * fail with an index error.
     */
    private static String readerName(Base_Reader reader) {
        String simpleName = reader.getClass().getName().replaceAll(STRINGS[18], "");
        return simpleName.substring(0, simpleName.indexOf('_')).toLowerCase();
    }


    /**
     * Static counters shared by all converters: solidCount grows once per recognised cylinder, and
     * faceCount once per converted triangle set.
     */
    public static int solidCount = 0, sheetCount = 0, wireCount = 0, faceCount = 0;

    /**
     * The single vector the format helpers write into before returning its text.
     */
    static final Vector3d scratchVector = new Vector3d(0.0, 0.0, 0.0);

    /**
     * Lazily built cache. Two threads may both build the array, but they build identical arrays,
     * and volatile makes the finished array visible to other threads.
     */
    private static volatile int[] surfaceTypeOrdinals;

    static int[] getSurfaceTypeMap() {
        int[] cached = surfaceTypeOrdinals;
        if (cached != null) {
            return cached;
        } else {
            // A constant missing from the runtime enum throws NoSuchFieldError, which is caught.
            // Its slot then stays 0, and the switch in convertFaces treats it as the default case.
            int[] map = new int[ModelData_SurfaceType.values().length];

            try {
                // The case numbers are 1 plane, 2 cylinder, 3 cone, 4 sphere, 5 torus, 6 linear
                // extrusion, 7 revolution, 8 Bezier, 9 B-spline, 10 offset, 11 trimmed, 12
                // undefined and 13 user-defined.
                map[ModelData_SurfaceType.ModelData_ST_BSpline.ordinal()] = 9;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_SurfaceType.ModelData_ST_Bezier.ordinal()] = 8;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_SurfaceType.ModelData_ST_Cone.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_SurfaceType.ModelData_ST_Cylinder.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_SurfaceType.ModelData_ST_LinearExtrusion.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_SurfaceType.ModelData_ST_Offset.ordinal()] = 10;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_SurfaceType.ModelData_ST_Plane.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_SurfaceType.ModelData_ST_Revolution.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_SurfaceType.ModelData_ST_Sphere.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_SurfaceType.ModelData_ST_Torus.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_SurfaceType.ModelData_ST_Trimmed.ordinal()] = 11;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_SurfaceType.ModelData_ST_UserDefined.ordinal()] = 13;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_SurfaceType.ModelData_SrfT_Undefined.ordinal()] = 12;
            } catch (NoSuchFieldError e) {
            }

            surfaceTypeOrdinals = map;
            return map;
        }
    }

    private static volatile int[] curveTypeOrdinals;

    /**
     * Same lazy, volatile caching as the surface map. The cases are 1 line, 2 circle, 3 ellipse, 4
     * hyperbola, 5 parabola, 6 Bezier, 7 B-spline, 8 offset, 9 trimmed, 10 undefined and 11
     * user-defined; an unmapped ordinal stays 0 and falls to default.
     */
    static int[] getCurveTypeMap() {
        int[] cached = curveTypeOrdinals;
        if (cached != null) {
            return cached;
        } else {
            int[] map = new int[ModelData_CurveType.values().length];

            try {
                map[ModelData_CurveType.ModelData_CT_BSpline.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_CurveType.ModelData_CT_Bezier.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_CurveType.ModelData_CT_Circle.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_CurveType.ModelData_CT_Ellipse.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_CurveType.ModelData_CT_Hyperbola.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_CurveType.ModelData_CT_Line.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_CurveType.ModelData_CT_Offset.ordinal()] = 8;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_CurveType.ModelData_CT_Parabola.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_CurveType.ModelData_CT_Trimmed.ordinal()] = 9;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_CurveType.ModelData_CT_Undefined.ordinal()] = 10;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_CurveType.ModelData_CT_UserDefined.ordinal()] = 11;
            } catch (NoSuchFieldError e) {
            }

            curveTypeOrdinals = map;
            return map;
        }
    }

    private static volatile int[] bodyTypeOrdinals;

    /**
     * Same lazy, volatile caching. The cases are 1 undefined, 2 acorn, 3 wireframe, 4 sheet, 5
     * solid and 6 general; addBRepRepresentation converts only cases 3 to 5.
     */
    static int[] getBodyTypeMap() {
        int[] cached = bodyTypeOrdinals;
        if (cached != null) {
            return cached;
        } else {
            int[] map = new int[ModelData_BodyType.values().length];

            try {
                map[ModelData_BodyType.ModelData_BT_Acorn.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_BodyType.ModelData_BT_General.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_BodyType.ModelData_BT_Sheet.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_BodyType.ModelData_BT_Solid.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_BodyType.ModelData_BT_Undefined.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }

            try {
                map[ModelData_BodyType.ModelData_BT_Wireframe.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }

            bodyTypeOrdinals = map;
            return map;
        }
    }
}
