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
public interface Blueprint extends Target {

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
        // Blueprints that are not accessors ignore the switch.
        if (this instanceof Accessor) {
            ((Accessor) this).set(option, Boolean.valueOf(on), notify);
        }
    }

    /** Adds the blueprint's lines of the colour report, indented by depth, in the root's frame moved by transform. */
    void appendReportLines(List<String> lines, int depth, Blueprint root, List<Color> colors, Transform3D transform);

    /** Adds the blueprint's lines of the text report, each begun with indent repeated depth times. */
    void appendTextLines(List<String> lines, int depth, Blueprint root, Transform3D transform, String indent,
            boolean detailed, boolean withFooter);

    /**
     * Takes the settings that name cells of the blueprint (where it is an accessor): each is set, a real number
     * times the scale; with refresh the observers of the cells are told.
     *
     * @return how many settings were taken
     */
    default int apply(boolean refresh, PropertyMap settings, double scale) {
        // Blueprints that are not accessors, and a null map, take nothing and return 0.
        if (!(this instanceof Accessor) || settings == null) {
            return 0;
        }
        Accessor accessor = (Accessor) this;
        int taken = 0;
        // The method reference turns the cells into an Iterable so the loop can walk them; cells()
        // is called once, before the loop starts.
        for (Cell cell : (Iterable<Cell>) accessor.cells()::iterator) {
            Object value = settings.get(cell.getName());
            // Only Double and Float values are scaled, and both become a Double: 2.5 with scale
            // 1000 gives 2500.0. Integer, Long and other values are passed on unscaled.
            if (value instanceof Double || value instanceof Float) {
                value = ((Number) value).doubleValue() * scale;
            }
            // Settings that name no cell are never looked at, and a null value is skipped. Only
            // the values setValue accepts are counted.
            if (value != null && accessor.setValue(cell, value, refresh)) {
                taken++;
            }
        }
        return taken;
    }

    /**
     * Writes the blueprint's report into the export folder of the open project (a text file named after
     * the blueprint). With confirm, an existing report is only replaced when the user agrees (silent: it
     * is kept without asking).
     *
     * @return whether the report was written
     */
    default boolean export(boolean confirm, boolean silent, PropertyMap settings) {
        Application app = Application.getInstance();
        java.io.File folder = new java.io.File(app.getExportFolder(app.getProject()));
        java.io.File file = new java.io.File(folder, Application.sanitizeName(getName()) + ".txt");
        // Without confirm an existing report is replaced. With confirm, silent or a missing bus
        // keeps the file without asking.
        if (confirm && file.exists()) {
            EventBus bus = EventBus.getInstance();
            if (silent || bus == null || !bus.canProceed(new Messages("Export"),
                    new Messages("Replace {0}?", file.getName()), ValueKind.WARNING)) {
                return false;
            }
        }
        // The folder is made only where it is missing. If it cannot be made, nothing is written
        // and false is returned.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.logger.error("Cannot make the export folder " + folder);
            return false;
        }
        return ExportWriter.writeQuickReport(file, this, null);
    }

    /** Same as getLabelText. */
    default String getLabel() {
        return getLabelText();
    }

    /** The moves the blueprint takes (see TransformValuePanel): all of them by default. */
    default ShapeTransformMode[] getSupportedEvents() {
        return EventHost.DEFAULT_ATTRIBUTES;
    }

    /** Whether the blueprint takes the move (about the axis, where one is given). */
    default boolean allowsTransform(ShapeTransformMode kind, Object axis) {
        // The axis is not looked at here; only the kind counts.
        return java.util.Arrays.asList(getSupportedEvents()).contains(kind);
    }

    /** The settings of a move of the kind made from the event. */
    default PropertyBag transformSettings(ShapeTransformMode kind, ViewMouseEvent source) {
        return new PropertyBag().setKind(kind).setContext(source);
    }

    /** The site the blueprint's moves are given in. */
    default SiteCoordinateSystem getTransformOrigin() {
        return Application.getInstance().getConverter();
    }

    /** Moves the blueprint by the transform (after the one it has). */
    default void applySettings(PropertyBag settings, Transform3D move) {
        if (move == null) {
            return;
        }
        // The move is copied so that mul does not change the caller's transform.
        Transform3D t = new Transform3D(move);
        // mul puts the current transform after the copy in the product (move × current). A point
        // is first placed by the current transform, then moved.
        t.mul(getTransform());
        setTransform(t);
    }

    /** Places the blueprint by the transform; a blueprint that cannot be placed keeps its place. */
    default void setTransform(Transform3D transform) {
    }

    /** The views draw the blueprint anew. */
    default void rebuild() {
        EventBus bus = EventBus.getInstance();
        if (bus != null) {
            // The blueprint itself is posted as the event. Without a bus nothing is redrawn.
            bus.post(this);
        }
    }

    /** The blueprint as a line of text: its kind and name. */
    default String getLabelText() {
        return getDetail() + " " + getName();
    }

    /** The blueprint in words, for the log. */
    default String describe() {
        return getLabelText() + " (" + getId() + ")";
    }

    /** The handle of the blueprint shown within the margin (pixels) of the click: 0 for its centre; -1 for none. */
    default int pickHandle(int x, int y, CameraCanvas camera, org.jogamp.vecmath.Point3d cursor, double margin) {
        org.jogamp.vecmath.Point3d c = getCenter();
        org.jogamp.vecmath.Point2d p = c != null && camera != null ? camera.toScreen(c) : null;
        // The distance is in screen pixels and the edge counts as a hit. With the centre at
        // (100,100) and a click at (103,104), the distance is 5, so a margin of 5 gives 0. No
        // centre, no camera, or no screen point gives -1.
        return p != null && Math.hypot(p.x - x, p.y - y) <= margin ? 0 : -1;
    }

    /** The edge of the blueprint hit by the click; -1 for none (a blueprint has no edges of its own). */
    default int pickEdge(int x, int y, CameraCanvas camera, org.jogamp.vecmath.Point3d cursor, double radius) {
        return -1;
    }

    /** The vertex of the blueprint hit by the click; -1 for none (a blueprint has no vertices of its own). */
    default int pickVertex(int x, int y, CameraCanvas camera, org.jogamp.vecmath.Point3d cursor, double radius) {
        return -1;
    }

    /** The face of the blueprint hit across the view along the direction; -1 for none. */
    default int pickProjected(int x, int y, Projection projection, CameraCanvas camera, org.jogamp.vecmath.Point3d cursor,
            org.jogamp.vecmath.Vector3d direction, double margin) {
        return -1;
    }

    /** Where the blueprint is: its centre, else where its transform puts its origin. */
    default org.jogamp.vecmath.Point3d getPosition(boolean world) {
        org.jogamp.vecmath.Point3d c = getCenter();
        if (c != null) {
            return c;
        }
        org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d();
        // Transforming the origin yields the translation part of the transform.
        getTransform().transform(p);
        return p;
    }
}
