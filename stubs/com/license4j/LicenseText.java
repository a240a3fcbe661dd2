// Stand-in for License4J (com.license4j), a licence service no registry serves: the signed fields of a
// verified licence. The stand-in verifies no licence, so its validator never hands one of these out.
package com.license4j;

import java.util.Date;
import java.util.Properties;

public class LicenseText {

    private final Properties fields;

    public LicenseText(Properties fields) {
        this.fields = fields;
    }

    public long getLicenseID() {
        return Long.parseLong(fields.getProperty("licenseID", "0"));
    }

    public Date getLicenseExpireDate() {
        String value = fields.getProperty("licenseExpireDate");
        return value == null ? null : new Date(Long.parseLong(value));
    }

    public Long getLicenseGenerationDateTime() {
        String value = fields.getProperty("licenseGenerationDateTime");
        return value == null ? null : Long.valueOf(value);
    }

    public String getUserFullName() {
        return fields.getProperty("userFullName");
    }

    public String getUserEMail() {
        return fields.getProperty("userEMail");
    }

    public String getUserCompany() {
        return fields.getProperty("userCompany");
    }

    public String getLicenseProductEdition() {
        return fields.getProperty("productEdition");
    }

    public String getCustomSignedFeature(String name) {
        return fields.getProperty(name);
    }
}
