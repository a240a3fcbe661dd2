// Stand-in for License4J (com.license4j), a licence service no registry serves: a licence as the
// validator returns it. The stand-in's licences are never valid and never activated.
package com.license4j;

import java.util.Date;

public class License {

    private final String licenseString;
    private final ValidationStatus validationStatus;
    private final ActivationStatus activationStatus;
    private final LicenseText licenseText;

    License(String licenseString, ValidationStatus validationStatus, ActivationStatus activationStatus,
            LicenseText licenseText) {
        this.licenseString = licenseString;
        this.validationStatus = validationStatus;
        this.activationStatus = activationStatus;
        this.licenseText = licenseText;
    }

    public String getLicenseString() {
        return licenseString;
    }

    public ValidationStatus getValidationStatus() {
        return validationStatus;
    }

    public ActivationStatus getActivationStatus() {
        return activationStatus;
    }

    public LicenseText getLicenseText() {
        return licenseText;
    }

    public LicenseKey getLicenseKey() {
        return new LicenseKey(licenseString);
    }

    public boolean isActivationRequired() {
        return activationStatus != ActivationStatus.ACTIVATION_NOT_REQUIRED;
    }

    public boolean isActivationCompleted() {
        return activationStatus == ActivationStatus.ACTIVATION_COMPLETED;
    }

    /** Days left to activate; a licence the stand-in never activates has none. */
    public int getLicenseActivationDaysRemaining(Date date) {
        return 0;
    }

    /** The text a user sends to the vendor to activate by hand: hardware id and licence text. */
    public String getManualActivationRequestString() {
        return "ACTIVATION REQUEST\nHardware ID: " + HardwareID.getHardwareIDFromHostName() + "\n" + licenseString;
    }

    public String getManualDeactivationRequestString() {
        return "DEACTIVATION REQUEST\nHardware ID: " + HardwareID.getHardwareIDFromHostName() + "\n" + licenseString;
    }
}
