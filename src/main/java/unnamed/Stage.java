package unnamed;

/**
 * Where a release stands: being designed, compiled into the output folder, or published (copied to
 * its folder).
 */
public enum Stage {
    DESIGN("In design"),
    COMPILED("Compiled"),
    PUBLISHED("Published");

    private final String label;

    Stage(String label) {
        this.label = label;
    }

    public String getLabel() {
        return Messages2.getString(label);
    }
}
