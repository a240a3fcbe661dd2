// Stand-in for License4J (com.license4j), a licence service no registry serves. It holds no verification
// keys and reaches no activation server: every licence it validates is LICENSE_INVALID, every
// activation ends in ACTIVATION_SERVER_CONNECTION_ERROR. Nothing passes it.
package com.license4j;

import java.util.Date;

public class LicenseValidator {

    public static License validate(String licenseString, String publicKey, String internalString,
            String nameForValidation, String companyForValidation, Date customDate, Date customValidationDate) {
        return new License(licenseString, ValidationStatus.LICENSE_INVALID, ActivationStatus.ACTIVATION_REQUIRED, null);
    }

    public static License autoActivate(License license) {
        return new License(license.getLicenseString(), license.getValidationStatus(),
                ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR, license.getLicenseText());
    }

    public static License autoDeactivate(License license) {
        return new License(license.getLicenseString(), license.getValidationStatus(),
                ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR, license.getLicenseText());
    }
}
