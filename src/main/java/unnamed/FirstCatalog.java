package unnamed;

/** The catalog of the first section. */
public class FirstCatalog extends Catalog {

    public FirstCatalog(String label) {
        super(label);
    }
}
