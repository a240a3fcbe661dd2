package unnamed;

/**
 * The product editions a licence is issued for. {@link FeatureManager#applyEdition} switches the
 * features of an edition; UNDEFINED is the state without a valid licence.
 * The key of an edition is what the licence files carry in their status header.
 */
public enum Edition {

    UNDEFINED("", "No edition"),
    EVAL("EVAL", "Evaluation"),
    DISCOVERPLUS("DISCOVERPLUS", "Discover+"),
    STANDARD("STANDARD", "Standard"),
    DESIGN("DESIGN", "Design"),
    DECIDE("DECIDE", "Decide"),
    EXPERT("EXPERT", "Expert"),
    DAC("DAC", "DAC"),
    EDFSTANDARD("EDFSTANDARD", "EDF Standard"),
    EDFAVANCEE("EDFAVANCEE", "EDF Advanced"),
    SWITCH("SWITCH", "Switch"),
    DISTRIB("DISTRIB", "Distribution"),
    ADMIN("ADMIN", "Administration");

    private final String key;
    private final String nameKey;

    Edition(String key, String nameKey) {
        this.key = key;
        this.nameKey = nameKey;
    }

    /** The key written to and read from the status header of the licence files. */
    public String getKey() {
        return key;
    }

    /** The licence code of the edition: its key. */
    public String getCode() {
        return getKey();
    }

    /** The translation key of the edition's name. */
    public String getNameKey() {
        return nameKey;
    }

    /** The edition's name in the current language. */
    public String getLabel() {
        return Messages2.get(nameKey);
    }

    @Override
    public String toString() {
        return getLabel();
    }

    /** True for an edition other than UNDEFINED. */
    public static boolean isDefined(Edition edition) {
        return edition != null && edition != UNDEFINED;
    }

    public static boolean isValid(Edition edition) {
        return isDefined(edition);
    }

    /** The edition whose key (or constant name) stands as a word in the first line of the text, else UNDEFINED. */
    public static Edition fromHeader(String text) {
        if (text == null) {
            return UNDEFINED;
        }
        String header = text;
        int end = header.indexOf('\n');
        if (end >= 0) {
            header = header.substring(0, end);
        }
        for (String word : header.split("[^A-Za-z0-9_]+")) {
            if (word.isEmpty()) {
                continue;
            }
            for (Edition edition : values()) {
                if (isDefined(edition) && (word.equalsIgnoreCase(edition.key) || word.equalsIgnoreCase(edition.name()))) {
                    return edition;
                }
            }
        }
        return UNDEFINED;
    }
}
