package unnamed;

public class Marker {

    /** A filled dot handle. */
    public static final Marker DOT = new Marker();

    /** A ring handle. */
    public static final Marker RING = new Marker();
}
