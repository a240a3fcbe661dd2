package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import cadex.ModelData_Appearance;
import cadex.ModelData_Texture;

/**
 * Notes the image file of each texture of an appearance, so the meshes of the appearance are given it.
 */
public class TextureCollector implements ModelData_Texture.Visitor {
	private final ModelData_Appearance appearance;
	private final Map<ModelData_Appearance, Path> texturePaths;

	public TextureCollector(ModelData_Appearance appearance, Map<ModelData_Appearance, Path> texturePaths) {
		this.appearance = appearance;
		this.texturePaths = texturePaths;
	}

	@Override
	public void Apply(ModelData_Texture texture) {
		texturePaths.put(appearance, Paths.get(texture.FilePath().toString()));
	}
}
