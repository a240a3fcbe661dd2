/*
 * Builds a Java 3D branch that shows one source of a project, either as a textured mesh or as a
 * point cloud of traced contour candidates, and answers screen picks against that source. The
 * constructor sets up two Switch nodes and one shared Appearance. One switch sits under a pickable
 * branch and the other under a TransformGroup. reload fills the switches from a Descriptor's route
 * data. updateState calls reload only when the project, source name or alternate flag changes;
 * otherwise it rebuilds only the textures for the changed display flags. The primary texture comes
 * from the route's start image, and the secondary one paints color-mapped values over it. pick
 * reads cellWidth and cellHeight, which only the mesh branch of reload sets, and every entry of
 * STRINGS comes from the static initializer.
 */
package unnamed;

import annotations.NotNull;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import app.text.ContentLoader;
import app.text.ImageRef;
import app.text.LoadedImage;
import app.text.SourceType;
import app.text.TextureHandle;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

public class ContourGroup extends BranchGroup {
    /**
     * Project whose routes feed the scene, or null when nothing is loaded; updateState compares it
     * by identity, not equals.
     */
    private Descriptor project;
    private String sourceName;
    private boolean useAltSource;
    private boolean filtered;
    private boolean textured;
    private boolean useSecondary;
    /**
     * Parent of pointSwitch, translated by reload for point-cloud sources instead of moving the
     * points themselves.
     */
    private TransformGroup positionGroup;
    /**
     * Child 1 is replaced with the built mesh branch; child 0 stays the empty branch made in the
     * constructor and is selected for point-cloud sources.
     */
    private Switch contourSwitch;
    private Switch pointSwitch;
    private ShaderAppearance shaderAppearance;
    private Appearance appearance;
    /**
     * Built from the route's start label; getPrimaryImage and createTexture load from it.
     */
    private ImageRef rasterSource;
    /**
     * Built from the route's end label; read as the overlay grid by createColoredTexture and pick.
     */
    private ImageRef overlaySource;
    private TextureHandle primaryTexture;
    private TextureHandle secondaryTexture;
    /**
     * The route's points as given; reload translates copies of them, so this list is not modified.
     */
    private List<Point3d> points;
    /**
     * Contour candidates traced for both routes, already converted through the project's
     * converter; they become the point cloud.
     */
    private List<Candidate> contourLines;
    private boolean loaded;
    /**
     * The route's offsetX and offsetY; pick uses them to scale and centre overlay pixel
     * coordinates.
     */
    private double cellWidth;
    private double cellHeight;

    private static final boolean DEBUG_ENABLED = false;
    /**
     * Used both as a shader uniform value and as an argument to createColoredTexture.
     */
    private static final float HALF_SCALE = 0.5F;
    public static final int SAMPLE_COUNT = 50;
    /**
     * Multiplier applied to the orientation origin to get the scene translation; z also uses
     * SCALE_X, which is harmless while both are 500.
     */
    private static final double SCALE_X = 500.0;
    private static final double SCALE_Y = 500.0;
    public static final double[] CONTOUR_INTERVALS = new double[]{1.0, 0.5, 0.1, 0.05, 0.01, 0.005, 0.001};

    /**
     * Seven entries, every one of them (1, 1, 1).
     */
    private static final Vector3d[] PALETTE = new Vector3d[]{
            new Vector3d(1.0F, 1.0F, 1.0F), new Vector3d(1.0F, 1.0F, 1.0F),
            new Vector3d(1.0F, 1.0F, 1.0F), new Vector3d(1.0F, 1.0F, 1.0F),
            new Vector3d(1.0F, 1.0F, 1.0F), new Vector3d(1.0F, 1.0F, 1.0F),
            new Vector3d(1.0F, 1.0F, 1.0F)
    };

    /**
     * Becomes true only when reload finishes its mesh or point-cloud path; the constructor leaves
     * it false.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The fields are assigned twice; the second block near the end wins, so a new instance ends
     * with loaded false and both switches showing child 1.
     */
    public ContourGroup() {
        String ignored = Registry.nextToken();
        this.project = null;
        this.sourceName = "";
        this.useAltSource = false;
        this.filtered = false;
        this.textured = true;
        this.useSecondary = false;
        this.loaded = true;
        this.points = null;
        this.primaryTexture = null;
        this.secondaryTexture = null;
        this.positionGroup = null;
        this.contourSwitch = null;
        this.pointSwitch = null;
        this.shaderAppearance = null;
        this.appearance = null;
        this.contourLines = null;

        Switch contour = new Switch();
        this.contourSwitch = contour;
        contour.setCapability(18);
        contour.setCapability(13);
        // Two empty branches give contourSwitch valid indices 0 and 1, so setChild and
        // setWhichChild(0) in reload have targets.
        addEmptyChildren(contour, 2);

        BranchGroup contourBranch = new BranchGroup();
        contourBranch.setPickable(true);
        contourBranch.setCapability(17);
        contourBranch.setCapability(12);
        contourBranch.setCapability(13);
        contourBranch.setCapability(14);
        contourBranch.setCapability(3);
        contourBranch.setCapability(4);
        contourBranch.setUserData(STRINGS[1]);
        contourBranch.addChild(contour);
        addChild(contourBranch);

        Switch points = new Switch();
        this.pointSwitch = points;
        points.setCapability(18);
        points.setCapability(13);
        // Null placeholders reserve indices 0 and 1 so reload can call setChild(cloud, 1) without
        // growing the switch.
        points.addChild(null);
        points.addChild(null);

        TransformGroup transform = new TransformGroup();
        this.positionGroup = transform;
        transform.setCapability(17);
        transform.setCapability(18);
        transform.setCapability(12);
        transform.setCapability(13);
        transform.addChild(points);
        addChild(transform);

        // The factory builds its appearance without a canvas and then gets three float uniforms:
        // 0.5, 0.05 and -60.
        Shader factory = Shader.create(STRINGS[13]);
        this.shaderAppearance = factory.build((Canvas3D) null);
        factory.setUniform(this.shaderAppearance, STRINGS[11], HALF_SCALE);
        factory.setUniform(this.shaderAppearance, STRINGS[12], 0.05F);
        factory.setUniform(this.shaderAppearance, STRINGS[9], -60.0F);

        // Every mesh reload builds shares this one Appearance, so calling setTexture on it later
        // retextures the live mesh in place. Capabilities are set here because Java 3D rejects
        // capability changes once a node is live or compiled.
        Appearance appearance = new Appearance();
        this.appearance = appearance;
        appearance.setCapability(0);
        appearance.setCapability(1);
        appearance.setCapability(14);
        appearance.setCapability(15);
        appearance.setCapability(8);
        appearance.setCapability(9);
        appearance.setCapability(16);
        appearance.setCapability(17);
        appearance.setCapability(18);
        appearance.setCapability(19);
        appearance.setCapability(12);
        appearance.setCapability(13);
        appearance.setCapability(10);
        appearance.setCapability(11);
        appearance.setCapability(6);
        appearance.setCapability(7);
        appearance.setCapability(2);
        appearance.setCapability(3);

        PolygonAttributes attributes = new PolygonAttributes();
        attributes.setPolygonMode(2);
        attributes.setCullFace(0);
        // Flipping back-face normals lets both sides of the open mesh light the same way.
        attributes.setBackFaceNormalFlip(true);
        appearance.setPolygonAttributes(attributes);

        TextureAttributes textureAttributes = new TextureAttributes();
        textureAttributes.setPerspectiveCorrectionMode(1);
        appearance.setTextureAttributes(textureAttributes);

        this.project = null;
        this.sourceName = "";
        this.useAltSource = false;
        this.filtered = false;
        this.textured = true;
        this.useSecondary = false;
        this.loaded = false;
        this.points = null;
        this.primaryTexture = null;
        this.secondaryTexture = null;
        // Both switches start on child 1, an empty branch for contours and a null placeholder for
        // points, so nothing is drawn until reload.
        this.contourSwitch.setWhichChild(1);
        this.pointSwitch.setWhichChild(1);

        // The shared counter is bumped only when the registry token comes back null.
        if (ignored == null) {
            int count = Counter.get();
            Counter.set(count + 1);
        }
    }

    /**
     * A different project, source name or alternate flag triggers a full reload, and a non-null
     * token then ends the call there. When reload runs, it stores the three flags, so the
     * comparisons below all find no change and no texture is touched.
     */
    public void updateState(Descriptor project, String sourceName, boolean textured, boolean filtered, boolean useSecondary, boolean useAltSource) {
        String ignored = Registry.nextToken();
        if (this.project != project || !this.sourceName.equals(sourceName) || this.useAltSource != useAltSource) {
            reload(project, sourceName, textured, filtered, useSecondary, useAltSource);
            if (ignored != null) {
                return;
            }
        }
        // The differences are taken before the new values are stored; swapping the order would
        // always report no change.
        boolean textureChanged = !(this.textured == textured);
        boolean filterChanged = !(this.filtered == filtered);
        boolean secondaryChanged = !(this.useSecondary == useSecondary);
        this.textured = textured;
        this.filtered = filtered;
        this.useSecondary = useSecondary;

        block24:
        {
            if (filterChanged || secondaryChanged) {
                // The primary texture is rebuilt with the new filtered flag as auto-levels, so
                // toggling filtering re-runs the histogram stretch.
                this.primaryTexture = createTexture(this.rasterSource, this.filtered, true, true);
                if (this.project == null) {
                    break block24;
                }
                String sourceType = this.sourceName;
                // Only two specific source names go on to rebuild the secondary texture; any other
                // name breaks out and keeps the previous secondary texture.
                switch (sourceType.hashCode()) {
                    case 67167753:
                        if (!sourceType.equals(STRINGS[18])) {
                            break block24;
                        }
                        break;
                    case 2030823:
                        if (!sourceType.equals(STRINGS[3])) {
                            break block24;
                        }
                        break;
                    default:
                        break block24;
                }
                // Route 1 when the name matches STRINGS[10], otherwise route 2.
                int routeIndex = sourceName.equals(STRINGS[10]) ? 1 : 2;
                RouteData route = this.project.getRoute(routeIndex);
                Orientation orientation = this.project.getOrientation(routeIndex);
                // If either image is not loaded, secondaryTexture keeps its earlier value instead
                // of becoming null.
                if (getOverlayImage().isLoaded() && getPrimaryImage().isLoaded()) {
                    this.secondaryTexture = createColoredTexture(orientation, route.offsetX, routeIndex, HALF_SCALE, (float) Checks.THRESHOLD);
                }
            }
        }

        if (textureChanged || filterChanged || secondaryChanged) {
            // The active handle follows useSecondary. Texture stays null when texturing is off or
            // the handle is missing, and setTexture(null) then clears the mesh texture.
            TextureHandle active = this.useSecondary ? this.secondaryTexture : this.primaryTexture;
            Shader.create(STRINGS[2]);
            Texture texture = null;
            if (this.textured && active != null) {
                texture = active.getTexture();
            }
            if (texture != null) {
                configureTexture(texture);
            }
            this.appearance.setTexture(texture);
        }
    }

    /**
     * Unlike updateState, this always reloads, even when nothing changed.
     */
    public void setSource(Descriptor project, String name, boolean textured, boolean filtered, boolean useSecondary, boolean useAltSource) {
        reload(project, name, textured, filtered, useSecondary, useAltSource);
    }

    /**
     * Returns null when the loader reports the image as not loaded or gives no image. With
     * enableBlur, the image is blurred with radius 5 and allowMirror is passed through. Without
     * it, the image is mirrored if allowMirror is set, else used as is. Auto-levels stretches the
     * processed image in place to a histogram range trimmed with 0.05 and 50.
     */
    private static TextureHandle createTexture(@NotNull ImageRef ref, boolean autoLevels, boolean enableBlur, boolean allowMirror) {
        LoadedImage loaded = ContentLoader.loader.load(ref);
        if (!loaded.isLoaded()) {
            return null;
        }
        BufferedImage image = loaded.getImage();
        if (image == null) {
            return null;
        }
        BufferedImage processed = enableBlur
                ? ImageWriter.blur(image, 5, allowMirror)
                : allowMirror ? ImageWriter.mirror(image) : image;
        if (autoLevels) {
            ImageWriter.adjustLevels(processed, Histogram.trimRange(Histogram.histogramOf(processed), 0.05, 50));
        }
        return ContentLoader.loader.toTexture(ImageRef.of(processed));
    }

    /**
     * Starts from the primary image blurred with radius 1 and, when filtered, level-adjusted. It
     * then walks every overlay pixel, evaluates the project at that pixel's sampled 3D point for
     * the given route, and paints strong values with the color map. The result is a texture the
     * same size as the primary image.
     */
    private TextureHandle createColoredTexture(Orientation orientation, double cellSize, int route, float mirrorTexture, float thresholdPercent) {
        String ignored = Registry.nextToken();
        LoadedImage primary = getPrimaryImage();
        LoadedImage overlay = getOverlayImage();
        // The primary image is loaded explicitly only when the overlay is not loaded and filtering
        // is off.
        if (!overlay.isLoaded() && !this.filtered) {
            ContentLoader.loader.load(primary);
        }
        // World size of one overlay pixel: the cell size divided by the overlay's own scale.
        double overlayScale = cellSize / overlay.getScale();
        int alpha = 255;
        // flip is fixed at true, so the blur branch is the one taken.
        boolean flip = true;
        BufferedImage raster = primary.getImage();
        if (raster == null) {
            return null;
        } else {
            BufferedImage output = flip ? ImageWriter.blur(raster, 1, true) : ImageWriter.mirror(raster);
            if (output == null) {
                return null;
            } else {
                if (this.filtered) {
                    ImageWriter.adjustLevels(output, Histogram.trimRange(Histogram.histogramOf(output), 0.05, 50));
                }
                BufferedImage overlayImage = overlay.getImage();
                if (overlayImage != null) {
                    int overlayWidth = overlayImage.getWidth();
                    int overlayHeight = overlayImage.getHeight();
                    int outputWidth = output.getWidth();
                    int outputHeight = output.getHeight();
                    for (int u = 0; u < overlayWidth; u++) {
                        // Overlay pixels map to output pixels proportionally, clamped to the last
                        // column. Overlay 100 wide onto output 200 sends u=50 to 100. Overlay 200
                        // onto output 100 sends u=199 to round(99.5)=100, which is clamped to 99.
                        int textureU = Math.min(Math.round((float) u * outputWidth / overlayWidth), outputWidth - 1);
                        for (int v = 0; v < overlayHeight; v++) {
                            int textureV = Math.min(Math.round((float) v * outputHeight / overlayHeight), outputHeight - 1);
                            Point3d sample = GridCell.sample(overlayImage, orientation, overlayScale, u, v);
                            // A missing sample is skipped only when the token is non-null;
                            // otherwise the null sample is passed to evaluate.
                            if (sample == null && ignored != null) {
                                continue;
                            }
                            double value = this.project.evaluate(sample, route);
                            // Positive infinity marks a pixel with no value, and that pixel keeps
                            // the base image color.
                            if (value == Double.POSITIVE_INFINITY) {
                                continue;
                            }
                            Color color = Checks.colorMap.colorAt((float) value);
                            int red = color.getRed();
                            int green = color.getGreen();
                            int blue = color.getBlue();
                            // Only values outside the band from minus threshold to plus threshold
                            // are painted, fully opaque. With a threshold of 0.5, values 0.7 and
                            // -0.6 are painted and 0.3 keeps the base pixel.
                            if (value > (double) thresholdPercent) {
                                // ARGB packing: alpha 255 in the top byte, then red, green and
                                // blue.
                                output.setRGB(textureU, textureV, (alpha << 24) | (red << 16) | (green << 8) | blue);
                                if (ignored != null) {
                                    continue;
                                }
                            }
                            if (value < -(double) thresholdPercent) {
                                output.setRGB(textureU, textureV, (alpha << 24) | (red << 16) | (green << 8) | blue);
                            }
                        }
                    }
                }
                return ContentLoader.loader.toTexture(ImageRef.of(output));
            }
        }
    }

    /**
     * Replaces one existing child with a fresh empty, non-pickable branch. It does nothing for a
     * null switch or an index past the last child, so it never grows the switch.
     */
    private void setEmptyChild(Switch target, int index) {
        if (target == null) {
            return;
        } else if (index >= target.numChildren()) {
            return;
        } else {
            BranchGroup branch = new BranchGroup();
            branch.setPickable(false);
            branch.setCapability(17);
            branch.setCapability(12);
            branch.setCapability(13);
            branch.setCapability(14);
            branch.setCapability(3);
            branch.setCapability(4);
            target.setChild(branch, index);
        }
    }

    /**
     * Appends count empty non-pickable branches; a count of zero or less adds none.
     */
    private void addEmptyChildren(Switch target, int count) {
        String ignored = Registry.nextToken();
        if (target == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            BranchGroup branch = new BranchGroup();
            branch.setPickable(false);
            branch.setCapability(17);
            branch.setCapability(12);
            branch.setCapability(13);
            branch.setCapability(14);
            branch.setCapability(3);
            branch.setCapability(4);
            target.addChild(branch);
        }
    }

    /**
     * Resets all loaded state and then rebuilds it from the project. The mesh sources and the
     * point-cloud sources take separate paths below. The secondary texture is not cleared here and
     * is reset only in the mesh path.
     */
    private void reload(Descriptor project, String sourceName, boolean textured, boolean filtered, boolean useSecondary, boolean useAltSource) {
        this.project = project;
        this.sourceName = sourceName;
        this.useAltSource = useAltSource;
        this.filtered = filtered;
        this.textured = textured;
        String ignored = Registry.nextToken();
        this.useSecondary = useSecondary;
        this.loaded = false;
        this.points = null;
        this.primaryTexture = null;
        this.overlaySource = null;
        this.rasterSource = null;
        this.contourLines = null;

        if (this.project != null) {
            // Contour candidates are gathered for both routes whatever the source name, so the
            // point-cloud path always has data from both.
            this.contourLines = new ArrayList<>();

            int[] routes = new int[]{1, 2};
            for (int i = 0; i < routes.length; i++) {
                int route = routes[i];
                RouteData data = this.project.getRoute(route);
                if (data == null && ignored != null) {
                    continue;
                }
                // A missing end or start image is logged, and that route then adds no contours.
                String endLabel = data.endLabel;
                BufferedImage endImage = endLabel != null ? ContentLoader.loader.load(Paths.get(endLabel)).getImage() : null;
                if (endImage == null) {
                    Log.logger.error(STRINGS[6] + endLabel);
                }

                String startLabel = data.startLabel;
                BufferedImage startImage = startLabel != null ? ContentLoader.loader.load(Paths.get(startLabel)).getImage() : null;
                if (startImage == null) {
                    Log.logger.error(STRINGS[14] + startLabel);
                }

                if (endImage == null || startImage == null) {
                    continue;
                }

                int width = endImage.getWidth();
                // World units per pixel of the end image, passed to the tracer to scale its
                // output.
                double contourScale = data.offsetX / width;
                List<Candidate> raw = ContourTracer.trace(endImage, startImage, this.project.getOrientation(route), contourScale);
                if (!CollectionUtil.isEmpty(raw)) {
                    List adapted = new ArrayList<>();
                    for (Candidate candidate : raw) {
                        MutableCandidate adapter = new ContourAdapter(candidate);
                        // Each traced candidate is wrapped so its position can be replaced with
                        // the converted site coordinate.
                        adapter.setPosition(SiteCoordinateSystem.convert(candidate.getPosition(), this.project.getConverter()));
                        adapted.add(adapter);
                    }
                    this.contourLines.addAll(adapted);
                }
            }
        }

        // With no project, or a null token, index 1 of both switches is emptied and loaded stays
        // false.
        if (this.project == null || ignored == null) {
            setEmptyChild(this.contourSwitch, 1);
            setEmptyChild(this.pointSwitch, 1);
            return;
        }

        // Route sources are drawn as a textured mesh, the others as a point cloud.
        boolean meshSource;
        // Names are matched by hash and then confirmed with equals; any unmatched name returns
        // with loaded false and leaves the switches as they were.
        switch (sourceName.hashCode()) {
            case 2030823:
                if (!sourceName.equals(STRINGS[4])) {
                    return;
                }
                meshSource = true;
                break;
            case 67167753:
                if (!sourceName.equals(STRINGS[10])) {
                    return;
                }
                meshSource = true;
                break;
            case 1584578695: // "CLOUD_1" (the table's word for the first point cloud)
                if (!sourceName.equals(STRINGS[5])) {
                    return;
                }
                meshSource = false;
                break;
            case 1584578696: // "CLOUD_2"
                if (!sourceName.equals(STRINGS[8])) {
                    return;
                }
                meshSource = false;
                break;
            default:
                return;
        }

        if (meshSource) {
            int route = sourceName.equals(STRINGS[10]) ? 1 : 2;
            RouteData data = this.project.getRoute(route);
            if (data != null) {
                this.points = data.points;
                this.cellWidth = data.offsetX;
                this.cellHeight = data.offsetY;

                String endLabel = data.endLabel;
                if (endLabel != null) {
                    this.overlaySource = ImageRef.of(SourceType.GENERIC, Paths.get(endLabel));
                }
                String startLabel = data.startLabel;
                if (startLabel != null) {
                    this.rasterSource = ImageRef.of(SourceType.GENERIC, Paths.get(startLabel));
                }

                // Needs rasterSource from the start label just above; with no start label,
                // createTexture receives a null ref.
                this.primaryTexture = createTexture(this.rasterSource, this.filtered, true, true);

                float threshold = (float) Checks.THRESHOLD;
                Orientation routeOrientation = this.project.getOrientation(route);
                this.secondaryTexture = null;
                // The colored texture needs both the overlay and the primary image loaded;
                // otherwise it stays null after the reset just above.
                if (getOverlayImage().isLoaded() && getPrimaryImage().isLoaded()) {
                    this.secondaryTexture = createColoredTexture(routeOrientation, data.offsetX, route, HALF_SCALE, threshold);
                }

                // When texturing is off, the shared appearance keeps whatever texture it already
                // had.
                if (this.textured) {
                    TextureHandle handle = this.useSecondary ? this.secondaryTexture : this.primaryTexture;
                    Texture texture = handle != null ? handle.getTexture() : null;
                    if (texture != null) {
                        configureTexture(texture);
                    }
                    this.appearance.setTexture(texture);
                }

                Orientation altOrientation = Registry.findOrientation(this.project, this.sourceName, this.useAltSource);
                Vector3d altOrigin = null;
                if (altOrientation != null) {
                    altOrigin = new Vector3d(altOrientation.getOrigin());
                }
                // Without an alternate orientation the method stops here with textures built but
                // no mesh and loaded still false.
                if (altOrigin == null) {
                    return;
                }
                Transform3D transform = new Transform3D();
                List<Point3d> scaledPoints = new ArrayList<>();
                // Points are moved by the scaled, negated origin. An origin of (0.01, 0.02, 0.03)
                // gives a translation of (-5, -10, -15).
                transform.set(new Vector3d(-SCALE_X * altOrigin.x, -SCALE_Y * altOrigin.y, -SCALE_X * altOrigin.z));
                for (Point3d point : this.points) {
                    Point3d copy = new Point3d(point);
                    transform.transform(copy);
                    scaledPoints.add(new Point3d(copy));
                }

                // The mesh uses the shared appearance, which later texture updates rely on.
                Shape3D shape = MeshBuilder.build(scaledPoints, data.segments, this.appearance, false);
                BranchGroup branch = new BranchGroup();
                branch.setPickable(true);
                branch.setCapability(17);
                branch.setCapability(12);
                branch.setCapability(13);
                branch.setCapability(14);
                branch.setCapability(3);
                branch.setCapability(4);
                branch.addChild(shape);
                this.contourSwitch.setChild(branch, 1);
                // The mesh sits in child 1, which becomes the visible child.
                this.contourSwitch.setWhichChild(1);
                this.loaded = true;
                return;
            }

            if (this.project == null) {
                return;
            }
            // Reached when the project has no data for the route; the project label is logged and
            // loaded stays false.
            Log.logger.error(new StringBuilder(STRINGS[19]).append(this.project.getLabel()).toString());
            return;
        }

        // Point-cloud path: the whole pointSwitch is translated through positionGroup instead of
        // copying the points.
        Transform3D transform = new Transform3D();
        Orientation orientation = Registry.findOrientation(this.project, this.sourceName, this.useAltSource);
        Vector3d origin = null;
        if (orientation != null) {
            origin = new Vector3d(orientation.getOrigin());
        }
        if (origin == null) {
            return;
        }
        transform.set(new Vector3d(-SCALE_X * origin.x, -SCALE_Y * origin.y, -SCALE_X * origin.z));
        this.positionGroup.setTransform(transform);
        // The cloud node is built only when there are contour lines; otherwise child 1 keeps its
        // previous content.
        if (!CollectionUtil.isEmpty(this.contourLines)) {
            PointCloudNode cloud = new PointCloudNode(this.contourLines, getContext());
            this.pointSwitch.setChild(cloud, 1);
        }
        this.loaded = true;
        // Selecting child 0 hides any mesh left in child 1 from an earlier mesh load.
        this.contourSwitch.setWhichChild(0);
    }

    private LoadedImage getPrimaryImage() {
        return ContentLoader.loader.load(this.rasterSource);
    }

    private LoadedImage getOverlayImage() {
        return ContentLoader.loader.load(this.overlaySource);
    }

    /**
     * Null when no project is set.
     */
    public SiteCoordinateSystem getContext() {
        return this.project != null ? this.project.getConverter() : null;
    }

    /**
     * Distance between the measured images of the orientation origin and of a point localDistance
     * along its local x axis, which gives how far that local length spans under the canvas
     * measure. Returns 0 when no orientation is found.
     */
    public double sampleDistance(@NotNull CameraCanvas constraint, double localDistance) {
        Orientation orientation = Registry.findOrientation(this.project, this.sourceName, this.useAltSource);
        if (orientation == null) {
            return 0.0;
        }
        return VectorMath.distance(constraint.measure(orientation.toPoint(0.0F, 0.0F, 0.0F)),
                constraint.measure(orientation.offsetAt(localDistance, 0.0, 0.0)));
    }

    /**
     * The result always holds STRINGS[15] as false. It gains the hit point and a hit flag only
     * when the project, overlay image and orientation are all present, and two source names return
     * at once.
     */
    public PropertyMap pick(@NotNull CameraCanvas constraint, int screenX, int screenY) {
        String ignored = Registry.nextToken();
        PropertyMap result = new PropertyMap();
        result.put(STRINGS[15], false);
        String sourceType = this.sourceName;
        switch (sourceType.hashCode()) {
            case 1584578696: // "CLOUD_2"
                if (sourceType.equals(STRINGS[7])) {
                    return result;
                }
                break;
            case 1584578695: // "CLOUD_1" (the table's word for the first point cloud)
                if (sourceType.equals(STRINGS[17])) {
                    return result;
                }
                break;
            default:
                break;
        }

        Descriptor descriptor = this.project;
        if (descriptor == null) {
            return result;
        }
        LoadedImage overlay = getOverlayImage();
        if (!overlay.isLoaded()) {
            return result;
        }
        BufferedImage overlayImage = overlay.getImage();
        if (overlayImage == null) {
            return result;
        }
        Orientation orientation = Registry.findOrientation(this.project, this.sourceName, this.useAltSource);
        if (orientation == null) {
            return result;
        }

        // World size of one overlay pixel. A cellWidth of 10 over a 500-pixel overlay gives 0.02.
        double overlayScale = this.cellWidth / overlayImage.getWidth();
        Point3d screenPoint = constraint.screenToWorld(screenX, screenY);
        Point3d projected = VectorMath.planeProject(screenPoint, orientation.getAxisX(), orientation.getAxisY(), false);
        // The screen point is projected onto the orientation's plane and then converted into that
        // orientation's local frame.
        Point3d local = orientation.toWorld(projected.x, projected.y, projected.z);

        // Moves the origin from the cell centre to its top-left corner and flips y so rows grow
        // downward. With a 10 by 8 cell, local (1, 2) gives (6, 2), which is pixel u=300, v=100 at
        // a scale of 0.02.
        double localX = local.x + 0.5 * this.cellWidth;
        double localY = 0.5 * this.cellHeight - local.y;
        List<Point3d> candidates = new ArrayList<>();
        int radius = 2;
        // Samples a 5 by 5 window of overlay pixels around the picked pixel, up to 25 points, and
        // drops the ones with no sample.
        for (int dv = -radius; dv <= radius; dv++) {
            for (int du = -radius; du <= radius; du++) {
                int v = (int) Math.round(localY / overlayScale) + dv;
                int u = (int) Math.round(localX / overlayScale) + du;
                Point3d sample = GridCell.sample(overlayImage, orientation, overlayScale, u, v);
                if (sample != null) {
                    candidates.add(sample);
                }
            }
        }

        Vector3d direction = new Vector3d();
        Point3d origin = new Point3d();
        constraint.getRay(direction, origin, new Vector3d(), null);

        Point3d hit = null;
        // Intersection runs when there are candidates, or with an empty list when the token is
        // null.
        if (candidates.size() != 0 || ignored == null) {
            hit = SampleCollector.intersect(
                    candidates,
                    this.project.getConverter(),
                    new Point3d(origin),
                    screenPoint,
                    null);
        }

        boolean hasHit = hit != null;
        // The hit may be null, and the flag under STRINGS[16] records which case happened.
        result.put(STRINGS[0], hit);
        result.put(STRINGS[16], hasHit);
        return result;
    }

    /**
     * Sets the boundary modes and magnification filter on each texture before it goes on the
     * appearance; a null texture is ignored.
     */
    private void configureTexture(Texture texture) {
        if (texture == null) {
            return;
        }
        texture.setBoundaryModeS(2);
        texture.setBoundaryModeT(2);
        texture.setMagFilter(1);
    }

    /**
     * Filled once by the static initializer; the code above reads display text and property keys
     * from it by index.
     */
    private static final String[] STRINGS;

    // Decodes the string table: two blocks, each a run of length-prefixed chunks.
    static {
        // Room for 20 entries, which must cover the chunks of both blocks or the store overflows
        // the array.
        String[] strings = new String[20];
        int stringIndex = 0;
        String encrypted = ",s|\015h\010?s{\027s\020P/\017/tt\007y\027Qs\u007fz\015h\012W.\004\036]V(\004\036]V(\007\037PZ6X:\023 \037}{\015s\021\002.yt\007<\021J9<q\006j\014C(uz\015<\014O={pC\007\037PZ6X:\020\007\037PZ6X:\020\0120ur\013h$L;pp";
        int length = encrypted.length();
        // The first chunk of each block is 5 characters long; every later length is read from the
        // character that follows the previous chunk.
        int chunk = 5;
        int offset = -1;
        int decryptKey = 43;
        boolean secondBlock = false;

        while (true) {
            // Offset starts at -1 so the first chunk begins at 0. On later passes this increment
            // steps over the length character read below.
            offset++;
            char[] decoded = encrypted.substring(offset, offset + chunk).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with the block key combined with a mask chosen by its
                // position within the chunk, cycling through seven masks.
                switch (index % 7) {
                    case 0 -> mask = 119;
                    case 1 -> mask = 55;
                    case 2 -> mask = 62;
                    case 3 -> mask = 72;
                    case 4 -> mask = 55;
                    case 5 -> mask = 78;
                    default -> mask = 9;
                }
                decoded[index] ^= (char) (decryptKey ^ mask);
                index++;
            } while (index < decoded.length);
            strings[stringIndex++] = new String(decoded).intern();

            // After a 5-character chunk at 0, offset lands on 5, that character gives the next
            // length, and the next chunk starts at 6.
            offset += chunk;
            if (offset < length) {
                chunk = encrypted.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The second block reuses the same scheme with its own text and key, and the loop ends
            // after it.
            encrypted = "]\011\035j\017\005h83H>\011w2<A\014K\001o3\017h33@>P\02648=J/M\020i\036X:<J4VEi>3@{V\015~{!Q)D\004x>rM6C\002~{\006k21O>F\006k21O>F\007X\027\035q\037}T\005]\011\035j\017\015U4rV4W\021~{4K)\002";
            length = encrypted.length();
            chunk = 5;
            offset = -1;
            decryptKey = 108;
            secondBlock = true;
        }
        STRINGS = strings;
    }
}
