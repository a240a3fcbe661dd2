package unnamed;

/** The scale of the 3D views' scene: scene units a metre (scale), and the metres a scene unit of a panorama's sphere stands for (divisor). */
public final class Units {

    public static double scale = 1.0;
    public static double divisor = 1.0;

    private Units() {
    }
}
