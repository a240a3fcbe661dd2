package unnamed;

/**
 * The observable properties of a node: observers of a property are told when it changes.
 */
public enum NodeProperty {
    /**
     * The only observable property at present.
     */
    IMAGE_PATH
}
