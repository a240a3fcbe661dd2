package unnamed;

/**
 * The budget of a view: which items it shows, and in how much detail, by their bounds; the way the
 * bounds are rated (see {@link BoundsMode}) is one for all views.
 */
public abstract class Budget {
    /**
     * One value for every budget: changing it affects all budgets made after the change. It is
     * never null (see setMode).
     */
    private static BoundsMode mode = BoundsMode.DEFAULT;
    /** How much wider than its view a budget's sector is (0.2: a fifth). */
    private static double inflate = 0.2;

    /** The way the views' budgets rate the bounds of the items. */
    public static BoundsMode getMode() {
        return mode;
    }

    public static void setMode(BoundsMode boundsMode) {
        // A null mode falls back to DEFAULT, so getMode never returns null.
        mode = boundsMode != null ? boundsMode : BoundsMode.DEFAULT;
    }

    /** The way a new budget rates the bounds (see getMode). */
    public static BoundsMode defaultBoundsMode() {
        return getMode();
    }

    public static double getInflate() {
        return inflate;
    }

    public static void setInflate(double value) {
        // Negative values clamp to 0, so a sector is never narrower than its view: -0.1 becomes 0,
        // while 0.3 stays 0.3.
        inflate = Math.max(0.0, value);
    }

    /** How much wider than its view a new budget's sector is (see getInflate). */
    public static double defaultExpansion() {
        return getInflate();
    }

    /**
     * The budget of what the camera sees now, its eye given in the converter's coordinates: items that seem
     * smaller than minSize are left out, the filter's items are wanted a little more.
     */
    public static Budget create(SiteCoordinateSystem converter, CameraCanvas camera, java.util.function.Predicate<PointIndexNode> filter,
            double minSize, BoundsMode boundsMode) {
        // The inflation is passed as a number when the budget is made, so a later setInflate
        // leaves budgets already made as they are.
        return new SectorBudget(Sector.of(camera), converter, minSize, defaultExpansion(), filter, boundsMode);
    }

    /** How the budget rates the bounds. */
    public abstract BoundsMode getBoundsMode();

    /** The opening angles of the budget's view, across and up. */
    public abstract org.jogamp.vecmath.Point2d getExtent();

    /** The same budget for the levels of the range, rating the bounds the given way. */
    public abstract Budget copyWith(IntRange range, BoundsMode boundsMode);

    /** The same budget seen in the converter's coordinates, moved by the transform. */
    public abstract Budget relocate(SiteCoordinateSystem converter, org.jogamp.java3d.Transform3D transform);
}
