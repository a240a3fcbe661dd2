package unnamed;

/** The catalog of the locations. */
public class LocationCatalog extends Catalog {

    public LocationCatalog(String label) {
        super(label);
    }
}
