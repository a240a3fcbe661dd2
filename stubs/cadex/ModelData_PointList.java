// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A list of points (the vertices of a mesh).
package cadex;

import java.util.ArrayList;

public class ModelData_PointList extends ArrayList<ModelData_Point> {
}
