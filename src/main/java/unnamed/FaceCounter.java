package unnamed;

import cadex.ModelData_Model$VoidElementVisitor;
import cadex.ModelData_Part;

/**
 * Counts the parts of a CAD model before the {@link ModelConverter} converts them, so the progress of
 * the conversion can be told part by part.
 */
public class FaceCounter extends ModelData_Model$VoidElementVisitor {
	final ModelConverter converter;
	public int count;

	public FaceCounter(ModelConverter converter) {
		this.converter = converter;
	}

	@Override
	public void Apply(ModelData_Part part) {
		count++;
	}
}
