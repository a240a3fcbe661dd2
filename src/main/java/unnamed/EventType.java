package unnamed;

/**
 * The kinds of the events a view sends to its context listeners (see {@link EventContext}); each
 * kind has its bit, so a listener can ask whether an event is one of several kinds.
 */
public enum EventType {
    /** The view's history (back and forward) changed. */
    EVT_TYPE_HISTORY_CHANGE(1),
    /** The view's image was made. */
    EVT_TYPE_IMAGE_OK(2),
    /** The view finished its work. */
    EVT_TYPE_FINISHED(4),
    /** A group was changed lightly (no geometry). */
    GROUP_MODIFIED_LIGHT(8),
    /** The orientation of the views (their colours or axes) changed. */
    EVT_TYPE_ORIENT_CHANGE(16),
    /** A mouse button went down on the view. */
    EVT_TYPE_MOUSE_PRESSED(32),
    /** A mouse button went up on the view. */
    EVT_TYPE_MOUSE_RELEASED(64);

    private final int bit;

    EventType(int bit) {
        this.bit = bit;
    }

    /** Whether this kind's bit is among the flags. */
    public boolean includes(int flags) {
        return (flags & bit) != 0;
    }

    public int getBit() {
        return bit;
    }

    /** The flags of this kind and the other kinds together. */
    public int mask(EventType[] others) {
        int flags = bit;
        for (EventType other : others) {
            flags |= other.bit;
        }
        return flags;
    }
}
