package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Cryptlex licence mode (hosted in Cryptlex's cloud, or on the customer's own
 * licence server). Cryptlex's LexActivator service is not served with this program: the client only
 * tells whether its server answers, at the address of the setting "cryptlex.server" (host:port; this
 * machine when unset), and no activation, validation or offline response ever succeeds. So this mode
 * grants no licence, no edition and no metered feature.
 */
public enum CryptlexMode {

    HOSTED,
    ON_PREMISE;

    /** The system property holding the licence server's host:port. */
    public static final String SERVER_SETTING = "cryptlex.server";

    private static final String DEFAULT_SERVER = "localhost:8443";

    private String pincode = "";
    private boolean online = false;
    private String licenseKey = "";
    private String status = "LA_FAIL";
    private boolean activated = false;
    private final Map<String, LicenseMeter> meters = new LinkedHashMap<>();

    /** Sets the client up with the pin code of the licence; online checks with the server at initialize. */
    public void setup(String pincode, boolean online) {
        this.pincode = pincode == null ? "" : pincode;
        this.online = online;
        this.status = "LA_FAIL";
    }

    public void initialize() {
        if (online) {
            refresh();
        }
        Log.logger.info("Cryptlex " + name() + " client: " + status);
    }

    public String getServer() {
        return System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
    }

    /** Whether the licence server answers on its port (2 s at most). */
    public boolean isReachable() {
        String server = getServer();
        int colon = server.lastIndexOf(':');
        String host = colon < 0 ? server : server.substring(0, colon);
        int port = colon < 0 ? 443 : Integer.parseInt(server.substring(colon + 1));
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 2000);
            return true;
        } catch (IOException | IllegalArgumentException ex) {
            Log.logger.debug("Cryptlex server " + server + " not reachable: " + ex.getMessage());
            return false;
        }
    }

    public void refresh() {
        status = isReachable() ? "LA_FAIL: the Cryptlex service is not available" : "LA_E_INET: server not reachable";
    }

    /** Tries to activate the key: the service is not there, so the activation is refused. */
    public void activate(String key) {
        licenseKey = key == null ? "" : key.trim();
        refresh();
        Log.logger.warn("Cryptlex activation refused: " + status);
    }

    public void deactivate() {
        activated = false;
        licenseKey = "";
        meters.clear();
        status = "LA_FAIL";
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isLicenseValid() {
        return activated;
    }

    public boolean isHostedOnline() {
        return this == HOSTED && activated;
    }

    public void releaseHostedLicense() {
        if (isHostedOnline()) {
            deactivate();
        }
    }

    /** An offline activation response from the server: without the service it is refused. */
    public void importLicenseFile(Path file) {
        try {
            String response = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            status = response.isBlank() ? "LA_E_OFFLINE_RESPONSE_FILE" : "LA_FAIL: offline response refused";
        } catch (IOException ex) {
            status = "LA_E_OFFLINE_RESPONSE_FILE";
            Log.logger.error(Log.format(ex));
        }
    }

    public Edition getLicenseTier() {
        return Edition.UNDEFINED;
    }

    public String getLicenseCode() {
        return getLicenseTier().getCode();
    }

    public String getLicenseeName() {
        return "";
    }

    public String getSetting(UserDetailType detail) {
        return "";
    }

    public String getValidationStatusName() {
        return status;
    }

    public String getActivationStatusName() {
        return activated ? "LA_OK" : status;
    }

    public Date getExpiryDate() {
        return null;
    }

    public String getLicenseId() {
        return "";
    }

    public String getLicenseData() {
        return licenseKey;
    }

    public String getActivationRequest() {
        return request("activation");
    }

    public String getDeactivationRequest() {
        return request("deactivation");
    }

    private String request(String kind) {
        String host;
        try {
            host = java.net.InetAddress.getLocalHost().getHostName();
        } catch (IOException ex) {
            host = "";
        }
        return "Cryptlex offline " + kind + " request\nKey: " + licenseKey + "\nPin: " + pincode
                + "\nMachine: " + UUID.nameUUIDFromBytes(host.getBytes(StandardCharsets.UTF_8));
    }

    /** The licence server's page for activations (licensed) or deactivations. */
    public URL getLicenseUrl(boolean licensed) {
        try {
            return new URL("http://" + getServer() + (licensed ? "/activate" : "/deactivate"));
        } catch (MalformedURLException ex) {
            Log.logger.error(Log.format(ex));
            return null;
        }
    }

    public String getFeatureValue(String product, FeatureKind type) {
        LicenseMeter meter = meters.get(product);
        if (meter == null) {
            return "";
        }
        return type == FeatureKind.ENABLED ? Boolean.toString(meter.getAllowedUses() > meter.getTotalUses())
                : Long.toString(meter.getAllowedUses() - meter.getTotalUses());
    }

    /** Takes uses of a metered feature: only an activated licence has meters. */
    public boolean enableFeature(String code, int units) {
        return activated && meters.containsKey(code);
    }

    public boolean disableFeature(String code, int units) {
        return activated && meters.containsKey(code);
    }

    public int getFeatureIndex(String key) {
        List<String> names = new ArrayList<>(meters.keySet());
        return names.indexOf(key);
    }

    public LicenseMeter getFeatureInfo(String code) {
        return meters.get(code);
    }
}
