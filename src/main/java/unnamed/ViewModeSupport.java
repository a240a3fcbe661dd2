package unnamed;

/** Obfuscator leftover: an opaque static flag, whether the view modes kept in the settings are taken (on). */
public class ViewModeSupport {

    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
