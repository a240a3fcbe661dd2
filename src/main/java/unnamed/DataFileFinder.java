package unnamed;

import org.jogamp.vecmath.Point3d;

/** Finds the page a point of the scene belongs to. */
public class DataFileFinder {

    private DataFileFinder() {
    }

    /** The page of the open sites that holds the item nearest to the point; null where no page holds an item. */
    public static DataFile findFormat(Point3d point) {
        // One-element arrays let the lambda change the result, since it cannot assign captured
        // locals.
        DataFile[] found = { null };
        double[] nearest = { Double.POSITIVE_INFINITY };
        for (SiteCoordinateSystem site : Application.getInstance().getConverters()) {
            if (site.getFormats() == null) {
                continue;
            }
            site.getFormats().visit(page -> {
                for (Item item : page.getItems()) {
                    double d = item.getOrigin().distance(point);
                    // The comparison is strict, so on a tie the page visited first keeps the item.
                    if (d < nearest[0]) {
                        nearest[0] = d;
                        found[0] = page;
                    }
                }
            });
        }
        return found[0];
    }
}
