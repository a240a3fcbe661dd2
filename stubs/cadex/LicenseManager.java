// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. Its licence manager: it holds no
// licences and reaches no licence server, so no key activates the SDK.
package cadex;

public class LicenseManager {

    private LicenseManager() {
    }

    public static boolean Activate(String key) {
        return false;
    }
}
