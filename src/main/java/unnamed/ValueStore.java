/*
 * A keyed store of values and flags that also takes a selection, an index and matrix results, and
 * answers containment tests. The two plain boolean getters are defaults that call their "Or"
 * variants with false as the fallback.
 */
package unnamed;

import org.jogamp.vecmath.Matrix4f;
import org.jogamp.java3d.Transform3D;

public interface ValueStore {

	void putValue(final String x, final Object y, final boolean z);


	/**
	 * Passes false as the fallback to getBooleanOr.
	 */
	default boolean getBoolean(final String x) {
		return getBooleanOr(x, false);
	}


	boolean getBooleanOr(final String x, final boolean defaultValue);


	default boolean hasFlag(final String x) {
		return hasFlagOr(x, false);
	}


	boolean hasFlagOr(final String x, final boolean defaultValue);


	void setSelection(final DesktopOpener config, final boolean x);


	void setIndex(final int x);


	void setResult(final Matrix4f x);


	boolean isInside(final float x, final float y, final float z, final boolean b);


	Matrix4f createEntry(final Transform3D x, final Object y, final boolean start, final boolean end, final boolean b, final boolean c);


	boolean isReady();


	/**
	 * Reports unlocked unless an implementation overrides this.
	 */
	default boolean isLocked() {
		return false;
	}


	void setProperty(final String x, final boolean y);


	void reset();


	boolean addItem(final Cell x, final Object y, final boolean b);

}
