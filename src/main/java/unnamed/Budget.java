package unnamed;

/**
 * The budget of a view: which items it shows, and in how much detail, by their bounds; the way the
 * bounds are rated (see {@link BoundsMode}) is one for all views.
 */
public abstract class Budget {
    private static BoundsMode mode = BoundsMode.DEFAULT;

    /** The way the views' budgets rate the bounds of the items. */
    public static BoundsMode getMode() {
        return mode;
    }

    public static void setMode(BoundsMode boundsMode) {
        mode = boundsMode != null ? boundsMode : BoundsMode.DEFAULT;
    }
}
