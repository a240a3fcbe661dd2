/*
 * Fits a sphere to picked points and adds it to the current session as a new, visible shape. In
 * normal mode the four picked items' positions are passed to the fit; in shared mode nodes
 * recorded by collectItem are used instead, so the static sharedMode flag changes requirements,
 * collection and computation for every instance at once. initialize must run before picking, since
 * it enables the cache and creates the results list that release later drops. After a
 * least-squares fit and a radius check, an optional second pass refits to candidates near the
 * surface and keeps whichever sphere scores lower.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

import org.jogamp.vecmath.Point3d;

public class RouteOptimizerTool extends AbstractTool {

    /**
     * Only the three-argument constructor changes this; all others keep the default.
     */
    private boolean computeAlternatives = true;                     // Compute alternatives and pick the best one
    /**
     * Created empty in initialize and set to null in release, so it exists only while the tool is
     * active.
     */
    List<Candidate> results;                                         // Items recorded while picking in shared mode
    /**
     * Enabled in initialize and disabled in release; the three-argument constructor builds it with
     * a different table entry.
     */
    private ToolCache cache;

    /**
     * Static, so switching it affects every instance, including ones already initialized.
     */
    static boolean sharedMode = false;

    private static final String[] strings;

    // Decodes the string table
    static {
        // Holds 28 entries filled from two encoded blocks; the code indexes it by fixed positions
        // throughout.
        String[] decoded = new String[28];
        int count = 0;
        // Each segment is preceded by one char giving its length, except the first, whose length
        // comes from partLength below.
        String data = "(JH))WT=UU>\013]\0235NS#\013SC'{F\022>\032S)8]\024?\032P#2\\\016{UNl/Z\037{IP$>@\037\031(JH))WT=UU>\013]\0235NSb+@\0378SS)%\010JH))WZ=ST8>VZ/U\00083WZ+UI\"/AZ:HO95VZ2N%\035ST82\\\035{[\000?+Z\037)_\00084\022\0163_\000<2Q\021>^\000<4[\024/I,\030UL >Q\0162TGl/Z\037{JO%5F\011{UFl/Z\037{^I?+^\033\"_Dl2F\0376I!\013SC'{F\022>\032L-(FZ+UI\"/\022\0255\032T$>\022\011+RE>>,\035ST82\\\035{NH){S\026/_R\":F\023-_\000?+Z\037)_\00084\022\0163_\000<4[\024/I\015\010JH))WZ=ST8>V \032^D%5UZ/REl(B\022>HEl/]Z/REl(W\011(SO\" \013SC'{S\0244NH))\022\0124SN8{]\024{NH){A\0123_R)\030\020_E<2\\\035{NH){T\023)ITl(B\022>HE5\011_F%/F\0235]\00083WZ(JH))WZ/U\00083WZ+UI\"/AZ9_T;>W\024{NH){A\022>VL?\037\030UM<.F\0235]\000-5\022\0337NE>5S\0162LEl(B\022>HE";
        int dataLength = data.length();
        char partLength = '\u0011';
        int position = -1;
        int key = 17;
        boolean lastPart = false;
        while (true) {
            // Starting from -1, this step lands on the first char; for later segments it skips the
            // length char just read.
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                // Each char is XORed with the block key combined with one of seven masks, chosen
                // by the char's position within its segment modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            // When chars remain, the char right after the segment gives the next segment's length.
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            // After the second block is used up the loop ends; otherwise the second block is
            // loaded with its own key and first length.
            if (lastPart) {
                break;
            }
            data = "\027UW66HE\"WP>d\031E4JV=0^\006\027UW66H\030\005IK66C\0040LI6d^\025,@M6dK\0121K[\015\"LK\0000L\021-VK:'^4\020MZs6L\001-PLs+KE0MZs7]\015!WZs!U\006!@[ dY\015!\005S26J\0007Q\0372(A\0123@[\"\024L\\8dY\015!\005Y:6^\021dUP:*YE+K\037',HE7UW66H\034\020MZs4B\014*Q\037$%^E4L\\8!IE%IM6%I\034\021\002LK'-C\002dVO;!_\000j\013\021\031\024L\\8d]\012-KK dB\013dQW6d^\025,@M6\027\027UW66HE\"WP>dK\0121W\037#+D\0130V\015\"LK\0000L\021-VK:'^\036\017@Z#-C\002dQW6dL\0110@M=%Y\0142@\037 4E\0006@\031\012J\037 4E\0006@\0375-Y\026dQW6d]\012-KK \037\010@^ 0\015\0265P^!!^E\"LKs+KE0MZs7]\015!WZ";
            dataLength = data.length();
            partLength = '\u0014';
            position = -1;
            key = 14;
            lastPart = true;
        }
        strings = decoded;
    }

    public RouteOptimizerTool() {
        super();
        cache = new ToolCache(this, strings[0]);
        // Every constructor turns interactive mode off; these three-argument ones also pick the
        // cache key.
        setInteractive(false);
    }

    public RouteOptimizerTool(List<MenuItem> menuItem, int type) {
        super(menuItem, type);
        cache = new ToolCache(this, strings[0]);
        setInteractive(false);
    }

    public RouteOptimizerTool(List<MenuItem> menuItem, int type, boolean precise) {
        super(menuItem, type);
        cache = new ToolCache(this, strings[2]);
        computeAlternatives = precise;
        setInteractive(false);
    }

    public RouteOptimizerTool(JToolBar toolBar, int type) {
        super(toolBar, type);
        cache = new ToolCache(this, strings[0]);
        setInteractive(false);
    }

    @Override
    public List<ComponentConfig> getRequirements() {
        // Normal mode asks for four picks, shared mode for only two.
        if(!sharedMode){
            return Utils.toList(
                    new ComponentConfig[]{new ComponentConfig(Picked.class, new Messages(strings[19]), null),
                            new ComponentConfig(Picked.class,new Messages(strings[1]), null),
                            new ComponentConfig(Picked.class, new Messages(strings[10]), null),
                            new ComponentConfig(Picked.class, new Messages(strings[6]), null)});
        }else{
            return Utils.toList(new ComponentConfig[]{new ComponentConfig(Picked.class,new Messages(strings[22]),null),
                    new ComponentConfig(Picked.class, new Messages(strings[10]), null)});
        }
    }

    @Override
    public Messages getKey() {
        return new Messages(strings[23]);
    }

    @Override
    public String getLabel() {
        return strings[14];
    }

    @Override
    public boolean validateEntry(Object input) {
        if (!super.validateEntry(input)) {
            return false;
        }
        Point3d atAtom = ((Picked) input).getPosition();

        // Compares against every item picked so far using exact Point3d equality, so a repeated
        // pick at the same position is logged and refused.
        for (int atom = 0; atom < pickedCount; atom++) {
            if (getItem(atom).getPosition().equals(atAtom)) {
                Log.logger.error(strings[20]);
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean validateItem( RequestEvent item) {
        if (!super.validateItem(item)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean isFixedSize() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    public void initialize( Object environment, Function<Object, RequestOutcome> basicContext) {
        super.initialize(environment, basicContext);
        cache.enable();
        results = new ArrayList<Candidate>();
    }

    @Override
    protected void release() {
        super.release();
        cache.disable();
        results = null;
    }

    @Override
    protected boolean processItem( Picked item) {
        try {
            // Exceptions are logged, not rethrown, and true is returned either way.
            addItem((RequestEvent) item);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return true;
    }

    @Override
    protected boolean collectItem( Picked item) {
        // Returns false in normal mode. In shared mode it returns true and records the node only
        // when at least one item has already been picked; it also clears the item's link if one is
        // present.
        if (!sharedMode) {
            return false;
        } else {
            if (size()>0) {
                results.add(item.getNode());
                if (item.link != null)
                    item.link.clear();
            }
            return true;
        }
    }

    @Override
    public Object compute() {
        // In normal mode each position is wrapped as a Point3; in shared mode the recorded results
        // list is passed on directly.
        List<Candidate> s1eds = new ArrayList<Candidate>();
        if (!sharedMode) {
            Log.logger.debug(strings[4]);
            for (int i = 0; i < size(); i++) {
                Point3d s1ed = getItem(i).getPosition();
                s1eds.add(new Point3(s1ed));
            }
        } else {
            s1eds = results;
        }
        return buildRoute(s1eds);
    }


    /***
     * Fits a sphere to the given points, optionally refines it and adds it to the current session.
     * @param s1eds set of points to fit the sphere to.
     * @return the fitted sphere, or null if fitting failed or was canceled.
     */
    private Sphere2 buildRoute(List<Candidate> s1eds) {
        // Get progress panel if available
        TaskProgressPanel progressPanel = (eventBus.getWindow() != null) ? eventBus.getWindow().getProgressPanel() : null;
        // The panel may be null when there is no window; it is passed to the static helpers either
        // way, and cancelling is enabled only when it exists.
        TaskProgressPanel.begin(progressPanel, Messages.format(strings[21], new Object[0]));
        if (progressPanel != null) {
            progressPanel.setCancelable(true);
        }
        Log.logger.debug(strings[27]);

        SphereFitter fitter = new SphereFitter();
        boolean success = fitter.fitLeastSquares(s1eds); //Fit a sphere to the selected points
        Log.logger.debug(strings[8]);

        // Each early exit below reports failure, ends the progress panel and returns null, so a
        // caller gets either a finished sphere or null.
        if(!success){ //Failed to fit a sphere
            Log.logger.debug(strings[26]);
            progress.reportFailure();
            TaskProgressPanel.end(progressPanel);
            return null;
        }
        // Stop if canceled
        if ( TaskProgressPanel.isCanceled(progressPanel) ) {
            progress.reportFailure();
            TaskProgressPanel.end(progressPanel);
            return null;
        }

        // Center and radius of the fitted sphere
        double[] coordinates = fitter.getSphere();
        // The fit result holds the center in entries 0 to 2 and the radius in entry 3.
        Point3d center = new Point3d(coordinates[0], coordinates[1], coordinates[2]);
        double radius = coordinates[3];

        //Check if radius is acceptable
        if(radius >settingsStore.sphereRadiusMax){
            Log.logger.debug(strings[18]);
            progress.reportFailure();
            TaskProgressPanel.end(progressPanel);
            return null;
        }

        Session session = SessionManager.getCurrentSession();
        if (session == null){
            progress.reportFailure();
            TaskProgressPanel.end(progressPanel);
            return null;
        }
        // Translate Point to scene coordinates
        BaseFolder scene = session.getRootFolder();
        // Only the center is converted into scene coordinates; the radius is used unchanged.
        Point3d sceneCenter = coordinateConverter2.toScene(center, scene);
        Log.logger.debug(strings[5]);
        List display3s = appContext4.getDisplayedItems();

        // Sphere with the fitted center and radius
        Sphere2 at = new Sphere2(null, scene);
        at.setCenter(sceneCenter, scene, false);
        at.setRadius(radius, false);
        at.setName(strings[15], false);
        at.setVisible(true, false);
        at.update();

        // The returned section, when present, is stored as text on the sphere and its score is
        // compared with the refit's below.
        ConfigSection bestPath = at.collect(display3s, null, false, 0, null, 2);
        if(bestPath!=null){
            at.setProperty(strings[24], bestPath.toString(), false);
        }
        Log.logger.debug(strings[3]);
        // Consider alternative solution
        if (computeAlternatives) {
            Log.logger.debug(strings[13]);

            Sphere2 slave = new Sphere2(null, scene);
            slave.setCenter(sceneCenter, scene, false);
            // For a fitted radius of 10 these give an outer sphere of 11 and an inner one of 9,
            // bounding a shell around the fitted surface.
            slave.setRadius(1.1 * radius, false);
            slave.update();

            Sphere2 slave2 = new Sphere2(null, scene);
            slave2.setCenter(sceneCenter, scene, false);
            slave2.setRadius(0.9 * radius, false);
            slave2.update();

            List<ExclusionRule> siin = new ArrayList<>();
            siin.add(new ExclusionRule(slave));
            List<ExclusionRule> neSiin = new ArrayList<>();
            neSiin.add(new ExclusionRule(slave2, IsolationMode.EXCLUDE));

            // The outer sphere goes in the first rule list and the inner sphere, marked EXCLUDE,
            // in the second.
            List cde = SampleCollector.select(siin, display3s, neSiin, scene, 2, false, 0, null, 0, Point3Meta::new, null);

            // Keep the candidates outside the inner sphere
            List<Candidate> coreExcluded = new ArrayList<>();
            for (Object element : cde) {
                Candidate candidate = (Candidate) element;
                // Any candidate the inner sphere contains is dropped again here, so only points
                // that the inner sphere does not contain remain for the refit.
                if (!slave2.contains(candidate.getPoint())) {
                    coreExcluded.add(candidate);
                }
            }

            if ( TaskProgressPanel.isCanceled(progressPanel) ) {
                progress.reportFailure();
                TaskProgressPanel.end(progressPanel);
                return null;
            }
            Log.logger.debug(strings[12]);
            // Refit a sphere to the remaining candidates
            ConfigSection alternatives = SphereFitter.fitFromSamples(center, radius, coreExcluded, null);
            if (alternatives != null) {
                Log.logger.debug(strings[16]);
                double[] refit = alternatives.getValues();
                radius = refit[3];
                center = new Point3d(refit[0], refit[1], refit[2]);
                Sphere2 local = new Sphere2(null, scene);
                local.setCenter(center, scene, false);
                local.setRadius(radius, false);
                local.setName(at.getName(), false);
                local.setVisible(true, false);
                local.update();
                Log.logger.debug(strings[7]);
                ConfigSection alternativePath  = local.collect(display3s, null, false, 0, null, 2);
                if (bestPath != null) {
                    // The refit sphere records the first sphere's path text under its own property
                    // name.
                    local.setProperty(strings[17], bestPath.toString(), false);
                }
                // Keep the refitted sphere if it scores lower
                if (bestPath == null || (alternativePath != null && alternativePath.getScore() < bestPath.getScore())) {

                    Log.logger.debug(strings[25]);
                    at = local;
                }
                else{
                    Log.logger.debug(strings[11]);
                }

            }
        }
        Log.logger.debug(strings[9]);

        at.addToSession(session, (String) null);

        // Success is reported with twice the sphere's display size.
        progress.reportSuccess(2.0F * at.getDisplaySize(false));
        TaskProgressPanel.end(progressPanel);

        return at;
    }

    public Picked getItem(int i) {
        RequestEvent det = picked.get(i);
        // Returns null for any picked entry that is not a Picked, so callers reading positions
        // assume every entry is one.
        if (det instanceof Picked)
            return (Picked) det;
        return null;
    }

    public int size() {
        // Counts all picked entries, whatever their type.
        return picked.size();
    }

}
