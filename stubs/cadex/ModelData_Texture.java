// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A texture: an image file.
package cadex;

public class ModelData_Texture {

    /** Visits a texture. */
    public interface Visitor {
        void Apply(ModelData_Texture texture);
    }

    private final Base_UTF16String name;
    private final Base_UTF16String filePath;

    public ModelData_Texture(Base_UTF16String name, Base_UTF16String filePath) {
        this.name = name;
        this.filePath = filePath;
    }

    public Base_UTF16String Name() {
        return name;
    }

    public Base_UTF16String FilePath() {
        return filePath;
    }

    public void Accept(Visitor visitor) {
        visitor.Apply(this);
    }
}
