package unnamed;

/**
 * Whether the machine the program runs on is a limited one: a 32-bit Java or less than 1 GB of
 * memory for the program. The 3D views are kept back there.
 */
public class PlatformCheck {

    public static boolean isLimited() {
        String model = System.getProperty("sun.arch.data.model", "64");
        return "32".equals(model) || Runtime.getRuntime().maxMemory() < 1024L * 1024L * 1024L;
    }
}
