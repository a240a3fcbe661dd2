package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import javafx.util.Pair;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BatchSearchTaskTest {

    /** The cards the task put in the main window: their labels, and "(hidden)" for the ones it hid. */
    private final List<String> cards = new ArrayList<>();

    @BeforeAll
    static void startBehindTheLicenceCheck() throws Exception {
        MainWindowTest.startBehindTheLicenceCheck();
    }

    @AfterAll
    static void close() throws Exception {
        MainWindowTest.close();
    }

    /** Runs a batch search at the seeds on the folder's points, as the program starts it, and gives its models. */
    private List<GeometricComponent> run(BaseFolder scan, List<Point3d> points, int maxModels, List<SelectionEntry> exclusions) throws Exception {
        // Cards already in the window before this run are left out of the count.
        List<String> before = cards();
        List<Pair<Point3d, BaseFolder>> seeds = new ArrayList<>();
        points.forEach(p -> seeds.add(new Pair<>(p, scan)));
        BatchSearchTask task = new BatchSearchTask(scan, seeds, new ArrayList<>(), false, maxModels, true, false,
                false, true, true, false, 0.05, 0.8, new TaskProgressPanel());
        PropertyMap weights = new PropertyMap();
        weights.put("search", 1.0f);
        task.setWeights(weights);
        task.setKey("search");
        task.setFactor(1);
        // Called directly, so the work runs on this thread and is done when the call returns.
        task.doInBackground();
        exclusions.addAll(task.getExcludedItems());
        List<String> after = cards();
        // JUnit makes a new test instance for each test method, so these cards are those of one
        // test.
        cards.addAll(after.subList(before.size(), after.size()));
        List<GeometricComponent> models = new ArrayList<>();
        scan.getSession().forEachComponent(models::add);
        return models;
    }

    /** The cards in the main window, in the order they came. */
    private static List<String> cards() throws Exception {
        List<String> found = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> collect(MainWindow.getInstance().getLayeredPane(), found));
        return found;
    }

    private static void collect(Container container, List<String> found) {
        for (Component c : container.getComponents()) {
            if (c instanceof ItemPanel) {
                // A card that is in the window but not showing is marked as hidden.
                found.add(((ItemPanel) c).getLabel() + (c.isShowing() ? "" : " (hidden)"));
            } else if (c instanceof Container) {
                collect((Container) c, found);
            }
        }
    }

    private static BaseFolder scanOf(PointIndexFixture points) {
        BaseFolder scan = new BaseFolder(null, "scan", null);
        scan.setIndexHandle(new IndexHandle(points, null));
        return scan;
    }

    @Test
    void fitsOneCylinderPerPoleAndSkipsSeedsItCovers() throws Exception {
        List<SelectionEntry> exclusions = new ArrayList<>();
        List<GeometricComponent> models = run(scanOf(new PointIndexFixture().pole(0, 0, 0.05, 1.0).pole(2, 0, 0.08, 1.0)),
                List.of(new Point3d(0.05, 0, 0.5), new Point3d(0, 0.05, 0.3), // twice the first pole
                        new Point3d(2.08, 0, 0.5), new Point3d(5, 5, 0.5)),     // the second, and no points
                1, exclusions);

        // The seed at (5, 5) has no points near it and gives no model.
        assertEquals(2, models.size(), "one model per pole; the second seed lay in the first model's exclusion");
        assertEquals("Model 1", models.get(0).getName());
        assertEquals(0.05, ((ResultSource) models.get(0)).getSpan(false) / 2, 0.002);
        assertEquals(0.08, ((ResultSource) models.get(1)).getSpan(false) / 2, 0.002);
        assertEquals(2, exclusions.size());
        // The first pole's radius 0.05 widened by 20 % is 0.06.
        assertEquals(0.06, ((ResultSource) exclusions.get(0).getShape()).getSpan(false) / 2, 0.003, "20 % wider");
        // At 0.055 the point lies outside the pole but inside the widened exclusion, and the
        // predicate rejects it.
        assertFalse(exclusions.get(0).toPredicate().test(new Point3(0.055, 0, 0.5)));
        assertEquals(List.of("BATCH SEARCH DONE (hidden)", "BATCH SEARCH FINISHED"), cards, "the progress card done and hidden, the notice shown");
    }

    @Test
    void followsATallPoleIntoOneRun() throws Exception {
        List<SelectionEntry> exclusions = new ArrayList<>();
        List<GeometricComponent> models = run(scanOf(new PointIndexFixture().pole(0, 0, 0.05, 3.0)),
                List.of(new Point3d(0.05, 0, 0.5), new Point3d(0, 0.05, 2.0)), 4, exclusions);

        assertEquals(1, models.size(), "the second seed lies on the run found from the first");
        LinearModel run = (LinearModel) models.get(0);
        assertEquals(5, run.getRange(false).size(), "four pieces: the first and three followed along the pole");
        // The span is the pole's diameter: twice the radius 0.05.
        assertEquals(0.1, run.getSpan(false), 0.004);
        // The pole is 3 high, yet the run ends before 2.9.
        assertTrue(run.contains(0, 0, 2.2) && !run.contains(0, 0, 2.9));
        // The span 0.1 widened by 20 % is 0.12.
        assertEquals(0.12, ((LinearModel) exclusions.get(0).getShape()).getSpan(false), 0.005);
    }

    @Test
    void detectionReportsReachTheHandlers() {
        List<String> texts = new ArrayList<>();
        Handler handler = target -> texts.add(target.getTarget().describe());
        // The dispatcher keeps its handlers across tests.
        ReportDispatcher.addHandler(handler);
        DetectReport.reportSuccess(0.1);
        DetectReport.reportFailure();
        // Removed before the assertions, so a failing check cannot leave the handler behind.
        ReportDispatcher.removeHandler(handler);
        // Formatted with the same default locale, so the decimal separator matches.
        assertEquals(List.of("Detection - detecting: done. Size: " + String.format("%.3f", 0.1) + ".",
                "Detection - detecting: failed"), texts);
        assertNull(new DetectReport().describe(), "a report that did not start has no text");
    }
}
