package unnamed;

/**
 * A value of a node of the program's trees, which may be there or not.
 */
public interface NodeValue {

    /** True when the value can be used now: by default, when the file it stands for is there. */
    default boolean isAvailable() {
        return fileExists();
    }

    /** True when the file the value stands for is there; a value of no file is always there. */
    default boolean fileExists() {
        return true;
    }

    /** The value as a node of the program's trees; with declaration, as the root of a document. */
    default XmlNode toXmlNode(boolean declaration) {
        XmlNode node = new XmlNode();
        node.setInfo(new NodeInfo(this));
        if (declaration) {
            node.addDeclaration();
        }
        return node;
    }

    /** The value with the values below it as a tree node (as toXmlNode where it has none); the root begins a document. */
    default XmlNode build(boolean isRoot) {
        return toXmlNode(isRoot);
    }

    /** Same as build: the value as a tree node (with all its nodes expanded where it says so). */
    default XmlNode buildTree(boolean all) {
        return build(all);
    }

    /** Same as buildTree. */
    default XmlNode toXml(boolean all) {
        return buildTree(all);
    }

    /** Whether the other value is of this value's kind. */
    default boolean isModelNode(NodeValue info) {
        return info != null && info.getClass() == getClass();
    }

    /** Whether the other value is the record of a file brought into the project. */
    default boolean isFileRecord(NodeValue info) {
        return info instanceof FileRecord;
    }
}
