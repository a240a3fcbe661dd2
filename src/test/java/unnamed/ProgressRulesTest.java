package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Progress accounting of trackers and staged job models, and the console reporter's report. */
class ProgressRulesTest {

    @Test
    void aFixedTrackerCountsItsStepsAndNeverOvershoots() {
        FixedProgressTracker tracker = new FixedProgressTracker(4);
        List<Float> seen = new ArrayList<>();
        tracker.setListener((percent, message) -> seen.add(percent));
        assertTrue(tracker.advance(null));
        assertTrue(tracker.advance(new Messages(null, "two")));
        assertEquals(50f, tracker.getPercent());
        assertEquals(String.format("%d/%d (%.1f%%)", 2, 4, 50f), tracker.toString());
        // 5 is past the range of 4, so moveTo refuses it and the position stays at 2.
        assertFalse(tracker.moveTo(5, null));
        assertEquals(2, tracker.getPosition());
        // seek changes the total: 2 is refused and 8 is taken, so position 2 of 8 gives 25%.
        assertFalse(tracker.seek(2));
        assertTrue(tracker.seek(8));
        assertEquals(25f, tracker.getPercent());
        tracker.finish(null);
        assertTrue(tracker.isComplete());
        // The listener heard 25 (1 of 4), 50 (2 of 4) and then 100 on finish. The refused moveTo
        // and the seek added nothing.
        assertEquals(List.of(25f, 50f, 100f), seen);
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> new FixedProgressTracker(0));
        assertEquals("The range must be at least 1", error.getMessage());
    }

    @Test
    void aJobModelWalksItsStagesAndKnowsItsMessages() {
        // The stages split 0-100 into 30, 40 and 30, and the middle one has 5 steps of its own.
        StyledBounds[] stages = { new StyledBounds(0f, 30f), new StyledBounds(30f, 70f, 5), new StyledBounds(70f, 100f) };
        JobModel model = new JobModel(new StyledBounds(0f, 100f), stages);
        assertSame(stages[0], model.getChild());
        assertSame(stages[0].getStyle(), model.getTracker());
        model.advance(new Messages(null, "loaded"));
        assertSame(stages[1], model.getChild());
        assertEquals(5, model.getTracker().getTotal());
        // 5 is already the middle stage's total, and seek refuses it.
        assertFalse(model.seek(5));
        TaskWorker task = new TaskWorker(null);
        task.setModel(model);
        // Only messages the model has seen are accepted: it was advanced with "loaded", never with
        // "saved".
        assertTrue(task.accepts(new Messages(null, "loaded")));
        assertFalse(task.accepts(new Messages(null, "saved")));
        model.finish(null);
        assertNull(model.getChild());
        assertNull(task.getModelTree());
    }

    @Test
    void theConsoleReporterPrintsItsReportOnceAtTheEnd() {
        PrintStream console = System.out;
        assertNotNull(Log.logger, "the log writes to the console it found first, not to the captured one");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        TimedReporter reporter = new TimedReporter(true, null, null);
        try {
            reporter.error("bad input");
            reporter.warn("odd input");
            reporter.accept(40f, "step");
            reporter.finish();
            // The second finish is expected to print nothing more.
            reporter.finish();
        } finally {
            System.setOut(console);
        }
        // The progress line is built with the platform separator and then normalised to \n. The
        // report line has no line end.
        assertEquals(String.format("Progress: %.0f%%%n", 40f).replace(System.lineSeparator(), "\n")
                + "Report: error: 1, warning: 1", printed.toString());
        assertNull(reporter.getImportReport());
    }
}
