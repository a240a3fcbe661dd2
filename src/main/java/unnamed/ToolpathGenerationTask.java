package unnamed;

import geometry.Outline;
import geometry.Point2;
import geometry.Point3;
import geometry.Vector2;
import geometry.Vector3;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Background task that fits layer components on a grid around the origin
 * and builds a profile between the outermost points.
 */
class ToolpathGenerationTask extends TaskWorker {
	private final IndexHandle model2;
	private final BaseFolder project;
	private final Point3 origin;
	private final Session settings;

	ToolpathGenerationTask(CellPanel panel, IndexHandle model, BaseFolder project, Point3 origin, Session settings) {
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
		CellPanel p = getHandler();		
		CellPanel.setText(p, Messages.get(strings6[1]));
		if (p!=null)
			p.setBusy(false);
		advance(progress);			
		Resolver r = new Resolver(model2, null, true, strings6[6]);
		Path tmp = Paths.get(project.getPath(),  strings6[2]);
		FileUtils3.createDirectories(tmp);
		String work = tmp.toString();
		Map<Integer, Item4> holder = new HashMap<>();
	double w = 2.0; // size
	double h = 0.05; // search range
	BaseFolder specific = r.getRoot();
	// capture the reference frame of the origin point
	Orientation frame = new Orientation();
	frame.setFromTuple(origin);
	frame.setFrom(VectorMath.identity(), false);
	Cuboid anchor = Cuboid.create(frame, specific, -w/2, -w/2, -h/2, w/2, w/2, h/2, "", 0, false, false, false, false, false);				
	// world space
	List<Candidate> sifted = r.resolve(anchor, Point3Meta::new, holder);
	if (!CollectionUtil.isEmpty(sifted)) {
		List<Point3> temp = new ArrayList<>();
		Action2 extents = new Action2();
		for (Candidate c : sifted) {
			// cs to ws
			Point3 u = frame.transformPoint(c.getPosition());
			extents.add(u);
			temp.add(u);
		}
		// new orientation anchored on bottom
		Outline max = new Outline((float)extents.getMin().x, (float)extents.getMin().y);
		double x2 = extents.getMin().x, y2 = extents.getMin().y;
		double x3 = extents.getMax().x, y3 = extents.getMax().y;
		double z2 = extents.getMin().z, z3 = extents.getMax().z;
		double gsp = 0.05;
		double dx = x3 - x2, dy = y3 - y2;
		int cols = (int)(dx / gsp) + 1, rows = (int)(dy / gsp) + 1;
		Grid g = new Grid(max, cols, rows, gsp, false);
		g.populate(temp, 1, null, false, false);
		// indices of points that fell into a detected layer
		List<Integer> layerIndices = new ArrayList<>();
		g.forEachCell(c -> {
			List<Integer> indices = c.getPoints();
			if (!CollectionUtil.isEmpty(indices)) {
				int bins = 10;				  
				Histogram hx = new Histogram(bins, h/bins, z2);
				for (int idx : indices) {
					Point3 pt = temp.get(idx);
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
					double z = z2 + best * (h/bins), eps = 0.2 * h;
					List<Point3> useful = new ArrayList<>();
					Action2 bounds = new Action2();
					for (int k=0; k<temp.size(); k++) {
						Point3 pt = temp.get(k);
						// collect the points lying in this layer
						if (Math.abs(pt.z - z) < eps) {
							layerIndices.add(k);
							useful.add(pt);
							bounds.add(pt);
						}
					}							
					Component2 comp = Component2.fromPoints(useful, 10, true);
					Vector3 n = (comp!=null ? comp.normal : null);
					// keep the normal pointing towards +z
					if (n!=null && n.z < 0.0f)					
						n.negate();					
					c.setComponent(comp);
				}
			}							
		});
			g.build();
			g.finish();
			boolean dev = true;
			if (dev && work!=null) {
				g.writeImage(work+strings6[3]+ImageFormat.JPG.getExtension(), 50, true);
			}
			Cell selection = null;
			double sourceX = frame.localX(origin);
			double sourceY = frame.localY(origin);
			List<Cell> filtered = new ArrayList<>();			
			double e = Double.POSITIVE_INFINITY;			
			Vector2 cell = g.cellAt(sourceX, sourceY);
			int rx = 2, ry = 2;
			List<Integer> local = g.cellsNear(cell.x, cell.y, rx, ry);				
			if (!CollectionUtil.isEmpty(local)) {
				for (Integer idx : local) {
					List<Cell> cellsAtFlat = g.getCells().get(idx);
					if (!CollectionUtil.isEmpty(cellsAtFlat)) {
						for (Cell ce : cellsAtFlat) {
							Object obj = ce.getValue();
							if (obj instanceof Component2) {
								filtered.add(ce);
								Point2 pos = g.pointOf(ce);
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
			List<Point3> samples = new ArrayList<>();
				for (Cell sel : filtered) {
					Object obj = sel.getValue();
					if (obj instanceof Component2) {
						Component2 comp = (Component2)obj;
						samples.add(comp.point);	
					}
				}
			Match match = Matcher2.match(samples, null);
			Vector3 idealDir = match.vectors[match.index];
			List<Point3> wo = new ArrayList<>();
			List<Double> ds = new ArrayList<>();
			// order the points by distance to the match result to find start and end
			for (Point3 r1 : samples) {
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
			Point3 start = wo.get(0), end = wo.get(wo.size()-1);
			Log.logger.debug(strings6[7]+start);
			Log.logger.debug(strings6[4]+end);
			ProfileSource src = new ProfileSource(null, specific);
			// convert the end points into the origin's frame
			List<Vector3> pts = new ArrayList<>();
			pts.add(frame.toVector(start));
			pts.add(frame.toVector(end));
			src.setPoints(pts);
			src.build(settings, null, true, false, true, true);
		}
		for (Map.Entry<Integer, Item4> es : holder.entrySet()) {
			Item4 find = es.getValue();
			if (find!=null) {
				find.refresh();
			}
		}
		advance(Math.min(progress, 100));
		CellPanel.finish(p);
		return null;
	}
    private static final String[] strings6;
    // decode the packed string table
    static
    {
        final String[] strings = new String[ 8 ];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 6;
        int index = -1;
        int key = 110;
        boolean secondPart = false;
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
            packed = "";
            packedLength = packed.length();
            chunkLength = 26;
            index = -1;
            key = 79;
            secondPart = true;
        }
        strings6 = strings;
    }
}
