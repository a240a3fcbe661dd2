package unnamed;

import java.util.Arrays;

import org.jogamp.vecmath.Point3d;

/**
 * Starts MaterialsDialog on its own (its main): the materials of a plane fitted to a unit square, edited in
 * the dialog; the materials are printed when it closes.
 */
class DialogLauncher implements Runnable {

	@Override
	public void run() {
		// The four corners of the unit square, all at z = 0.
		GeometricComponent plane = GeometricComponent.fit(Arrays.asList(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(0, 1, 0),
				new Point3d(1, 1, 0)), 10, true);
		MaterialsDialog dialog = new MaterialsDialog(plane, null);
		dialog.setVisible(true);
		// The materials are printed once setVisible returns; the dialog is disposed after that.
		for (MaterialEntry material : plane.getMaterials()) {
			System.out.println(material.getId() + " " + material.getName() + " " + material.getOffset() + " " + material.getComment());
		}
		dialog.dispose();
	}
}
