package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Cancellation and failure of tasks in a run. */
class TaskRulesTest {

    @Test
    void aCancelledTaskEndsAndFreesItsSlotForTheNext() throws Exception {
        JobSpec slow = WorkflowRunnerTest.job("A", 1, 2000, 0);
        JobSpec quick = WorkflowRunnerTest.job("A", 2, 3, 0);
        WorkflowRunner runner = new WorkflowRunner(List.of(slow, quick), List.of("A"), 1);
        new Thread(() -> {
            try {
                while (!slow.isStarted()) {
                    Thread.sleep(5);
                }
                SwingUtilities.invokeAndWait(slow::cancelAndWait);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
        double[] progress = { 0 };
        List<String> events = WorkflowRunnerTest.run(runner, progress);

        assertTrue(slow.isCancelled() && slow.isCancelRequested());
        assertTrue(slow.currentProgress() < 100);
        assertTrue(!quick.startTime.before(slow.endTime));
        assertEquals(3, quick.get());
        assertEquals(1.0, progress[0], 1e-9);
        assertEquals("Run: all stages done", events.get(events.size() - 1));
    }

    @Test
    void aFailedTaskEndsAndTheRunSkipsAnEmptyStage() throws Exception {
        JobSpec failing = WorkflowRunnerTest.job("A", 1, 4, 2);
        JobSpec fine = WorkflowRunnerTest.job("A", 2, 3, 0);
        WorkflowRunner runner = new WorkflowRunner(List.of(failing, fine), List.of("A", "Empty"), 2);
        double[] progress = { 0 };
        List<String> events = WorkflowRunnerTest.run(runner, progress);

        ExecutionException error = assertThrows(ExecutionException.class, failing::get);
        assertInstanceOf(IllegalStateException.class, error.getCause());
        assertTrue(failing.currentProgress() < 100);
        assertEquals(3, fine.get());
        assertTrue(events.contains("Stage Empty: started"), events.toString());
        assertEquals("Run: all stages done", events.get(events.size() - 1));
        assertEquals(WorkflowRunner.EVENT_KIND_2, runner.runStage(2));
    }

    @Test
    void aRescheduledTaskIsDueWithinItsNewTolerance() {
        DelayedTask task = new DelayedTask(() -> { }, 0, 0);
        task.schedule(1_000_000_000L, 60_000_000_000L);
        assertTrue(task.isExpired(System.nanoTime()), "a second ahead, a minute of tolerance");
    }
}
