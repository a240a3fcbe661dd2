package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

/**
 * The pages (html files) opened in the page tool bar: which are open, which one is current, and
 * the earlier states to go back to. Its status view shows the state.
 */
public class PageController {
    /** The type of the page files. */
    public static final ExtensionFileType origin = new ExtensionFileType("html");

    private static final PageController instance = new PageController();

    private final List<File> pages = new ArrayList<File>();
    private int current = -1;
    private final Deque<Object[]> history = new ArrayDeque<Object[]>();
    private final StatusView statusView = new StatusView(this);

    public static PageController getInstance() {
        return instance;
    }

    /** Whether a page is open. */
    public synchronized boolean isActive() {
        return current >= 0;
    }

    public synchronized List<File> getPages() {
        return new ArrayList<File>(pages);
    }

    /** The current page; null when none is open. */
    public synchronized File getCurrent() {
        return current >= 0 ? pages.get(current) : null;
    }

    /** How many earlier states there are to go back to. */
    public synchronized int getUndoCount() {
        return history.size();
    }

    /** Opens the files that exist and are not open yet; the first of them becomes the current page. */
    public void open(Collection<?> files) {
        synchronized (this) {
            remember();
            int first = -1;
            for (Object o : files) {
                File file = o instanceof File ? (File) o : new File(String.valueOf(o));
                if (!file.isFile()) {
                    Log.logger.warn("Not a page file: " + file);
                    continue;
                }
                int index = pages.indexOf(file);
                if (index < 0) {
                    pages.add(file);
                    index = pages.size() - 1;
                }
                if (first < 0) {
                    first = index;
                }
            }
            if (first < 0) {
                history.pop();
                return;
            }
            current = first;
        }
        statusView.refresh();
    }

    /** Writes the current page to the file; false when no page is open or it cannot be written. */
    public boolean save(File file) {
        File page = getCurrent();
        if (page == null) {
            Log.logger.warn("No page is open to save");
            return false;
        }
        try {
            if (!page.getCanonicalFile().equals(file.getCanonicalFile())) {
                Files.copy(page.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException e) {
            Log.logger.error("Cannot save the page to " + file + ": " + e.getMessage());
            return false;
        }
    }

    /** Goes back to the state before the last change; false when there is none. */
    public boolean undo() {
        synchronized (this) {
            if (history.isEmpty()) {
                return false;
            }
            Object[] state = history.pop();
            pages.clear();
            for (Object page : (Object[]) state[0]) {
                pages.add((File) page);
            }
            current = (Integer) state[1];
        }
        statusView.refresh();
        return true;
    }

    /** Closes all pages. */
    public void closeAll() {
        synchronized (this) {
            remember();
            pages.clear();
            current = -1;
        }
        statusView.refresh();
    }

    public StatusView getStatusView() {
        return statusView;
    }

    private void remember() {
        history.push(new Object[] { pages.toArray(), current });
    }
}
