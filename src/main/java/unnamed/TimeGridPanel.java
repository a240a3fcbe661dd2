package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * The time grid of the main window: one row for each scheduled entry of the session (the entries of one
 * entity where one is given), one column for each step of the scale from the start of the view. An entry is
 * drawn as a bar from its start to its end; the current time is a line across the rows. A click selects the
 * entry under the mouse. The view (start, end, scale, rows, columns, scroll offset) is kept in the static
 * fields, which the session reads when it updates its view.
 */
public class TimeGridPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /** The height of the header (the column times) above the rows, in pixels. */
    public static int topOffset = 24;
    public static final int ROW_HEIGHT = 22;
    public static final int LABEL_WIDTH = 160;

    /**
     * Static, so all time grids share one view. showRange replaces this calendar, while
     * TimerListener.setViewStart changes the current one in place.
     */
    public static Calendar viewStart = Calendar.getInstance();
    public static Calendar viewEnd = Calendar.getInstance();
    public static ZoomLevel viewScale = ZoomLevel.HOUR;
    /**
     * These view fields are copies taken from viewState and rows by updateView, which runs on
     * every paint.
     */
    public static int viewRows;
    public static int viewColumns = 24;
    public static int viewOffset;

    private final MainWindow window;
    private final SessionShot entity;
    private final Calendar currentTime = Calendar.getInstance();
    /**
     * The source of the scale and column count; viewScale and viewColumns are copied from it.
     */
    private final TimeSpan viewState = new TimeSpan(ZoomLevel.HOUR, 24);
    private final ItemSelection selection = new ItemSelection();
    private JScrollPane scrollPane;
    private List<CatalogItem> rows = new ArrayList<CatalogItem>();
    private final TimeGridAdapter adapter = new TimeGridAdapter();

    public TimeGridPanel(MainWindow window) {
        this(window, null);
    }

    public TimeGridPanel(MainWindow window, SessionShot entity) {
        this.window = window;
        this.entity = entity;
        setBackground(Color.WHITE);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The selection is set on press, before the popup check, so the menu always acts
                // on the row under the mouse.
                selection.item = itemAt(e.getY());
                repaint();
                // The popup trigger comes with the press on some platforms and with the release on
                // others, so both events check it.
                popup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                popup(e);
            }
        });
    }

    /**
     * The context menu of the schedule's entry under the mouse: its start or end moved to a chosen time within
     * its limits, or its planned times back (the location catalog's shifts, see TreeTableDialogPanel), the groups
     * it is in chosen, or its row shown in the catalog.
     */
    private void popup(MouseEvent e) {
        // The menu appears only for a row under the mouse, and only when this panel is the
        // window's item panel.
        if (!e.isPopupTrigger() || selection.item == null || window == null || window.getItemPanel() != this) {
            return;
        }
        TreeTableDialogPanel catalog = window.getTableFive();
        JPopupMenu menu = new JPopupMenu();
        menu.add(Messages2.get("Shift forward...")).addActionListener(a -> catalog.shiftForward(window));
        menu.add(Messages2.get("Shift backward...")).addActionListener(a -> catalog.shiftBackward(window));
        menu.add(Messages2.get("Back to the planned times")).addActionListener(a -> catalog.resetRange(window));
        // Selections come from itemAt, which returns only rows, so the item is a CatalogItem.
        menu.add(Messages2.get("Groups...")).addActionListener(a -> catalog.openSelectionDialog(window.getController(), (CatalogItem) selection.item));
        menu.add(Messages2.get("Show in the catalog")).addActionListener(a -> catalog.selectNodeFor(window, selection.item));
        menu.show(this, e.getX(), e.getY());
    }

    public SessionShot getEntity() {
        return entity;
    }

    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /** The time the grid marks as now. */
    public Calendar getCurrentTime() {
        return currentTime;
    }

    /** The start of the view (the time of the first column). */
    public Calendar getViewStart() {
        return viewStart;
    }

    /** The scale and the column count of the view. */
    public TimeSpan getViewState() {
        return viewState;
    }

    public ItemSelection getSelection() {
        return selection;
    }

    /** The time the given number of columns of the scale after (before, for a negative count) the time. */
    public Calendar shift(Calendar from, ZoomLevel zoom, int columns) {
        // A clone keeps the calendar's settings and leaves the given calendar unchanged.
        Calendar to = (Calendar) from.clone();
        // A fixed number of milliseconds per column: 3 columns of a 3 600 000 ms step add 10 800
        // 000 ms.
        to.setTimeInMillis(from.getTimeInMillis() + columns * zoom.getMillis());
        return to;
    }

    /** The start of the view: same as getViewStart. */
    public Calendar getCalendar() {
        return getViewStart();
    }

    /** The scale and the column count of the view: same as getViewState. */
    public TimeSpan getTimeSpan() {
        return getViewState();
    }

    /** What the grid marks beside its rows. */
    public TimeGridAdapter getAdapter() {
        return adapter;
    }

    /** Shows the view at the scale from the given number of columns after (before) the origin. */
    public void showRange(Calendar origin, ZoomLevel zoom, int columnShift) {
        viewState.zoom = zoom;
        // The view start is replaced with a new calendar, not changed in place.
        viewStart = shift(origin, zoom, columnShift);
        updateView();
        repaint();
    }

    /** Same as computeHeight. */
    public int getContentHeight() {
        return computeHeight();
    }

    /**
     * The entries shown, each given its row position; the height the rows need (with the header). Where the
     * grid shows one entity, its rows are the clips its entries are booked for.
     */
    public int computeHeight() {
        // A new list on every call, so a list taken earlier from getRows is no longer updated.
        rows = new ArrayList<CatalogItem>();
        if (entity != null) {
            for (ShotEntry entry : entity.getChildren()) {
                // Several entries booked for the same schedule give it only one row; unscheduled
                // schedules get none.
                if (entry.getSchedule() != null && entry.getSchedule().isScheduled() && !rows.contains(entry.getSchedule())) {
                    rows.add(entry.getSchedule());
                }
            }
        } else if (window != null && window.getController() != null) {
            for (CatalogItem item : window.getController().getItems()) {
                if (item.isScheduled()) {
                    rows.add(item);
                }
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            // Row i starts at topOffset + i * ROW_HEIGHT: the third row (i = 2) starts at 24 + 44
            // = 68. itemAt and paintComponent rely on these positions.
            rows.get(i).setPosition(topOffset + i * ROW_HEIGHT);
        }
        updateView();
        // With 3 rows the height is 24 + 3 * 22 = 90.
        return topOffset + rows.size() * ROW_HEIGHT;
    }

    public List<CatalogItem> getRows() {
        return rows;
    }

    private void updateView() {
        viewScale = viewState.zoom;
        viewColumns = viewState.columnCount;
        viewEnd = shift(viewStart, viewState.zoom, viewState.columnCount);
        viewRows = rows.size();
        // The offset stays 0 until a scroll pane is set.
        viewOffset = scrollPane == null ? 0 : scrollPane.getVerticalScrollBar().getValue();
    }

    private ScheduleItem itemAt(int y) {
        for (CatalogItem item : rows) {
            // Each row covers the y values from its top up to, but not including, top +
            // ROW_HEIGHT.
            if (y >= item.getPosition() && y < item.getPosition() + ROW_HEIGHT) {
                return item;
            }
        }
        return null;
    }

    /** The x of a time in the grid. */
    private int xOf(long millis, int width) {
        long span = viewState.getMillis();
        // A span of zero or less puts every time at the label edge and avoids a division by zero.
        // Times outside the view give a part below 0 or above 1, and callers clip them.
        double part = span <= 0 ? 0 : (millis - viewStart.getTimeInMillis()) / (double) span;
        // With a 24-hour span, a time 6 hours after the start and a width of 1160: part is 0.25,
        // so x = 160 + 250 = 410.
        return LABEL_WIDTH + (int) Math.round(part * (width - LABEL_WIDTH));
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Keeps at least 200 px of grid to the right of the labels, and room for every row.
        return new Dimension(Math.max(size.width, LABEL_WIDTH + 200), Math.max(size.height, topOffset + rows.size() * ROW_HEIGHT));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int width = getWidth();
        int height = getHeight();
        FontMetrics metrics = g.getFontMetrics();
        // Runs first, so the static view fields match what this paint draws.
        updateView();
        // header and grid
        int columns = Math.max(1, viewState.columnCount);
        // About 12 labels at most: 24 columns give a step of 2, so columns 0, 2, … 22 are
        // labelled.
        int step = Math.max(1, columns / 12);
        for (int c = 0; c <= columns; c++) {
            int x = xOf(shift(viewStart, viewState.zoom, c).getTimeInMillis(), width);
            g.setColor(Color.LIGHT_GRAY);
            g.drawLine(x, topOffset, x, height);
            // The last line (c == columns) is the end of the view and gets no label.
            if (c % step == 0 && c < columns) {
                g.setColor(Color.DARK_GRAY);
                String text = TimeUtils.formatDateWith(shift(viewStart, viewState.zoom, c).getTime(),
                        viewState.zoom == ZoomLevel.DAY ? "dd.MM." : "HH:mm");
                g.drawString(text, x + 2, topOffset - 6);
            }
        }
        g.drawLine(0, topOffset, width, topOffset);
        // rows
        for (CatalogItem item : rows) {
            int y = item.getPosition();
            boolean selected = item == selection.item;
            g.setColor(Color.BLACK);
            g.drawString(item.getLabel(), 4, y + metrics.getAscent() + 3);
            // Bars are clipped to the grid area. An entry that lies wholly outside the view gives
            // x1 <= x0 and draws no bar.
            int x0 = Math.max(LABEL_WIDTH, xOf(item.getStart().getTimeInMillis(), width));
            int x1 = Math.min(width, xOf(item.getEnd().getTimeInMillis(), width));
            if (x1 > x0) {
                g.setColor(selected ? Color.ORANGE : (item.isMoved() ? new Color(120, 170, 230) : new Color(90, 140, 200)));
                // A bar only 1 px wide is widened to 2 px, so it stays visible.
                g.fillRect(x0, y + 3, Math.max(2, x1 - x0), ROW_HEIGHT - 6);
            }
            g.setColor(Color.LIGHT_GRAY);
            g.drawLine(0, y + ROW_HEIGHT, width, y + ROW_HEIGHT);
        }
        // the entity or entry shown last
        if (adapter.selected != null && adapter.selected.getStart() != null) {
            int x = xOf(adapter.selected.getStart().getTimeInMillis(), width);
            g.setColor(Color.ORANGE);
            g.drawLine(x, 0, x, height);
        }
        // now
        int now = xOf(currentTime.getTimeInMillis(), width);
        // The line for now is drawn only while now lies within the grid.
        if (now >= LABEL_WIDTH && now <= width) {
            g.setColor(Color.RED);
            g.drawLine(now, 0, now, height);
        }
    }
}
