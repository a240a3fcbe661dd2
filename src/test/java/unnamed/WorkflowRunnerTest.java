package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A staged run of tasks to its end, headless, each task reporting to the console reporter. */
class WorkflowRunnerTest {

    /** Runs the tasks in the stages, two at a time; returns the run's events as text, "done" last. */
    static List<String> run(WorkflowRunner runner, double[] progress) throws Exception {
        // The listener may be called from threads other than the test's, so the list is
        // synchronized.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        runner.addRunListener(event -> {
            events.add(WorkflowRunner.formatEvent(event));
            // Holds the progress of the last event; after a full run it is 1.0.
            progress[0] = (Double) event.getData().get(LogEvent.PROGRESS);
            // Only the event with mode EVENT_KIND_2 and level EVENT_KIND_3 marks the end of the
            // run and releases the latch.
            if ((Integer) event.getData().get(LogEvent.MODE) == WorkflowRunner.EVENT_KIND_2
                    && (Integer) event.getData().get(LogEvent.LEVEL) == WorkflowRunner.EVENT_KIND_3) {
                done.countDown();
            }
        });
        Log.logger.info("Running the stages " + runner.getStageNames());
        // Only starts the run on the event thread; the latch below waits for it to end.
        SwingUtilities.invokeAndWait(runner::run);
        assertTrue(done.await(30, TimeUnit.SECONDS), "run did not end: " + events);
        // the last progress chunks of a task may reach the event thread after its end
        for (TaskWorker task : runner.getTasks()) {
            // Waits at most 100 × 20 ms = 2 s per task.
            for (int i = 0; i < 100 && !ended(task); i++) {
                Thread.sleep(20);
            }
        }
        // An empty task queued behind pending updates returns only after they have run.
        SwingUtilities.invokeAndWait(() -> { });
        return events;
    }

    /** Cancelled, failed, or with all its progress shown. */
    static boolean ended(TaskWorker task) throws InterruptedException {
        if (task.isCancelled()) {
            return true;
        }
        try {
            // Blocks until the task is done; a task that threw counts as ended.
            task.get();
        } catch (ExecutionException e) {
            return true;
        }
        // A task that finished normally has ended only once its shown progress reaches 100.
        return task.currentProgress() >= 100;
    }

    static JobSpec job(String stage, int number, int size, int failAt) {
        // With failAt 0, as in every job here, the job returns its size: 5 gives 5.
        JobSpec job = new JobSpec(null, size, 2, null, failAt);
        job.setTitle(stage + number);
        job.setKey(stage);
        return job;
    }

    @Test
    void runsTheStagesInOrderToTheirResults() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The console reporter prints to System.out. It is captured here to count its lines and
        // restored in finally.
        System.setOut(new PrintStream(printed, true));
        List<TaskWorker> tasks = new ArrayList<>();
        List<Boolean> stageAEndedBeforeB = Collections.synchronizedList(new ArrayList<>());
        try {
            for (String stage : new String[] { "A", "B" }) {
                for (int i = 1; i <= (stage.equals("A") ? 3 : 2); i++) {
                    // Each stage B job records, when it starts, whether the three stage A tasks
                    // are already done.
                    JobSpec job = stage.equals("A") ? job(stage, i, 5, 0) : new JobSpec(null, 5, 2, null, 0) {
                        @Override
                        public Integer doInBackground() {
                            // The first three tasks are stage A's, since A is added first.
                            stageAEndedBeforeB.add(tasks.subList(0, 3).stream().allMatch(TaskWorker::isDone));
                            return super.doInBackground();
                        }
                    };
                    job.setTitle(stage + i);
                    job.setKey(stage);
                    ProgressReporter reporter = ElementFactory.createElement("Job", job.getDescription(), 0f);
                    // The lines counted at the end come from this reporter type.
                    assertInstanceOf(TimedReporter.class, reporter);
                    job.setDelegate(reporter);
                    tasks.add(job);
                }
            }
            double[] progress = { 0 };
            // At most two tasks run at a time.
            List<String> events = run(new WorkflowRunner(tasks, List.of("A", "B"), 2), progress);

            for (TaskWorker task : tasks) {
                assertEquals(5, task.get());
                assertEquals(100, task.currentProgress());
            }
            // no task of stage B starts before every task of stage A has ended
            assertEquals(List.of(true, true), stageAEndedBeforeB);
            assertEquals(1.0, progress[0], 1e-9);
            assertTrue(events.contains("Stage A: started"), events.toString());
            assertTrue(events.contains("Run: moved on to stage B"), events.toString());
            assertEquals("Run: all stages done", events.get(events.size() - 1));
        } finally {
            System.setOut(console);
        }
        String out = printed.toString();
        // Five tasks, one "Progress: 100%" each. The -1 limit keeps trailing empty parts, so the
        // count is parts - 1.
        assertEquals(5, out.split("Progress: 100%", -1).length - 1, out);
        assertTrue(out.contains("Progress: 0%"), out);
    }

    @Test
    void theResultTableShowsTheColumnsItsSettingsName() throws Exception {
        List<TaskWorker> tasks = List.of(job("A", 1, 3, 0), job("A", 2, 3, 0));
        WorkflowRunner runner = new WorkflowRunner(tasks, List.of("A"), 2);
        ResultTablePanel[] panel = new ResultTablePanel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new ResultTablePanel(EventBus.getInstance(), new String[] { "key=progress;title=Progress" }, null);
            panel[0].loadRows(runner);
        });
        // The setting names one column, shown at index 1.
        assertEquals(2, panel[0].getModel().getColumnCount());
        assertEquals("Progress", panel[0].getModel().getColumnName(1));
        assertEquals(2, panel[0].getModel().getRowCount());
        assertEquals(0, panel[0].getModel().getValueAt(0, 1));
        run(runner, new double[1]);
        // Flushes pending updates so the table holds the final progress.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(100, panel[0].getModel().getValueAt(1, 1));
    }
}
