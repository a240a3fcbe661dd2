package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

class BatchSearchTaskTest {

    /** Labels of the progress and notification cards the task asks the program's factory for. */
    private final List<Object> cards = new ArrayList<>();
    private final ElementFactory factory = new ElementFactory() {
        @Override public ActionListener createListener(ProgressReporter p) { return e -> { }; }
        @Override public void initialize() { }
        @Override public ProgressReporter createElement(Dispatcher d, Object... o) { return NullReporter.instance; }
        @Override public ProgressReporter wrapElement(ProgressReporter p) { return p; }
        @Override public ProgressReporter createElement(Object... o) { return NullReporter.instance; }
        @Override public ProgressReporter buildElement(Object... o) { cards.add(o[0]); return NullReporter.instance; }
        @Override public ProgressReporter bindElement(ProgressReporter p, Object... o) { cards.add(o[0]); return p; }
        @Override public ProgressReporter combineElements(ProgressReporter a, ProgressReporter b) { return a; }
        @Override public void detachElement(ProgressReporter p) { }
        @Override public void attachElement(ProgressReporter p) { }
        @Override public void setElementVisible(ProgressReporter p, boolean b) { }
        @Override public Dimension getPreferredSize() { return new Dimension(); }
    };

    /** Runs a batch search at the seeds on the folder's points, as the program starts it, and gives its models. */
    private List<Component2> run(BaseFolder scan, List<Point3d> points, int maxModels, List<Column> exclusions) {
        EventBus bus = new EventBus() {
            { elementFactory = factory; }
            @Override public BaseFolder resolveContext(Map<String, String> a, Application app, DocumentMarker m) { return null; }
            @Override public ParseResult execute(Application app, BaseFolder project, Map<String, String> a) { return null; }
        };
        bus.initialize();
        try {
            List<Pair<Point3d, BaseFolder>> seeds = new ArrayList<>();
            points.forEach(p -> seeds.add(new Pair<>(p, scan)));
            BatchSearchTask task = new BatchSearchTask(scan, seeds, new ArrayList<>(), false, maxModels, true, false,
                    false, true, true, false, 0.05, 0.8, new CellPanel());
            PropertyMap weights = new PropertyMap();
            weights.put("search", 1.0f);
            task.setWeights(weights);
            task.setKey("search");
            task.setFactor(1);
            task.doInBackground();
            exclusions.addAll(task.getExcludedItems());
        } finally {
            bus.shutdown();
        }
        List<Component2> models = new ArrayList<>();
        scan.getSession().forEachComponent(models::add);
        return models;
    }

    private static BaseFolder scanOf(PointIndexFixture points) {
        BaseFolder scan = new BaseFolder(null, "scan", null);
        scan.setIndexHandle(new IndexHandle(points, null));
        return scan;
    }

    @Test
    void fitsOneCylinderPerPoleAndSkipsSeedsItCovers() {
        List<Column> exclusions = new ArrayList<>();
        List<Component2> models = run(scanOf(new PointIndexFixture().pole(0, 0, 0.05, 1.0).pole(2, 0, 0.08, 1.0)),
                List.of(new Point3d(0.05, 0, 0.5), new Point3d(0, 0.05, 0.3), // twice the first pole
                        new Point3d(2.08, 0, 0.5), new Point3d(5, 5, 0.5)),     // the second, and no points
                1, exclusions);

        assertEquals(2, models.size(), "one model per pole; the second seed lay in the first model's exclusion");
        assertEquals("Model 1", models.get(0).getName());
        assertEquals(0.05, ((ResultSource) models.get(0)).getSpan(false) / 2, 0.002);
        assertEquals(0.08, ((ResultSource) models.get(1)).getSpan(false) / 2, 0.002);
        assertEquals(2, exclusions.size());
        assertEquals(0.06, ((ResultSource) exclusions.get(0).getShape()).getSpan(false) / 2, 0.003, "20 % wider");
        assertFalse(exclusions.get(0).toPredicate().test(new Point3(0.055, 0, 0.5)));
        assertEquals(List.of("Batch search", "Batch search done", "Batch search finished"), cards);
    }

    @Test
    void followsATallPoleIntoOneRun() {
        List<Column> exclusions = new ArrayList<>();
        List<Component2> models = run(scanOf(new PointIndexFixture().pole(0, 0, 0.05, 3.0)),
                List.of(new Point3d(0.05, 0, 0.5), new Point3d(0, 0.05, 2.0)), 4, exclusions);

        assertEquals(1, models.size(), "the second seed lies on the run found from the first");
        LinearModel run = (LinearModel) models.get(0);
        assertEquals(5, run.getRange(false).size(), "four pieces: the first and three followed along the pole");
        assertEquals(0.1, run.getSpan(false), 0.004);
        assertTrue(run.contains(0, 0, 2.2) && !run.contains(0, 0, 2.9));
        assertEquals(0.12, ((LinearModel) exclusions.get(0).getShape()).getSpan(false), 0.005);
    }

    @Test
    void detectionReportsReachTheHandlers() {
        List<String> texts = new ArrayList<>();
        Handler handler = target -> texts.add(target.getTarget().describe());
        ReportDispatcher.addHandler(handler);
        DetectReport.reportSuccess(0.1);
        DetectReport.reportFailure();
        ReportDispatcher.removeHandler(handler);
        assertEquals(List.of("Detection - detecting: done. Size: " + String.format("%.3f", 0.1) + ".",
                "Detection - detecting: failed"), texts);
        assertNull(new DetectReport().describe(), "a report that did not start has no text");
    }
}
