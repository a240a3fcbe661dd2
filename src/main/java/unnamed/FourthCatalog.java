package unnamed;

/** The catalog of the fourth section. */
public class FourthCatalog extends Catalog {

    public FourthCatalog(String label) {
        super(label);
    }
}
