package unnamed;

import java.awt.Color;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jogamp.java3d.Transform3D;

/**
 * What the program writes out as a model: a session or a component of it, with its id and name, the
 * lines it gives to the reports, and the files that go with it into a package.
 */
public interface Blueprint {

    String getId();

    String getName();

    /** A short text on what the blueprint is: its kind. */
    default String getDetail() {
        return getClass().getSimpleName();
    }

    /** Where the blueprint is placed and how it is turned (the view of it looks this way): at the origin unless it says otherwise. */
    default Transform3D getTransform() {
        return new Transform3D();
    }

    /** The point a view of the blueprint turns around; null where it has none. */
    default org.jogamp.vecmath.Point3d getCenter() {
        return null;
    }

    /** When the blueprint was made; null when that is not known. */
    default Date getCreatedDate() {
        return null;
    }

    /** When the blueprint was last changed; null when that is not known. */
    default Date getModifiedDate() {
        return null;
    }

    /** The files that go into a package with the blueprint (images, source files); none by default. */
    default List<Path> getResources() {
        return Collections.emptyList();
    }

    /** Sets a display switch of the blueprint (drawn, drawn in the map, in the 3D view...) where it keeps them. */
    default void setLayer(LayerOption option, boolean on, boolean notify) {
        if (this instanceof Accessor) {
            ((Accessor) this).set(option, Boolean.valueOf(on), notify);
        }
    }

    /** Adds the blueprint's lines of the colour report, indented by depth, in the root's frame moved by transform. */
    void appendReportLines(List<String> lines, int depth, Blueprint root, List<Color> colors, Transform3D transform);

    /** Adds the blueprint's lines of the text report, each begun with indent repeated depth times. */
    void appendTextLines(List<String> lines, int depth, Blueprint root, Transform3D transform, String indent,
            boolean detailed, boolean withFooter);
}
