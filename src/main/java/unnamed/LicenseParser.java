package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

/**
 * Reads a License4J licence text for a product: validates it with the product's public key and,
 * where asked, activates it online. Also reads the edition and the signed fields of a licence and
 * applies the licensed feature options to the {@link FeatureManager}.
 */
public class LicenseParser {

    /** The name of the public key the licences of the products are validated with. */
    public static final String DEFAULT_KEY = "mysurvey-licence-key";

    private final String text;
    private final int version;
    private final String publicKey;
    private final ProjectType product;
    private License license;

    public LicenseParser(String text, ProjectType product) {
        this(text, 3, DEFAULT_KEY, product);
    }

    public LicenseParser(String text, int version, String publicKey, ProjectType product) {
        this.text = text;
        this.version = version;
        this.publicKey = publicKey;
        this.product = product;
    }

    public License parse() {
        return parse(true);
    }

    /**
     * Validates the text; with activate, a valid licence that needs activation is activated online.
     */
    public License parse(boolean activate) {
        String internal = (product == null ? "" : product.getFilePrefix()) + "-" + version;
        license = LicenseValidator.validate(text == null ? "" : text.trim(), publicKey, internal, null, null, null, null);
        if (activate && isValid(license) && license.isActivationRequired() && !license.isActivationCompleted()) {
            license = LicenseValidator.autoActivate(license);
        }
        return license;
    }

    /** The licence of the text, validated without activation on first use. */
    public License getLicense() {
        if (license == null) {
            parse(false);
        }
        return license;
    }

    public static boolean isValid(License license) {
        return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID;
    }

    /** The edition a valid licence is issued for; UNDEFINED for any other. */
    public static Edition getEdition(License license) {
        if (!isValid(license) || license.getLicenseText() == null) {
            return Edition.UNDEFINED;
        }
        return Edition.fromHeader(license.getLicenseText().getLicenseProductEdition());
    }

    public static Edition tierOf(License license) {
        return getEdition(license);
    }

    /** A signed field of the licence, null where the licence has no text or no such field. */
    public static String getField(License license, String name) {
        if (license == null) {
            return null;
        }
        LicenseText licenseText = license.getLicenseText();
        if (licenseText == null) {
            return null;
        }
        return licenseText.getCustomSignedFeature(name);
    }

    /**
     * Sets the feature options a valid licence grants (debug mode, platine detection, planning,
     * 4D extended, RF tags; a signed field named after the feature set to true); with restrict, the
     * features the licence does not grant are switched off.
     */
    public static void applyActivation(License license, boolean restrict) {
        boolean valid = isValid(license);
        FeatureManager.setDebugEnabled(valid && isGranted(license, Feature.DebugMode));
        FeatureManager.setPlatineEnabled(valid && isGranted(license, Feature.PLATINE_DETECTION));
        FeatureManager.setPlanningEnabled(valid && isGranted(license, Feature.PLANNING));
        FeatureManager.setMy4dEnabled(valid && isGranted(license, Feature.MY4D_EXTENDED));
        FeatureManager.setRftagEnabled(valid && isGranted(license, Feature.RFTAG));
        if (restrict) {
            FeatureManager.applyFeatureFlags();
        }
    }

    public static void apply(License license, boolean restrict) {
        applyActivation(license, restrict);
    }

    private static boolean isGranted(License license, Feature feature) {
        return Boolean.parseBoolean(getField(license, feature.name()));
    }

    /** Gives up a licence in use; with deactivate, its activation is released on the server too. */
    public static void release(License license, boolean deactivate) {
        if (license == null) {
            return;
        }
        if (deactivate && license.isActivationCompleted()) {
            license = LicenseValidator.autoDeactivate(license);
        }
        Log.logger.debug("Licence released: " + license.getActivationStatus());
    }
}
