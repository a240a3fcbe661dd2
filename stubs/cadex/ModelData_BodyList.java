// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. The bodies of a representation.
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_BodyList {
    private final List<ModelData_Body> bodies = new ArrayList<>();

    void Append(ModelData_Body body) {
        bodies.add(body);
    }

    public long Size() {
        return bodies.size();
    }

    public ModelData_Body Access(long index) {
        return bodies.get((int) index);
    }
}
