package unnamed;

/**
 * The signed fields of a project licence file (see {@link LicenseChecker}).
 */
public enum LicenseField {
    /**
     * There is one constant for each signed field of the licence file.
     */
    PROJECTID,
    LICCODE,
    LICDNS,
    LICHWID,
    KEYSTRING
}
