package unnamed;

/**
 * What is read of a licensed product feature: whether it is enabled, or the data it carries.
 */
public enum FeatureKind {
    ENABLED,
    DATA
}
