package unnamed;

/** The catalog of the locators (extended 4D functions). */
public class LocatorCatalog extends Catalog {

    public LocatorCatalog(String label) {
        super(label);
    }
}
