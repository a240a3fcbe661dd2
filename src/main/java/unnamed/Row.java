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

    /** The folder session of the kind in the record's session (made where it is missing); null without a session. */
    public Session getGroup(NodeKind kind) {
        Session s = getSession(true);
        if (s == null) {
            return null;
        }
        Session group = Session.child(s, kind.getLabel());
        if (group == null) {
            group = new Session(EventBus.getInstance(), s);
            group.put(ValueKind.NAME, kind.getLabel());
            group.setKind(kind);
        }
        return group;
    }
}
