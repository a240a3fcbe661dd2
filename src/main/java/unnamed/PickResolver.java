package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import annotations.NotNull;

import annotations.Nullable;

import unnamed.FilterConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.jogamp.java3d.Node;
import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickResult;

public class PickResolver
{
    private static boolean initialized = false;
    public static boolean enabled = false;
    public static final double largeDistance = 10000.0;
    public static final double epsilon = 0.1;
    public static final float tolerance = 0.02f;
    public static final double threshold = 0.2;
    public static final double minStep = 0.1;
    public static final double smallEpsilon = 0.005;
    public static final double tinyEpsilon = 0.005;
    public static final double distanceEpsilon = 0.01;
    public static final int maxCount = 10;
    public static final double margin = 0.05;
    public static final int itemMode = 1;
    public static final int octreeMode = 2;
    private static final boolean verbose = false;
    private static final Pool primaryPool;
    private static final Pool secondaryPool;
    private static final String[] messages;

    public static PickResult[] pickSorted(int locationX, int locationY, final PickCanvas pickCanvas) {
        final long startTime = System.currentTimeMillis();
        pickCanvas.setShapeLocation(locationX, locationY);
        PickResult[] result = null;
        try {
            result = pickCanvas.pickAllSorted();
        }
        catch (Exception ex2) {}
        if (AudioDevice.debugEnabled) {
            Log.logger.debug(messages[0] + (System.currentTimeMillis() - startTime));
        }
        final long endTime = System.currentTimeMillis();
        return result;
    }
    
    @NotNull
    public static PickOutcome resolvePick(int locationX, int locationY, final CameraCanvas constraint, @Nullable final Blueprint blueprint, final boolean applyFilter, final boolean forceRefine, final boolean isDrawing, final double pickRadius, final double selectRadius, final Ray pickRay, final boolean debug) {
        final int defaultState = Picked.getState();
        final long startTime = System.currentTimeMillis();

        final PickOutcome result = new PickOutcome();
        result.reset();

        boolean currentState = defaultState != 0;
        AudioDevice device = constraint.getDevice();
        final NodeState nodeState = (device != null) ? device.getNodeState() : null;
        result.enabled = nodeState != null && nodeState.enabled;

        final Point3d end = constraint.getCursor(null);
        final Vector3d sectionPoint = new Vector3d();
        constraint.unproject(sectionPoint, new Point3d(), new Vector3d(), null);

        final Vector3d vector = new Vector3d(sectionPoint);
        
        Projection projection = constraint.getProjection();
        
        double margin = 1.5 * selectRadius;

        if (blueprint != null) {
            final int handleHit = blueprint.pickHandle(locationX, locationY, constraint, end, margin);
            final int edgeHit = blueprint.pickEdge(locationX, locationY, constraint, end, selectRadius);
            final int vertexHit = blueprint.pickVertex(locationX, locationY, constraint, end, selectRadius);
            final int projectedHit = blueprint.pickProjected(locationX, locationY, projection, constraint, end, vector, margin);
            
            result.hits.setVertexHit(vertexHit);
            result.hits.setEdgeHit(edgeHit);
            result.hits.setHandleHit(handleHit);
            result.hits.setProjectedHit(projectedHit);
            result.hits.applyConstraint(constraint);

            if (AudioDevice.debugEnabled) {
            	Log.logger.debug(messages[7] + result.hits.toString());
            }
        }
        final long startTime2 = System.currentTimeMillis();
        Picked pick2;
        try (PoolHandle gate = primaryPool.acquire()) {
            pick2 = ((device != null) ? device.pick(locationX, locationY, pickRay, debug, false, 0, true) : null);
        }
        final long endTime2 = System.currentTimeMillis();
        if (endTime2 - startTime2 > 200L) {
            String name;
            if (device == null) {
                name = "";
            } else {
                name = device.getName();
            }
            final String message = name + messages[2];
            Log.logger.error(message + Log.formatTime(startTime2));
        }
        final long endTime3 = System.currentTimeMillis();

        result.setPrimary(pick2);
        
        result.setSecondary(null);

        Point3d element = null;

        if (pick2 != null) {
        	element = pick2.getPosition();
        }

        double distance = Double.POSITIVE_INFINITY;

        if (element != null) {
        	distance = VectorMath.distance(end, element);
        }

        if (pick2 != null && pick2.getOwner() == HitMode.PIXEL_SELECT && pick2.getTarget() instanceof Point2f) {
            result.active = true;
        }

        final List picks = new ArrayList();

        if (pick2 != null && pick2.getOwner() == HitMode.OCTREE_CONTEXT && pick2.extra instanceof SessionFileStore) {
            final Picked p = new Picked(pick2);
            p.setTarget(pick2.extra, HitMode.ITEM);
            p.extra = pick2.getTarget();

            picks.add(p);
        }

        Point3d properHit = null;
        Object activeTarget = null;
        boolean activeGuide = false;
        boolean top = false;
        boolean redraw = false;
        boolean pov = false;
        boolean active = false;
        double closestDistance = 0.1;
        double numberOfPicks = Double.POSITIVE_INFINITY;

        final List nodes = collectPicks(locationX, locationY, constraint, new PickFilter(device), selectRadius);

        if (!CollectionUtil.isEmpty((Collection)nodes)) {
        	picks.addAll(nodes);
        }

        List sorted = Picked.sortByDistance(picks, end);

        final long startTime3 = System.currentTimeMillis();

        double closestDistance2 = Double.POSITIVE_INFINITY; 
      
        for (final Picked pick3 : (List<Picked>) sorted) {

            final Point3d position = pick3.getNode().getPoint();
            final Object payload = pick3.getTarget();
            final Object extra = pick3.extra;

            if (!forceRefine && isSameTarget(blueprint, payload)) {
            	if (currentState) {
            		continue;
            	}
            }

            final PickOutcome item = buildResult(payload, position, end, blueprint, forceRefine, isDrawing, pickRadius);

            if (item != null) {
                item.attachment = extra;
                item.clip = constraint;
            }

            if (item.active && !result.active) {
            	result.active = true;
            	result.end = item.end;
            }

            if (item.payload != null && item.payload == blueprint) {
            	if (item.attachment != item.payload ) {
            		result.hits.applyItem(item.attachment);
            	}
            }

            final Object refiner = item.payload;
            boolean isRefiner = item.dirty && item.active && refiner != null;

            if (!forceRefine && isRefiner) {
                isRefiner = (refiner != blueprint);
            }

            boolean X = (!item.dirty && item.active && item.payload != null && item.payload instanceof GeometricComponent && !(item.payload instanceof Detail));

            Detail detail = null;
            if (item.payload instanceof Detail) {
            	detail = (Detail)item.payload;
            }

            boolean Y = (!item.dirty && item.active && detail != null);

            closestDistance = 0.1;
            if (item.payload instanceof GeometricComponent) {
            	closestDistance = ((GeometricComponent)item.payload).getTolerance(0.1);
            }

            double val14 = Double.POSITIVE_INFINITY;
            if (item.end != null) {
                val14 = VectorMath.distance(end, item.end);
            }

            boolean val15 = (result.enabled || val14 < distance + closestDistance || (device != null && device.viewMode == ViewMode.TOP_VIEW) ||(device != null && device.viewMode == ViewMode.POV && Y) || item.start != null);
            if (!val15) {
            	if (currentState) {
            		continue;
            	}
            }

            if (!top && isRefiner && (!redraw || val14 < 5.0 * Math.max(closestDistance2, 1.0)) && (item.flipped || !redraw)) {
                properHit = item.end;
                activeTarget = item.payload;
                result.active = true;
                if (item.start != null) {
                	activeGuide = true;
                }
                result.end = properHit;
                result.legacyValue = activeTarget;
                result.locked = activeGuide;
                result.label = item.label;
                result.flipped = item.flipped;
                top = item.flipped;
                redraw = true;
                if (closestDistance2 == Double.POSITIVE_INFINITY)
                	closestDistance2 = val14;
                result.setSecondary(pick3);
            }
            if (!pov && X) {
                result.legacyOther = item.payload;
                result.second = item.end;
                pov = true;
            }
            if (!active && Y) {
                result.legacyInfo = detail;
                result.first = item.end;
                result.extra = item.attachment;
                active = true;
            }
        }

        final long endTime4 = System.currentTimeMillis();
        if (endTime4 - startTime3 > 100L) {
            Log.logger.error(messages[1] + Log.formatTime(startTime3));
        }

        if (properHit == null) {
        	result.flipped = true;
        }

        final long endTime5 = System.currentTimeMillis();
        if (endTime5 - startTime > 1000L) {
            Log.logger.error(messages[8] + Log.formatTime(startTime));
        }
        
        if (!applyFilter) {
            return result;
        }

        if (properHit != null && activeTarget == blueprint) {
            if (AudioDevice.debugEnabled) {
                Log.logger.debug(messages[4] + blueprint.describe() + messages[6]);
            }
            
            result.setPrimary(null);
        	return result;
        }

        if (element == null) {
        	return result;
        }

        Object selection = null;

        if (properHit == null) {
        	properHit = element;
        	result.flipped = true;
        }
        else if (activeGuide) {
            result.setPrimary(null);
        }
        else {
            final double highestDistance = VectorMath.distance(end, properHit);
            if (!result.enabled && distance < highestDistance - closestDistance && device != null && device.viewMode != ViewMode.TOP_VIEW) {
            	// Overwrites the chosen hit point in place with the primary pick position
            	properHit.set(element);
                result.legacyValue = null;
                result.flipped = true;
                result.setSecondary(null);
                if (defaultState == 0) {
                    result.setPrimary(null);
                }
            } 
            else {
            	result.setPrimary(null);
            }
        }
        
        result.active = true;
        result.end = properHit;
        
        if (AudioDevice.debugEnabled) {
            Log.logger.debug(messages[9]);
        }

        if (Counter.currentCount() == 0) {
            Picked.setState(defaultState + 1);
        }

        return result;
    }


    public static boolean isSameTarget(final Blueprint context, final Object payload) {
        if (Objects.equals(context, payload)) {
            return true;
        }
        if (payload == null) {
            return false;
        }
        if (context instanceof EntryBlueprint) {
            final EntryBlueprint carrier = (EntryBlueprint)context;
            return payload.equals(carrier.getEntry());
        }
        return false;
    }
    
    public static GeometricComponent chooseResult(final PickOutcome pick, final CameraCanvas clip) {
        if (pick.legacyInfo != null) {
        	final CameraCanvas owner = clip;
        	if (owner.getProjection() == null) {
        		return pick.legacyInfo;
        	}
            if (!(clip.getProjection().getNode() == null) && !(pick.legacyInfo.getModel().getName().equals(clip.getProjection().getNode().getName()))) {
                return pick.legacyInfo;
            }
        }
        if (pick.legacyValue instanceof GeometricComponent) {
            return (GeometricComponent)pick.legacyValue;
        }
        if (pick.legacyOther instanceof GeometricComponent) {
            return (GeometricComponent)pick.legacyOther;
        }
        return null;
    }
    
	private static PickOutcome buildResult(final Object payload, final Point3d start, final Point3d end, final Target context, final boolean refine, final boolean fine, final double threshold) {
        final int defaultState = Picked.getDefaultState();
        final PickOutcome result = new PickOutcome();
        result.reset();
        boolean Y = false;
        final boolean isContext = payload != null && payload == context;
        if (payload != null && (!(payload instanceof Detail) ) || (defaultState != 0)) {
            if (payload instanceof GeometricComponent) {
            	final GeometricComponent item = (GeometricComponent)payload;
            	Y = item.isPickable();
            }
        }

        if (!Y && !(payload instanceof GeometricComponent)) {
            return result;
        }
        if (!refine && isContext) {
            // we don't want the context itself
            return result;
        }
        result.end = ((start != null) ? new Point3d(start) : null);

        if (Y && fine && payload instanceof GeometricComponent && payload != context) {
            result.origin = new Point3d(result.end);
            result.radius = threshold;
            result.viewPoint = end;
            if (((GeometricComponent)payload).refine(result) && result.start != null) {
                result.end = result.start;
            }
        }
        result.payload = payload;
        result.active = true;
        result.dirty = Y;
        result.flipped = true;
        return result;
    }
    
    public static boolean hasIntersectionWith(final PickResult result, final Target target) {
        if (result != null && target != null) {
            if (result.numIntersections() == 0) {
                return false;
            }
            if (NodeUtils.findTarget(result.getObject()) == target) {
                return true;
            }
        }
        return false;
    }
    
    @Nullable
    public static Point3d transformedPoint(final Item item, final Vector3d end, final Ray ray) {
        if (item != null) {
            return item.projectPoint(ray, end);
        }
        return null;
    }
    
    public static Point3d transformedPointInSpace(final Item item, final Vector3d end, final SiteCoordinateSystem space, final FilterConstants filterConstants) {
        final BaseFolder folder = item.getFolder();
        Vector3d expression = end;
        if ((Object) folder != space) {
            final Transform3D transform1 = Application.getContext().findTransform(space, folder);
            if (transform1 != null) {
                expression = new Vector3d(end);
                transform1.transform(expression);
            }
        }
        return transformedPoint(item, expression, filterConstants);
    }
    
    private static Point3d transformedPoint(final Item item, final Vector3d end, final FilterConstants filterConstants) {
        return transformedPoint(item, end, (Ray) null);
    }

    private static List<Picked> collectPicks(final int locationX, final int locationY, @NotNull final CameraCanvas clip, final Predicate<Pickable> predicate, final double tolerance) {
        final int defaultState = Picked.getState();
        final List<Picked> picks = new ArrayList<>();
        final AudioDevice device = clip.getDevice();
        System.currentTimeMillis();
        if (PickResolver.initialized) {
            final Picker picker = clip.getPicker(null);
            List<Picked> items = picker.pick(locationX, locationY, device, predicate, tolerance, false);
            if (!CollectionUtil.isEmpty((Collection<Picked>)items)) {
                picks.addAll(items);
            }
        }
        System.currentTimeMillis();
        System.currentTimeMillis();
        
        PickResult[] results;
        try (PoolHandle gate = secondaryPool.acquire()) {
            final PickCanvas canvas = clip.getPickCanvas();
            canvas.setTolerance((float)tolerance);
            results = pickSorted(locationX, locationY, canvas);
        }
        System.currentTimeMillis();
        if (results != null) {
            for (PickResult result : results) {
                if (result != null) {
                    if (result.numIntersections() == 0 && defaultState != 0) {
                        continue;
                    }
                    Node node = result.getObject();
                    Target target = NodeUtils.findTarget(node);
                    Object payload = NodeUtils.findPayload(node);
                    if (payload == null || (payload instanceof String && payload.equals(PointIndexNode.ENTITY_TAG) && defaultState != 0)) {
                        continue;
                    }
                    Point3d hitPoint = clip.intersectionPoint(result);
                    if (hitPoint != null || defaultState == 0) {
                        Picked p = new Picked(new Point3Meta(hitPoint));
                        if (target != null) {
                            p.setTarget(target, HitMode.ITEM);
                        }
                        p.extra = payload;

                        picks.add(p);
                    }
                }
            }
        }
        return picks;
    }

    // Decodes one block of length-prefixed entries into the message table
    private static int decodeBlock(final String block, final char firstLength, final int key, final String[] target, int count) {
        final int length = block.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            final char[] charArray = block.substring(++position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                charArray[index] ^= (char)(key ^ ((index % 7 == 0) ? 57 : ((index % 7 == 1) ? 89 : ((index % 7 == 2) ? 117 : ((index % 7 == 3) ? 29 : ((index % 7 == 4) ? 114 : ((index % 7 == 5) ? 37 : 57)))))));
                index++;
            } while (index < charArray.length);
            target[count++] = new String(charArray).intern();
            if ((position += segmentLength) >= length) {
                return count;
            }
            segmentLength = block.charAt(position);
        }
    }
	
	static {
        final String[] decoded = new String[10];
        final int count = decodeBlock("%|Z:W\007\022UaQ4\036\012\024\033cX\"\036\035\032\032~\031<MSU\027&zK%W\007\022UaQ4\036\031\034\026~JqJ\006\032\0365\020O5M9[I\005\034vRqJ\006\032\0365\004\005|Z:%!}\\qN\000\026\0365P\"\036\035\035\0205\\5W\035\020\0215J9_\031\020U|M\"[\005\023O5", '\u001c', 76, decoded, 0);
        decodeBlock("K)\012z\002G\010X!\007g\022\004h\012c\027\024XA+\017i\007\024IO)\015b\032`!\020\u007fC[F\010<\014iCQLA<\001hCG@I8\0016C\030z-\027c\017BAF/Dx\013Q\010X!\007gC@GG#D&| \001,\023]KCh\026i\020[D^-\027,\027[\010\\ \001,\020WMF-C\u007fCDGA&\020", '\u000b', 17, decoded, count);
        messages = decoded;
        PickResolver.initialized = true;
        PickResolver.enabled = false;
        primaryPool = Pool.create(messages[3], 1000, false);
        secondaryPool = Pool.create(messages[5], 1000, false);
    }
}
