package unnamed;

/** The catalog of the segments. */
public class SegmentCatalog extends Catalog {

    public SegmentCatalog(String label) {
        super(label);
    }
}
