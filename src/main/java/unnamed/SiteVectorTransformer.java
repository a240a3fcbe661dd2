package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The project as the tool windows see it: its site's frame, which vectors are turned into.
 */
public class SiteVectorTransformer {

	/** The vector turned from the site's frame into the scene's (toScene), or back; as it is without a site. */
	public Vector3d transformVector(Tuple3d v, boolean toScene) {
		Vector3d out = new Vector3d(v);
		// The site is read on every call, so the result follows whichever site is current.
		SiteCoordinateSystem site = Application.getInstance().getCurrentConverter();
		if (site != null) {
			// Being a vector, it takes no translation.
			Transform3D t = site.getTransform(!toScene);
			t.transform(out);
		}
		return out;
	}
}
