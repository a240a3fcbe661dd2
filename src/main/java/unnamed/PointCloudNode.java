/*
 * Scene-graph branch that shows one point set through a single Shape3D drawn with a shader
 * appearance. A static initializer builds the string table of uniform and topic names, creates the
 * shared point attributes, subscribes to an event topic and loads the shader that every instance
 * uses. Each constructor first runs the no-argument one, which builds the appearance, looks up the
 * uniform handles, sets default uniforms and attaches the shape. Geometry then arrives through
 * applyDrawable, directly or from a candidate list, and setters push style values into the shader
 * uniforms. Point size and antialiasing live in one static PointAttributes, so changing them
 * affects every node at once.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Vector4f;
import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointCloudNode extends BranchGroup {
    public static final String KEY_14;
    protected static final PointAttributes pointAttrsOne;
    protected static final PointAttributes pointAttrsTwo;
    protected static final PointAttributes pointAttrsThree;
    protected static final PointAttributes sharedPointAttributes;
    /**
     * Float-precision value of 1/π widened to double.
     */
    protected static final double INV_PI = 0.31830987334251404;
    public static final String KEY_25;
    public static final String KEY_7;
    public static final String KEY_1;
    private static final float DEFAULT_SIZE = 1f;
    private static final boolean DEFAULT_ANTIALIASING = false;
    private static final String KEY_15;
    private static final String KEY_20;
    @NotImplemented
    @Deprecated
    public static final String KEY_13;
    @NotImplemented
    @Deprecated
    public static final String KEY_21;
    private ShaderAppearance appearance = createAppearance();
    private int detailLevel = 0;

    public int getDetailLevel() {
        return detailLevel;
    }
    private BoundingBox pointBuffer = null;
    private Shape3D shape;
    private ScheduledFuture<?> pendingTask;
    private boolean highlighted;
    private ShaderHandle pointSizeHandle;
    private Vector4f lastPoint;
    private ShaderHandle colorHandle;
    private ShaderHandle alphaHandle;
    private ShaderHandle widthHandle;
    private ShaderHandle heightHandle;
    private ShaderHandle scaleHandle;
    private ShaderHandle countHandle;
    private ShaderHandle depthHandle;
    private static Shader shaderFactory;
    private static final String[] STRINGS;

    static {
        // Decodes the string table from two encoded blobs; every chunk after the first of a blob
        // is preceded by a char holding its length.
        String[] decoded = new String[29];
        // Index of the next free slot in decoded; the two blobs together fill it.
        int count = 0;
        String blob = "\014\012\000P\u007f1m\011\003\025\017\030\000\031Jc\001b\007\032\024\012d\013t\015\011\030\000\031Jc1g\022\012\014\013\032\002Wx\020\\\011\013\031Qd\012\033\014\025Jr1m\011\003\025\012\030\000\031Jc!b\007\032\024\006\013\032\002Wx\020\020\030\000\031Jc\001b\007\032\024\012v\016~\000\016\007\036\006\003Mu\016k\016\033\007\021@r\020}G\037\037My\026}\011\013\000\034Ke/a\014\012\013\014\012\004E~\016B\015\031\025H\012\033\014\002Ar\014]\001\025\025\016\030\000\031Jc\001b\007\032\024\012{\015j\020\030\000\031Jc\001b\007\032\024\012t\015b\007\035";
        int blobLength = blob.length();
        int chunkLength = 10;
        int key = 121;
        // Starts at -1 because the loop increments before reading; on later passes that same
        // increment steps past the length char that precedes each chunk.
        int pos = -1;
        boolean secondBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                // The mask cycles through seven fixed values by position within the chunk, so the
                // first and eighth chars of a chunk share a mask.
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                // XOR with key ^ mask is its own inverse, so the same expression encodes and
                // decodes a char.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // pos now sits on the length char of the next chunk, if any; reading it here and
            // skipping it at the loop top keeps the chunks aligned.
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // Resets length, key and position so the second blob is read with its own parameters
            // and its strings go on after the first blob's in decoded.
            secondBlob = true;
            blob = "@XA\022;Y:_BLR)S:\\RL\005Q[X\024.\011XV[?:H%_E\012REA\033'N8UD[\012CRD\031,N7R[M\027@XA\022;Y:_BLR.T\"YVD\025.I?^P\021@XA\022;Y:_BLR-O2WR\\\013X^O\024#S1XCM\030\006V^D\020*^\012@XA\022;m?TC@\022@XA\022;Y:_BLR9S%YUD\031\011@XA\022;i?JR\012_UB\031,N\005YMM\010SXF\010=[%D";
            blobLength = blob.length();
            chunkLength = 17;
            key = 33;
            pos = -1;
        }
        STRINGS = decoded;
        KEY_15 = STRINGS[15];
        KEY_20 = STRINGS[20];
        KEY_21 = STRINGS[21];
        KEY_7 = STRINGS[7];
        KEY_25 = STRINGS[25];
        KEY_1 = STRINGS[1];
        KEY_13 = STRINGS[13];
        KEY_14 = STRINGS[14];
        pointAttrsOne = new PointAttributes(1.0F, false);
        pointAttrsTwo = new PointAttributes(1.0F, false);
        pointAttrsThree = new PointAttributes(1.0F, false);
        sharedPointAttributes = new PointAttributes(1.0F, false);
        // Only the shared attributes get these capability bits; the three other PointAttributes
        // are created without any.
        sharedPointAttributes.setCapability(1);
        sharedPointAttributes.setCapability(3);
        // Each event on this topic reapplies the bus's point size to the shared attributes.
        Consumer<EventBus> listener = PointCloudNode::applyAntialiasing;
        EventBus.subscribe(listener, new EventTopic(STRINGS[2]));
        // Loaded last because createAppearance, run by every instance's field initializer, depends
        // on it and on sharedPointAttributes.
        shaderFactory = Shader.load(STRINGS[9]);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // The flag reaches the shader as 1 or 0 rather than as a boolean.
        shaderFactory.setUniform(appearance, STRINGS[22], this.highlighted ? 1f : 0f);
    }
    public boolean getHighlighted() {
        return highlighted;
    }
    public BoundingBox getPointBuffer() {
        return pointBuffer;
    }

    @Override
    public void detach() {
        super.detach();
        // cancel(false) lets a task that is already running finish instead of interrupting it.
        if(pendingTask != null)
            pendingTask.cancel(false);
    }

    private static ShaderAppearance createAppearance() {
        // Every appearance made here points at the same static sharedPointAttributes, which is why
        // the static point-style setters act on all nodes.
        ShaderAppearance shaderAppearance = shaderFactory.createAppearance((Canvas3D) null);
        shaderAppearance.setPointAttributes(sharedPointAttributes);
        return shaderAppearance;
    }

    public PointCloudNode() {
        setPickable(false);
        setCapability(17);
        setUserData(STRINGS[5]);

        // Handles are fetched once here so setStyle, setScale and setWidth can write uniforms
        // without a name lookup.
        pointSizeHandle = shaderFactory.getUniform(appearance, STRINGS[26], Float.class);
        colorHandle = shaderFactory.getUniform(appearance, STRINGS[10], Point2i.class);
        alphaHandle = shaderFactory.getUniform(appearance, STRINGS[16], Float.class);
        widthHandle = shaderFactory.getUniform(appearance, STRINGS[12], Float.class);
        heightHandle = shaderFactory.getUniform(appearance, STRINGS[27], Float.class);
        scaleHandle = shaderFactory.getUniform(appearance, STRINGS[4], Float.class);
        countHandle = shaderFactory.getUniform(appearance, STRINGS[11], Integer.class);
        depthHandle = shaderFactory.getUniform(appearance, STRINGS[0], Float.class);
        shaderFactory.setUniform(appearance, STRINGS[18], 1f);
        shaderFactory.setUniform(appearance, STRINGS[28], 1f);
        // Read before the shape is built; when Counter reports zero, the switch is set to the
        // inverse of this earlier value.
        boolean selectable = PointPickingSwitch.isEnabled();
        shaderFactory.setUniform(appearance, STRINGS[3], 1f);

        shape = new Shape3D();
        shape.setCapability(13);
        shape.setCapability(15);
        shape.setAppearance(appearance);
        addChild(shape);

        if(Counter.getCount()==0)
            PointPickingSwitch.setEnabled(!selectable);
    }

    public boolean moveTo(Color3f point) {
        // isAbove is true only for a non-null point that is higher in y than lastPoint, or for any
        // non-null point when lastPoint is null.
        boolean above = isAbove(point, lastPoint);
        // A null point also reaches the uniform update, clearing the position: for null the flag
        // is 0 and the vector is all zeros, while a point with y = 2 against a lastPoint with y =
        // 1 sets the flag to 1 and the vector to (x, 2, z, 0).
        if(point == null || above) {
            Vector4f vec = point == null ? new Vector4f() : new Vector4f(point.x, point.y, point.z, 0f);
            var isMissing = point == null;
            shaderFactory.setUniform(appearance, STRINGS[17], isMissing ? 0f : 1f);
            shaderFactory.setUniform(appearance, STRINGS[6], vec);
        }
        return above;
    }

    private static boolean isAbove(Color3f point, Vector4f lastPoint) {
        return point != null && (lastPoint == null || point.getY() > lastPoint.getY());
    }

    public PointCloudNode(PointGeometryData drawable, boolean highlighted) {
        this();
        // Stored in the field only; unlike setHighlighted, this does not write the highlight
        // uniform.
        this.highlighted = highlighted;
        pointBuffer = new BoundingBox();
        // A null drawable leaves the box empty, and applyDrawable then resets the detail level to
        // 0.
        if(drawable != null)
            pointBuffer.include(drawable.bounds);
        applyDrawable(drawable);
        setSelectable(false);
    }

    public void applyDrawable(PointGeometryData drawable) {
        String nodeViewKey = null;
        if (drawable != null) {
            nodeViewKey = drawable.getName();
        }

        detailLevel = drawable != null ? drawable.level : 0;

        // Restores the node's own shader appearance, so it undoes any earlier setAppearance call.
        shape.setAppearance(appearance);
        Geometry geometry = drawable != null ? drawable.geometry : null;
        if (geometry != null) {
            // Compared by reference, so the same geometry instance is not set again; a null
            // geometry leaves the current one and the shape's user data in place.
            if (shape.getGeometry() != geometry) {
                shape.setGeometry(geometry);
            }
            shape.setUserData(nodeViewKey);
        }
    }

    public PointCloudNode(List<Candidate> sourcePointCandidates, SiteCoordinateSystem transform) {
        this();

        pointBuffer = new BoundingBox();
        if(sourcePointCandidates != null && !sourcePointCandidates.isEmpty()) {
            pointBuffer.includeAll(sourcePointCandidates);
            buildFromList(sourcePointCandidates, transform);
        }
    }

    private void buildFromList(List<Candidate> sourcePointCandidates, SiteCoordinateSystem transform) {
        if (CollectionUtil.isEmpty(sourcePointCandidates))
            return;
        // Builds the geometry from a stream over the list, with the list size as the count; it is
        // applied only if isValid passes, so invalid input leaves the shape without geometry.
        var drawable = new PointGeometryData(sourcePointCandidates.stream(), sourcePointCandidates.size(), PointIndexNode.DEFAULT, false, false, 10);
        if(drawable.isValid())
            applyDrawable(drawable);
    }

    public void setAppearance(Appearance appearance) {
        // Replaces only the shape's appearance, until applyDrawable puts the shader appearance
        // back.
        if(shape != null)
            shape.setAppearance(appearance);
    }

    public static void applyAntialiasing(EventBus bus) {
        // The current antialiasing flag is read first and written back unchanged, so in effect
        // only the point size follows the bus.
        boolean antialiasing = sharedPointAttributes.getPointAntialiasingEnable();
        setPointStyle(bus.getPointSize(), antialiasing);
    }

    public static void setPointStyle(float pointSize, boolean antialiasing) {
        setPointSize(pointSize);
        setPointAntialiasing(antialiasing);
    }

    public static void setPointSize(float size) {
        sharedPointAttributes.setPointSize(size);
    }

    public static void setPointAntialiasing(boolean antialiasing) {
        sharedPointAttributes.setPointAntialiasingEnable(antialiasing);
    }

    public void updateParams(float alpha, boolean z, double scaleDiff, Color3f gravityCenter, PropertyMap properties) {
    }

    public static boolean isPointAntialiasing() {
        return sharedPointAttributes.getPointAntialiasingEnable();
    }

    public static PointAttributes getSharedPointAttributes() {
        return sharedPointAttributes;
    }

    /**
     * Writes six uniforms through the handles cached by the constructor; the detail level passed
     * here goes to the shader and does not change the detailLevel field.
     */
    public void setStyle(Point2i color, float screenSize, float alpha, float objectSize, float sceneScale, int detailLevel) {
        colorHandle.set(color);
        widthHandle.set(screenSize);
        alphaHandle.set(alpha);
        heightHandle.set(objectSize);
        scaleHandle.set(sceneScale);
        countHandle.set(detailLevel);
    }

    public void setScale(double scale) {
        depthHandle.set((float) scale);
    }

    public void setWidth(float width) {
        if (pointSizeHandle == null) {
            // Looked up under a different name than in the constructor, and only when the
            // constructor's lookup left the handle null.
            pointSizeHandle = shaderFactory.getUniform(appearance, STRINGS[24], Float.class);
        }
        pointSizeHandle.set(width);
    }

    public void setVisible(boolean bool) {
        shaderFactory.setUniform(appearance, STRINGS[8], bool ? 1f : 0f);
    }

    public void refresh() {
        // Passes the appearance to shaderFactory.updateUniforms.
        shaderFactory.updateUniforms(appearance);
    }

    public void setFilled(boolean bool) {
        shaderFactory.setUniform(appearance, STRINGS[23], bool ? 1f : 0f);
    }

    public void setSelectable(boolean view) {
        // Unlike the other flag setters, this passes a Boolean object rather than 1f or 0f.
        shaderFactory.setUniform(appearance, STRINGS[19], Boolean.valueOf(view));
    }
}
