// Stand-in for License4J (com.license4j), a licence service no registry serves: the key text of a licence.
package com.license4j;

public class LicenseKey {

    private final String theKey;

    public LicenseKey(String theKey) {
        this.theKey = theKey;
    }

    public String getTheKey() {
        return theKey;
    }
}
