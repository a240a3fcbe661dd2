// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. The textures of an appearance.
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_TextureSet {
    final List<ModelData_Texture> textures = new ArrayList<>();

    public void Add(ModelData_Texture texture) {
        textures.add(texture);
    }
}
