package unnamed;

import org.jogamp.vecmath.Point3f;

/**
 * A row of the catalog browser (see WindowController): a component of the project. Its cells are its
 * name, kind, id, folder, role and size, and the texts it keeps under other names.
 */
public class CatalogEntry implements NodeValue, NamedPropertySource {

    private final GeometricComponent component;

    public CatalogEntry(GeometricComponent component) {
        this.component = component;
    }

    public GeometricComponent getComponent() {
        return component;
    }

    @Override
    public Object getProperty(String key, String... args) {
        switch (key) {
        case CatalogItem.NAME:
        case CatalogItem.LABEL:
            return component.getName();
        case "type":
            return component.getTypeName();
        case "id":
            return component.getId();
        case "folder":
            return component.getFolder() != null ? component.getFolder().getName() : "";
        case "role":
            return component.role;
        case "size":
            Point3f size = component.getBounds();
            return String.format("%.3f x %.3f x %.3f", size.x, size.y, size.z);
        default:
            return component.getProperty(key);
        }
    }

    /** The row with the rows of the components attached to it below. */
    @Override
    public XmlNode build(boolean isRoot) {
        XmlNode node = toXmlNode(isRoot);
        for (GeometricComponent attached : component.getAttached()) {
            node.addChild(new CatalogEntry(attached).build(false));
        }
        return node;
    }

    @Override
    public String toString() {
        return component.getName();
    }
}
