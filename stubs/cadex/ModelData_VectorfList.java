// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A list of float vectors (the normals of a mesh).
package cadex;

import java.util.ArrayList;

public class ModelData_VectorfList extends ArrayList<ModelData_Vectorf> {
}
