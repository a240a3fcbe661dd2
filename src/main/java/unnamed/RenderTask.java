/*
 * Keeps the scene layers of a camera canvas in step with each site converter's pattern query,
 * doing the work on one background thread. scheduleTask bumps a shared generation counter and
 * submits a job. A job started for an older generation stops at its next ensureActive check,
 * because jobState compares its value against the current counter. processTree walks every
 * converter, removes groups whose component the query no longer reports, and adds new components
 * in batches capped by maxBatchSize, scheduling another pass when the cap is hit. The instance
 * also listens to the host's frames, and onRender reports whether a pass is in progress.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javafx.util.Pair;

public class RenderTask implements CanvasFrameListener
{
    /**
     * Scale handed to every Budget that runTimed creates.
     */
    private static double baseScale = 1.0d;
    protected static double ratio = 0.5d;
    protected static boolean enabled = true;

    /**
     * Cap on the components gathered per layer in one pass; once the set grows past it, the pass
     * sets overflow and schedules another run.
     */
    public static int maxBatchSize = 200;
    /**
     * Number of additions between releasing and re-acquiring the slot inside the add loop.
     */
    public static int checkInterval = 50;
    private final @NotNull CameraCanvas host;
    private static final boolean verbose = false;
    @Deprecated private static final boolean locksDisabled = true;
    /**
     * Static initializers run before instance fields, so instanceCounter already exists here even
     * though it is declared below; the id appears in the worker thread's name.
     */
    private int id = instanceCounter.incrementAndGet();
    /**
     * A single worker, so submitted jobs run one at a time in submission order.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(1, this::newThread);
    private Progress progress;
    private static final AtomicInteger instanceCounter = new AtomicInteger(0);

    private static boolean running = true;

    /**
     * Filled by the static block below; entries 0 and 2 build thread names and entry 1 is logged
     * when pattern evaluation fails.
     */
    private static final String[] strings;

    // decodes the string table: chunks whose lengths are stored inline
    static
    {
        final String encoded = "JtOu\024w\004*)yNz\037fV\011pO{\003wV\036pE4\023}\033\032wNq\036f\005JlHqPd\037\017o\000g\025w\005\0148}Np\025`V\036yS\u007fP";
        final int length = encoded.length();
        final String[] decoded = new String[3];
        int count = 0;
        // The first chunk has a fixed length of 7. pos starts at -1 because each loop first steps
        // one char forward: the first chunk is chars 0 to 6, char 7 holds the next chunk's length,
        // and that chunk starts at char 8.
        int chunkLength = 7;
        int pos = -1;
        while (true)
        {
            pos++;
            decoded[count++] = decodeChunk(encoded.substring(pos, pos + chunkLength));
            if ((pos += chunkLength) < length)
            {
                chunkLength = encoded.charAt(pos);
            }
            else
            {
                break;
            }
        }
        strings = decoded;
    }

    private static String decodeChunk(final String chunk)
    {
        final char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // Each char is XORed with 91 combined with the key for its position modulo 7, so the
            // key repeats every seven chars and restarts with each chunk.
            chars[i] = (char) (chars[i] ^ (91 ^ keyAt(i % 7)));
        }
        return new String(chars).intern();
    }

    private static int keyAt(final int index)
    {
        // Indexes 6 and above fall through to the default key.
        switch (index)
        {
            case 0:
                return 49;
            case 1:
                return 67;
            case 2:
                return 123;
            case 3:
                return 79;
            case 4:
                return 43;
            case 5:
                return 73;
            default:
                return 45;
        }
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void setEnabled(final boolean enabled)
    {
        RenderTask.enabled = enabled;
    }

    /**
     * Future of the most recent job; scheduleTask swaps it for the new one.
     */
    Future pendingTask = null;
    /**
     * Bumped on each schedule; every job keeps the value it was created with.
     */
    AtomicLong generation = new AtomicLong(0);
    @Deprecated private final Semaphore lock = new Semaphore(1);
    @Deprecated private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * True while processTree runs; onRender returns it.
     */
    private boolean working;

    public RenderTask(final @NotNull CameraCanvas host, Progress progress)
    {
        this.host = host;
        this.progress = progress;
        this.host.addFilter(this);
    }

    public Progress getProgress()
    {
        return this.progress;
    }

    /**
     * Synchronized, so the counter bump and the pendingTask swap pair up between callers. If the
     * host is not ready, the job only asks it to update. The old job is cancelled with an
     * interrupt after the new one is submitted; with one worker thread, the new job waits until
     * the old one returns.
     */
    public synchronized void scheduleTask()
    {
        long gen = generation.incrementAndGet();
        Future t = pendingTask;
        Runnable r = this.host.isReady() ? () -> runTimed(gen, progress) : () -> pollHost(gen);
        pendingTask = executor.submit(r);
        if (t != null) t.cancel(true);
    }

    public static double getRatio()
    {
        return ratio;
    }

    /**
     * True whenever rendering is disabled, whatever the running flag says.
     */
    static boolean canRun()
    {
        return !enabled || isRunning();
    }

    public static double setRatio(double ratio)
    {
        // The argument goes through CollectionUtil.clamp with bounds 0 and 1, and the stored value
        // is returned.
        return RenderTask.ratio = CollectionUtil.clamp(ratio, 0d, 1d);
    }

    public static boolean isRunning()
    {
        return running;
    }

    public static void setRunning(final boolean running)
    {
        RenderTask.running = running;
    }

    private int pollHost(final long gen)
    {
        // The generation is not used here; the job always returns 0.
        host.update();
        return 0;
    }

    private void runTimed(final long gen, Progress progress2)
    {
        final long start = System.nanoTime();
        try
        {
            final int loaded = processTree(gen, progress2, start, Budget.create(null, host, null, baseScale, BoundsMode.DEFAULT));
        }
        catch (CancellationException | InterruptedException e)
        {
            if (e instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
        }
        catch (Exception e)
        {
            Log.logger.error(Log.describe(e));
        }
        finally
        {
            unlockSlot();
        }
    }

    public void ensureActive(Long generation) throws InterruptedException
    {
        final JobState state = jobState(generation);
        if (state == JobState.JOB_INTERRUPTED) throw new InterruptedException();
        if (state == JobState.JOB_CANCELLED) throw new CancellationException();
    }

    /**
     * Thread.interrupted clears the flag while testing it. An interrupt is reported ahead of a
     * stale generation.
     */
    public JobState jobState(Long generation)
    {
        if (Thread.interrupted()) return JobState.JOB_INTERRUPTED;
        if (this.generation.get() != generation) return JobState.JOB_CANCELLED;

        return JobState.JOB_ALIVE;
    }

    public int processTree(final long gen, Progress progress2, final long start, final Budget budget) throws InterruptedException
    {
        working = true;
        boolean overflow = false;
        int total = 0;
        final Application app = Application.getInstance();
        LayerManager tree = host.getLayerManager();
        tree.prepare();
        // Progress restarts at zero and then tracks the running object total across all layers.
        if (progress2 != null) progress2.setValue(0L);

        for (SiteCoordinateSystem cc : app.getConverters())
        {
            SceneLayer layer = tree.getLayer(cc);
            // With verbose false, a converter missing a layer, builder or pattern is skipped.
            if (layer == null && !verbose) continue;
            NodeBuilder builder = cc.getBuilder();
            if (builder == null && !verbose) continue;
            CellPattern pattern = builder.getPattern();
            if (pattern == null && !verbose) continue;

            layer.beginUpdate();
            Pair<Set<GeometricComponent>, Set<GeometricComponent>[]> immediateChange = null;
            try
            {
                immediateChange = pattern.evaluate(host.getQuery());
            }
            catch (Exception e)
            {
                Log.logger.error(strings[1]);
                Log.logger.error(Log.describe(e));
            }

            // The key holds the components the query reports now; the value holds the sets that
            // new components are drawn from.
            final Set<GeometricComponent> oldComps = (immediateChange != null ? immediateChange.getKey() : null);
            final Set<GeometricComponent>[] newComps = (immediateChange != null ? immediateChange.getValue() : null);
            Map<String, IdentifiedBranchGroup> oldGroups = layer.getGroups();
            final int existingCount = (oldGroups != null ? oldGroups.size() : 0);
            final List<Pair<GeometricComponent, IdentifiedBranchGroup>> overworldList = new ArrayList<>(existingCount);
            final Set<GeometricComponent> regularComps = new HashSet<>();

            if (!CollectionUtil.isEmpty(oldGroups))
            {
                for (Map.Entry<String, IdentifiedBranchGroup> entry : oldGroups.entrySet())
                {
                    final IdentifiedBranchGroup bg = entry.getValue();
                    final GeometricComponent comp = (GeometricComponent) bg.getUserData();
                    if (oldComps == null || !oldComps.contains(comp))
                    {
                        overworldList.add(new Pair<GeometricComponent, IdentifiedBranchGroup>(comp, bg));
                    }
                    // Every existing group adds its objects to the total, kept or not; the removal
                    // count is subtracted afterwards.
                    total += comp.getObjectCount();
                    if (progress2 != null) progress2.setValue(total);
                }
            }

            if (oldComps != null)
            {
                for (GeometricComponent comp : oldComps)
                {
                    // Components that already have a group, looked up by id, need no new one.
                    if (oldGroups != null && oldGroups.get(comp.getId()) != null) continue;
                    regularComps.add(comp);
                    // The component is added before the test. With maxBatchSize 200, the loop
                    // stops when the 201st lands, so the batch holds 201 components.
                    if (regularComps.size() > maxBatchSize)
                    {
                        overflow = true;
                        break;
                    }
                }
            }

            lockSlot();
            // removeGroups returns the count that is taken off the running total.
            int overworldCount = layer.removeGroups(overworldList, verbose);
            unlockSlot();
            total -= overworldCount;
            if (progress2 != null) progress2.setValue(total);
            final long mid = System.currentTimeMillis();

            if (newComps != null)
            {
                int submission = 1;
                lockSlot();
                for (Set<GeometricComponent> addThese : newComps)
                {
                    if (!CollectionUtil.isEmpty(addThese) || verbose)
                    {
                        for (GeometricComponent component : addThese)
                        {
                            // Only batched components are built; the rest wait for a later pass.
                            if (!regularComps.contains(component) && !verbose) continue;
                            // This can throw out of the loop when a newer job has been scheduled
                            // or the thread was interrupted.
                            if (this != null) ensureActive(gen);
                            // submission starts at 1, so with checkInterval 50 the slot is cycled
                            // before the 50th, 100th and later additions.
                            if (submission % checkInterval == 0)
                            {
                                unlockSlot();
                                lockSlot();
                            }

                            // addComponent takes the running total and returns the new one.
                            total = layer.addComponent(component, total, verbose);
                            if (progress2 != null) progress2.setValue(total);
                            submission++;
                        }
                    }
                }
                unlockSlot();
            }
            layer.endUpdate();
        }
        // too many new components for one pass: run again
        if (overflow) scheduleTask();
        // Overflow from any layer triggers the extra pass, which also bumps the generation.
        working = false;
        return total;
    }

    @Deprecated
    private void lockSlot() throws InterruptedException
    {
        // locksDisabled is true, so this returns before touching the semaphore; unlockSlot does
        // the same.
        if (locksDisabled) return;
        lock.acquire();
    }

    @Deprecated
    private void unlockSlot()
    {
        if (locksDisabled) return;
        lock.release();
    }

    @Override
    public void onAttach(final CameraCanvas constraint)
    {
        // Called when the listener is attached; it releases the slot.
        unlockSlot();
    }

    @Override
    public boolean onRender(final RenderJobEvent event)
    {
        // PRE_RENDER acquires the slot. If that is interrupted, the flag is restored and false is
        // returned.
        switch (event)
        {
            case PRE_RENDER:
                try
                {
                    lockSlot();
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    return false;
                }
                break;

            default:
                break;
        }
        // This runs for every event, so the slot taken on PRE_RENDER is released before returning.
        unlockSlot();
        return working;
    }

    private Thread newThread(Runnable r)
    {
        // The worker thread is named from two table entries around this instance's id.
        return new Thread(r, strings[2] + id + strings[0]);
    }

}
