package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Part;
import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_Transformation;

/**
 * Hands the representations of a CAD part to the {@link ModelConverter}, placed by the part's
 * transformation: its boundary representation always, its meshes where meshes are exported (with
 * the part's textures where textures are).
 */
public class PartVisitor extends ModelData_Part.VoidRepresentationVisitor {
	private final ModelData_Transformation transformation;
	private final boolean exportMesh;
	private final boolean exportTextures;
	private final ModelConverter converter;
	private final ModelData_Appearance appearance;

	public PartVisitor(ModelData_Transformation transformation, boolean exportMesh, boolean exportTextures, ModelConverter converter,
			ModelData_Appearance appearance) {
		this.transformation = transformation;
		this.exportMesh = exportMesh;
		this.exportTextures = exportTextures;
		this.converter = converter;
		this.appearance = appearance;
	}

	@Override
	public void Apply(ModelData_BRepRepresentation representation) {
		converter.addBRepRepresentation(representation, transformation);
	}

	@Override
	public void Apply(ModelData_PolyRepresentation representation) {
		if (exportMesh) {
			converter.addPolyRepresentation(representation, transformation, exportTextures ? appearance : null);
		}
	}
}
