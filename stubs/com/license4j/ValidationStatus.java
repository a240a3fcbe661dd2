// Stand-in for License4J (com.license4j), a licence service no registry serves: the outcomes of a
// licence validation. The stand-in's validator never returns LICENSE_VALID.
package com.license4j;

public enum ValidationStatus {
    LICENSE_VALID,
    LICENSE_INVALID,
    LICENSE_EXPIRED,
    LICENSE_MAINTENANCE_EXPIRED,
    MISMATCH_PRODUCT_ID,
    MISMATCH_HARDWARE_ID,
    INCORRECT_SYSTEM_TIME
}
