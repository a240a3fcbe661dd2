package unnamed;

/**
 * A section: a part of a larger whole (a part of the data of a record file, a group of settings),
 * subclassed by its kinds.
 */
public class Section {

    /** Whether the section is shown to the user. */
    public boolean isVisible() {
        return true;
    }

    /** The settings of the section (a group of settings has some; other sections none). */
    public java.util.List<?> getSettings() {
        return java.util.Collections.emptyList();
    }
}
