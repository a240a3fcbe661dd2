package unnamed;

import geom.Span;

import java.util.List;

public class SurfaceGroup {
	public String name;
	public Orientation surface;
	public List<Candidate> items;
	public List<Integer> indices;
	public Bounds owner;
	public List<Span> contours;
}
