package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * The clock of the main window's schedule, run at a fixed rate (its delay is the time between two ticks).
 * While the session runs, each tick moves the current time on by the set speed (the interval in the unit,
 * each second) and tells the session; past the end of the range it starts again at its start (or stops, where
 * it is set not to repeat). Each tick repaints the time grids and, where it is set to follow, the windows
 * of the dock.
 */
public class TimerListener implements Runnable {
    private final long delayMillis;
    private final Calendar currentTime = Calendar.getInstance();
    private Calendar startTime = Calendar.getInstance();
    private Calendar endTime = Calendar.getInstance();
    private Date viewStart = new Date();
    private int interval = 1;
    private DurationUnit unit = DurationUnit.SECONDS;
    private boolean repeat = true;
    private boolean viewsFollow = true;
    /**
     * Copy-on-write lists: they are iterated on the event thread while panels and entities may be
     * added from elsewhere, and each loop sees a snapshot.
     */
    private final List<TimeGridPanel> itemPanels = new CopyOnWriteArrayList<TimeGridPanel>();
    private final List<TimeGridPanel> listPanels = new CopyOnWriteArrayList<TimeGridPanel>();
    private DockHierarchy dockHierarchy;
    /** The active entities: their entries are run as the clock passes their starts (see MenuActions.activate). */
    private final List<SessionShot> activeEntities = new CopyOnWriteArrayList<SessionShot>();
    /** The reminders that were told already. */
    private final List<TimeEntry> toldReminders = new CopyOnWriteArrayList<TimeEntry>();
    /**
     * Written on the timer thread and read by isRunning on other threads.
     */
    private volatile long lastTick;

    public TimerListener(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public Calendar getCurrentTime() {
        return currentTime;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        // A clone, so later changes to the caller's calendar do not move the range.
        this.startTime = (Calendar) startTime.clone();
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = (Calendar) endTime.clone();
    }

    public Date getViewStart() {
        return viewStart;
    }

    /** Where the time grids begin. */
    public void setViewStart(Date viewStart) {
        // Kept by reference. The grids' shared start is set in place, so a panel already holding
        // that calendar sees the change.
        this.viewStart = viewStart;
        TimeGridPanel.viewStart.setTime(viewStart);
    }

    /** Puts the current time there. */
    public void setPosition(Date position) {
        currentTime.setTime(position);
    }

    public int getInterval() {
        return interval;
    }

    /** The speed: so many of the unit each second. */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public DurationUnit getUnit() {
        return unit;
    }

    public void setUnit(DurationUnit unit) {
        this.unit = unit;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isViewsFollow() {
        return viewsFollow;
    }

    public void setViewsFollow(boolean viewsFollow) {
        this.viewsFollow = viewsFollow;
    }

    public void addItemPanel(TimeGridPanel panel) {
        if (panel != null) {
            itemPanels.add(panel);
        }
    }

    public void addListPanel(TimeGridPanel panel) {
        if (panel != null) {
            listPanels.add(panel);
        }
    }

    public void addDockHierarchy(DockHierarchy hierarchy) {
        this.dockHierarchy = hierarchy;
    }

    /** The time one tick moves on, in milliseconds. */
    public long getStep() {
        // Multiplied before dividing, so a delay under a second is not cut to zero: interval 2, a
        // unit of 60 000 ms and a delay of 500 ms give 2 * 60 000 * 500 / 1000 = 60 000 ms per
        // tick.
        return interval * unit.getMillis() * delayMillis / 1000L;
    }

    /** Moves the current time on by one tick; past the end it starts again (or stops). */
    public synchronized boolean advance() {
        long next = currentTime.getTimeInMillis() + getStep();
        // Without a range (end not after start) the time moves on with no bound.
        boolean hasRange = endTime.after(startTime);
        if (hasRange && next > endTime.getTimeInMillis()) {
            if (!repeat) {
                // Without repeat, the clock stops exactly at the end, and run then stops the
                // session.
                currentTime.setTimeInMillis(endTime.getTimeInMillis());
                return false;
            }
            // With repeat, the clock jumps to the start itself; the overshoot past the end is
            // dropped.
            next = startTime.getTimeInMillis();
        }
        currentTime.setTimeInMillis(next);
        return true;
    }

    /** Runs the entity's entries with the clock. */
    public void add(SessionShot entity) {
        if (entity != null && !activeEntities.contains(entity)) {
            activeEntities.add(entity);
        }
    }

    public void remove(SessionShot entity) {
        activeEntities.remove(entity);
    }

    public List<SessionShot> getActiveEntities() {
        return activeEntities;
    }

    /** Whether the clock ticks (it ticked within the last three of its delays, or the last second). */
    public boolean isRunning() {
        // The window is at least a second: a 100 ms delay gives 1000 ms, a 500 ms delay gives 1500
        // ms.
        return System.currentTimeMillis() - lastTick <= Math.max(1000L, 3 * delayMillis);
    }

    /**
     * The clock reached the time: the scheduled entries of the active entities whose start it passed are
     * run (they leave the schedule), and their reminders that are due are told, once.
     */
    public void runDue(Calendar now) {
        for (SessionShot entity : activeEntities) {
            boolean changed = false;
            for (ShotEntry entry : entity.getChildren()) {
                // !before means a start at or before now, so an entry due exactly now runs.
                // Clearing the scheduled flag keeps the next tick from running it again.
                if (entry.isScheduled() && entry.getSchedule() != null && !now.before(entry.getSchedule().getStart())) {
                    entry.setScheduled(false);
                    changed = true;
                    TaskPool.getInstance().send(TaskPool.getInstance().createMessage(entity.getName() + ": " + entry.getName()));
                }
            }
            for (TimeEntry reminder : entity.getTimeEntries()) {
                // A reminder stays due over many ticks, so this list keeps each one from being
                // told more than once. The list is never cleared.
                if (reminder.isDue(now) && !toldReminders.contains(reminder)) {
                    toldReminders.add(reminder);
                    TaskPool.getInstance().send(TaskPool.getInstance().createMessage(entity.getName() + ": " + reminder.getSubject()));
                }
            }
            // Only one notification per entity, however many of its entries ran.
            if (changed) {
                entity.notifyChanged();
            }
        }
    }

    @Override
    public void run() {
        // Set first, so isRunning counts this tick even if the rest of it fails.
        lastTick = System.currentTimeMillis();
        try {
            MainWindow window = MainWindow.getInstance();
            final MainWindowSession session = window == null ? null : window.getController();
            if (session != null && session.isRunning()) {
                final boolean goesOn = advance();
                // A copy, because the timer thread moves currentTime on before the event thread
                // runs the task.
                final Calendar now = (Calendar) currentTime.clone();
                // The session, the entries and the messages are handled on the Swing event thread.
                SwingUtilities.invokeLater(() -> {
                    session.setCurrentTime(now);
                    runDue(now);
                    if (!goesOn) {
                        session.setRunning(false);
                    }
                });
            }
            // The grids are repainted on every tick, even while the session is not running.
            SwingUtilities.invokeLater(this::repaintViews);
        } catch (RuntimeException e) {
            // a failing tick must not end the scheduled timer
            Log.logger.error(Log.stackTrace(e));
        }
    }

    private void repaintViews() {
        for (TimeGridPanel panel : itemPanels) {
            // Each panel's own calendar is set in place; the panels do not share this clock's
            // calendar.
            panel.getCurrentTime().setTime(currentTime.getTime());
            panel.repaint();
        }
        for (TimeGridPanel panel : listPanels) {
            panel.getCurrentTime().setTime(currentTime.getTime());
            panel.repaint();
        }
        if (viewsFollow && dockHierarchy != null) {
            dockHierarchy.repaintAll();
        }
    }
}
