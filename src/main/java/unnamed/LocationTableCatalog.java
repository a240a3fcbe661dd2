package unnamed;

/** The catalog of the location graphics. */
public class LocationTableCatalog extends Catalog {

    public LocationTableCatalog(String label) {
        super(label);
    }
}
