package unnamed;

/**
 * One record of the program's record table: its id, its name and the session it was made from.
 */
public class Row {
    private final int id;
    private final String name;
    private final Session session;

    public Row(int id, String name, Session session) {
        this.id = id;
        this.name = name;
        this.session = session;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The session of the record; with required, a record without one is logged. */
    public Session getSession(boolean required) {
        if (session == null && required) {
            Log.logger.warn("The record " + id + " (" + name + ") has no session");
        }
        return session;
    }
}
