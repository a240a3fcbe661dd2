package unnamed;

import annotations.NotNull;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3f;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Group;

/**
 * Transient overlay for measurement and snap feedback in the viewer.
 */
public class MeasureOverlay {
    // === Static fields ===
    public static final String X_AXIS_KEY;
    public static final String Y_AXIS_KEY;
    public static final String Z_AXIS_KEY;
    public static final String XY_PLANE_KEY;
    public static final String XZ_PLANE_KEY;
    public static final String YZ_PLANE_KEY;
    public static final PropertyMap segments;
    public ShapeTransformMode mode = ShapeTransformMode.DEFAULT;
    private static MeasureOverlay instance;
    private static final String[] strings;
    static {
        // strings are stored XOR-encoded in length-prefixed chunks and decoded once at class load
        String[] decoded = new String[43];
        int count = 0;
        String data = "i\002?v\004c7j\"\012\u007f7|/  kf8j\001i\002j,\001K\001k\001I\004c7j\"\001j\010`>q=\013\021mw$P9q8(\012jr\"{9l\020l|!pj%\015$hfcfl\015kgvw$l\0305n\001K\014`3r//\027aw\037j/!\001I\012c$q )\000pz9p\002k/\004}9p/\012c$q )\000pz9p";
        int dataLength = data.length();
        char chunkLength = '\u0001';
        int offset = -1;
        int key = 100;
        boolean secondPart = false;
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the second part is decoded with another key
            data = "8v4\002$b\002%a\002%b\024\020}1ww_/}w&apA+$8=efH\001$\0135q7lnD-5l5`\001\004\002%b\005<v7hg\0159}3moL&\015t1gg^\015)w?hvD:\016w%vaH\012.p?sNL(8t#\0100q\"vm_/9\002g8\0065q4`gC\0061w3ogI\012.}7igC>.\"p\005<v7hg\012.p?sC_82o#\001%\0043w>a\013+q#m`A/\022v<}";
            dataLength = data.length();
            chunkLength = '\u0003';
            offset = -1;
            key = 42;
            secondPart = true;
        }
        strings = decoded;
        YZ_PLANE_KEY = strings[5];
        Z_AXIS_KEY = strings[0];
        XY_PLANE_KEY = strings[17];
        XZ_PLANE_KEY = strings[23];
        Y_AXIS_KEY = strings[25];
        X_AXIS_KEY = strings[7];
        segments = new PropertyMap();
    }

    // === State/config fields ===
    private boolean showLabels = false;
    private boolean showGrid = false;
    private boolean showArrows = false;
    private GeometricComponent selectedItem = null;
    private Object selectedValue = null;
    private PropertyMap pathRecorder = new PropertyMap();

    private boolean showDimensions = false;
    private boolean showAngles = false;
    private boolean showAreas = false;
    private boolean showSnap = false;
    private Point3d origin = null;
    public ViewMouseEvent tooltipSource = null;
    public int labelCount = 0;
    public int decimalPlaces = 0;
    public boolean highlighted = false;
    /** Whether shapes are drawn without their corner handles. */
    public boolean compactMode = false;
    public boolean mirrored = false;
    public boolean locked = false;
    public boolean visibleOnly = false;
    public boolean hidden = false;

    private boolean measuring = false;

    public Point3d getOrigin() { return origin; }
    public void setOrigin(Point3d p) { this.origin = p; }

    private boolean highlightActive = false;
    private Annotation highlightLabel;

    public boolean isHighlighted() { return highlightActive; }
    public void setHighlighted(boolean value, SiteCoordinateSystem cFrom, SiteCoordinateSystem cTo) {
        if (this.highlightActive != value) {
            EventBus.getBus().remove(this.highlightLabel);
        }

        this.highlightActive = value;
        if (this.highlightActive && (this.highlightLabel == null || EventBus.getBus().getCurrent() != this.highlightLabel)) {
            String text2 = Messages.format(strings[12], cTo.getLabel(), cFrom.getLabel());
            TextLabel lab = new TextLabel(text2, 100, 15);
            lab.setColor(Color.red.darker());
            this.highlightLabel = lab;
            EventBus.getBus().add(this.highlightLabel);
        }
    }

    public boolean isModeActive() {
        if (this.mode == null) return false;
        switch (this.mode) {
            case TRANSLATE:
            case ROTATE:
                return true;
            default:
                return false;
        }
    }

    public boolean isShowSnap() { return showSnap; }
    public void setShowSnap(boolean showSnap) { this.showSnap = showSnap; }

    public boolean isMeasuring() { return measuring; }
    public void setMeasuring(boolean measuring) { this.measuring = measuring; }

    public boolean isShowLabels() { return showLabels; }
    public boolean isShowGrid() { return showGrid; }
    public boolean isShowArrows() { return showArrows; }

    public boolean isShowDimensions() { return showDimensions; }
    public boolean isShowAngles() { return showAngles; }
    public boolean isShowAreas() { return showAreas; }

    public void setShowLabels(boolean showLabels) { this.showLabels = showLabels; }
    public void setShowGrid(boolean showGrid) { this.showGrid = showGrid; }
    public void setShowArrows(boolean showArrows) { this.showArrows = showArrows; }

    public void setShowDimensions(boolean b) { showDimensions = b; }
    public void setShowAngles(boolean b) { showAngles = b; }
    public void setShowAreas(boolean b) { showAreas = b; }

    public GeometricComponent getSelectedItem() { return selectedItem; }
    public void setSelectedItem(GeometricComponent c) { selectedItem = c; }

    public Object getSelectedValue() { return selectedValue; }
    public void setSelectedValue(Object v) { selectedValue = v; }

    public PropertyMap getPathRecorder() { return pathRecorder; }

    public Blueprint getCurrentFrame() {
        return Application.getBlueprint();
    }

    @NotNull
    public static MeasureOverlay getInstance() {
        if (instance == null) instance = new MeasureOverlay();
        return instance;
    }

    /** Same as getInstance. */
    public static MeasureOverlay current() {
        return getInstance();
    }

    /** Whether a measurement is under way (see isMeasuring). */
    public boolean isActive() {
        return isMeasuring();
    }

    public static ShapeTransformMode getMode() {
        return getInstance().mode;
    }

    public MeasureOverlay() {
        Log.logger.debug(strings[24]);

    }

    public void reset() {
        this.showLabels = false;
        this.showGrid = false;
        this.showArrows = false;
        this.selectedItem = null;
        this.selectedValue = null;
        this.pathRecorder.clear();

        this.setHighlighted(false, null, null);
    }

    public void drawEnds(PathSource info, int i, boolean show_selection, Group group_, Color color, CameraCanvas con) {
        final List<Point3f> polyline = info.get(strings[2], (Matrix4d) null);
        if (i < 0 || i >= polyline.size() || show_selection) {
            return;
        }
        if (i != 0 && i != (polyline.size() - 1)) {
            return;
        }
        Point3f end = polyline.get(i);
        int directionIndex = i == 0 ? i : Math.max(0, polyline.size() - 2);

        MeasureOverlay.draw(group_, end, info.getDirectionAt(strings[9], directionIndex, null), AppearanceStyles.MARKER_COLOR, strings[20], con, true, true, "");
    }

    public static void drawAll(Group group_, CameraCanvas con, boolean circleout, boolean perpendicular_out, String product, Color color, Matrix4d mat, SiteCoordinateSystem pc) {
        if (segments == null || segments.size() == 0) return;
        Orientation preview = Application.orientationOf(pc);
        Vector3f rx = preview.getXAxis();
        Vector3f ry = preview.getYAxis();
        Vector3f rz = preview.getZAxis();

        if (mat != null) {
            rx = new Vector3f(rx);
            mat.transform(rx);

            ry = new Vector3f(ry);
            mat.transform(ry);

            rz = new Vector3f(rz);
            mat.transform(rz);
        }

        String keySummary = strings[37];

        for (int i = 0; i < segments.size(); i++) {
            String k = (String) segments.keyAt(i);

            keySummary += k + strings[1];

            if (strings[7].equals(k) || strings[25].equals(k) || strings[0].equals(k)) {
                Point3f segment = (Point3f) segments.get(k);
                if (segment != null) {
                    String text;
                    if (strings[7].equals(k)) text = strings[13];
                    else if (strings[25].equals(k)) text = strings[27];
                    else text = strings[15];
                    Vector3f axis = strings[7].equals(k) ? rx : (strings[25].equals(k) ? ry : rz);
                    Point3f start = segment;
                    if (mat != null) {
                        start = new Point3f(segment);
                        mat.transform(start);
                    }

                    draw(group_, start, axis, color, text, con, circleout, perpendicular_out, product);
                }
            } else if (strings[17].equals(k) || strings[23].equals(k) || strings[5].equals(k)) {
                Point3f[] segmentEnd = (Point3f[]) segments.get(k);
                if (segmentEnd != null) {
                    String baseKey;
                    if (strings[23].equals(k)) baseKey = strings[6];
                    else if (strings[17].equals(k)) baseKey = strings[6];
                    else baseKey = strings[27];

                    String measurementKey;
                    if (strings[23].equals(k)) measurementKey = strings[8];
                    else if (strings[17].equals(k)) measurementKey = strings[27];
                    else measurementKey = strings[8];

                    Vector3f axis = strings[23].equals(k) ? rx : (strings[17].equals(k) ? rx : ry);
                    Vector3f axis2 = strings[23].equals(k) ? rz : (strings[17].equals(k) ? ry : rz);

                    Point3f p1 = segmentEnd[0];
                    Point3f p2 = segmentEnd[1];
                    if (mat != null) {
                        p1 = new Point3f(segmentEnd[0]);
                        mat.transform(p1);
                        p2 = new Point3f(segmentEnd[1]);
                        mat.transform(p2);
                    }

                    drawAngle(group_, p1.x, p1.y, p1.z, p2.x, p2.y, p2.z, axis.x, axis.y, axis.z, axis2.x, axis2.y, axis2.z, color, baseKey, measurementKey, con, circleout, perpendicular_out, product);
                }
            }

        }
    }

    public static void draw(Group group_, Point3d start, Vector3d axis, Color color, final String text, ViewKind t, CameraCanvas con, boolean circleout, boolean perpendicular_out, String product) {
        if (start == null || axis == null) return;
        draw(group_, start.x, start.y, start.z, axis.x, axis.y, axis.z, color, text, con, circleout, perpendicular_out, product);
    }

    public static void draw(Group group_, Point3f start, Vector3f axis, Color color, final String text, CameraCanvas con, boolean circleout, boolean perpendicular_out, String product) {
        if (start == null || axis == null) return;
        draw(group_, start.x, start.y, start.z, axis.x, axis.y, axis.z, color, text, con, circleout, perpendicular_out, product);
    }

    public static void draw(Group group_, Point3d start, Vector3f axis, Color color, final String text, CameraCanvas con, boolean circleout, boolean perpendicular_out, String product) {
        if (start == null || axis == null) return;
        draw(group_, start.x, start.y, start.z, axis.x, axis.y, axis.z, color, text, con, circleout, perpendicular_out, product);
    }

    /** Draws the axis through the start as a highlight line (see draw). */
    public static void addHighlight(Group group_, Point3f start, Vector3d axis, Color color, final String text, CameraCanvas con, boolean circleout, boolean perpendicular_out, String product) {
        draw(group_, start, axis, color, text, con, circleout, perpendicular_out, product);
    }

    public static void draw(Group group_, Point3f start, Vector3d axis, Color color, final String text, CameraCanvas con, boolean circleout, boolean perpendicular_out, String product) {
        if (start == null || axis == null) return;
        draw(group_, start.x, start.y, start.z, axis.x, axis.y, axis.z, color, text, con, circleout, perpendicular_out, product);
    }

    public static void draw(Group group_,
                            double sx, double sy, double sz,
                            double ax, double ay, double az,
                            Color color, final String text, CameraCanvas con, boolean circleout, boolean perpendicular_out, String product) {
        // Draw an infinite-looking overlay line by extending both directions by a large constant.
        final double L = 1000.0; // large extent standing in for an unbounded line
        double x1 = sx - ax * L, y1 = sy - ay * L, z1 = sz - az * L;
        double x2 = sx + ax * L, y2 = sy + ay * L, z2 = sz + az * L;

        ResultParser.addLine(group_, x1, y1, z1, x2, y2, z2, color, text, false, 0f, true, con, circleout, perpendicular_out, product);
    }

    /**
     * Draw a two-ray angle overlay anchored at corner.
     */
    public static void drawAngle(Group group_,
                                 Point3f corner,
                                 Point3f otherAnchor,
                                 Vector3f axis1,
                                 Vector3f axis2,
                                 Color color, final String text1, final String text2, CameraCanvas con, boolean circleout, boolean perpendicular_out, String product) {
        if (corner == null || otherAnchor == null || axis1 == null || axis2 == null) return;
        // draw the two rays, then connect the other anchor to its projections on them
        draw(group_, corner, axis1, color, text1, con, circleout, perpendicular_out, product);
        draw(group_, corner, axis2, color, text2, con, circleout, perpendicular_out, product);

        Vector3f member = new Vector3f(otherAnchor.x - corner.x, otherAnchor.y - corner.y, otherAnchor.z - corner.z);
        float d1 = VectorMath.dot(member, axis1);
        float d2 = VectorMath.dot(member, axis2);
        Point3f p1 = new Point3f(corner.x + d1 * axis1.x, corner.y + d1 * axis1.y, corner.z + d1 * axis1.z);
        Point3f p2 = new Point3f(corner.x + d2 * axis2.x, corner.y + d2 * axis2.y, corner.z + d2 * axis2.z);

        ResultParser.addLine(group_, otherAnchor.x, otherAnchor.y, otherAnchor.z, p1.x, p1.y, p1.z, color, strings[16], false, 0f, true, con, circleout, perpendicular_out, product);
        ResultParser.addLine(group_, otherAnchor.x, otherAnchor.y, otherAnchor.z, p2.x, p2.y, p2.z, color, strings[19], false, 0f, true, con, circleout, perpendicular_out, product);

        List<Point3f> b = new ArrayList<>();
        b.add(new Point3f(corner));
        b.add(p1);
        b.add(otherAnchor);
        b.add(p2);
        ResultParser.addPolyline(group_, b, color, strings[38], false, true, con, circleout, perpendicular_out, product);
    }


    public static void drawAngle(Group group_,
                                 double cx, double cy, double cz, // corner of the angle
                                 double px, double py, double pz, // point projected onto both rays
                                 double ax1, double ay1, double az1, // first ray direction
                                 double ax2, double ay2, double az2, // second ray direction
                                 Color color, final String text1, final String text2, CameraCanvas con, boolean circleout, boolean perpendicular_out, String product) {

        draw(group_, cx, cy, cz, ax1, ay1, az1, color, text1, con, circleout, perpendicular_out, product);
        draw(group_, cx, cy, cz, ax2, ay2, az2, color, text2, con, circleout, perpendicular_out, product);

        double l1 = Math.sqrt(ax1 * ax1 + ay1 * ay1 + az1 * az1);
        double l2 = Math.sqrt(ax2 * ax2 + ay2 * ay2 + az2 * az2);
        double ux1 = ax1 / l1, uy1 = ay1 / l1, uz1 = az1 / l1;
        double ux2 = ax2 / l2, uy2 = ay2 / l2, uz2 = az2 / l2;
        double dx = px - cx, dy = py - cy, dz = pz - cz;
        double L1 = VectorMath.dot(dx, dy, dz, ux1, uy1, uz1);
        double L2 = VectorMath.dot(dx, dy, dz, ux2, uy2, uz2);
        double p1x = cx + L1 * ux1, p1y = cy + L1 * uy1, p1z = cz + L1 * uz1;
        double p2x = cx + L2 * ux2, p2y = cy + L2 * uy2, p2z = cz + L2 * uz2;

        ResultParser.addLine(group_, px, py, pz, p1x, p1y, p1z, color, strings[19], false, 0f, true, con, circleout, perpendicular_out, product);
        ResultParser.addLine(group_, px, py, pz, p2x, p2y, p2z, color, strings[19], false, 0f, true, con, circleout, perpendicular_out, product);

        List<Point3f> polyline = new ArrayList<>();
        polyline.add(new Point3f((float) cx, (float) cy, (float) cz));
        polyline.add(new Point3f((float) p1x, (float) p1y, (float) p1z));
        polyline.add(new Point3f((float) px, (float) py, (float) pz));
        polyline.add(new Point3f((float) p2x, (float) p2y, (float) p2z));
        ResultParser.addPolyline(group_, polyline, color, strings[29], false, true, con, circleout, perpendicular_out, product);
    }

    /*
      Computes the endpoints of a segment parallel to e = B - A.
      With a hit point, the start C is derived from it and may snap to one axis; the end is C + e.
      Otherwise the end is derived from B and the camera, and the start is the end minus e.
      Returns {end, start}.
     */
    public Point3d[] computeEndpoints(Point3f A, Point3f B, Point3d hitPoint, Vector3d hitNormal, Point3d cameraPos, SiteCoordinateSystem pc) {
        Vector3d e = new Vector3d(B.x - A.x, B.y - A.y, B.z - A.z);

        Vector3d dir = new Vector3d(e);
        if (e.lengthSquared() != 0) {
            dir.normalize();
        } else {
            dir = new Vector3d(1, 0, 0);
        }

        Orientation preview = Application.orientationOf(pc);
        Vector3f relx = preview.getXAxis();
        Vector3f rely = preview.getYAxis();
        Vector3f relz = preview.getZAxis();

        Point3d C;
        Point3d Bp;
        if (hitPoint != null) {
            C = VectorMath.offset(hitPoint, A, dir, false);
            if (VectorMath.directionBetween(A, C) != null) {
                boolean snapDisabled = isShowSnap();
                boolean overlayDimension = snapDisabled ? false : isShowDimensions();
                boolean overlayAngle = snapDisabled ? false : isShowAngles();
                boolean overlayArea = snapDisabled ? false : isShowAreas();

                if (overlayDimension) {
                    C = VectorMath.offset(C, relx, A, relx);
                    segments.put(strings[7], new Point3f(A));
                } else if (overlayAngle) {
                    C = VectorMath.offset(C, rely, A, rely);
                    segments.put(strings[25], new Point3f(A));
                } else if (overlayArea) {
                    C = VectorMath.offset(C, relz, A, relz);
                    segments.put(strings[0], new Point3f(A));
                }
            }
            Bp = new Point3d(C.x + e.x, C.y + e.y, C.z + e.z);        // C + e

        } else {
            Bp = VectorMath.offset(B, dir, cameraPos, hitNormal);
            C = VectorMath.offset(Bp, e, -1.0);
        }

        return new Point3d[]{Bp, C};
    }

    @Deprecated
    public Point3d computePoint(Point3f ab0, Point3f p1, SiteCoordinateSystem pc) {
        return computeSnap(ab0, p1,
                Application.orientationOf(pc), isShowDimensions(),
                isShowAngles(), isShowAreas(), isShowSnap());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (Field f : MeasureOverlay.class.getDeclaredFields()) {
            String value = describeField(f.getName());
            if (value != null) {
                sb.append("\n").append(f.getName()).append(strings[34]).append(value);
            }
        }
        return sb.toString();
    }

    private String describeField(String fieldName) {
        if (fieldName == null) return null;
        if (strings[11].equals(fieldName)) {
            return Boolean.toString(showGrid);
        } else if (strings[26].equals(fieldName)) {
            return Boolean.toString(highlighted);
        } else if (strings[39].equals(fieldName)) {
            return Boolean.toString(showArrows);
        } else if (strings[3].equals(fieldName)) {
            return Integer.toString(labelCount);
        } else if (strings[30].equals(fieldName)) {
            return Integer.toString(decimalPlaces);
        } else if (strings[36].equals(fieldName)) {
            return Boolean.toString(locked);
        } else if (strings[35].equals(fieldName)) {
            return Boolean.toString(hidden);
        } else if (strings[33].equals(fieldName)) {
            return Boolean.toString(mirrored);
        } else if (strings[31].equals(fieldName)) {
            return tooltipSource != null ? tooltipSource.toString() : strings[41];
        } else if (strings[42].equals(fieldName)) {
            return Boolean.toString(visibleOnly);
        } else if (strings[14].equals(fieldName)) {
            return selectedItem != null ? selectedItem.toString() : strings[18];
        } else if (strings[32].equals(fieldName)) {
            return Boolean.toString(showLabels);
        }
        return null;
    }

    public static Point3d computeSnap(Point3f ab0, Point3f p1, Orientation preview_orientation, boolean show_dimensions, boolean show_angles, boolean show_areas, boolean show_snap) {
        final double angle_0_1 = 0.1;
        Point3f ab = ab0;

        Vector3f relx = preview_orientation != null ? preview_orientation.getXAxis() : VectorMath.unitX();
        Vector3f rely = preview_orientation != null ? preview_orientation.getYAxis() : VectorMath.unitY();
        Vector3f relz = preview_orientation != null ? preview_orientation.getZAxis() : VectorMath.unitZ();

        Vector3d dir = VectorMath.directionFromTo(p1.x, p1.y, p1.z, ab0.x, ab0.y, ab0.z);

        MeasureOverlay.segments.clear();
        if (dir != null) {
            boolean paintX = show_snap ? false : show_dimensions;
            boolean paintY = show_snap ? false : show_angles;
            boolean paintZ = show_snap ? false : show_areas;

            // two axes at once are handled as a pair below
            boolean paintXY = false;
            if (paintX && paintY) {
                paintXY = true;
                paintX = paintY = paintZ = false;
            }
            boolean paintXZ = false;
            if (paintX && paintZ) {
                paintXZ = true;
                paintX = paintY = paintZ = false;
            }
            boolean paintYZ = false;
            if (paintY && paintZ) {
                paintYZ = true;
                paintX = paintY = paintZ = false;
            }

            double dx = VectorMath.axisDeviation(ab0.x, ab0.y, ab0.z, p1.x, p1.y, p1.z, relx.x, relx.y, relx.z);
            double dy = VectorMath.axisDeviation(ab0.x, ab0.y, ab0.z, p1.x, p1.y, p1.z, rely.x, rely.y, rely.z);
            double dz = VectorMath.axisDeviation(ab0.x, ab0.y, ab0.z, p1.x, p1.y, p1.z, relz.x, relz.y, relz.z);

            if (paintX) {
                ab = VectorMath.offset(ab0, relx, p1, relx);
                MeasureOverlay.segments.put(strings[40], p1);
            } else if (paintY) {
                ab = VectorMath.offset(ab0, rely, p1, rely);
                MeasureOverlay.segments.put(strings[10], p1);
            } else if (paintZ) {
                ab = VectorMath.offset(ab0, relz, p1, relz);
                MeasureOverlay.segments.put(strings[4], p1);
            } else if (paintXY) {
                // snap to a single axis when close enough to it
                if (dy < angle_0_1) {
                    ab = VectorMath.offset(ab0, rely, p1, rely);
                    MeasureOverlay.segments.put(strings[25], p1);
                } else if (dx < angle_0_1) {
                    ab = VectorMath.offset(ab0, relx, p1, relx);
                    MeasureOverlay.segments.put(strings[7], p1);
                } else {
                    ab = VectorMath.offset(ab0, p1, relz, false);
                    MeasureOverlay.segments.put(strings[22], new Point3f[]{p1, new Point3f(ab)});
                }
            } else if (paintXZ) {
                if (dx < angle_0_1) {
                    ab = VectorMath.offset(ab0, relx, p1, relx);
                    MeasureOverlay.segments.put(strings[7], p1);
                } else if (dz < angle_0_1) {
                    ab = VectorMath.offset(ab0, relz, p1, relz);
                    MeasureOverlay.segments.put(strings[0], p1);
                } else {
                    ab = VectorMath.offset(ab0, p1, rely, false);
                    MeasureOverlay.segments.put(strings[28], new Point3f[]{p1, new Point3f(ab)});
                }
            } else if (paintYZ) {
                if (dy < angle_0_1) {
                    ab = VectorMath.offset(ab0, rely, p1, rely);
                    MeasureOverlay.segments.put(strings[25], p1);
                } else if (dz < angle_0_1) {
                    ab = VectorMath.offset(ab0, relz, p1, relz);
                    MeasureOverlay.segments.put(strings[0], p1);
                } else {
                    ab = VectorMath.offset(ab0, p1, relx, false);
                    MeasureOverlay.segments.put(strings[21], new Point3f[]{p1, new Point3f(ab)});
                }
            }
        }

        return new Point3d(ab);
    }
}
