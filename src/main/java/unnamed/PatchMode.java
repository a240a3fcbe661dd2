package unnamed;

/**
 * What the patch dialog (see {@link PatchOptionsDialog#show}) is opened for: a demonstration patch,
 * a flattened high quality demonstration, virtual patches, or loading augmented data; DISABLED when
 * no patch is made (the release dialog's choice, the style's fallback).
 */
public enum PatchMode {
    DEMO_PATCH("Demo patch"),
    DEMO_HQ_FLATTEN("Demo HQ flattened"),
    VIRTUAL("Virtual patches"),
    AUGMENT("Augmented data"),
    DISABLED("No patch");

    private final String displayName;

    PatchMode(String displayName) {
        this.displayName = displayName;
    }

    /** The mode's name as the dialogs show it (translated where a translation exists). */
    public String getDisplayName() {
        return Messages2.get(displayName);
    }
}
