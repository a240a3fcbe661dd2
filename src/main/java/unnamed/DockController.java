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
}
