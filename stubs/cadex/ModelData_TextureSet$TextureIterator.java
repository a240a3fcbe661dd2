// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. Walks the textures of a set.
package cadex;

public class ModelData_TextureSet$TextureIterator {
    private final ModelData_TextureSet set;
    private int next;

    public ModelData_TextureSet$TextureIterator(ModelData_TextureSet set) {
        this.set = set;
    }

    public boolean HasNext() {
        return next < set.textures.size();
    }

    public ModelData_Texture Next() {
        return set.textures.get(next++);
    }
}
