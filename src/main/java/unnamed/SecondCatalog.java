package unnamed;

/** The catalog of the second section. */
public class SecondCatalog extends Catalog {

    public SecondCatalog(String label) {
        super(label);
    }
}
