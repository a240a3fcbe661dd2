/*
 * Scores spatial tree nodes for a budget by how their bounding boxes relate to an inner sector
 * derived from the outer sector given at construction. The constructor stores the outer sector and
 * direction, then calls updateBounds, which shifts the origin along the direction, sizes the inner
 * sector and caches its extent, half-angle values and a look-at transform. applyAsDouble then
 * picks a scoring path from boundsMode and clamps the result to [0,1]. test adds the
 * isInsideRegion check in front of the parent test, and evaluate turns zero scores into null. The
 * static rotation, adaptive and margin settings are shared by every instance and are read again
 * whenever updateBounds or applyAsDouble runs.
 */
package unnamed;

import annotations.Nullable;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Vector4d;
import org.jogamp.java3d.Transform3D;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.vecmath.Tuple3d;

/**
 * Budget that rates items by how their bounds project into a view sector derived from an outer sector.
 */
public class SectorBudget extends ProjectedBudget implements NodeProvider<BranchGroup> {
	/**
	 * Shared switch read by updateBounds to choose between adaptive sizing and plain expansion of
	 * the outer sector's half extents.
	 */
	private static boolean adaptive = true;
	/**
	 * lowBound and highBound stay symmetric around 0.5 (their sum is 1), so the defaults 0.4 and
	 * 0.6 are what setMargin(0.2) produces.
	 */
	private static double lowBound = 0.4;
	private static double highBound = 0.6;


	@Override
	public BoundsMode getBoundsMode() {
		return this.boundsMode;
	}


	public static double getRotation() {
		return rotation;
	}

	public static void setRotation(final double rotation) {
		SectorBudget.rotation = rotation;
	}

	public static boolean isAdaptive() {
		return adaptive;
	}

	public static void setAdaptive(final boolean adaptive) {
		SectorBudget.adaptive = adaptive;
	}

	@Override
	public Point2d getExtent() {
		return this.extent;
	}

	public static void setMargin(final double margin) {
		// The margin is clamped to [0,1], so lowBound lies in [0,0.5] and highBound in [0.5,1];
		// for example, a margin of 0.5 gives 0.25 and 0.75.
		lowBound = 0.5 - CollectionUtil.clamp(margin, 0.0, 1.0) / 2.0;
		highBound = 1.0 - lowBound;
	}
	/**
	 * The range equals the clamped margin and is the blend weight ee in the HYBRID and PROJECT_BB
	 * scoring paths.
	 */
	public static double getRange() {
		return highBound - lowBound;
	}


	@Override
	public Class<? extends Node> getNodeClass() {
		return BranchGroup.class;
	}

	@Override
	public BranchGroup createNode() {
		// ALLOW_DETACH lets the group be removed from a live scene graph; the inner sector goes at
		// child 0 and the outer at child 1, which updateNode relies on.
		BranchGroup group = new BranchGroup();
		group.setCapability(BranchGroup.ALLOW_DETACH);
		group.addChild(innerSector.createNode());
		group.addChild(outerSector.createNode());

		return group;
	}

	@Override
	public void updateNode(final BranchGroup n) {
		// Any layout other than two BranchGroup children is rebuilt from scratch; otherwise each
		// sector updates its own child in place by index.
		if (n.numChildren()!=2 || !(n.getChild(0) instanceof BranchGroup) || !(n.getChild(1) instanceof BranchGroup)){
			n.removeAllChildren();
			n.addChild(innerSector.createNode());
			n.addChild(outerSector.createNode());
			return;
		}
		this.innerSector.updateNode((BranchGroup)n.getChild(0));
		this.outerSector.updateNode((BranchGroup)n.getChild(1));
	}



	@Override
	public synchronized void updateBounds(final boolean mount) {

		// The parent is updated first; the rest rebuilds innerSector from outerSector and must run
		// before any scoring, since every path reads innerSector and most read transform.
		super.updateBounds(mount);

		final Sector o = this.outerSector;

		Point3d center = o.getOrigin();

		// The same static rotation is applied with the opposite sign depending on mount when the
		// origin is offset along direction.
		final double turret = mount ? SectorBudget.getRotation() : -SectorBudget.getRotation();
		center = VectorMath.offset(center, this.direction, turret);
		final Vector3d v = o.getUp();
		final Point2d ext = o.getExtent();
		final double expX = ext.x / 2.0;
		final double expY = ext.y / 2.0;
		final double big = 1.3962634015954636;

		// Non-adaptive sizing scales each half extent by 1+expansion and caps it at big; for
		// example, ext.x = 1.0 and expansion 0.2 give 0.5 * 1.2 = 0.6.
		final double horizontalExpansion = Math.min((1.0 + this.expansion) * expX, big);
		final double verticalExpansion = Math.min((1.0 + this.expansion) * expY, big);

		// Tangents of the outer half-angles, which the adaptive branch adjusts in tangent space
		// before converting back with atan.
		final double openingX = Math.tan(ext.x * 0.5);
		final double openingY = Math.tan(ext.y * 0.5);
		Math.sqrt(ext.x*ext.x + ext.y*ext.y);

		if (SectorBudget.isAdaptive()){
			// Adaptive sizing adds the signed square root of expansion*tanX*tanY to each tangent
			// (or of -0.2*tanX*tanY when mount), then clamps the angles to [0.01, big]; e.g. ext
			// 1.0 gives tan 0.5463, product 0.2984, times 0.2 gives 0.0597, root 0.2443,
			// atan(0.7906) ≈ 0.669.
			final double cornerDepth = openingX * openingY;
			double correctedDepth = this.expansion * cornerDepth;
			if (mount)	correctedDepth = -0.2*cornerDepth;
			final double opiera = Math.signum(correctedDepth) * Math.sqrt(Math.abs(correctedDepth));
			final double correctedOpeningX = Math.atan(Math.abs(openingX + opiera));
			final double correctedOpeningY = Math.atan(Math.abs(openingY + opiera));
			final double maksymalny = big;
			final double wstepX = CollectionUtil.clamp(correctedOpeningX, 0.01, maksymalny);
			final double wstepY = CollectionUtil.clamp(correctedOpeningY, 0.01, maksymalny);
			this.innerSector = new Sector(center, o.getDirection(), o.getUp(), wstepX, wstepY, o.getNear(), o.getFar());
		} else {
			this.innerSector = new Sector(center, o.getDirection(), o.getUp(), horizontalExpansion, verticalExpansion, o.getNear(), o.getFar());
		}

		// Caches derived from the new inner sector: rad is the diagonal of its extent, and the
		// look-at transform uses the outer sector's up vector with this.direction; scoring paths
		// treat a positive z after this transform as behind the viewpoint.
		this.extent = this.innerSector.getExtent();
		final double rad =Math.sqrt(this.extent.x*this.extent.x + this.extent.y*this.extent.y);
		this.cosHalf = Math.cos(rad/2.0);
		this.tanHalf = Math.tan(rad/2.0);
		this.transform = VectorMath.lookAt(center, v, this.direction);

	}


	public SectorBudget(final Sector rectangleAlpha,final SiteCoordinateSystem converter, final double thickness, final IntRange range,
	                        final BoundsMode ifFrustumTest, final Predicate<PointIndexNode> tafla) {
		// Delegates with the default expansion; note that the argument order of filter and bounds
		// mode differs between the two constructors.
		this(rectangleAlpha,converter, thickness, Budget.defaultExpansion(), tafla, ifFrustumTest);
	}


	public SectorBudget(final Sector topRectangle,final SiteCoordinateSystem converter, final double thickness, final double expansion,
	                        final Predicate<PointIndexNode> tafla, final BoundsMode ifFrustumTest) {
        super(topRectangle.getOrigin(),converter, thickness);
		this.boundsMode = Budget.defaultBoundsMode();
		// direction and outerSector must be assigned before updateBounds, which reads both to
		// build innerSector.
		this.boundsMode = ifFrustumTest;

		this.expansion = expansion;
		// A null filter becomes one that rejects everything, so the LEGACY bonus of 0.05 never
		// applies in that case.
		this.filter = (tafla != null) ? tafla : (final PointIndexNode c) -> false;

        this.direction = new Vector3d(topRectangle.getDirection());
        this.outerSector =topRectangle;
        this.updateBounds(false);

		// anchor is a point 5 units from shape along direction; the INTERSECTS_FRUSTUM_ADAPTIVE
		// and PROJECT_BB paths test against it.
		this.anchor = VectorMath.offset(this.shape, this.direction, 5.0);
	}


	@Override
	public Budget copyWith(final IntRange newRange, final BoundsMode ifFrustum) {
		// The copy is rebuilt from outerSector, so its inner sector is re-derived under the static
		// settings current at copy time.
		return this.outerSector != null ? new SectorBudget(this.outerSector,getConverter(), this.minProjectedSize, newRange, ifFrustum, this.filter) : null;
	}

	@Override
	public boolean equals(final Object o) {
        if (o instanceof final SectorBudget ml) {
	        // Two SectorBudgets are equal only if both sectors, the bounds mode and the parent
	        // state match.
	        return this.innerSector.equals(ml.innerSector) && this.outerSector.equals(ml.outerSector) && this.boundsMode == ml.boundsMode
			        && super.equals(o);
        }
		return super.equals(o);
	}


    /**
     * Copy of the outer sector's direction; used as the offset and depth axis and as the look-at
     * direction.
     */
    private Vector3d direction;
    private Transform3D transform;

	protected final Point3d anchor;

	/**
	 * Added to the hull area in the denominators of the HYBRID, LEGACY and PROJECT_BB ratios.
	 */
	private double thickness;
	protected Point2d extent;
	private double cosHalf;
	private double tanHalf;
    private final Predicate<PointIndexNode> filter;
	/**
	 * Replaced on every updateBounds call, while outerSector stays fixed for the life of the
	 * object.
	 */
	private Sector innerSector;
    private final Sector outerSector;
    private BoundsMode boundsMode;
    private double expansion;

	private static final Vector3d NEG_Z_AXIS = new Vector3d(0.0, 0.0, -1.0);
	/**
	 * Offset distance applied along direction by updateBounds; it is shared by all instances.
	 */
	private static double rotation;
	private static final Point3d Z_AXIS = new Point3d(0.0, 0.0, 1.0);
	private static final Point3d ZERO_POINT = new Point3d();
	private static final boolean FLAG_ONE = false;
	private static final double RATIO = 0.85;
	private static final boolean FLAG_TWO = false;
	/**
	 * Filled once by the static block; the EINSTEIN and PROJECT_BB_BERNARD paths use entries as
	 * debug-log text.
	 */
	private static final String[] MESSAGES;

	static {
		final String[] decoded = new String[4];
		// The first call fills out from index 0 and returns the next free index, and the second
		// call continues from there.
		final int count = decode("R4N\030\007\015~!'@\015\013\021xf!\017\024\010Cwn J[\016!-\\[\001\025|sd@\025\013Y9", 25, 54, decoded, 0);
		decode("`l\035\032@T=2%\001TJ\030x\033\020w\001PJA,%aNY@T=2d\011_\017M>`k\001^J\002", 14, 119, decoded, count);
		MESSAGES = decoded;
	}

	/**
	 * Splits a blob of length-prefixed chunks (the first chunk has <tt>firstLength</tt>), unmasks each chunk
	 * and stores it in <tt>out</tt> starting at <tt>count</tt>.
	 *
	 * @return the index after the last stored chunk
	 */
	private static int decode(final String blob, final int firstLength, final int key, final String[] out, int count) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			// Each character is XORed with key ^ mask(k), where k is its position within its own
			// chunk, so the mask restarts at every chunk.
			final char[] chars = blob.substring(pos, pos + length).toCharArray();
			int k = 0;
			do {
				chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
				k++;
			} while (k < chars.length);
			out[count++] = new String(chars).intern();
			pos += length;
			// After each chunk, the next character holds the following chunk's length; the loop
			// ends when pos reaches the blob's end, so out must have room for every chunk.
			if (pos >= blob.length()) return count;
			length = blob.charAt(pos);
			pos++;
		}
	}

	/**
	 * Mask values repeat with period 7 over the character index.
	 */
	private static int mask(final int index) {
		switch (index % 7) {
			case 0:
				return 55;
			case 1:
				return 114;
			case 2:
				return 25;
			case 3:
				return 77;
			case 4:
				return 88;
			case 5:
				return 85;
			default:
				return 47;
		}
	}

	@Override
	public double applyAsDouble(final SpatialTreeNode c) {


		final PointIndexNode wzl = (PointIndexNode)c;
		final List<Object> c2 = new ArrayList<>();

		if (!c2.isEmpty() && !c2.contains(wzl.getKey()))
			return 0;

		final BoundingBox box = wzl.getBounds(true);
		// Nodes with invalid bounds score 0 before any mode is considered.
		if (!BoundingBox.isValid(box)) return 0;


		double coverage = 0.0;
		final double ee = SectorBudget.getRange();
		// Each case sets coverage and breaks out of this labelled block so that one clamp applies
		// at the end; some paths return 0.0 directly instead.
		window:
		{
			switch (this.boundsMode){
				case EINSTEIN: {
					box.getCenter();
					final Containment cont = this.innerSector.classify(box);

					if (cont == Containment.EXCLUDED || cont == Containment.UNKNOWN) {
                        coverage = 0.d;
						break window;
					}


					final Vector4d span = SectorBudget.computeSpan(this.shape, wzl, this.direction);
					final double tNear = span.z;
					// If even the far depth is negative, the box lies wholly behind the origin and
					// scores 0; if only the near depth is negative, the box straddles the origin
					// and scores 1.
					if (span.w < 0) {
                        coverage = 0;
						break window;
					}
					if (tNear < 0){
                        coverage = 1;
						break window;
					}

					final double szerokiExtSpan = span.x;
					final double density = wzl.getDensity();
					final double clamped = szerokiExtSpan>0.01?0.01:szerokiExtSpan;
					final int size = wzl.getResolution();
					// Density is scaled by the squared span and divided by resolution cubed; for
					// example, density 1000, span 0.01 and resolution 2 give 0.1 / 8 = 0.0125.
					final double value = (density * clamped * clamped) / (size*size*size);
					if (value > 1) {
						Log.logger.debug(MESSAGES[0] + wzl.getKey() + MESSAGES[2] + value);
					}
					coverage=Math.min(value, 1);
					break window;
				}
				case BOUNDING_SPHERE_INTERSECTS_FRUSTUM:{
					final double sferK = VectorMath.sphereFactor * 0.5 * box.getDiagonal();
					if (!this.innerSector.containsSphere(box.getCenter(), sferK)){
						break window;
					}
					coverage = this.innerSector.containsSphere(box.getCenter(), sferK) ? 1 : 0.5;
					break window;
				}
				case PROJECT_BB_BERNARD:{

					final Containment cont = this.innerSector.classify(box);
					if (cont == Containment.EXCLUDED || cont == Containment.UNKNOWN) {
                        coverage = 0.d;
						break window;
					}
					// A box that contains the viewpoint shape always scores 1.
					if (box.contains(this.shape, null)){
                        coverage = 1;
						break window;
					}

					final ConvexHull2D hull = new ConvexHull2D();
					final BoundingBox bb = box;
					who:{
						if (!this.innerSector.projectInto(bb, hull)) {
							// If projection fails, the score falls back to a density estimate with
							// spacing capped at 0.05; for example, density 100, spacing 0.05 and
							// resolution 10 give 1000 * 100 * 0.0025 / 1000 = 0.25.
							final double prob = wzl.getSpacing();
							final double density = wzl.getDensity();
							final double probability = prob>0.05f?0.05f:prob;
							final int size = wzl.getResolution();
							final double prz = 1000.0 * (density * probability * probability) / (size*size*size);
							if (prz > 1) Log.logger.debug(MESSAGES[3] + wzl.getKey() + MESSAGES[1] + prz);
							coverage = Math.min(prz, 1);
							break window;
						}

						if (ConvexHull2D.isValid(hull)) break who;
						coverage = 0.d;
						break window;
					}
					final double wprost = (hull.area()/this.innerSector.area());
					// The area ratio is mapped to 0.9 above 0.5, to 0.1 below 1e-5, and linearly
					// in between; a ratio of 0.25 gives about 0.1 + 0.8 * 0.5 = 0.5.
					coverage = wprost>0.5?0.9d:(wprost<1e-5?0.1d:0.1d + (0.9d-0.1d)*(wprost-1e-5) / (0.5d-1e-5));
					if (coverage>1) coverage = 1.d;
					break window;
				}

				case INTERSECTS_FRUSTUM_ADAPTIVE:{

					final Containment cont = this.innerSector.classify(box);
					if (cont == Containment.EXCLUDED || cont == Containment.UNKNOWN) {
                        coverage = 0.d;
						break window;
					}
					if (box.contains(this.anchor, null)){
						coverage = 1;
						break window;
					}

					final double sferK = VectorMath.sphereFactor * 0.5 * box.getDiagonal();
					// r6 is the sphere radius over the distance to its surface; at radius 1 and
					// centre distance 5 it is 0.25, so closeness = 0.2 / 0.45 ≈ 0.444. A distance
					// equal to the radius gives infinity (closeness 1), and a smaller distance
					// gives a negative value (closeness 0).
					final double r6 = sferK / (Math.sqrt(VectorMath.distanceSquared((Tuple3d) box.getCenter(), (Tuple3d) this.shape)) - sferK);
					final double closeness = Math.min(Math.max((r6 - 0.05)/(0.5 - 0.05), 0), 1);

					if (cont == Containment.INCLUDED){
						// Fully included boxes score from lowBound up to just under 1; with the
						// defaults and closeness 0.444 that is 0.4 + 0.444 * 0.59999 ≈ 0.667.
						coverage = lowBound + closeness * (0.99999 - lowBound);
						break window;
					}
					if (cont == Containment.EXCLUDED || cont == Containment.UNKNOWN) {
                        coverage = 0.d;
						break window;
					}
                    // Partially included boxes score from 0 up to highBound; with closeness 0.444
                    // that is about 0.267.
                    coverage = 0.d + closeness * (highBound - 0.0);
					break window;
				}
				case HYBRID:{

					final Point3d zamianaKierunkuCamera = new Point3d(box.getCenter());
					wzl.getBounds(false);
					// Only EXCLUDED is rejected here, so boxes classified UNKNOWN continue to
					// scoring.
					if (this.innerSector.classify(box) == Containment.EXCLUDED){
                        coverage = 0.d;
						break window;
					}
					this.transform.transform(zamianaKierunkuCamera);
					final Vector3d normalizacjaKierunkuKamery = new Vector3d(zamianaKierunkuCamera);
					final double ropa = normalizacjaKierunkuKamery.length();
					normalizacjaKierunkuKamery.normalize();
					final double sferK2 = box.getMaxExtent() / 2.0;
					if (zamianaKierunkuCamera.z > 0.0){
						// A centre behind the viewpoint scores 0 unless the viewpoint lies within
						// half the box's largest extent of it.
						if (ropa > sferK2) return 0.0;
					}
					// Clamping the distance to tinyEpsilon keeps the following divisions finite.
					final double distanceClamped = ropa<SettingsStore.tinyEpsilon?SettingsStore.tinyEpsilon:ropa;
					if (distanceClamped - sferK2 < 0){
                        // Inside the radius the ratio is at least 1, and the final clamp makes it
                        // exactly 1.
                        coverage = sferK2 / distanceClamped;
						break window;
					}

					// rzut na płaszczyznę obiektywu
					final Point3d u3 = VectorMath.projectOntoPlane(zamianaKierunkuCamera, Z_AXIS, NEG_Z_AXIS,ZERO_POINT);
					final double rysunekSkalujacy = sferK2 / distanceClamped;
					final ConvexHull2D hull = new ConvexHull2D();
					hull.add(u3);
					hull.grow(rysunekSkalujacy);
					final double ownBox = ConvexHull2D.overlapArea(hull,this.innerSector.getHull());
					final double u2 = hull.area();
					// Blends, by the margin range, the share of the grown disc that overlaps the
					// inner hull and the overlap over the union-like denominator.
					coverage = CollectionUtil.lerp(ownBox / u2, ownBox/(u2 + this.thickness - ownBox), ee);
					break window;
				}
				case CLOSE_TO_PIXEL:{
                    final Point3d zamianaKierunkuCamera = new Point3d(box.getCenter());
					final BoundingBox monolithBB = wzl.getBounds(false);
					if (this.innerSector.classify(box) == Containment.EXCLUDED){
                        coverage = 0.d;
						break window;
					}
					this.transform.transform(zamianaKierunkuCamera);
                    final Vector3d normalizacjaKierunkuKamery = new Vector3d(zamianaKierunkuCamera);
                    final double ropa = normalizacjaKierunkuKamery.length();
					normalizacjaKierunkuKamery.normalize();
                    final double sferK = box.getMaxExtent() / 2.0;
					if (zamianaKierunkuCamera.z > 0.0){
						if (ropa > sferK) return 0.0;
					}
                    final double distanceClamped = ropa<SettingsStore.tinyEpsilon?SettingsStore.tinyEpsilon:ropa;
					// Projected size of one resolution cell per unit distance; if it is at least
					// minProjectedSize the score is min/size, otherwise 0.8 plus up to 0.2. For
					// example, with min 0.01, size 0.02 gives 0.5 and size 0.005 gives 0.9.
					double implicantsNum = monolithBB.getMaxExtent() / wzl.getResolution() / distanceClamped;
					if (implicantsNum >= minProjectedSize){
                        implicantsNum = minProjectedSize / implicantsNum;
					} else {
						implicantsNum = 0.8d + 0.2 * implicantsNum / minProjectedSize;
					}
                    coverage = implicantsNum;
					break window;
				}
				case LEGACY:{
					final Point3d zamianaKierunkuCamera = new Point3d(box.getCenter());
					final double sferK = VectorMath.sphereFactor * box.getMaxExtent() / 2.0;
					this.transform.transform(zamianaKierunkuCamera);
					final Vector3d normalizacjaKierunkuKamery = new Vector3d(zamianaKierunkuCamera);
					final double ropa = normalizacjaKierunkuKamery.length();
					normalizacjaKierunkuKamery.normalize();
					if (zamianaKierunkuCamera.z > 0.0){
						if (ropa > sferK) return 0.0;
					}
					final double distanceClamped = ropa<SettingsStore.tinyEpsilon?SettingsStore.tinyEpsilon:ropa;

					this.mapToPlane(zamianaKierunkuCamera);
					final double rysunekSkalujacy = sferK / distanceClamped;
					// The score sums up to 0.1 for facing -Z, up to 0.05 that fades out by
					// distance 25 (distance 10 gives 0.03), and 0.8 times the overlap ratio.
					final double distExtent = 0.1 * VectorMath.dot(normalizacjaKierunkuKamery, NEG_Z_AXIS);
					final double ss = CollectionUtil.clamp(distanceClamped/25.0,0.0, 1.0);
					final double mormorm = 0.05 * (1.0f-ss);
					final ConvexHull2D hull = new ConvexHull2D();
					hull.addPoint(zamianaKierunkuCamera.x, zamianaKierunkuCamera.y);
					hull.grow(rysunekSkalujacy);
					final double ownBox = ConvexHull2D.overlapArea(hull,this.innerSector.getHull());
					final double u2 = hull.area();
					final double warksanol = ownBox/(u2 + this.thickness - ownBox);
					coverage = distExtent + mormorm + 0.7999999999999999 * warksanol;
					if (filter.test(wzl)) coverage += 0.05;
					break window;
				}
				case PROJECT_BB:{
					final Point3d u = box.getCenter();
					final Containment cont = this.innerSector.classify(box);
					if (cont == Containment.UNKNOWN || cont == Containment.EXCLUDED){
                        coverage = 0;
						break window;
					}

					// we do the transformation of the bounding box,
					final Point3d zeNowymNorkiemTrafia = box.getCenter();
					this.transform.transform(zeNowymNorkiemTrafia);
					final double r = box.getDiagonal() / 2.0;

					// Only boxes whose centre is more than 1 + r in front along -Z are scored;
					// nearer or behind boxes score 0.
					if (zeNowymNorkiemTrafia.z > -1.0-r){
                        coverage = 0;
						break window;
					}

					// and the projection onto the XY plane
					// converting to 2d hull
					final Point3d zpodRzutki = new Point3d();
					final ConvexHull2D hull = new ConvexHull2D();
					// Each corner is moved into view space and flattened onto the plane before its
					// x and y are added to the hull.
					box.corners(zpodRzutki, false).forEach((final Point3d u3) -> {
						this.transform.transform(u3);
						this.mapToPlane(u3);
						hull.addPoint(u3.x, u3.y);
					});
					final double ownBoxBB = ConvexHull2D.intersect(hull,this.innerSector.getHull()).area();
					// Blends, by the range ee, the hull overlap scaled by thickness and 0.1 with a
					// term that falls by 1 for every 5 units the box surface lies from anchor.
					coverage = ownBoxBB / this.thickness / 0.1 * ee + (1 - (VectorMath.distance(this.anchor, u) - r) / 5.d) * (1 - ee);
					break window;
				}
				default:{
					coverage = this.innerSector.intersects(box) ? 1.d :0.d;
					break window;
				}
			}
		}

		// Every break path ends in this clamp, so scores outside [0,1] are cut to the bounds.
		return CollectionUtil.clamp(coverage,0.d,1.d);
	}

    private void mapToPlane(final Point3d p) {
        // Projects p in place, using the -Z direction, the +Z normal and the origin as the plane
        // parameters.
        VectorMath.project(p.x,p.y,p.z, 0.0,0.0,-1.0, 0.0,0.0,1.0, 0.0,0.0,0.0, p);
    }


	@Override
	public boolean test(final SpatialTreeNode c) {

		// The region check runs first, and when it fails the parent test is never evaluated.
		return this.isInsideRegion(c) && super.test(c);
	}

	/**
	 * Projects the bounding sphere of the given item along <tt>axis</tt> as seen from <tt>shape</tt>.
	 *
	 * @param shape origin the projection is seen from
	 * @param c item whose bounds are projected
	 * @param axis axis the depth is measured along
	 * @return projected size at the near and far side of the bounds, followed by the near and far depth
	 */
	protected static Vector4d computeSpan(final Point3d shape, final SpatialTreeNode c, final Vector3d axis) {


		final BoundingBox bbbb = c.getBounds(true);

		final double szerokiExtSpan = 0.5*c.getSpacing();
		final double sferK = VectorMath.sphereFactor * 0.5f * bbbb.getDiagonal();
		final Point3d centre = bbbb.getCenter();
		// Depth of the box centre along axis; subtracting and adding the sphere radius gives the
		// near and far depths.
		double zKorektedCorA = VectorMath.dot3(centre.x - shape.x, centre.y - shape.y, centre.z - shape.z, axis.x, axis.y, axis.z);
		double farBB   = zKorektedCorA - sferK;
		// Depths within tinyEpsilon of zero become +tinyEpsilon so the divisions below stay
		// finite.
		if (Math.abs(farBB) < SettingsStore.tinyEpsilon)
			farBB = SettingsStore.tinyEpsilon;
		double tFar    = zKorektedCorA + sferK;
		if (Math.abs(tFar)  < SettingsStore.tinyEpsilon)  tFar  = SettingsStore.tinyEpsilon;

		// For spacing 0.2, depth 10 and radius 1, the near and far depths are 9 and 11, giving
		// spans of 0.2 / 9 ≈ 0.022 and 0.2 / 11 ≈ 0.018.
		return new Vector4d(2 * (szerokiExtSpan / farBB), 2 * (szerokiExtSpan / tFar), farBB, tFar);
	}

	/**
	 * Returns <tt>true</tt> if the bounds of <tt>c</tt> reach in front of the origin and either straddle it or
	 * project to at least the minimum size. Uses computeSpan().
	 *
	 * @param c implicant to check
	 * @return <tt>true</tt> if <tt>c</tt> passes the check
	 */
	@Override
	protected boolean isInsideRegion(final SpatialTreeNode c) {

		final Vector4d span = computeSpan(this.shape, c, this.direction);
		final double tNear = span.z;
		if (span.w < 0) return false;
		if (tNear < 0) return true;
		// Nodes wholly in front must have a near-side span of at least minProjectedSize; for
		// example, 0.022 passes a minimum of 0.02.
		return (span.x >= minProjectedSize);
	}


	@Override
	@Nullable
	public Score evaluate(final SpatialTreeNode c) {

		final Score ml = super.evaluate(c);

		// A zero score is reported as null, the same as having no score.
		return (ml != null && ml.value != 0) ? ml : null;
	}


	@Override
	public Budget relocate(final SiteCoordinateSystem converter, final Transform3D transform) {
		// The given transform is combined with the transform between the old and new coordinate
		// systems.
		final Transform3D generalized = Application.getInstance().transformBetween(this.getConverter(), converter);
		final Transform3D pts = Coordinates.combine(new Transform3D[]{transform, generalized});
		// The new budget's outer sector is the transformed current inner sector, so updateBounds
		// in the constructor derives a fresh inner sector from it.
		final Sector outerSector = new Sector(this.innerSector, pts);
		return new SectorBudget(outerSector,converter, this.minProjectedSize, this.expansion, this.filter, this.boundsMode);
	}


}
