/*
 * Builds and drives a three-axis handle for a 3D transform tool. createHandles assembles a Java 3D
 * scene branch with a shaft and a ring for each enabled axis, plus a central shape when no axis
 * matches the selection. findSnap casts a screen-space ray from two points against the three rings
 * and keeps the permitted hit nearest the ray start. buildState turns that hit into a signed,
 * optionally rounded rotation angle and transform. ShapeTransformMode's current id and Counter are
 * shared: createHandles bumps the id while Counter is zero, and buildState bumps Counter while the
 * id is zero, so their order of calls affects both counters.
 */
package unnamed;

import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Tuple3d;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

public class AxisHandle extends TransformHandleTool
{
    /**
     * Holds 17 entries produced once, at class load, by decodeStrings; code below reads entries
     * only by fixed index, so reordering the encoded data changes every lookup.
     */
    private static final String labels[] = decodeStrings("p\004hg[,\001s\004hg[,\001q\004{v\\8\004hg[, ]wW\u007fp\\)msW\u007f{\\)gpF\u007flH5g?F7}\0354a~B:\001q");

    /**
     * Y scale applied to an axis shaft when it is not drawn as selected, giving a thin shaft of
     * about 0.05 of its full width.
     */
    private static final double unselectedThickness = 0.05000000074505806;
    /**
     * Y scale for a selected shaft; findSnap also multiplies the handle size by this value to get
     * the ring hit tolerance.
     */
    private static final double selectedThickness = 0.20000000298023224;

    public AxisHandle(Orientation g, float s)
    {
        super(g, s);
    }

    /**
     * Returns a detachable, pickable branch whose single transform group places every part at the
     * handle origin with a uniform xyzScale. selectedObject must be a String or null, because it
     * is cast directly. An axis is skipped entirely when its include flag is false.
     */
    public static BranchGroup createHandles(Orientation geometry, double xyzScale, Color3f colorX, Color3f colorY, Color3f colorZ, boolean includeX, boolean includeY, boolean includeZ, Object selectedObject, CameraCanvas cons)
    {
        // Read before any drawing so that the id bump at the end is based on the value seen on
        // entry.
        int firstCreation = ShapeTransformMode.nextId();
        double thickness = unselectedThickness;

        BranchGroup root = new BranchGroup();
        root.setPickable(true);
        root.setCapability(BranchGroup.ALLOW_DETACH);

        TransformMeasureOverlay meas = TransformMeasureOverlay.getInstance();
        Point3f tip;
        // Prefers the measure overlay's live geometry origin, so the handle follows an in-progress
        // transform rather than the orientation passed in.
        if(meas.getGeometry() != null)
            tip = meas.getGeometry().getOrigin();
        else
            tip = geometry.getOrigin();
        Vector3d dirZ = geometry.getAxisX();
        Vector3d dirY = geometry.getAxisY();
        Vector3d dirX = geometry.getAxisZ();

        Matrix4d m = Coordinates.matrix(tip, dirZ, dirY, dirX);
        Transform3D localTransform = new Transform3D();
        localTransform.set(m);
        // setScale keeps the rotation from the matrix and replaces only its scale part.
        localTransform.setScale(new Vector3d(xyzScale, xyzScale, xyzScale));

        TransformGroup tgrpAxis = new TransformGroup(localTransform);
        // These capabilities let the transform and child list be changed after the branch is live.
        tgrpAxis.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tgrpAxis.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);

        root.addChild(tgrpAxis);

        String selected = null;
        if(selectedObject != null)
            selected = (String)selectedObject;

        boolean centerVisible = true;
        // geo is shared by every shaft created below until the centre block replaces it.
        String displayColor = labels[13];

        Object geo = Shapes.buildShape(displayColor);
        String name;


        // Each axis block follows one pattern: a matching selection draws a white highlight and
        // hides the centre; a nonzero firstCreation then forces the unselected style. A shaft is
        // drawn only when the selection is null or empty, or when this axis matched and
        // firstCreation is zero. Example: with a non-empty selection naming another axis, this
        // block draws nothing.
        if(includeY)
        {
            ColorRole aStyle;
            boolean drawSide;
            if(labels[0].equals(selected))
            {
                aStyle = ColorRole.SELECTED;
                thickness = selectedThickness;

                MeasureOverlay.addHighlight(root, tip, dirY, AppearanceStyles.whiteColor, labels[1], cons, true, true, "");

                centerVisible = false;
                drawSide = true;
                if(firstCreation != 0)
                {
                    aStyle = ColorRole.UNSELECTED;
                    thickness = unselectedThickness;
                    if(selected != null && !selected.equals("") )
                        drawSide = false;
                    else
                        drawSide = true;
                }
            }
            else
            {
                aStyle = ColorRole.UNSELECTED;
                thickness = unselectedThickness;
                if(selected != null && !selected.equals("") )
                    drawSide = false;
                else
                    drawSide = true;
            }

            if(drawSide){
                Appearance app = CameraCanvas.createAppearance(aStyle, labels[5], "", null, AppearanceStyles.paletteColor(colorY), cons, true);
                Shape3D centralShape = Shapes.createShape(geo, app);
                Transform3D tform = new Transform3D();
                // The shaft is left unrotated here, so its long axis stays on local Y; only its Y
                // extent is scaled, by the thickness chosen above.
                tform.setScale(new Vector3d(1, thickness, 1));
                TransformGroup tgrpAxisCentral = new TransformGroup(tform);
                tgrpAxisCentral.addChild(centralShape);
                tgrpAxis.addChild(tgrpAxisCentral);

                Orientation h = new Orientation();
                h.setAxisVector((Tuple3d)VectorMath.unitAxisB(), false);
                // Radius 1 with 64 segments; the group's xyzScale sets the ring's final size in
                // world units.
                Shape3D circle = MeshBuilder.createShape(MeshBuilder.circle(h, 1,64), true, colorY, 0.0f,app, true);
                tgrpAxis.addChild(circle);
            }
        }

        if(includeX)
        {
            ColorRole aStyle;
            boolean drawSide;
            if(labels[4].equals(selected))
            {
                aStyle = ColorRole.SELECTED;
                thickness = selectedThickness;

                MeasureOverlay.addHighlight(root, tip, dirZ, AppearanceStyles.whiteColor, labels[3], cons, true, true, "");

                centerVisible = false;
                drawSide = true;
                if(firstCreation != 0)
                {
                    aStyle = ColorRole.UNSELECTED;
                    thickness = unselectedThickness;
                    if(selected != null && !selected.equals("") )
                        drawSide = false;
                    else
                        drawSide = true;
                }
            }
            else
            {
                aStyle = ColorRole.UNSELECTED;
                thickness = unselectedThickness;
                if(selected != null && !selected.equals("") )
                    drawSide = false;
                else
                    drawSide = true;
            }

            if(drawSide){
                Appearance app = CameraCanvas.createAppearance(aStyle, labels[10], "", null, AppearanceStyles.paletteColor(colorX), cons, true);
                Shape3D centralShape = Shapes.createShape(geo, app);
                Transform3D tform = new Transform3D();
                // Turns the shared shaft a quarter turn about Z, so its local Y extent now lies
                // along the other axis before thickness scaling.
                tform.rotZ(Math.PI / 2.0);
                tform.setScale(new Vector3d(1, thickness, 1));
                TransformGroup tgrpAxisCentral = new TransformGroup(tform);
                tgrpAxisCentral.addChild(centralShape);
                tgrpAxis.addChild(tgrpAxisCentral);

                Orientation h = new Orientation();
                h.setAxisVector((Tuple3d)VectorMath.unitAxisA(), false);
                Shape3D circle = MeshBuilder.createShape(MeshBuilder.circle(h, 1,64), true, colorX, 0.0f,app, true);
                tgrpAxis.addChild(circle);
            }
        }

        if(includeZ)
        {
            ColorRole aStyle;
            boolean drawSide;
            if(labels[2].equals(selected))
            {
                aStyle = ColorRole.SELECTED;
                thickness = selectedThickness;

                MeasureOverlay.addHighlight(root, tip, dirX, AppearanceStyles.whiteColor, labels[6], cons, true, true, "");

                centerVisible = false;
                drawSide = true;
                if(firstCreation != 0)
                {
                    aStyle = ColorRole.UNSELECTED;
                    thickness = unselectedThickness;
                    if(selected != null && !selected.equals("") )
                        drawSide = false;
                    else
                        drawSide = true;
                }
            }
            else
            {
                aStyle = ColorRole.UNSELECTED;
                thickness = unselectedThickness;
                if(selected != null && !selected.equals("") )
                    drawSide = false;
                else
                    drawSide = true;
            }

            if(drawSide){
                Appearance app = CameraCanvas.createAppearance(aStyle, labels[10], "", null, AppearanceStyles.paletteColor(colorZ), cons, true);
                Shape3D centralShape = Shapes.createShape(geo, app);
                Transform3D tform = new Transform3D();
                // Turns the shaft a quarter turn about X, so it points along the third axis.
                tform.rotX(Math.PI / 2.0);
                tform.setScale(new Vector3d(1, thickness, 1));
                TransformGroup tgrpAxisCentral = new TransformGroup(tform);
                tgrpAxisCentral.addChild(centralShape);
                tgrpAxis.addChild(tgrpAxisCentral);

                Orientation h = new Orientation();
                h.setAxisVector((Tuple3d)VectorMath.unitAxisC(), false);
                Shape3D circle = MeshBuilder.createShape(MeshBuilder.circle(h, 1,64), true, colorZ, 0.0f,app, true);
                tgrpAxis.addChild(circle);
            }
        }

        // Only reached with centerVisible still true, that is, when no included axis matched the
        // selection.
        if(centerVisible){
            ColorRole aStyle = ColorRole.SELECTED;
            name = labels[16];

            double centralAxisFactor;
            double centralRadiusFactor;
            centralAxisFactor = 0.99;
            // Scaling 0.99 on every axis shrinks the centre shape slightly inside the radius-1
            // rings.
            centralRadiusFactor = 0.99;

            Appearance app = CameraCanvas.createAppearance(aStyle, name, "", null, AppearanceStyles.whiteColor, cons, true);
            Shape3D segmentShape = new Shape3D();
            geo = Shapes.buildShape(labels[15]);
            Shapes.setGeometry(segmentShape,geo);
            segmentShape.setAppearance(app);

            Transform3D tform = new Transform3D();
            tform.setScale(new Vector3d(centralRadiusFactor, centralAxisFactor, centralRadiusFactor));

            TransformGroup tgrp = new TransformGroup(tform);
            tgrp.addChild(segmentShape);

            tgrpAxis.addChild(tgrp);
        }

        // Advance the current id while the counter is still zero
        if(Counter.get() == 0){
            int limit = firstCreation;
            limit++;

            ShapeTransformMode.setCurrentId(limit);
        }

        return root;
    }

    @Override
    public ShapeRef findSnap(TransformMeasureOverlay meas, CameraCanvas cons, Point2d pivot, Point2d head, boolean scalable, boolean rotatable, boolean translatable)
    {
        // Every early return hands back this ref with a null shape; only the final path stores an
        // identity or hit transform.
        ShapeRef results = new ShapeRef();

        Transform3D results_shape = new Transform3D();
        results_shape.setIdentity();

        if(!meas.configured)
            return results;

        if(cons == null)
            return results;

        Orientation orient = meas.getGeometry();

        float size = meas.scale;

        Point3f origin = orient.getOrigin();

        // Builds the pick ray from the head and pivot screen points using the overlay's
        // projection; boundFront is the ray end pushed along its end normal.
        ShapeBounds query_shape = new ShapeBounds(cons, head, pivot, meas.projection);
        Point3d entry = query_shape.start;
        Point3d limit = query_shape.end;
        Vector3d dir = query_shape.startNormal;
        Point3d boundFront = VectorMath.offset(query_shape.end, query_shape.endNormal);

        Point3d o = new Point3d(origin);
        Vector3d side = orient.getAxisXVector();
        Vector3d center = orient.getAxisYVector();
        Vector3d normal = orient.getAxisZVector();
        // Each ring is tested around one orientation axis with radius size and tolerance size *
        // selectedThickness; a null result means no hit.
        Point3d p1Z = HandleRingIntersector.intersect(o, normal, size, size * selectedThickness, limit, boundFront, false, 0.5);
        Point3d p1Y = HandleRingIntersector.intersect(o, center, size, size * selectedThickness, limit, boundFront, false, 0.5);
        Point3d p1X = HandleRingIntersector.intersect(o, side, size, size * selectedThickness, limit, boundFront, false, 0.5);

        // A ring that was hit but is not allowed is only logged; it is also excluded from the
        // choice below.
        if(p1Z != null && !translatable)
            Log.logger.error(labels[11]);

        if(p1Y != null && !rotatable)
            Log.logger.error(labels[7]);

        if(p1X != null && !scalable)
            Log.logger.error(labels[14]);

        Vector3d normal2 = null;
        Point3d hint = null;
        double d;
        double min_d = Double.POSITIVE_INFINITY;
        String argument = "";

        // Checks run Z, then Y, then X with strict less-than, so on equal distance the earlier
        // axis wins.
        if(p1Z != null && translatable)
        {
            d = VectorMath.distance(entry, p1Z);
            if(d < min_d)
            {
                normal2 = orient.getAxisZ();
                hint = p1Z;
                min_d = d;
                argument = labels[9];
            }
        }
        if(p1Y != null && rotatable)
        {
            d = VectorMath.distance(entry, p1Y);
            if(d < min_d)
            {
                normal2 = orient.getAxisY();
                hint = p1Y;
                min_d = d;
                argument = labels[12];
            }
        }
        if(p1X != null && scalable)
        {
            d = VectorMath.distance(entry, p1X);
            if(d < min_d)
            {
                normal2 = orient.getAxisX();
                hint = p1X;
                min_d = d;
                argument = labels[8];
            }
        }
        // On a hit, only the anchors, planes, angle and label are copied from the fresh state into
        // meas; its geometry stays as it was.
        if(normal2 != null && hint != null)
        {
            Orientation g = new Orientation();
            g.setPosition((Tuple3f)origin);
            g.setAxis(normal2, false);
            TransformMeasureOverlay new_meas = buildState(g, hint, entry, dir, 0);

            meas.anchor = new_meas.anchor;
            meas.secondAnchor = new_meas.secondAnchor;
            meas.planeA = new_meas.planeA;
            meas.planeB = new_meas.planeB;
            meas.angle = new_meas.angle;
            meas.label = argument;

            results_shape = new_meas.shape;
        }

        // With no hit the overlay shape is reset to identity, clearing any earlier snap transform.
        meas.shape = results_shape;

        results.shape = results_shape;
        return results;
    }

    @Override
    public void initState(Blueprint bprint, Vector3d axis, double angle, TransformMeasureOverlay state)
    {
        state.angle = angle;
        Point3d input = new Point3d(bprint.getPosition(false));
        Vector3d axis_copy = new Vector3d(axis);

        state.shape = Coordinates.transform(new Vector3d(axis_copy), state.angle, input);

        state.anchor = input;
        state.secondAnchor = input;
        state.planeA = null;
        state.planeB = new Vector3d(axis_copy);
    }

    /**
     * Measures the angle about g's Z axis from the in-plane hint direction to the ray's projection
     * on that plane, positive when the ray lies on the cross(center, direction_b) side. A nonzero
     * round snaps to its multiples.
     */
    public static TransformMeasureOverlay buildState(Orientation g, Point3d hint, Point3d origin, Vector3d dir, double round)
    {
        TransformMeasureOverlay state = new TransformMeasureOverlay();
        int created = ShapeTransformMode.currentId();

        Point3f entry = g.getOrigin();
        Vector3d center = g.getAxisZ();

        Point3d local_p = g.toLocal(hint);

        // Drops the hint's local Z so the anchor lies in g's plane through the origin.
        Point3d plane = new Point3d(g.project(local_p.x, local_p.y, 0));

        Vector3d direction_a = VectorMath.direction(entry, VectorMath.planeProject(entry, center, origin, dir));
        Vector3d direction_b = VectorMath.direction(entry, plane);
        Vector3d dir_perp = VectorMath.cross(center, direction_b);

        double cos = VectorMath.dot(direction_a, direction_b);
        double sin = VectorMath.dot(direction_a, dir_perp);

        Point3d a2 = VectorMath.scalePoint(entry, direction_a);

        // Clamping keeps acos defined when rounding pushes the dot product slightly past ±1.
        double acos = Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
        double angle = sin > 0.0 ? acos : -acos;

        // Example: round = 0.25 and angle 0.6 give 0.6 / 0.25 = 2.4, which rounds to 2, for a
        // final angle of 0.5.
        if(round != 0)
            angle = Math.round(angle / round) * round;

        Transform3D transform_shape = Coordinates.rotation(center, angle, entry);

        state.anchor = plane;
        state.secondAnchor = a2;
        state.planeA = null;
        state.planeB = new Vector3d(center);
        state.angle = angle;
        state.shape = transform_shape;
        state.label = labels[2];
        state.setGeometry(g);

        // Advances Counter only while the current id is still 0, which pairs with the id bump in
        // createHandles.
        if(created == 0){
            int limit = Counter.get();
            limit++;

            Counter.set(limit);
        }

        return state;
    }

    /**
     * Per-position key from a seven-entry cycle; position 8 uses the same entry as position 1,
     * since 8 % 7 = 1.
     */
    private static int decodeMask(int index)
    {
        switch(index % 7)
        {
        case 0:
            return 47;

        case 1:
            return 57;

        case 2:
            return 20;

        case 3:
            return 121;

        case 4:
            return 62;

        case 5:
            return 27;

        default:
            return 97;
        }
    }

    /**
     * Each character is XORed with mask ^ decodeMask(its position inside the entry). The first
     * entry of each block is one character long; after each entry, the next character gives the
     * following entry's length and is then skipped by offset++. The first block uses mask 38, the
     * second uses 96, and the loop stops when the second block runs out. The blocks must yield at
     * most 17 entries in total, or the store throws ArrayIndexOutOfBoundsException. A zero-length
     * entry also throws, since the do-while touches index 0 before testing the length.
     */
    private static String[] decodeStrings(String s)
    {
        String chunks[] = new String[17];
        int chunk_index = 0;
        int str_len = s.length();
        int length = 1;
        int offset = -1;
        int mask = 38;
        boolean secondPart = false;
        while(true)
        {
            offset++;
            char ac[] = s.substring(offset, offset + length).toCharArray();
            int chunk_offset = 0;
            do
            {
                ac[chunk_offset] = (char)(ac[chunk_offset] ^ (mask ^ decodeMask(chunk_offset)));
                chunk_offset++;
            } while(chunk_offset < ac.length);
            // Interning makes equal decoded entries share one String instance.
            chunks[chunk_index++] = (new String(ac)).intern();
            if((offset += length) < str_len)
            {
                // every further entry is prefixed with its own length
                length = s.charAt(offset);
                continue;
            }
            if(secondPart)
                break;
            // switch over to the second encoded block
            s = "5\004=0\032~ \0331\02196\032o+5\0219=\032o!6\00093\024w*y\000q;[r'8\004|\0016\017\"<\007q;\010.+0\007zp\024c%!\0331\02196\032o+5\0219=\032o!6\0009-\030`#<Tm6\036!<1\025i;\021\"<\007q;\010.<)\034|,\036/ ;\036\006,<\032m;\011";
            str_len = s.length();
            length = 1;
            offset = -1;
            mask = 96;
            secondPart = true;
        }
        return chunks;
    }

}
