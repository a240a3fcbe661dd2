// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. The look of an element or a shape: a colour
// and textures, either of them may be missing.
package cadex;

public class ModelData_Appearance {
    private final ModelData_Color color;
    private final ModelData_TextureSet textureSet;

    public ModelData_Appearance(ModelData_Color color) {
        this(color, null);
    }

    public ModelData_Appearance(ModelData_Color color, ModelData_TextureSet textureSet) {
        this.color = color;
        this.textureSet = textureSet;
    }

    /** Gives the colour in the argument; false without one. */
    public boolean ToColor(ModelData_Color result) {
        if (color == null) {
            return false;
        }
        result.Set(color);
        return true;
    }

    public ModelData_TextureSet TextureSet() {
        return textureSet;
    }
}
