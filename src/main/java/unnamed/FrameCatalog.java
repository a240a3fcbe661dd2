package unnamed;

/** The catalog of the frames. */
public class FrameCatalog extends Catalog {

    public FrameCatalog(String label) {
        super(label);
    }
}
