/*
 * Builds a surface region and a route network from a set of elements, then stores the resulting
 * item in the project. It also defines a three-dimensional ConfigSection whose evaluation depends
 * on a mode. createItem parses options into a DetectionInput and calls generate, which runs
 * prepareAndBuild (fit an orientation) and then buildRoute. prepareAndBuild hands off to
 * propagate, which grows surface cells from a root cell until none is left undone. buildRoute
 * turns the gathered points into a graph, extracts chains, flattens them onto the plane and
 * filters them. createItem then textures the network, converts it to an item, registers and
 * broadcasts it, and sends progress reports along the way. Every log text, option key and item
 * name is read by index from the shared STRINGS table.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import unnamed.ProjectItemWriter.Layout;
import unnamed.LayerGroup.Layer;

public class SurfaceRouteBuilder extends ConfigSection {

    public static final int TYPE_ID = 100004;
    /**
     * Upper bound on the scaled bounding-box area in propagate; going over it only logs a message
     * and never stops the growth.
     */
    private static final float MAX_AREA = 500;

    /**
     * Passed to setDimension by the constructor; MODE_BASE, MODE_X and MODE_Y pick the branches in
     * evaluateByMode.
     */
    public static final int SPACE_DIMENSIONS = 3;
    public static final int MODE_BASE = 0;
    public static final int MODE_X = 1;
    public static final int MODE_Y = 2;

    /**
     * Filled once by the static initializer with 45 entries; the methods below index into it for
     * log text, option keys, names and property keys.
     */
    private static final String[] STRINGS;

    // Decodes the packed string table
    static {
        String[] decoded = new String[45];
        int count = 0;
        String packed = "!hS$+O\023\"\0065\u007fP4&_\0125oN7$H\023\000sH\011j:Eq$S\0375:\006!hS$+O\025\011oH=,E\023fjN>/N\0252\u007fXq,EV\007frS= X_\030\002\u007fH4&_\037(}\034%-NV5oN7$H\023h4\022\030\025oN7$H\023f~Y% H\002/uRq#J\037*\u007fX\026\025oN7$H\023f|N0(NLfuN8\"B\030f\021\011oH=,E\023fxI8)_V/t\034\0056oN6 \011j:Dq$S\0375:\017\025oN7$H\023f\u007fD% E\002f\002f2\0076o^=,X\036 \010u\034>0_\032/tYq#D\003(~\0347*YV2rYq6^\004 {_4\003fwO&\022rYq\"Y\0311t\034\"0Y\020'yYq-J\005ftSq-B\021.\u007fO%e[\031/tH\020\010u\034>0_\032/tYq#D\003(~\011j:R>7F\027*:\021\010u\034>0_\032/tYq&C\027/tO\0070sO8'G\023\011fw\020q$Y\023':\023\011oH=,E\023fj]%-XV uI?!";
        int packedLength = packed.length();
        // The first packed string starts with a chunk length of 8 and a key of 97. Position starts
        // at -1 because the loop increments it before slicing.
        int chunkLength = 8;
        int position = -1;
        int key = 97;
        boolean secondPart = false;
        while (true) {
            position++;
            // Each chunk covers chunkLength characters starting at position, and each chunk yields
            // one table entry.
            char[] chars = packed.substring( position, position + chunkLength ).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven constants by the character's index within the
                // chunk, and each character is XORed with key ^ mask.
                switch ( index % 7 ) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while ( index < chars.length );

            decoded[count++] = new String( chars ).intern();
            // The character just after a chunk holds the next chunk's length, and the position++
            // at the top of the loop steps past it. Example: a chunk at 0..7 leaves position at 8,
            // reads the length from index 8, and the next chunk starts at 9.
            position += chunkLength;
            if ( position < packedLength ) {
                chunkLength = packed.charAt( position );
                continue;
            }
            // When the first string runs out, the loop restarts on the second string with a chunk
            // length of 4 and a key of 21; running out of the second string ends it.
            if ( secondPart )
                break;

            packed = "A\001:Q\031\022\003z\037\0213c@\011-W\021+jS\000h@I/gQ\032-A\007F\0130QD-g\015A\033:CP<g\037\035 @]3\035|\001hVE>pFN8JX1v\022\001&\005E7g\022\001=Q]6lW\020|\001hVD-dS\015-\005W0w\\\012\003\022\003;\006@\0138JC+\007_\013;VP8g%|\001hJD+n[\000-\005A>vZ\035hCC0o\022\032 @\021,vS\034<\005A0k\\\032\013]\033<IX1g\034\0320Q\005A\006-I]\006W\0268D_;\024a\033:CP<g\022\007<@\\\u007fcV\012-A\013\u007f\007A\033:CP<g!|\001hW^*vWN/WP/j\022\001.\005E7g\022\011:JF1\"Q\013$IB\010a\033:CP<g\022\003\022\026h\011A\033:CP<gAA\015}\033<IX1g\022\010'P_;";
            packedLength = packed.length();
            chunkLength = 4;
            position = -1;
            key = 21;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    /**
     * Every instance, including those from create, has dimension 3.
     */
    public SurfaceRouteBuilder() { setDimension( SPACE_DIMENSIONS ); }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public int getKind() {
        return 5;
    }

    /**
     * Unknown modes fall through to 0.
     */
    @Override
    public double evaluateByMode(int mode, double x, double y, double z, double[] s, double[] a, double value) {
        switch(  mode ) {
            case MODE_BASE:
                return evaluateFirst( x, y, z, s, a, value );
            case MODE_X:
                return evaluateSecond( x, y, z, s, a, value );
            case MODE_Y:
                return evaluateConstant( x, y, z, s, a, value );
        }
        return 0;
    }

    @Override
    public double residual(double x, double y, double z, double[] s, double[] a, double value) {
        return value - s[2];
    }

    @Override
    public double dot(double x, double y, double z, double[] s, double[] a) {
        return x * a[0] + y * a[1] + z * a[2];
    }

    @Override
    public double[] toPoint(double[] s) {
        return SectionTwo.pointAt( s[0], s[1] );
    }

    /**
     * Distance from the point to the anchor stored in c[3..5]; s and value do not affect the
     * result.
     */
    private static double evaluateFirst(double xf, double yf, double zf, double[] s, double[] c, double value) {
        return VectorMath.distance(xf, yf, zf, c[3], c[4], c[5]);
    }

    /**
     * Distance to the anchor in c[6..8], scaled by c[13]. Example: a distance of 5 with c[13] = 2
     * returns 10.
     */
    private static double evaluateSecond(double xg, double yg, double zg, double[] s, double[] c, double value) {
        double ax = c[6];
        double ay = c[7];
        double az = c[8];

        double da2 = VectorMath.distance(xg, yg, zg, ax, ay, az);
        return c[13] * da2;
    }

    private static double evaluateConstant(double xc, double yc, double zc, double[] s, double[] c, double value) {
        // Mode MODE_Y always yields -1, whatever the inputs.
        return -1;
    }

    /**
     * Returns null unless origin and direction are set and samples is non-empty. The sample
     * weights array starts zero-filled, one slot per sample.
     */
    public static ConfigSection create( Point3d origin, Vector3d direction, List<Candidate> samples, short[] indices ) {
        if ( origin != null && direction != null && !CollectionUtil.isEmpty( samples ) ) {
            ConfigSection section = new SurfaceRouteBuilder();
            section.setOffsets( computeOffsets( origin.x, origin.y, origin.z, direction.x, direction.y, direction.z ) );
            section.setSamples( samples, indices, new double[samples.size()] );
            return section;
        }
        return null;
    }

    /**
     * The first two offsets are copied from entries 16 and 17 of the frame built from the
     * direction. The third is the base point dotted with frame entries 0..2. Example: base (1, 2,
     * 3) with frame entries (0, 0, 1) gives 3.
     */
    public static double[] computeOffsets(double bx, double by, double bz, double cx, double cy, double cz) {
        double[] out = new double[3];

        double[] d = SectionTwo.frame( cx, cy, cz );

        double cdx = d[16];
        double cdy = d[17];
        double av1v2x = d[0];
        double av1v2y = d[1];
        double av1v2z = d[2];

        out[0] = cdx;
        out[1] = cdy;
        out[2] = (bx * av1v2x) + (by * av1v2y) + (bz * av1v2z);

        return out;
    }

    /**
     * Each failure step logs and returns null: no graph, no start node, no paths, no chains, or a
     * short leading chain. On success the result is a RouteNetwork holding the flattened, filtered
     * chains.
     */
    private static RouteNetwork buildRoute(Orientation xy, List<GridPoint> dataList, BoundingBox boundingBox, double scale, Point3f start, int LEVEL_OF_DETAIL,
                                            boolean conformToEndPoint, boolean purgeCoastline, boolean sort, String saveFolder) {
        long buildStartTime = System.currentTimeMillis();

        RouteGraph lGraph = RouteGraph.create( xy, dataList, boundingBox, scale, saveFolder );
        if ( lGraph == null ) {
            Log.LOGGER.debug( STRINGS[40] );
            return null;
        }

        boolean usingPointLocation = false;

        //Get start point closest to (x, y)
        Point3f startLocalXY = xy.toLocal( start );
        GraphNode startPoint = lGraph.findNearest( startLocalXY.x, startLocalXY.y );
        if (startPoint == null || startPoint.getIndex() == -1) {
            Log.LOGGER.debug( STRINGS[29] );
            return null;
        }
        int randomPoint = startPoint.getIndex();

        List<Integer> rndPointList = new ArrayList<Integer>();
        rndPointList.add( randomPoint );

        // The graph is seeded with exactly one start index. The 0.2 tolerance is applied only when
        // conforming to the end point.
        lGraph.setStartPoints( rndPointList );
        if ( conformToEndPoint )
            lGraph.setTolerance( 0.2 );

        List graphPaths;
        if ( usingPointLocation )
            graphPaths = lGraph.pathsFrom( startPoint );
        else
            graphPaths = (List) lGraph.getPaths().get( randomPoint );

        // The paths are looked up by the start node's index, so a start node with no entry ends
        // the build.
        if ( graphPaths == null ) {
            Log.LOGGER.debug( STRINGS[34] );
            return null;
        }
        Log.LOGGER.debug( STRINGS[24] );

        Path filePath = null;
        // Chain building gets a file path under saveFolder only when a folder is given; otherwise
        // it receives null.
        if (saveFolder != null) {
            filePath = Paths.get( saveFolder, STRINGS[35] );
        }

        List<Polyline> chains = lGraph.buildChains( graphPaths, xy, LEVEL_OF_DETAIL, purgeCoastline, sort,
                (filePath == null ? null : filePath.toString()) );

        long surfaceRouteBuilderTime = System.currentTimeMillis() - buildStartTime;
        Log.LOGGER.debug( STRINGS[10] + surfaceRouteBuilderTime + STRINGS[31] );
        long execStartTime = System.currentTimeMillis();

        if ( chains == null || chains.isEmpty() ) {
            Log.LOGGER.debug( STRINGS[21] );
            return null;
        }

        // The extra suffix appears only when there is more than one chain, and it reports the
        // count minus one. Example: 3 chains give 2.
        Log.LOGGER.debug( STRINGS[44] + (chains.size()>1? STRINGS[14] + (chains.size()-1) + STRINGS[6] :"") );

        // Example: a scale of 16 gives a cellSize of 1. X bounds 0..10 scale to 0..160, so (160 +
        // 1) / 1 gives 161 columns.
        double cellSize = scale / 16.0;
        double minX = boundingBox.getMin().x * scale;
        double maxX = boundingBox.getMax().x * scale;
        double minY = boundingBox.getMin().y * scale;
        double maxY = boundingBox.getMax().y * scale;
        int icolumnCount = (int) ((maxX - minX + 1.0) / cellSize);
        int irowCount = (int) ((maxY - minY + 1.0) / cellSize);

        // Project every chain point onto the reference plane
        List<Polyline> interpolatedChains = new ArrayList<Polyline>();
        // Each output polyline is added to the list before it is filled, so it keeps the same
        // position as its source chain.
        for ( Polyline chain : chains ) {
            Polyline vv = new Polyline();

            interpolatedChains.add( vv );

            for ( int i = 0; i < chain.size(); i++ ) {
                Point3f primaryNode = chain.get( i );
                // Only the local x and y are kept, and the point is rebuilt in world space with
                // local z set to 0. This flattens the chain onto the orientation's plane.
                double px = xy.localX( primaryNode.x, primaryNode.y, primaryNode.z );
                double py = xy.localY( primaryNode.x, primaryNode.y, primaryNode.z );

                vv.add( new Point3f( xy.toWorld( px, py, 0.0 ) ) );
            }

        }

        // Chains of three points or fewer are dropped; the route fails if the first chain is one of them
        List<Polyline> routes = new ArrayList<Polyline>();
        for ( Polyline chain : interpolatedChains ) {
            // Simplification runs only when conforming to the end point; otherwise the flattened
            // chain is used as is.
            Polyline route = conformToEndPoint ? PolylineUtil.simplify( chain, false ) : chain;
            if ( route.size() <= 3 ) {
                if ( CollectionUtil.isEmpty( routes ) )
                    return null;
                continue;
            }
            routes.add( route );
        }

        // The network is built with a null argument, and its chains are assigned directly.
        RouteNetwork cs = new RouteNetwork( null );
        cs.chains = routes;

        Log.LOGGER.debug( STRINGS[5] + (System.currentTimeMillis() - execStartTime) + STRINGS[17] );
        System.currentTimeMillis();

        return cs;
    }

    /**
     * The sort flag controls whether DETECT reports are sent. The route step reads
     * conformToEndPoint, purgeCoastline, sortChains and the save folder from input rather than
     * from the parameters.
     */
    public static SurfaceResult generate(DetectionInput input, int label, List<SelectionEntry> columnPivots, boolean addCentralPivot, int numberOfPivots, boolean purgeCoastline, boolean sort, FileRecord fileRecord, String artifactRoot) {
        SurfaceResult surfaceBuilderResult = prepareAndBuild( input, label, columnPivots, addCentralPivot, numberOfPivots, purgeCoastline, sort, fileRecord, artifactRoot );

        if (surfaceBuilderResult == null) {
            // A failed surface build sends a DONE_FAIL report, but only when sort is set.
            if ( sort ) {
                DetectReport report = new DetectReport();
                report.setPhase( Phase.DETECT );
                report.setData( null );
                report.setStatus( Status.DONE_FAIL );
                ReportDispatcher.dispatch( new TargetRef( report ) );
            }

            return null;
        }

        Orientation orientation = surfaceBuilderResult.orientation;
        BoundingBox surfaceBoundingBox = surfaceBuilderResult.bounds;
        List surfacePoints = surfaceBuilderResult.points;

        // A result with no orientation, bounds or points returns null without sending a report.
        if ( orientation == null || surfaceBoundingBox == null || surfacePoints == null )
            return null;

        // The route starts at the orientation's origin and uses ratioLimit as its scale.
        surfaceBuilderResult.route = buildRoute( orientation, surfacePoints, surfaceBoundingBox, SettingsStore.ratioLimit, orientation.getOrigin(), SettingsStore.levelOfDetail,
                input.conformToEndPoint, input.purgeCoastline, input.sortChains, input.name );

        if ( sort ) {
            DetectReport report = new DetectReport();
            report.setPhase( Phase.DETECT );
            report.setData( null );
            // A built route is reported as ONGOING with its scaled area; a missing route is
            // reported as DONE_FAIL.
            if ( surfaceBuilderResult.route != null ) {
                report.setStatus( Status.ONGOING );
                report.setValue( PolylineUtil.scaleArea( surfaceBuilderResult.route.computeArea( false ) ) );
            } else {
                report.setStatus( Status.DONE_FAIL );
            }
            ReportDispatcher.dispatch( new TargetRef( report ) );
        }

        return surfaceBuilderResult;
    }

    /**
     * Returns null when there is no origin or no orientation can be fitted. The fit runs with a
     * tolerance of 1e-4.
     */
    private static SurfaceResult prepareAndBuild( DetectionInput parentInput, int label, List<SelectionEntry> columnPivots, boolean addCentralPivot, int numberOfPivots, boolean purgeCoastline, boolean sort, FileRecord fileRecord, String saveFolder ) {
        if ( parentInput.origin == null )
            return null;

        BaseFolder folder = fileRecord == null ? null : fileRecord.getFolder();
        Orientation orientation = OrientationFitter.fit( parentInput.origin, parentInput.direction, parentInput.folder, folder, parentInput.getElements(), label, columnPivots, addCentralPivot, numberOfPivots, true, true, 1e-4 );

        if ( orientation == null )
            return null;

        Log.LOGGER.debug( STRINGS[9] + orientation.getOrigin() + STRINGS[12] + orientation.getXAxis() + STRINGS[3] + orientation.getYAxis() + STRINGS[20] + orientation.getNormal() );

        // These settings become propagate's cellDimension, surfaceDeviation and altitudeDeviation,
        // in that order.
        double surfaceRouteTransitionZoneRatio = SettingsStore.ratioLimit;
        double pyramidDeltaRadiusStep = SettingsStore.deltaRadiusStep;
        double pyramidDeltaHeight = SettingsStore.axisTolerance;
        short textureMode = SettingsStore.textureMode;
        List<IndexBase> parentList = parentInput.getElements();

        return propagate( orientation, folder, surfaceRouteTransitionZoneRatio, pyramidDeltaRadiusStep, pyramidDeltaHeight, textureMode, parentList, label, columnPivots, addCentralPivot, numberOfPivots, purgeCoastline, sort, fileRecord, saveFolder, parentInput.panel );
    }

    /**
     * Grows the surface by region growing over surfaceLeaves, whose keys are built from cell
     * indices. Each pass picks a seed cell, fits it and subdivides it, adding its points and
     * bounds to the running totals. The loop ends when no leaf is left undone. Cancelling deletes
     * any exported shell and returns null.
     */
    private static SurfaceResult propagate(Orientation orientation, BaseFolder folder, double cellDimension, double surfaceDeviation, double altitudeDeviation, short textureMode, List<IndexBase> parentList, int label, List<SelectionEntry> columnPivots, boolean addCentralPivot, int numberOfPivots, boolean purgeCoastline, boolean sort, FileRecord fileRecord, String saveFolder, TaskProgressPanel cellPanel) {
        Shell pFullCeiling = null;
        LayerGroup collisionGroup = null;

        BoundingBox fullBounds = new BoundingBox();
        List<GridPoint> resultingShape = new ArrayList<GridPoint>();

        Map<String, SurfaceCell> surfaceLeaves = new HashMap<String, SurfaceCell>();

        SurfaceCell pyramidRoot = null;

        // A collision group with a single empty-named layer is needed only when exporting the
        // shell for coastline purging.
        if ( purgeCoastline && fileRecord != null ) {

            collisionGroup = new LayerGroup( null );
            collisionGroup.layers = new ArrayList<>();
            Layer collisionLayerNode = new Layer( "" );
            collisionGroup.layers.add( collisionLayerNode );
        }

        boolean firstPass = true;

        boolean done = false;
        while (!done) {

            if ( TaskProgressPanel.isCancelled( cellPanel ) ) {

                if ( pFullCeiling != null && EventBus.getInstance() != null ) {

                    List<GeometricComponent> objs2go = new ArrayList<GeometricComponent>();
                    objs2go.add( pFullCeiling );
                    EventBus.getInstance().dispatch( ActionKind.DELETE_ITEMS, objs2go );
                }

                return null;
            }

            SurfaceCell insert = null;
            if ( !firstPass ) {

                //Look in surface tree for node to be next seed
                for (Iterator<Map.Entry<String, SurfaceCell>> it = surfaceLeaves.entrySet().iterator(); it.hasNext(); ) {

                    Map.Entry<String, SurfaceCell> entry = it.next();
                    String key = entry.getKey();
                    SurfaceCell surfaceLeaf = entry.getValue();

                    if ( !surfaceLeaf.isDone() ) {

                        insert = surfaceLeaf;
                        break;
                    }
                }
            } else {
                //initial node
                int xIndex = 0;
                int yIndex = 0;
                // The root cell sits at index (0, 0) under the key "00", and it is kept as
                // pyramidRoot for the final lookup.
                String leafMixId = xIndex + "" + yIndex;
                insert = new SurfaceCell( (short) xIndex, (short) yIndex, textureMode, (float) cellDimension, (float) altitudeDeviation, (float) surfaceDeviation, orientation );
                insert.setLevel( orientation.getLevel() );
                pyramidRoot = insert;
                surfaceLeaves.put( leafMixId, insert );
            }

            if ( insert == null ) {

                done = true;
                break;
            }

            boolean continueQuad = false;
            List insertStorage = insert.getSamples();

            // The root is always fitted. On later passes a cell with no samples is not fitted, so
            // continueQuad stays false for it.
            if ( firstPass || !CollectionUtil.isEmpty( insertStorage ) ) {
                continueQuad = insert.fit( parentList, folder, label, columnPivots, addCentralPivot, numberOfPivots );
            }
            firstPass = false;

            if ( continueQuad ) {

                if ( purgeCoastline && fileRecord != null ) {
                    // The previous shell is passed back in and replaced, so the export builds up
                    // over passes.
                    pFullCeiling = ShellExporter.export( insert != null ? insert.getMesh() : null, collisionGroup, pFullCeiling, fileRecord, saveFolder, STRINGS[28] );
                }

                BoundingBox hemisphereMapArea = insert.getBounds();
                List hemisphereMapSeeCollection = insert.getPoints();

                // Only usable bounds with points add to the result. subdivide puts new leaves into
                // surfaceLeaves, where later passes can pick them as seeds.
                if ( BoundingBox.isUsable( hemisphereMapArea ) && hemisphereMapSeeCollection != null ) {

                    resultingShape.addAll( hemisphereMapSeeCollection );
                    fullBounds.extend( hemisphereMapArea.getMin() );
                    fullBounds.extend( hemisphereMapArea.getMax() );

                    insert.subdivide( surfaceLeaves );
                }

                if ( fullBounds != null && !done ) {

                    // Example: bounds spanning 10 by 10 with cellDimension 3 give 30 × 30 = 900,
                    // which is over 500 and gets logged.
                    float extX = (float) ((fullBounds.getMax().x - fullBounds.getMin().x) * cellDimension);
                    float extY = (float) ((fullBounds.getMax().y - fullBounds.getMin().y) * cellDimension);
                    float areaBoundingBox = extX * extY;

                    if ( areaBoundingBox > MAX_AREA ) {

                        Log.LOGGER.debug( STRINGS[13] + extX + STRINGS[42] + extY + STRINGS[23] + areaBoundingBox + STRINGS[26] );
                    }
                }

                if ( sort ) {

                    DetectReport report = new DetectReport();
                    report.setPhase( Phase.PROPAG );
                    report.setStatus( Status.ONGOING );
                    report.setData( null );
                    if ( resultingShape != null )
                        report.setValue( resultingShape.size() * cellDimension * cellDimension );
                    ReportDispatcher.dispatch( new TargetRef( report ) );
                }
            }
        }

        // A result is returned only when the combined bounds are valid; otherwise the method
        // returns null.
        if (fullBounds != null && fullBounds.isValid() && resultingShape != null) {

            SurfaceResult result = new SurfaceResult();
            result.bounds = fullBounds;
            result.points = resultingShape;
            result.shell = pFullCeiling;
            result.orientation = orientation;
            result.root = pyramidRoot;
            result.cells = surfaceLeaves;
            result.cellSize = cellDimension;
            result.textureMode = textureMode;
            result.folder = folder;

            Point3d cHighest = pyramidRoot != null ? pyramidRoot.getCrown() : null;
            // If the root has no crown, the result is returned without a seedCell and an error is
            // logged.
            if (cHighest == null) {
                Log.LOGGER.error( STRINGS[18] );
                return result;
            }

            // The crown point is turned into cell indices in the orientation's frame, and the seed
            // cell is looked up under the root.
            short[] disj = GridPoint.cellIndex(cHighest.x, cHighest.y, cHighest.z, orientation, cellDimension);
            result.seedCell = pyramidRoot.getCell( disj[0], disj[1] );

            return result;
        }

        return null;
    }

    /**
     * Returns null on success. On failure it returns a message from STRINGS only when the
     * returnMessage option is set, and null otherwise. Every exit finishes the progress panel.
     */
    public static String createItem(List<IndexBase> elements, Point3d origin, Vector3d direction, BaseFolder folder, int label, boolean addCentralPivot, int pivots, String saveFolder, Object progress, FileRecord fileRecord, int dim) {

        DetectionInput input = new DetectionInput( false, false, false, SettingsStore.acceptFitDist );
        input.origin = origin;
        input.direction = direction;
        input.folder = folder;
        input.setElements( elements );

        input.name = saveFolder;
        input.panel = EventBus.getInstance() != null ? EventBus.getInstance().getPanel() : null;

        TaskProgressPanel.start( input.panel, Messages.format( STRINGS[7], new Object[0] ) );
        // The progress panel starts indeterminate, and texturing later sets it to 50.
        input.progress = 100.0F;
        if ( input.panel != null )
            input.panel.setIndeterminate( true );

        List<SelectionEntry> columnPivots = null;
        boolean purgeCoastline = false;
        boolean sorted = true;
        boolean returnMessage = false;
        boolean visible = true;
        boolean expanded = true;
        boolean selected = false;
        boolean localHost = false;

        // Options are switched on by a key with an empty value
        if ( progress instanceof String ) {

            // Keys are lower-cased before they are compared. A key with a null or empty value
            // turns its option on, and any other value, such as "0", turns it off. Options that
            // are absent keep their defaults: sorted, visible and expanded are true, and the rest
            // are false.
            PropertyMap pr = ResultParser.parse( (String) progress );
            if ( pr != null ) {

                for (Iterator iter = pr.entries().iterator(); iter.hasNext(); ) {

                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    String vt = (String) entry.getValue();
                    String option = key.toLowerCase();
                    if ( option.equals( STRINGS[1] ) )
                        selected = vt == null || "".equals(vt);
                    else if ( option.equals( STRINGS[37] ) )
                        expanded = vt == null || "".equals(vt);
                    else if ( option.equals( STRINGS[36] ) )
                        purgeCoastline = vt == null || "".equals(vt);
                    else if ( option.equals( STRINGS[4] ) )
                        input.grounded = vt == null || "".equals(vt);
                    else if ( option.equals( STRINGS[15] ) )
                        localHost = vt == null || "".equals(vt);
                    else if ( option.equals( STRINGS[25] ) )
                        input.sortChains = vt == null || "".equals(vt);
                    else if ( option.equals( STRINGS[22] ) )
                        visible = vt == null || "".equals(vt);
                    else if ( option.equals( STRINGS[32] ) )
                        sorted = vt == null || "".equals(vt);
                    else if ( option.equals( STRINGS[27] ) )
                        input.textured = vt == null || "".equals(vt);
                    else if ( option.equals( STRINGS[0] ) )
                        input.grounded = vt == null || "".equals(vt);
                    else if ( option.equals( STRINGS[33] ) )
                        returnMessage = vt == null || "".equals(vt);
                    else if ( option.equals( STRINGS[11] ) )
                        input.purgeCoastline = vt == null || "".equals(vt);
                }
            }
        }

        // The item name ends with dim. generate gets a save folder built from it, while the route
        // step uses input.name, which holds saveFolder.
        String itemName = STRINGS[41] + dim;

        BaseFolder folder2 = fileRecord == null ? null : fileRecord.getFolder();
        SurfaceResult result = generate( input, label, columnPivots, addCentralPivot, pivots, purgeCoastline, sorted, fileRecord, STRINGS[43] + itemName );

        if (result == null) {
            TaskProgressPanel.finish( input.panel );
            Log.LOGGER.error( STRINGS[8] );
            return returnMessage ? STRINGS[30] : null;
        }

        RouteNetwork cs = result.route;

        if (cs == null) {
            TaskProgressPanel.finish( input.panel );
            Log.LOGGER.error( STRINGS[16] );
            return returnMessage ? STRINGS[19] : null;
        }

        // The whole SurfaceResult is stored in the network's properties before the network is
        // converted to an item.
        cs.properties.put( STRINGS[39], result );
        Shell shell = result.shell;

        GeometricComponent rootNode = cs.toItem( null, folder2, false, false );

        ConfigSection networkBuilder = null;
        // Only a ProfileSource item builds a model; the point index nodes it collects in gracks
        // are disposed right after.
        if ( rootNode instanceof ProfileSource) {

            Map<String, PointIndexNode> gracks = new HashMap<String, PointIndexNode>();
            networkBuilder = ((ProfileSource) rootNode).buildModel( elements, columnPivots, addCentralPivot, pivots, gracks, label );

            for ( Iterator<Map.Entry<String, PointIndexNode>> iter = gracks.entrySet().iterator(); iter.hasNext(); ) {

                PointIndexNode id = iter.next().getValue();
                if ( id != null)
                    id.dispose();
            }
        }

        // The area is taken before texturing and is reported in the final success report.
        double area = PolylineUtil.scaleArea( cs.computeArea( false ) );

        // The halfway progress mark and the TEXTURING report appear only when texturing is on and
        // reports are enabled.
        if ( input.textured && sorted ) {
            TaskProgressPanel.setProgress( input.panel, 50.0 );
            if ( input.panel != null )
                input.panel.setIndeterminate( false );

            DetectReport report = new DetectReport();
            report.setPhase( Phase.TEXTURING );
            report.setData( null );
            report.setStatus( Status.ONGOING );
            ReportDispatcher.dispatch( new TargetRef( report ) );
        }

        Attribute attribute;
        // Texturing, and the toItem call further down, read the folder from fileRecord, so a
        // record must be supplied on these paths.
        if ( input.textured )
            attribute = GridCell.texture( cs, fileRecord.getFolder(), input, true );
        else
            attribute = cs;

        // The temporary shell is deleted whether or not texturing succeeded.
        if ( shell != null ) {

            List<GeometricComponent> objs2go = new ArrayList<GeometricComponent>();
            objs2go.add( shell );
            EventBus.getInstance().dispatch( ActionKind.DELETE_ITEMS, objs2go );
        }

        if ( attribute == null) {

            TaskProgressPanel.finish( input.panel );
            Log.LOGGER.error( STRINGS[16] );
            if ( sorted ) {
                DetectReport report = new DetectReport();
                report.setPhase( Phase.DETECT );
                report.setStatus( Status.DONE_FAIL );
                ReportDispatcher.dispatch( new TargetRef( report ) );
            }

            return returnMessage ? STRINGS[19] : null;
        }

        // The attribute's properties are reset before conversion.
        if ( attribute.properties != null ) {
            attribute.properties.reset();
        }

        // Unlike the earlier conversion, this one passes the event bus and the record's folder.
        GeometricComponent parentNode = attribute.toItem( EventBus.getInstance(), fileRecord.getFolder(), false, true );

        if ( input.textured && parentNode instanceof Shell )
            ((Shell) parentNode).setTextured( true );

        parentNode.setName( itemName, false );

        parentNode.setCreated( new Date() );
        boolean objectSynced = true;

        // The model description is stored as a property only when a ProfileSource built one.
        if ( networkBuilder != null ) {
            parentNode.setProperty( STRINGS[2], networkBuilder.toString(), false );
        }

        // The coordinate system bound to the record is used when there is one, otherwise the
        // default. Its exporter stores the item with the layout flags taken from the options.
        SiteCoordinateSystem viewSync = Application.forRecord( fileRecord );
        if ( viewSync == null )
            viewSync = Application.getDefault();

        ProjectItemWriter fileStore = viewSync.getExporter();
        NodeBuilder drawer = viewSync.getNotifier();
        fileStore.add( parentNode, fileRecord, new Layout( visible, expanded, selected ), objectSynced, -1, null );

        // The item is published only when that option was given.
        if ( localHost ) {
            Application.getInstance().publish( parentNode );
        }

        Log.LOGGER.debug( STRINGS[38] + parentNode.getId() );
        drawer.broadcast( ChangeType.ITEM_ADDED, fileRecord, false, parentNode );

        // The closing DONE_SUCCESS report carries the area computed before texturing.
        if ( sorted ) {
            DetectReport report = new DetectReport();
            report.setPhase( Phase.DETECT );
            report.setData( null );
            report.setStatus( Status.DONE_SUCCESS );
            report.setValue( area );
            ReportDispatcher.dispatch( new TargetRef( report ) );
        }

        TaskProgressPanel.finish( input.panel );
        return null;
    }


}
