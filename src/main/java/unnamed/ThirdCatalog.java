package unnamed;

/** The catalog of the third section. */
public class ThirdCatalog extends Catalog {

    public ThirdCatalog(String label) {
        super(label);
    }
}
