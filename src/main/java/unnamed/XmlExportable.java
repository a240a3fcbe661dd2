package unnamed;

/**
 * A value written out as a node of the program's trees under the names buildTree, accepts and
 * isAcceptedBy: they are NodeValue's toXmlNode and isModelNode, so the trees that read a NodeValue
 * get this one's own tree.
 */
public interface XmlExportable extends NodeValue {

    /** The value as a node of the program's trees; with declaration, as the root of a document. */
    XmlNode buildTree(boolean declaration);

    /** Whether the other value is of this value's kind. */
    boolean accepts(NodeValue other);

    /** Whether this value is of the other value's kind. */
    boolean isAcceptedBy(NodeValue other);

    @Override
    default XmlNode toXmlNode(boolean declaration) {
        return buildTree(declaration);
    }

    @Override
    default boolean isModelNode(NodeValue info) {
        return accepts(info);
    }
}
