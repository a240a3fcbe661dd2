/*
 * Clusters line segments that share a half-width and lie close to one common line, then splits
 * each cluster into runs whose members follow each other along that line. addSegment puts a
 * segment into the first compatible group or starts a new one, refitting the group's line and mean
 * half-width as it grows. splitGroups works on whatever groups exist when it is called, reversing
 * members in place so they point along their group's axis. Per-group state lives in PropertyMaps
 * keyed by Orientation, with entry names taken from a decoded string table.
 */
package unnamed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3f;
import org.jogamp.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jogamp.vecmath.Tuple3d;

public class SegmentClusterer {
	/**
	 * Maps each group's founding Orientation to a PropertyMap with its member list, mean
	 * half-width and current axis orientation.
	 */
	private PropertyMap groups;
	private static final double ratioTolerance = 0.1D;
	private static final double distanceTolerance = 0.1D;

	public SegmentClusterer() {
		groups = new PropertyMap();
	}

	/**
	 * Each segment joins the first matching group found, so the result can depend on the order of
	 * candidates.
	 */
	public SegmentClusterer(List<ResultSource> candidates) {
		groups = new PropertyMap();
		if (CollectionUtil.isEmpty(candidates))
			return;
		for (Iterator<ResultSource> iter = candidates.iterator(); iter.hasNext();) {
			ResultSource candidate = iter.next();
			addSegment(candidate);
		}

	}

	public void addSegment(ResultSource segment) {
		if (segment == null)
			return;
		Point3f plane = segment.getElement(false);
		Point3f e0 = segment.getEndElement(0, false);
		Point3f e1 = segment.getEndElement(1, false);
		Vector3f direction = segment.getAxis(false);
		// Tolerance is half the segment's width; e.g. width 0.4 gives 0.2, and a group only
		// accepts segments whose half-width nearly equals its own.
		double tolerance = segment.getWidth(false) / 2.0F;
		// A segment lacking any of these points or its axis joins no group at all.
		if (plane == null || e0 == null || e1 == null || direction == null)
			return;
		Orientation plane2 = new Orientation(segment.getOrientation());
		boolean switchedAt = false;
		for (Iterator<?> iter = groups.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<?, ?> element = (Map.Entry<?, ?>) iter.next();
			PropertyMap properties = (PropertyMap) element.getValue();
			List<ResultSource> segments = (ArrayList<ResultSource>) properties.get(strings[2]);
			double groupTolerance = properties.getDouble(strings[0], 0.0D);
			Orientation groupPlane = (Orientation) properties.get(strings[4]);
			// A group is skipped when |dot| is below 0.8 (for unit vectors, about 37 degrees apart
			// or more); taking the absolute value lets reversed segments still match.
			groupPlane.normalize();
			Vector3f groupDirection = groupPlane.getAxis();
			if (!Numbers.nearlyEqual(groupTolerance, tolerance)
					|| Math.abs(VectorMath.dot(groupDirection, direction)) < 0.80000000000000004D)
				continue;
			// The new segment's ends and every member's ends are gathered so one line can be
			// fitted through all of them.
			List<Point3f> ends = new ArrayList<Point3f>();
			ends.add(e0);
			ends.add(e1);
			ResultSource seg2;
			for (Iterator<ResultSource> iter2 = segments.iterator(); iter2.hasNext(); ends
					.add(seg2.getEndElement(1, false))) {
				seg2 = iter2.next();
				ends.add(seg2.getEndElement(0, false));
			}

			PrincipalAxes fit = PointMatcher.fit(ends, null);
			if (fit != null && fit.axes != null && fit.axisIndex > 0 && fit.axisIndex < 3) {
				Vector3d direction2 = fit.axes[fit.axisIndex];
				if (direction2 == null)
					continue;
				Point3d center = fit.center;
				if (center == null)
					continue;
				// every end must lie close to the fitted line
				boolean fits = true;
				Point3f ee;
				for (Iterator<Point3f> iter2 = ends.iterator(); iter2.hasNext();) {
					ee = iter2.next();
					// Allowed offset is one tenth of the group's half-width; e.g. half-width 0.5
					// lets each end lie at most 0.05 from the fitted line.
					if (!(VectorMath.distanceToLine(ee, center, direction2) > 0.10000000000000001D * groupTolerance))
						continue;
					fits = false;
					break;
				}

				if (fits) {
					segments.add(segment);
					// Mean half-width over all members, the new one included; widths 1.0 and 0.98
					// give (0.5 + 0.49) / 2 = 0.495.
					double tolDevs = 0.0D;
					ResultSource member;
					for (Iterator<ResultSource> iter2 = segments.iterator(); iter2.hasNext(); tolDevs += 0.5D
							* member.getWidth(false))
						member = iter2.next();

					double avgTolerance = tolDevs / (double) segments.size();
					properties.put(strings[6], Double.valueOf(avgTolerance));
					// The group's stored orientation becomes the fitted line through the center,
					// while its map key stays the founding Orientation.
					Orientation altPlane = new Orientation();
					altPlane.setOrigin((Tuple3d) center);
					altPlane.setAxis((Tuple3d) direction2, false);
					properties.put(strings[1], altPlane);
					switchedAt = true;
					// Stopping at the first accepting group keeps a segment from being placed
					// twice.
					break;
				}
			}
		}

		// No group accepted the segment, so it founds a one-member group with its own half-width
		// and orientation.
		if (!switchedAt) {
			PropertyMap properties = new PropertyMap();
			List<ResultSource> segments = new ArrayList<ResultSource>();
			segments.add(segment);
			properties.put(strings[10], segments);
			properties.put(strings[6], Double.valueOf(tolerance));
			properties.put(strings[1], plane2);
			groups.put(plane2, properties);
		}
	}

	/**
	 * Returns one PropertyMap per run over all groups and also stores each group's runs in that
	 * group's own properties.
	 */
	public List<PropertyMap> splitGroups() {
		List<PropertyMap> groupList = new ArrayList<PropertyMap>();
		Set<?> elements = groups.entrySet();
		Orientation plane;
		for (Iterator<?> iter = elements.iterator(); iter.hasNext();) {
			Map.Entry<?, ?> element = (Map.Entry<?, ?>) iter.next();
			plane = (Orientation) element.getKey();
			PropertyMap properties = (PropertyMap) element.getValue();
			List<ResultSource> segments = (ArrayList<ResultSource>) properties.get(strings[10]);
			properties.getDouble(strings[6], 0.0D);
			// The stored orientation, which addSegment may have refitted, is used instead of the
			// map key.
			plane = (Orientation) properties.get(strings[1]);
			plane.normalize();
			plane.getAxis();
			List<ResultSource> sorted = new ArrayList<ResultSource>();
			List<Double> deviations = new ArrayList<Double>();
			ResultSource seg;
			Point3d e0;
			Point3d e1;
			Vector3d direction;
			for (Iterator<ResultSource> iter2 = segments.iterator(); iter2.hasNext();) {
				seg = iter2.next();
				e0 = seg.getEndPoint(0, false);
				e1 = seg.getEndPoint(1, false);
				direction = seg.getDirection(false);
				// A negative dot means the segment runs against the axis; swapping its ends and
				// rebuilding makes all members point the same way before distances are taken.
				if (plane.dot(direction.x, direction.y, direction.z) < 0.0D) {
					seg.setEnds(e1, e0, 0.5D * seg.getWidth(false));
					seg.rebuild();
					e0 = seg.getEndPoint(0, false);
					e1 = seg.getEndPoint(1, false);
					direction = seg.getDirection(false);
				}
				// Sort key is the smaller axial distance of the two ends.
				double tolDev = Math.min(plane.axialDistance(e0.x, e0.y, e0.z),
						plane.axialDistance(e1.x, e1.y, e1.z));
				// keep the segments sorted by their nearer end along the axis
				int index = -1;
				int position = 0;
				// Insertion sort on that key; the strict comparison puts a tie after the earlier
				// entries, keeping arrival order among equal keys.
				for (int n = sorted.size(); position < n; position++)
					if (tolDev < deviations.get(position).doubleValue()) {
						index = position;
						break;
					}

				if (index == -1) {
					sorted.add(seg);
					deviations.add(Double.valueOf(tolDev));
					continue;
				}
				sorted.add(index, seg);
				deviations.add(index, Double.valueOf(tolDev));
			}

			// Every group is founded with one segment, so sorted always has a first element here.
			ResultSource seg1 = sorted.get(0);
			List<ResultSource> group = new ArrayList<ResultSource>();
			group.add(seg1);
			int groupId = 1;
			PropertyMap map = new PropertyMap();
			map.put(Integer.valueOf(groupId++), group);
			int i = 1;
			for (int n = sorted.size(); i < n; i++) {
				ResultSource seg2 = sorted.get(i);
				Point3d end = seg1.getEndPoint(1, false);
				Point3d start2 = seg2.getEndPoint(0, false);
				double distance0 = plane.axialDistance(end.x, end.y, end.z);
				double distance1 = plane.axialDistance(start2.x, start2.y, start2.z);
				// The gap limit is a fixed 0.1, not scaled by width, and only the previous
				// segment's end is compared: with that end at 2.0 along the axis, a start at 2.05
				// joins the run, one at 2.3 opens a new run, and overlaps give negative gaps and
				// join.
				if (distance1 - distance0 < 0.10000000000000001D) {
					group.add(seg2);
				} else {
					group = new ArrayList<ResultSource>();
					group.add(seg2);
					map.put(Integer.valueOf(groupId++), group);
				}
				seg1 = seg2;
			}

			List<PropertyMap> subgroups = new ArrayList<PropertyMap>();
			properties.put(strings[5], subgroups);
			Map.Entry<?, ?> subgroupEntry;
			Point3d start;
			Point3d end;
			double avgTolerance;
			for (Iterator<?> iter2 = map.entrySet().iterator(); iter2.hasNext();) {
				subgroupEntry = (Map.Entry<?, ?>) iter2.next();
				List<ResultSource> items = (ArrayList<ResultSource>) subgroupEntry.getValue();
				// A run spans from its first member's start to its last member's end and carries
				// its members' mean half-width.
				start = items.get(0).getEndPoint(0, false);
				end = items.get(items.size() - 1).getEndPoint(1, false);
				double tolDevs = 0.0D;
				ResultSource item;
				for (Iterator<ResultSource> iter3 = items.iterator(); iter3.hasNext(); tolDevs += 0.5D
						* item.getWidth(false))
					item = iter3.next();

				avgTolerance = tolDevs / (double) items.size();
				PropertyMap subGroup = new PropertyMap();
				subGroup.put(strings[3], Double.valueOf(avgTolerance));
				subGroup.put(strings[7], start);
				subGroup.put(strings[9], end);
				subGroup.put(strings[8], items);
				subgroups.add(subGroup);
				// The same run map is placed both in the group's subgroup list and in the flat
				// returned list.
				groupList.add(subGroup);
			}

		}

		return groupList;
	}

	private static final String[] strings;

	// decodes the string table in two parts, each a run of length-prefixed chunks
	static {
		String[] strs = new String[11];
		int istr = 0;
		String s = "|\003a\026[]|k\011\005x\000l\035L\010{\011j\036LRf{\011|\003a\026[]|k\011\005x\000l\035L\011{\031o\024[Sgx\037\011|\003a\026[]|k\011\005{\030l\001]\010{\011j\036LRf{";
		int length = s.length();
		int chunkLength = 9;
		int key = 2;
		int j = -1;
		boolean lastPart = false;
		while (true) {
			j++;
			char[] arr = s.substring(j, j + chunkLength).toCharArray();
			int k = 0;
			do {
				int change;
				if (k % 7 == 0)
					change = 10;
				else if (k % 7 == 1)
					change = 110;
				else if (k % 7 == 2)
					change = 15;
				else if (k % 7 == 3)
					change = 113;
				else if (k % 7 == 4)
					change = 43;
				else if (k % 7 == 5)
					change = 62;
				else
					change = 16;
				// Same scheme as other decoded tables with different constants; in the first part
				// position 0 uses mask 2 ^ 10 = 8.
				arr[k] = (char) (arr[k] ^ (key ^ change));
				k++;
			} while (k < arr.length);
			String rez = (new String(arr)).intern();
			strs[istr++] = rez;
			j += chunkLength;
			if (j < length) {
				chunkLength = s.charAt(j);
				continue;
			}
			if (lastPart)
				break;
			s = "*E.\010<N-Y\013\025!<";
			length = s.length();
			chunkLength = 3;
			key = 69;
			j = -1;
			lastPart = true;
		}
		strings = strs;
	}
}
