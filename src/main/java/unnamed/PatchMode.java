package unnamed;

/**
 * What the patch dialog (see {@link PatchOptionsDialog#show}) is opened for: a demonstration patch,
 * a flattened high quality demonstration, virtual patches, or loading augmented data.
 */
public enum PatchMode {
    DEMO_PATCH,
    DEMO_HQ_FLATTEN,
    VIRTUAL,
    AUGMENT;
}
