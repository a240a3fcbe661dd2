package unnamed;

/**
 * How a setting or control is offered: hidden, shown and editable, shown but disabled, or shown read-only.
 */
public enum Access {
    HIDDEN,
    ENABLED,
    DISABLED,
    READ_ONLY
}
