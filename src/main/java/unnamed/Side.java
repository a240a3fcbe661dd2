package unnamed;

import org.jogamp.java3d.TextureCubeMap;

/**
 * The six faces of a panorama's cube, each the face of a Java 3D cube map.
 */
public enum Side {
	RIGHT(TextureCubeMap.POSITIVE_X),
	LEFT(TextureCubeMap.NEGATIVE_X),
	UP(TextureCubeMap.POSITIVE_Y),
	DOWN(TextureCubeMap.NEGATIVE_Y),
	FRONT(TextureCubeMap.NEGATIVE_Z),
	BACK(TextureCubeMap.POSITIVE_Z);

	private final int face;

	Side(int face) {
		this.face = face;
	}

	/** The face of a TextureCubeMap this side is. */
	public int getFace() {
		return face;
	}
}
