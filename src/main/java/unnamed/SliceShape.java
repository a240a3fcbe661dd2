/*
 * Draws one slice of a sphere as a textured Java3D shape whose look is driven by shader uniforms.
 * The static create method picks a tessellation count, reuses triangle-strip geometry from a
 * static cache or builds it, and constructs the shape with every shader handle reset to zero. Tile
 * state then decides the main texture: SHOWN loads it lazily from the viewer metadata and binds it
 * on unit 2 once loaded, possibly later through a callback, HIDDEN clears it, and DEBUG binds a
 * debug texture. Uniform names come from the string table built in the static initializer, and
 * dispose makes later state and texture calls do nothing.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3f;

import annotations.NotNull;

import app.text.Content;
import app.text.ContentLoader;
import app.text.ContentHolder;
import app.text.ImageRef;
import app.text.TextureHandle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TriangleStripArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple2i;

public class SliceShape extends ShaderShape implements ContentHolder<Texture> {
    /**
     * Grid position of this slice; getTexture turns row and column into a tile index through the
     * layer type.
     */
    private int column;
    private int row;
    /**
     * Created on the first getTexture call that finds metadata, then kept; this shape is
     * registered as its listener until dispose.
     */
    private TextureHandle texture;
    private final float scale;
    private final Shape3D shape;
    private LayerType layerType;
    /**
     * One full turn in radians, used to map the horizontal coordinate u in [0, 1] onto the
     * longitude angle.
     */
    private static final double TAU = 6.283185307179586d;
    private static final int SLICE_BASE = 50;
    private static final int MIN_SLICES = 3;
    private static final boolean ENABLED_FLAG = true;
    private static final boolean DISABLED_FLAG = false;
    protected final ShaderHandle opacity;
    protected final ShaderHandle startAngle;
    protected final ShaderHandle endAngle;
    protected final ShaderHandle origin;
    protected final ShaderHandle thickness;
    protected final ShaderHandle radius;
    /**
     * Shared by every instance and keyed by SliceKey, so slices with the same indices, division
     * count and segment count reuse one Geometry object.
     */
    private static final HashMap<SliceKey, Geometry> geometryCache = new HashMap<>();
    /**
     * Texture unit numbers: bindTextures uses units 0, 1, 3, 4 and 5, while unit 2 belongs to the
     * main texture handled by setTexture and dispose.
     */
    static final int INDEX_COLOR = 0;
    static final int INDEX_DEPTH = 1;
    static final int INDEX_TEXTURE = 2;
    static final int INDEX_MASK_Z = 3;
    static final int INDEX_PATCH_COLOR_Z = 4;
    static final int INDEX_PATCH_DEPTH_Z = 5;
    private static final String[] STRINGS;

    // Decodes the string table: length-prefixed segments, each character XOR-ed with a block mask and a seven-value key.
    static {
        String[] strings = new String[17];
        int count = 0;
        String encoded = "b=\\1rZX\u007f\015V\015|\\\011d&V\026WKKc&\011c&P\002x@^d=\012s+I\025{}Xv\"\\\012d/M\024aOO~!W\015b=\\1rZX\u007f\012\\\021gF\012u<P\006{ZUr=J\005p/T\014r";
        int encodedLength = "b=\\1rZX\u007f\015V\015|\\\011d&V\026WKKc&\011c&P\002x@^d=\012s+I\025{}Xv\"\\\012d/M\024aOO~!W\015b=\\1rZX\u007f\012\\\021gF\012u<P\006{ZUr=J\005p/T\014r"
                .length();
        int segmentLength = 13;
        // Starts at -1 because the loop increments before reading, so the first segment begins at
        // index 0.
        int position = -1;
        int mask = 113;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 16;
                        break;
                    case 4:
                        key = 98;
                        break;
                    case 5:
                        key = 95;
                        break;
                    default:
                        key = 74;
                        break;
                }
                // The key repeats every seven characters and is combined with the block mask,
                // which changes from the first block to the second.
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            // Strings land in the array in decoding order, so STRINGS indices depend on the
            // segment order across both blocks; 17 slots are allocated.
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                // The character right after a segment holds the next segment's length; the
                // position++ at the top of the loop then skips over it.
                segmentLength = encoded.charAt(position);
                continue;
            }
            // After the first block is used up, the loop restarts once on the second block with
            // its own first length and mask, then stops.
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "&C9$\002.&\006^.aV#?\001\0132kV8)\033_?lV$8RB(wV$)\034\010\021D2p\004*-\006\010\027E8E\030,2\027\015\001C=`\0239-]X0m\025.\006\000J8m\0038\006\035Y5c\037%\012\001_=v\002\0120\025G9\010\007X9I\02785(\007\035[=g\037?'";
            encodedLength = "&C9$\002.&\006^.aV#?\001\0132kV8)\033_?lV$8RB(wV$)\034\010\021D2p\004*-\006\010\027E8E\030,2\027\015\001C=`\0239-]X0m\025.\006\000J8m\0038\006\035Y5c\037%\012\001_=v\002\0120\025G9\010\007X9I\02785(\007\035[=g\037?'"
                    .length();
            segmentLength = 36;
            position = -1;
            mask = 20;
        }
        STRINGS = strings;
    }

    public TextureHandle getTexture() {
        // Returns the cached handle without rereading the metadata; null means no metadata was
        // available on any earlier call.
        if (this.texture != null) {
            return this.texture;
        }
        Metadata metadata = Viewer.getInstance().getMetadata();
        if (metadata != null) {
            // When the metadata asks for the default layer, the tile is looked up in
            // LayerType.DEFAULT rather than in this slice's own layer.
            LayerType layerType = metadata.useDefaultLayer() ? LayerType.DEFAULT : this.layerType;
            app.text.LoadedImage tile = metadata.getShape(layerType.indexOf(this.row, this.column));
            // Registering this shape as a listener lets the loader reach it through the
            // ContentHolder interface, for example via matches.
            this.texture = ContentLoader.DEFAULT.createTexture(tile).addListener(this);
        }
        return this.texture;
    }

    private SliceShape(PageLimits pageLimits, int column, int row, Geometry geometry, boolean backHalf, float scale, LayerType layerType) {
        super(STRINGS[11], pageLimits);
        this.scale = scale;
        this.layerType = layerType;
        this.opacity = this.shader.createHandle(this.appearance, STRINGS[16], Float.class);
        this.startAngle = this.shader.createHandle(this.appearance, STRINGS[14], Float.class);
        this.endAngle = this.shader.createHandle(this.appearance, STRINGS[10], Float.class);
        this.origin = this.shader.createHandle(this.appearance, STRINGS[13], Point2i.class);
        this.thickness = this.shader.createHandle(this.appearance, STRINGS[2], Float.class);
        this.radius = this.shader.createHandle(this.appearance, STRINGS[12], Float.class);
        // All six handles start at zero so the shader has defined values before setParameters is
        // first called.
        this.opacity.reset(Float.valueOf(0.0f));
        this.startAngle.reset(Float.valueOf(0.0f));
        this.endAngle.reset(Float.valueOf(0.0f));
        this.origin.reset(new Point2i(0, 0));
        this.thickness.reset(Float.valueOf(0.0f));
        this.radius.reset(Float.valueOf(0.0f));
        this.shape = new Shape3D(geometry);
        this.shape.setAppearance(this.appearance);
        this.root.addChild(this.shape);
        this.column = column;
        this.row = row;
        Transform3D transform3D = new Transform3D();
        // Turns the slice a quarter turn (pi/2) about Y and applies the uniform scale given to
        // create.
        transform3D.rotY(1.5707963267948966d);
        transform3D.setScale(scale);
        this.root.setTransform(transform3D);
    }

    @Override
    public void setParameters(Float startAngle, Float endAngle, Float radius, Float thickness, Tuple2i origin, Float opacity) {
        // Each value goes to the superclass first, then into the matching shader handle, so both
        // stay in step.
        super.setParameters(startAngle, endAngle, radius, thickness, origin, opacity);
        this.opacity.set(opacity);
        this.startAngle.set(startAngle);
        this.endAngle.set(endAngle);
        this.origin.set(origin);
        this.thickness.set(thickness);
        this.radius.set(radius);
    }

    public void bindTextures(Map<SliceTextureUnit, TextureHandle> map) {
        // Unit 2 is skipped on purpose: it is bound only by setTexture and dispose.
        this.shader.bindTexture(this.appearance, 0, findTexture(map, SliceTextureUnit.TEXT_INDEX_COLOR));
        this.shader.bindTexture(this.appearance, 1, findTexture(map, SliceTextureUnit.TEXT_INDEX_DEPTH));
        this.shader.bindTexture(this.appearance, 3, findTexture(map, SliceTextureUnit.TEXT_INDEX_MASK_Z));
        this.shader.bindTexture(this.appearance, 4, findTexture(map, SliceTextureUnit.TEXT_INDEX_PATCH_COLOR_Z));
        this.shader.bindTexture(this.appearance, 5, findTexture(map, SliceTextureUnit.TEXT_INDEX_PATCH_DEPTH_Z));
    }

    private TextureHandle findTexture(Map<SliceTextureUnit, TextureHandle> map, SliceTextureUnit textIndex) {
        TextureHandle textureHandle = map.get(textIndex);
        // A handle that is missing or not yet loaded is replaced with TextureHandle.empty(), so no
        // unit is bound to a half-loaded texture.
        if (textureHandle != null && textureHandle.isLoaded()) {
            return textureHandle;
        }
        return TextureHandle.empty();
    }

    @Override
    public void setState(@NotNull TileState viewState) {
        Objects.requireNonNull(viewState);
        // Setting the same state again does nothing, which stops repeated SHOWN calls from
        // reloading or rebinding the texture.
        if (this.appearance == null || this.disposed || viewState == this.state) {
            return;
        }
        this.state = viewState;
        switch (viewState) {
            case HIDDEN:
                setTexture(null);
                return;
            case SHOWN:
                // Stays hidden until setTexture confirms a loaded texture; a null texture (no
                // metadata) falls through to setTexture(null), which keeps it hidden.
                this.visible = false;
                TextureHandle texture = getTexture();
                if (texture != null && !texture.isLoaded()) {
                    // The callback may fire after the state has changed, so onTextureReady checks
                    // that the state is still SHOWN before binding.
                    texture.whenLoaded().thenAccept(this::onTextureReady);
                    return;
                } else {
                    setTexture(texture);
                    return;
                }
            case DEBUG:
                setTexture(PageLimits.DEBUG_TEXTURE);
                return;
            default:
                return;
        }
    }

    @Override
    public synchronized void dispose() {
        // Set first so that setState and setTexture, which both check this flag, return at once
        // from now on.
        this.disposed = true;
        this.shader.release(this.appearance);
        if (this.texture != null) {
            this.texture.removeListener(this);
        }
        this.shader.bindTexture(this.appearance, 2, null);
    }

    public static SliceShape create(PageLimits pageLimits, int horizontalIndex, int verticalIndex, int divisions, float scale, LayerType layerType) {
        // 50 / divisions is integer division, so ceil has nothing to round: divisions 4 gives 12
        // segments, and divisions 20 gives 2, which is raised to the minimum of 3.
        int max = Math.max(3, (int) Math.ceil(50 / divisions));
        SliceKey sliceKey = new SliceKey(horizontalIndex, verticalIndex, divisions, max);
        // The slice's row is counted from the other end of the 2 * divisions horizontal range:
        // with divisions 4, horizontalIndex 0 becomes row 7 and horizontalIndex 7 becomes row 0,
        // while verticalIndex becomes the column.
        return new SliceShape(pageLimits, verticalIndex, 2 * divisions - 1 - horizontalIndex, geometryCache.containsKey(sliceKey) ? geometryCache.get(sliceKey) : buildGeometry(sliceKey), horizontalIndex >= divisions, scale, layerType);
    }

    // Builds the triangle strips of the sphere patch covered by the slice and caches them.
    private static Geometry buildGeometry(SliceKey sliceKey) {
        int segments = sliceKey.segments;
        // Each strip is one ring of quads and holds two vertices per column over segments + 1
        // columns; with 12 segments that gives 26 vertices per strip and 312 in total.
        int stripVertexCount = 2 + segments + segments;
        int[] stripCounts = new int[segments];
        Arrays.fill(stripCounts, stripVertexCount);
        int vertexCount = stripVertexCount * segments;
        // Each slice covers 1 / (2 * divisions) of u and 1 / divisions of v. With divisions 4,
        // horizontalIndex 0 and verticalIndex 0, u runs from 0 to 0.125 and v from 1 down to 0.75.
        double uStart = sliceKey.horizontalIndex / (2.0d * sliceKey.divisions);
        double vStart = 1.0d - ((double) sliceKey.verticalIndex / sliceKey.divisions);
        double step = 1.0d / sliceKey.divisions;
        Point3d position = new Point3d();
        Vector3f normal = new Vector3f();
        TexCoord2f texCoord = new TexCoord2f();
        TexCoord2f patchCoord = new TexCoord2f();
        // Two texture coordinate sets are declared, and the map {0, 0, 1} sends texture units 0
        // and 1 to set 0 (sphere u, v) and unit 2 to set 1 (0 to 1 across the patch).
        TriangleStripArray triangleStripArray = new TriangleStripArray(vertexCount, 39, 2, new int[]{0, 0, 1}, stripCounts);
        double v = vStart;
        // Converts v into latitude: v = 1 gives -pi/2 and v = 0 gives +pi/2, so sin is the height
        // and cos is the ring radius.
        double angle = 1.5707963267948966d - (v * 3.141592653589793d);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        Color3f[] colors = {new Color3f(1.0f, 0.0f, 0.5f), new Color3f(0.0f, 1.0f, 0.5f), new Color3f(0.0f, 0.5f, 1.0f), new Color3f(0.5f, 1.0f, 0.0f)};
        int vertex = 0;
        float[] lastRowU = new float[segments + 1];
        float[] firstRowU = new float[segments + 1];
        for (int row = 1; row <= segments; row++) {
            double previousV = v;
            double previousAngle = angle;
            double previousSin = sin;
            double previousCos = cos;
            // v moves down by one row step from vStart each pass, and the values from the previous
            // row are kept, so every strip joins two neighbouring rings.
            v = vStart - ((row * step) / segments);
            angle = 1.5707963267948966d - (v * 3.141592653589793d);
            sin = Math.sin(angle);
            cos = Math.cos(angle);
            for (int column = 0; column <= segments; column++) {
                double u = uStart + ((column * 0.5d) * step / segments);
                double theta = TAU * u;
                double sinTheta = Math.sin(theta);
                double cosTheta = Math.cos(theta);
                // A point on the unit sphere at longitude theta; abs(cos) keeps the ring radius
                // from going negative.
                position.set(sinTheta * Math.abs(cos), sin, (-cosTheta) * Math.abs(cos));
                // The normal is the negated position, so it points toward the centre of the
                // sphere.
                normal.set((float) (-position.x), (float) (-position.y), (float) (-position.z));
                texCoord.x = (float) u;
                texCoord.y = 1.0f - ((float) v);
                if (row == 1) {
                    firstRowU[column] = texCoord.x;
                }
                if (row == segments) {
                    lastRowU[column] = texCoord.x;
                }
                patchCoord.x = (float) column / segments;
                patchCoord.y = (float) row / segments;
                // Vertex colours cycle through four fixed colours by vertex number.
                Color3f color = colors[vertex % colors.length];
                try {
                    triangleStripArray.setNormal(vertex, normal);
                    triangleStripArray.setCoordinate(vertex, position);
                    triangleStripArray.setTextureCoordinate(0, vertex, texCoord);
                    triangleStripArray.setTextureCoordinate(1, vertex, patchCoord);
                    triangleStripArray.setColor(vertex, color);
                } catch (Exception e) {
                    // A failed write is logged at debug level and the loop goes on, so that vertex
                    // keeps its default values.
                    Log.LOGGER.debug(Log.stackTrace(e));
                }
                vertex++;
                // The second vertex of each pair uses the previous row's latitude and patch row,
                // completing the quad column for the strip.
                position.set(sinTheta * Math.abs(previousCos), previousSin, (-cosTheta) * Math.abs(previousCos));
                normal.set((float) (-position.x), (float) (-position.y), (float) (-position.z));
                texCoord.y = 1.0f - ((float) previousV);
                patchCoord.y = (row - 1.0f) / segments;
                Color3f nextColor = colors[vertex % colors.length];
                try {
                    triangleStripArray.setNormal(vertex, normal);
                    triangleStripArray.setCoordinate(vertex, position);
                    triangleStripArray.setTextureCoordinate(0, vertex, texCoord);
                    triangleStripArray.setTextureCoordinate(1, vertex, patchCoord);
                    triangleStripArray.setColor(vertex, nextColor);
                } catch (Exception e) {
                    Log.LOGGER.debug(Log.stackTrace(e));
                }
                vertex++;
            }
        }
        // Stored under the key before returning, so create reuses this geometry for every later
        // slice with an equal key.
        geometryCache.put(sliceKey, triangleStripArray);
        return triangleStripArray;
    }

    @Override
    public void setUniforms(float first, float second, float third, float fourth, float fifth) {
        // Each of the five values is sent as a Float to a uniform named from the string table,
        // with false as the final argument.
        this.shader.setUniform(this.appearance, STRINGS[6], Float.valueOf(first), DISABLED_FLAG);
        this.shader.setUniform(this.appearance, STRINGS[9], Float.valueOf(second), DISABLED_FLAG);
        this.shader.setUniform(this.appearance, STRINGS[4], Float.valueOf(third), DISABLED_FLAG);
        this.shader.setUniform(this.appearance, STRINGS[7], Float.valueOf(fourth), DISABLED_FLAG);
        this.shader.setUniform(this.appearance, STRINGS[3], Float.valueOf(fifth), DISABLED_FLAG);
    }

    public void setTexture(TextureHandle textureHandle) {
        if (this.appearance == null || this.disposed) {
            return;
        }
        // A missing or unloaded handle hides the shape, resets the timestamp and fade to zero, and
        // binds the empty handle to unit 2 in place of the real texture.
        if (textureHandle == null || !textureHandle.isLoaded()) {
            this.visible = DISABLED_FLAG;
            this.timestamp = 0L;
            this.fade.reset(Float.valueOf(0.0f));
            this.shader.bindTexture(this.appearance, 2, TextureHandle.empty());
            return;
        }
        this.visible = true;
        // The raw texture is applied before the handle is bound to unit 2, and refresh is called
        // only after both are done.
        applyTexture(textureHandle.getTexture());
        this.shader.bindTexture(this.appearance, 2, textureHandle);
        refresh();
    }

    @Override
    public boolean matches(Content<? extends Texture> content) {
        // True only while the shape is not hidden, its root is live, and the content equals the
        // texture this shape loaded.
        return this.state != TileState.HIDDEN && this.root.isLive() && content != null && content.equals(this.texture);
    }

    public void setIndexFlag(@NotNull SliceTextureUnit textIndex, boolean enabled) {
        // Flags reach the shader as floats, 1.0 for enabled and 0.0 for disabled.
        float f = enabled ? 1.0f : 0.0f;
        switch (textIndex) {
            case TEXT_INDEX_MASK_Z:
                this.shader.setUniform(this.appearance, STRINGS[15], Float.valueOf(f), DISABLED_FLAG);
                return;
            case TEXT_INDEX_PATCH_COLOR_Z:
                this.shader.setUniform(this.appearance, STRINGS[0], Float.valueOf(f), DISABLED_FLAG);
                return;
            case TEXT_INDEX_PATCH_DEPTH_Z:
                this.shader.setUniform(this.appearance, STRINGS[5], Float.valueOf(f), DISABLED_FLAG);
                return;
            default:
                // Only the three Z texture units have flags; any other unit logs an error and sets
                // no uniform.
                Log.LOGGER.error(STRINGS[8]);
                return;
        }
    }

    public void setFlag(boolean enabled) {
        this.shader.setUniform(this.appearance, STRINGS[1], Float.valueOf(enabled ? 1.0f : 0.0f), DISABLED_FLAG);
    }

    private void onTextureReady(Texture texture) {
        // Binds only if the shape is still SHOWN when loading finishes; calling getTexture again
        // returns the cached handle.
        if (this.state == TileState.SHOWN) {
            setTexture(getTexture());
        }
    }
}
