package unnamed;

import java.util.Calendar;

/** A reminder of an entity: what it is about (its subject) and when it is due (from its start to its end). */
public class TimeEntry {

    private String subject = "";

    private final Calendar startTime = Calendar.getInstance();

    private final Calendar endTime = Calendar.getInstance();

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject == null ? "" : subject;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    /** Whether the reminder is due at the time: its start has come. */
    public boolean isDue(Calendar now) {
        return !now.before(startTime);
    }
}
