package unnamed;

import annotations.Nullable;

import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.awt.Graphics2D;

public class TransformMeasureOverlay {
    public static final Color3f lineStyleA = AppearanceStyles.redVector;
    public static final Color3f lineStyleB = AppearanceStyles.blueVector;
    public static final Color3f lineStyleC = AppearanceStyles.greenVector;
    public static final Color3f lineStyleD = AppearanceStyles.redVector;
    public static final Color3f lineStyleE = AppearanceStyles.greenVector;
    public static final Color3f lineStyleF = AppearanceStyles.blueVector;
    public static final Color colorPrimary = AppearanceStyles.redColor;
    public static final Color colorSecondary = AppearanceStyles.blueColor;
    public static final Color colorHighlight = AppearanceStyles.greenColor;
    public static final Color3f lineStyleG = AppearanceStyles.redVector;
    public static final Color3f lineStyleH = AppearanceStyles.greenVector;
    public static final Color3f lineStyleI = AppearanceStyles.blueVector;
    public static final Color colorPrimaryDim = AppearanceStyles.redColor;
    public static final Color colorHighlightDim = AppearanceStyles.greenColor;
    public static final Color colorSecondaryDim;
    public static TransformHandleTool primaryTool;
    public static TransformHandleTool secondaryTool;
    private Orientation geometry = null;

    public Orientation getGeometry() {
        return geometry;
    }

    public void setGeometry(Orientation g) {
        geometry = new Orientation(g);
    }

    public SiteCoordinateSystem projection = null;
    public float scale;
    public Object label = null;
    @Nullable
    private PropertyBag settings = null;

    private void setSettings(PropertyBag b) {
        settings = b;
    }

    public PropertyBag getSettings() {
        return settings;
    }

    @Nullable
    public PropertyMap getBaseElement() {
        if (getSettings() == null) {
            return null;
        }
        return getSettings().legacyElement;
    }

    public boolean configured = false;
    public ShapeTransformMode mode;
    public Transform3D shape;
    public Point3d anchor;
    public Point3d secondAnchor;
    public Vector3d planeA;
    public Vector3d planeB;
    public double angle;
    private static final TransformMeasureOverlay instance = new TransformMeasureOverlay();
    private static final String strings[];

    public static TransformMeasureOverlay getInstance() {
        return instance;
    }

    public TransformMeasureOverlay() {
        mode = ShapeTransformMode.DEFAULT;
        shape = null;
        anchor = null;
        secondAnchor = null;
        planeA = null;
        planeB = null;
        angle = 0.0D;
    }

    public void reset() {
        geometry = null;
        projection = null;
        scale = 0.0F;
        label = null;
        setSettings(null);
        configured = false;
        mode = ShapeTransformMode.DEFAULT;
        shape = null;
        anchor = null;
        secondAnchor = null;
        planeA = null;
        planeB = null;
        angle = 0.0D;
    }

    public boolean configure(ShapeTransformMode mode, TransformHandleTool bm,
            PropertyBag b, SiteCoordinateSystem p) {
        if (configured) {
            return false;
        }
        this.mode = mode;
        setSettings(b);
        configured = true;
        if (bm == null) {
            return false;
        }
        setGeometry(bm.getOrientation());
        scale = bm.getScale();
        projection = p;
        shape = null;
        anchor = null;
        secondAnchor = null;
        planeA = null;
        planeB = null;
        angle = 0.0D;
        return true;
    }

    public void draw(CameraCanvas c3,
            Graphics2D g) {
        int flag = ShapeTransformMode.currentFlag();
        if (shape == null) {
            return;
        }
        if (geometry == null) {
            return;
        }
        String s = label != null ? (String) label : "";
        Color b = Color.WHITE;
        // A nonzero flag lets every known label fall through to the highlight colour.
        if (s.equals(strings[0]) || s.equals(strings[3])) {
            b = flag != 0 ? colorHighlight : colorSecondary;
        } else if (s.equals(strings[1]) || s.equals(strings[2])) {
            b = flag != 0 ? colorHighlight : colorPrimary;
        } else if (s.equals(strings[4]) || s.equals(strings[6])) {
            b = colorHighlight;
        }
        Point3f element2 = geometry
                .getOrigin();
        if (anchor == null) {
            return;
        }
        Point3d point10 = new Point3d(
                element2);
        Point3d point11 = new Point3d(
                anchor);
        Point3d point12 = new Point3d(
                point11);
        shape.transform(point12);
        Point3d point = SiteCoordinateSystem.projectPoint(point10,
                projection);
        Point3d point1 = SiteCoordinateSystem.projectPoint(point11,
                projection);
        Point3d point2 = SiteCoordinateSystem.projectPoint(point12,
                projection);
        Point3d point3 = VectorMath.midpoint(point11,
                point12);
        Point3d point4 = new Point3d(point3);
        Point3d point5 = SiteCoordinateSystem.projectPoint(point4,
                projection);
        if (planeB != null) {
            ValueFormatter.drawArc(point,
                    point1, point2,
                    (float) Math.abs(angle), b, c3, g);
            String s1 = CollectionUtil
                    .formatNumber(angle, 2);
            ValueFormatter.drawLabel(point5, s1, true, true,
                    AppearanceStyles.darkGrayColor,
                    AppearanceStyles.lightGrayColor, 0, 0, 5,
                    null, c3, g, true);
            if (flag == 0) {
                return;
            }
        }
        if (planeA != null) {
            double d4 = geometry.toLocalX(planeA.x,
                    planeA.y, planeA.z);
            double d5 = geometry.toLocalY(planeA.x,
                    planeA.y, planeA.z);
            double d6 = geometry.toLocalZ(planeA.x,
                    planeA.y, planeA.z);
            String label = CollectionUtil
                    .formatVector(d4, d5, d6, strings[5], UnitType.LENGTH
                            .getSymbol());
            ValueFormatter.drawLine(point1.x,
                    point1.y, point1.z, point2.x, point2.y,
                    point2.z,
                    false, true, 0.0D, true, true,
                    AppearanceStyles.whiteColor, AppearanceStyles.whiteColor,
                    null, null, null,
                    null, c3, g);
            ValueFormatter.drawLabel(point5, label,
                    true, true, AppearanceStyles.darkGrayColor, AppearanceStyles.lightGrayColor,
                    0, 0, 5, null, c3,
                    g, true);
        }
    }

    public static void drawAngle(Point3d p6, Point3d p7,
            Point3d p8,
            double d, Color b,
            SiteCoordinateSystem p1,
            CameraCanvas c2,
            Graphics2D g) {
        if (p6 == null) {
            return;
        }
        if (p7 == null) {
            return;
        }
        if (p8 == null) {
            return;
        }
        Vector3d vector3 = VectorMath.direction(p6, p7);
        if (vector3 == null) {
            return;
        }
        Vector3d vector31 = VectorMath.direction(p6, p8);
        if (vector31 == null) {
            return;
        }
        double d1 = Coordinates.angleBetween(vector3,
                vector31);
        Point3d point3 = VectorMath.offset(p6, vector3, d);
        Point3d point4 = VectorMath.offset(p6, vector31, d);
        Point3d point5 = SiteCoordinateSystem.project(p6.x, p6.y,
                p6.z, p1);
        Point3d point = SiteCoordinateSystem.project(point3.x, point3.y, point3.z, p1);
        Point3d point1 = SiteCoordinateSystem.project(point4.x, point4.y, point4.z, p1);
        ValueFormatter.drawArc(point5, point, point1,
                (float) Math.abs(d1), b, c2, g);
        String label = CollectionUtil
                .formatNumber(d1, 2);
        Point3d point6 = VectorMath.midpoint(point3, point4);
        Point3d point2 = SiteCoordinateSystem.project(
                point6.x, point6.y, point6.z, p1);
        ValueFormatter.drawLabel(
                point2, label, true, true, AppearanceStyles.darkGrayColor, AppearanceStyles.lightGrayColor,
                0, 0, 5,
                null, c2, g, true);
    }

    static {
        // Decodes the packed string table: two packed strings, each a run of length-prefixed chunks.
        String as[] = new String[7];
        int i = 0;
        String s = "9\001;\001\033\001\031";
        int j = s.length();
        char c1 = '\u0001';
        int k = -1;
        int salt = 77;
        boolean lastTable = false;
        while (true) {
            k++;
            char ac[] = s.substring(k, k + c1).toCharArray();
            int index = 0;
            do {
                int j2;
                switch (index % 7) {
                    case 0:
                        j2 = 14;
                        break;

                    case 1:
                        j2 = 118;
                        break;

                    case 2:
                        j2 = 93;
                        break;

                    case 3:
                        j2 = 6;
                        break;

                    case 4:
                        j2 = 18;
                        break;

                    case 5:
                        j2 = 108;
                        break;

                    default:
                        j2 = 55;
                        break;
                }
                ac[index] = (char) (ac[index] ^ (salt ^ j2));
                index++;
            } while (index < ac.length);
            as[i++] = new String(ac).intern();
            k += c1;
            if (k < j) {
                c1 = s.charAt(k);
                continue;
            }
            if (lastTable) {
                break;
            }
            s = "U\002\000t\001u";
            j = s.length();
            c1 = '\u0001';
            k = -1;
            salt = 34;
            lastTable = true;
        }
        strings = as;
        colorSecondaryDim = AppearanceStyles.blueColor;
        primaryTool = new AxisHandle(new Orientation(), 0.0F);
        secondaryTool = new AxisHandle(new Orientation(), 0.0F);
    }
}
