// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. The vertex sets of a polygonal representation.
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_PolyShapeList {
    private final List<ModelData_PolyVertexSet> sets = new ArrayList<>();

    void Append(ModelData_PolyVertexSet set) {
        sets.add(set);
    }

    public long Size() {
        return sets.size();
    }

    public ModelData_PolyVertexSet Access(long index) {
        return sets.get((int) index);
    }
}
