package unnamed;

import java.awt.image.BufferedImage;
import java.util.EnumMap;
import java.util.Map;

import org.jogamp.java3d.ImageComponent;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureCubeMap;

/**
 * A panorama as a cube: the picture of each of its six faces (all square and of one size), and the
 * grid its faces are cut into for the views' tiles.
 */
public class PanoramaCube {

	private final Map<Side, BufferedImage> faces = new EnumMap<>(Side.class);
	private final int gridSize;

	/** A cube of faces cut into gridSize x gridSize tiles. */
	public PanoramaCube(int gridSize) {
		this.gridSize = Math.max(1, gridSize);
	}

	/** The cube of the six pictures, in the order of Side (right, left, up, down, front, back). */
	public static PanoramaCube of(BufferedImage... pictures) {
		if (pictures.length != 6) {
			throw new IllegalArgumentException("A cube has six faces, not " + pictures.length);
		}
		PanoramaCube info = new PanoramaCube(1);
		for (Side side : Side.values()) {
			info.setFace(side, pictures[side.ordinal()]);
		}
		return info;
	}

	public void setFace(Side side, BufferedImage picture) {
		if (picture.getWidth() != picture.getHeight()) {
			throw new IllegalArgumentException("The face " + side + " is not square");
		}
		for (BufferedImage other : faces.values()) {
			if (other.getWidth() != picture.getWidth()) {
				throw new IllegalArgumentException("The face " + side + " is not the size of the others");
			}
		}
		faces.put(side, picture);
	}

	public BufferedImage getFace(Side side) {
		return faces.get(side);
	}

	public int gridSize() {
		return gridSize;
	}

	/** The face of the layer asked for: ready once its picture is there (the faces are in memory: at once). */
	public FaceRequest request(Side side, ImageTileLayer layer) {
		return new FaceRequest(side);
	}

	/** A face asked for (see request). */
	public class FaceRequest {
		private final Side side;

		FaceRequest(Side side) {
			this.side = side;
		}

		/** The face's picture once it is there; failed where the cube lacks the face. */
		public java.util.concurrent.CompletableFuture<BufferedImage> ready() {
			BufferedImage face = faces.get(side);
			return face != null ? java.util.concurrent.CompletableFuture.completedFuture(face)
					: java.util.concurrent.CompletableFuture.failedFuture(new IllegalStateException("No face " + side));
		}
	}

	/** Whether all six faces are there. */
	public boolean isComplete() {
		return faces.size() == Side.values().length;
	}

	/** The cube map of the six faces; null while one is missing. */
	public TextureCubeMap toCubeMap() {
		if (!isComplete()) {
			return null;
		}
		int size = faces.get(Side.RIGHT).getWidth();
		TextureCubeMap map = new TextureCubeMap(Texture.BASE_LEVEL, Texture.RGBA, size);
		map.setCapability(Texture.ALLOW_IMAGE_READ);
		for (Side side : Side.values()) {
			ImageComponent2D image = new ImageComponent2D(ImageComponent.FORMAT_RGBA, faces.get(side));
			image.setCapability(ImageComponent.ALLOW_IMAGE_READ);
			map.setImage(0, side.getFace(), image);
		}
		return map;
	}
}
