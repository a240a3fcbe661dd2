package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pages of the open project that the program's windows work on: the dockable views
 * register them when they start (see {@link DockableViewBase#initialize()}).
 */
public class DockController {
    private static final DockController instance = new DockController();

    private final List<Object> registered = new ArrayList<Object>();

    public static DockController getInstance() {
        return instance;
    }

    /** Adds a page (once). */
    public synchronized void register(Object entry) {
        if (entry != null && !registered.contains(entry)) {
            registered.add(entry);
        }
    }

    /** The registered pages, in order. */
    public synchronized List<Object> getRegistered() {
        return new ArrayList<Object>(registered);
    }

    // ------------------------------------------------------------------ patches (PatchOptionsDialog)

    /** Set while the bias of the patches may not be changed (the patch dialog then locks its slider). */
    public static boolean biasLocked = false;

    /** The patch style of each mode, as last applied (see {@link #applyStyle}). */
    private final java.util.Map<PatchMode, ShapeStyle> styles = new java.util.EnumMap<PatchMode, ShapeStyle>(PatchMode.class);
    /** Set between {@link #prepareUpdate()} and the {@link #applyStyle} that completes the update. */
    private volatile boolean running;

    /** Whether changed settings are saved right away (the bus's auto save setting). */
    public boolean isAutoSave() {
        return EventBus.autoSave;
    }

    /** The size the panoramas (and so the patches) are made at: that of the chosen render quality. */
    public Resolution getCurrentResolution() {
        return QualityFlags.getQuality().getResolution();
    }

    /** A sentence that tells the user the size the patches are made at; null for no size. */
    public static String getDescription(Resolution resolution) {
        if (resolution == null) {
            return null;
        }
        if (resolution == Resolution.ORIG) {
            return Messages2.get("Patches are made at the original size of the panoramas.");
        }
        return Messages2.get("Patches are made at {0} x {1} pixels.", String.valueOf(resolution.getWidth()),
            String.valueOf(resolution.getHeight()));
    }

    /**
     * The registered pages under the given one (null: all of them) whose design image is at least
     * minSize pixels wide and high: the pages a patch can be made on.
     */
    public synchronized List<DataFile> findPatches(DataFile within, float minSize) {
        List<DataFile> found = new ArrayList<DataFile>();
        for (Object entry : registered) {
            if (!(entry instanceof DataFile)) {
                continue;
            }
            DataFile page = (DataFile) entry;
            if (within != null && !isUnder(page, within)) {
                continue;
            }
            app.text.LoadedImage image = page.getImage();
            java.awt.image.BufferedImage read = image != null ? image.tryRead() : null;
            if (read != null && read.getWidth() >= minSize && read.getHeight() >= minSize) {
                found.add(page);
            }
        }
        return found;
    }

    private static boolean isUnder(DataFile page, DataFile within) {
        for (BaseFolder f = page; f != null; f = f instanceof DataFile ? ((DataFile) f).getFolder() : null) {
            if (f == within) {
                return true;
            }
        }
        return false;
    }

    /** Starts an update of the patches: it runs until {@link #applyStyle} completes it or it is cancelled. */
    public void prepareUpdate() {
        running = true;
    }

    /** Whether an update of the patches is under way. */
    public boolean isRunning() {
        return running;
    }

    /** Drops the update under way. */
    public void cancel() {
        running = false;
    }

    /**
     * Makes the style the one of its mode (a copy is kept) and completes the update under way; with save
     * the styles are also written to the program's data folder (patch-styles.txt, one line each).
     */
    public synchronized void applyStyle(ShapeStyle style, boolean save) {
        styles.put(style.getMode(), new ShapeStyle(style));
        running = false;
        if (save) {
            java.nio.file.Path file = Application.getInstance().getDataFolder().resolve("patch-styles.txt");
            try (java.io.PrintWriter out = new java.io.PrintWriter(java.nio.file.Files.newBufferedWriter(file))) {
                for (ShapeStyle s : styles.values()) {
                    s.writeText(out);
                }
            } catch (java.io.IOException e) {
                Log.logger.error("Cannot write " + file + ": " + e);
            }
        }
    }

    /** The style last applied for the mode, or the mode's default style. */
    public synchronized ShapeStyle getStyle(PatchMode mode) {
        ShapeStyle style = styles.get(mode);
        return style != null ? style : new ShapeStyle(mode);
    }

    // ------------------------------------------------------------------ releases (ReleaseDialog)

    private final java.util.Set<Release> openReleases = new java.util.LinkedHashSet<Release>();
    private Release currentRelease;
    private volatile java.util.concurrent.CompletableFuture<PublishOutcome> publishing;
    private volatile boolean cancelling;
    private volatile boolean locked;
    private java.nio.file.Path outputFolder;
    private java.nio.file.Path publishFolder;

    /** Opens the releases in the editor; the first becomes the current one (with keep, the current one stays). */
    public synchronized void openReleases(List<Release> releases, boolean keep) {
        openReleases.addAll(releases);
        if ((!keep || currentRelease == null) && !releases.isEmpty()) {
            currentRelease = releases.get(0);
        }
    }

    public synchronized java.util.Set<Release> getOpenReleases() {
        return new java.util.LinkedHashSet<Release>(openReleases);
    }

    /** The release that is published (see publish). */
    public synchronized Release getCurrentRelease() {
        return currentRelease;
    }

    /** The folder a release is compiled into before it is published (the release folder of the program's data). */
    public synchronized java.nio.file.Path getOutputFolder() {
        if (outputFolder == null) {
            outputFolder = Application.getInstance().getTempFolder().resolve("release");
        }
        return outputFolder;
    }

    public synchronized void setOutputFolder(java.nio.file.Path folder) {
        this.outputFolder = folder;
    }

    /** Where the last release was published. */
    public synchronized java.nio.file.Path getPublishFolder() {
        return publishFolder;
    }

    public synchronized void setPublishFolder(java.nio.file.Path folder) {
        this.publishFolder = folder;
    }

    /**
     * Compiles the current release into the output folder, in the background (the folder is emptied first):
     * SUCCESS when it was written, SKIPPED without a release or when cancelled, WRITE_FAILED when it could
     * not be written. The owner is who asked (none: null).
     */
    public synchronized java.util.concurrent.CompletableFuture<PublishOutcome> publish(Object owner) {
        final Release release = currentRelease;
        final java.nio.file.Path folder = getOutputFolder();
        cancelling = false;
        final java.util.concurrent.CompletableFuture<PublishOutcome> run = java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            if (release == null || cancelling) {
                return PublishOutcome.SKIPPED;
            }
            try {
                FileChecker.cleanup(folder, true);
                release.compileInto(folder);
                return cancelling ? PublishOutcome.SKIPPED : PublishOutcome.SUCCESS;
            } catch (java.io.IOException e) {
                Log.logger.error("Cannot compile the release " + release + " into " + folder + ": " + e.getMessage());
                return PublishOutcome.WRITE_FAILED;
            }
        });
        publishing = run;
        run.whenComplete((outcome, error) -> {
            if (publishing == run) {
                resetPublishing();
            }
        });
        return run;
    }

    public boolean isPublishing() {
        java.util.concurrent.CompletableFuture<PublishOutcome> p = publishing;
        return p != null && !p.isDone();
    }

    /** Asks the publication under way to stop. */
    public void cancelPublish() {
        cancelling = isPublishing();
    }

    public boolean isCancelling() {
        return cancelling;
    }

    /** Forgets the publication (done or stopped). */
    public synchronized void resetPublishing() {
        publishing = null;
        cancelling = false;
    }

    /** Ends the publishing session of the owner: stops what runs (with cancel) and unlocks (with unlock). */
    public void closeSession(boolean cancel, boolean unlock, java.awt.Component owner) {
        if (cancel) {
            cancelPublish();
        }
        if (unlock) {
            setLocked(false);
        }
    }

    /** Whether the pages are locked against changes (while a release is published). */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Drops the patch styles applied so far: the pages are patched anew with the mode's default style. */
    public synchronized void resetPatches() {
        styles.clear();
    }

    /** Tells the program's views that the pages' state changed. */
    public void refreshState() {
        EventBus bus = EventBus.getInstance();
        if (bus != null) {
            bus.onChanged(this);
        }
    }
}
