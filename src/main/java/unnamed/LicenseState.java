package unnamed;

/**
 * The state of the application's licence once the licence dialog is done: accepted when the
 * licence is valid.
 */
public class LicenseState {

    private final LicenseFacade licence;

    public LicenseState(LicenseFacade licence) {
        this.licence = licence;
    }

    public boolean isAccepted() {
        return licence != null && licence.isLicenseValid();
    }
}
