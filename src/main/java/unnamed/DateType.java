package unnamed;

/**
 * The dates a project keeps, each stored under its own key.
 */
public enum DateType {
    DATE_SURVEY("date.survey");

    private final String key;

    DateType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
