/*
 * Samples points in a thin box around the origin, finds a flat layer in each grid cell, and builds
 * a ProfileSource between two layer centres near the origin. doInBackground resolves model
 * candidates inside a box 2.0 by 2.0 by 0.05, moves them to world space, and bins them into a grid
 * with 0.05 spacing. In each cell it histograms heights to pick the highest peak and fits a
 * GeometricComponent to the points at that height. Component centres from cells near the origin
 * are ordered against a PointMatcher vector to choose start and end, and every resolved
 * PointIndexNode is then refreshed.
 */
package unnamed;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector2f;
import org.jogamp.vecmath.Vector3d;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.Grid.Cell;

/**
 * Background task that fits layer components on a grid around the origin
 * and builds a profile between the outermost points.
 */
class ToolpathGenerationTask extends TaskWorker {
	private final IndexHandle model2;
	private final BaseFolder project;
	private final Point3d origin;
	private final Session settings;

	ToolpathGenerationTask(TaskProgressPanel panel, IndexHandle model, BaseFolder project, Point3d origin, Session settings) {
		super(panel);
		this.model2 = model;
		this.project = project;
		this.origin = origin;
		this.settings = settings;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		int progress = 0;
		TaskProgressPanel p = getHandler();		
		TaskProgressPanel.setText(p, Messages.get(strings6[1]));
		if (p!=null)
			p.setBusy(false);
		advance(progress);			
		// The resolver's root folder becomes the parent of both the anchor cuboid and the profile
		// built at the end.
		Resolver r = new Resolver(model2, null, true, strings6[6]);
		// A working subfolder under the project path is created here; the grid image is written
		// into it later.
		Path tmp = Paths.get(project.getPath().toString(),  strings6[2]);
		PathFileHelper.createDirectories(tmp);
		String work = tmp.toString();
		// resolve fills this map with index nodes. Each node is refreshed at the end, whether or
		// not any points were found.
		Map<Integer, PointIndexNode> holder = new HashMap<>();
	// w is the box side in x and y. h is its thickness in z and is reused as the height span of
	// each cell histogram.
	double w = 2.0; // size
	double h = 0.05; // search range
	BaseFolder specific = r.getRoot();
	// capture the reference frame of the origin point
	Orientation frame = new Orientation();
	// The frame sits at the origin with an identity rotation.
	frame.setFromTuple(origin);
	frame.setFrom(VectorMath.identity(), false);
	// With w = 2.0 and h = 0.05, the box spans -1 to 1 in x and y and -0.025 to 0.025 in z around
	// the frame.
	Cuboid anchor = Cuboid.create(frame, specific, -w/2, -w/2, -h/2, w/2, w/2, h/2, "", 0, false, false, false, false, false);				
	// world space
	List<Candidate> sifted = r.resolve(anchor, Point3Meta::new, holder);
	if (!CollectionUtil.isEmpty(sifted)) {
		List<Point3d> temp = new ArrayList<>();
		BoundingBox extents = new BoundingBox();
		for (Candidate c : sifted) {
			// cs to ws
			Point3d u = frame.transformPoint(c.getPosition());
			extents.add(u);
			temp.add(u);
		}
		// new orientation anchored on bottom
		Point2f max = new Point2f((float)extents.getMin().x, (float)extents.getMin().y);
		double x2 = extents.getMin().x, y2 = extents.getMin().y;
		double x3 = extents.getMax().x, y3 = extents.getMax().y;
		double z2 = extents.getMin().z, z3 = extents.getMax().z;
		double gsp = 0.05;
		double dx = x3 - x2, dy = y3 - y2;
		// One column per 0.05 step, plus one so the far edge still has a cell. For example, dx =
		// 0.52 gives 0.52 / 0.05 = 10.4, truncated to 10, so 11 columns.
		int cols = (int)(dx / gsp) + 1, rows = (int)(dy / gsp) + 1;
		Grid g = new Grid(max, cols, rows, gsp, false);
		g.populate(temp, 1, null, false, false);
		// indices of points that fell into a detected layer
		List<Integer> layerIndices = new ArrayList<>();
		// Each cell's point list holds indices into temp, which is how heights are looked up here.
		g.forEachCell(c -> {
			List<Integer> indices = c.getPoints();
			if (!CollectionUtil.isEmpty(indices)) {
				int bins = 10;				  
				// Ten bins of width h / 10 = 0.005 start at the lowest z of all points, covering
				// z2 to z2 + 0.05.
				Histogram hx = new Histogram(bins, h/bins, z2);
				for (int idx : indices) {
					Point3d pt = temp.get(idx);
					hx.addSample(pt.z);
				}
				Histogram peaks = hx.findPeaks(1, false, 0.2);
				int best = -1;
				if (peaks!=null) {
					// find the highest non-empty bin
					for (int k=bins-1; k>=0; k--)  {
						if (peaks.countAt(k)>0) {
							best = k;
							break;
						}
					}
				}
				if (best!=-1) {
					// eps is 0.2 * h = 0.01. With z = z2 + 0.035, points strictly between z2 +
					// 0.025 and z2 + 0.045 belong to the layer.
					double z = z2 + best * (h/bins), eps = 0.2 * h;
					List<Point3d> useful = new ArrayList<>();
					BoundingBox bounds = new BoundingBox();
					// Matches come from every point in temp, not only this cell's indices. The
					// layer therefore spans the whole sample, and the same index can be added once
					// for each cell that picked that height.
					for (int k=0; k<temp.size(); k++) {
						Point3d pt = temp.get(k);
						// collect the points lying in this layer
						if (Math.abs(pt.z - z) < eps) {
							layerIndices.add(k);
							useful.add(pt);
							bounds.add(pt);
						}
					}							
					// n is the same object as comp.normal, so negate flips the stored normal
					// before the component is attached. A failed fit is attached as null.
					GeometricComponent comp = GeometricComponent.fromPoints(useful, 10, true);
					Vector3d n = (comp!=null ? comp.normal : null);
					// keep the normal pointing towards +z
					if (n!=null && n.z < 0.0f)					
						n.negate();					
					c.setComponent(comp);
				}
			}							
		});
			g.build();
			g.finish();
			// dev is fixed to true, and work comes from tmp.toString(), so the grid image is
			// written on every run.
			boolean dev = true;
			if (dev && work!=null) {
				g.writeImage(work+strings6[3]+ImageFormat.JPG.getExtension(), 50, true);
			}
			Cell selection = null;
			double sourceX = origin.x;
			double sourceY = origin.y;
			List<Cell> filtered = new ArrayList<>();			
			double e = Double.POSITIVE_INFINITY;			
			// With rx and ry at 2, cellsNear is asked for the cells within two steps of the cell
			// holding the origin.
			Vector2f cell = g.cellAt(sourceX, sourceY);
			int rx = 2, ry = 2;
			List<Integer> local = g.cellsNear(cell.x, cell.y, rx, ry);				
			if (!CollectionUtil.isEmpty(local)) {
				for (Integer idx : local) {
					List<Cell> cellsAtFlat = g.getCells().get(idx);
					if (!CollectionUtil.isEmpty(cellsAtFlat)) {
						// Only cells whose value is a GeometricComponent are kept. selection
						// tracks the nearest one by squared distance, so no square root is taken.
						for (Cell ce : cellsAtFlat) {
							Object obj = ce.getValue();
							if (obj instanceof GeometricComponent) {
								filtered.add(ce);
								Point2d pos = g.pointOf(ce);
								double dx2 = pos.x - sourceX, dy2 = pos.y - sourceY;
								double len = dx2*dx2+dy2*dy2;
								if (len < e) {
									selection = ce;
									e = len;									
								}
							}
						}
					}			
				}					
			}			
Log.logger.debug(strings6[0]+filtered.size()+strings6[5]);
			List<Point3d> samples = new ArrayList<>();
				for (Cell sel : filtered) {
					Object obj = sel.getValue();
					if (obj instanceof GeometricComponent) {
						GeometricComponent comp = (GeometricComponent)obj;
						samples.add(comp.center);	
					}
				}
			// The vector at match.index among the principal vectors of the centres serves as the
			// reference for ordering.
			PrincipalAxes match = PointMatcher.match(samples, null);
			Vector3d idealDir = match.vectors[match.index];
			List<Point3d> wo = new ArrayList<>();
			List<Double> ds = new ArrayList<>();
			// order the points by distance to the match result to find start and end
			for (Point3d r1 : samples) {
				double len = VectorMath.distance(r1.x, r1.y, r1.z, idealDir.x, idealDir.y, idealDir.z);
				int insertAt = -1;
				for (int k=0; k<ds.size(); k++) {
					if (len < ds.get(k)) {
						insertAt = k;
						break;
					}
				}
				if (insertAt!=-1) {
					wo.add(insertAt, r1);
					ds.add(insertAt, len);
				}
				else {
					wo.add(r1);
					ds.add(len);
				}
			}
			// The closest and the farthest centres become the start and end of the profile.
			Point3d start = wo.get(0), end = wo.get(wo.size()-1);
			Log.logger.debug(strings6[7]+start);
			Log.logger.debug(strings6[4]+end);
			ProfileSource src = new ProfileSource(null, specific);
			// convert the end points into the origin's frame
			List<Vector3d> pts = new ArrayList<>();
			pts.add(frame.toVector(start));
			pts.add(frame.toVector(end));
			src.setPoints(pts);
			src.build(settings, null, true, false, true, true);
		}
		// Runs even when resolve returned no candidates. Null entries are skipped.
		for (Map.Entry<Integer, PointIndexNode> es : holder.entrySet()) {
			PointIndexNode find = es.getValue();
			if (find!=null) {
				find.refresh();
			}
		}
		// progress is never raised in this method, so the value passed here is 0.
		advance(Math.min(progress, 100));
		TaskProgressPanel.finish(p);
		return null;
	}
    /**
     * Eight entries filled by the static block below. They supply the status text key, the
     * resolver argument, the work folder and image names, and the debug log prefixes.
     */
    private static final String[] strings6;
    // decode the packed string table
    static
    {
        final String[] strings = new String[ 8 ];
        int count = 0;
        String packed = "W\005Ei#\020\034=W\030C\022^j)\010\020i\020\012{\"\031Yw\005Ei#\020\034)Y\004\007w\005Ei#\020\034\007(\033Kv/\016\012\015W\005Ei#\020\034'\022Dkp\\";
        int packedLength = packed.length();
        int chunkLength = 9;
        int index = -1;
        int key = 110;
        boolean secondPart = false;
        // Each chunk is XOR-ed with key ^ mask, the mask cycling through seven constants by
        // position. The char after a chunk sets the next chunk's length.
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            // After the first packed string, a second string with starting chunk length 35 and key
            // 79 fills the remaining entries, and then the loop stops.
            packed = "\0065nB\007.xQ?\u007fFK<xJ7rK\031}6C7y\016\0375=\0069yG\01446\016v$dH\0021=\006%nO\031>0\017v$dH\0021=\006%\u007fO\031)b\006";
            packedLength = packed.length();
            chunkLength = 35;
            index = -1;
            key = 79;
            secondPart = true;
        }
        strings6 = strings;
    }
}
