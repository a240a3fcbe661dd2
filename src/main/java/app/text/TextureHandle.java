package app.text;

import java.awt.image.BufferedImage;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;

/**
 * A picture made into a texture for the 3D views: made when first asked for, and kept for its holders
 * (the shapes that show it, and the caches it is attached to).
 */
public class TextureHandle implements Content<Texture> {

	/**
	 * One pixel shared by every empty handle; a new TYPE_INT_ARGB image starts fully transparent.
	 */
	private static final BufferedImage BLANK = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

	private final BufferedImage image;
	private Texture texture;
	private final Set<Object> holders = new CopyOnWriteArraySet<>();

	public TextureHandle(BufferedImage image) {
		this.image = image;
	}

	/** A texture of one transparent pixel: what shows where there is no picture. */
	public static TextureHandle empty() {
		return new TextureHandle(BLANK);
	}

	public BufferedImage getImage() {
		return image;
	}

	/** The texture, made on first use. */
	public synchronized Texture getTexture() {
		if (texture == null) {
			// Made under the lock, so concurrent first callers share one texture.
			texture = new TextureLoader(image, TextureLoader.BY_REFERENCE | TextureLoader.Y_UP).getTexture();
			// Java 3D only lets a capability be set before the texture is live, so it is set at
			// creation.
			texture.setCapability(Texture.ALLOW_ENABLE_WRITE);
		}
		return texture;
	}

	@Override
	public Texture getContent() {
		return getTexture();
	}

	/** The picture is in memory: its texture can be had at once. */
	@Override
	public boolean isLoaded() {
		// True whenever there is a picture, even before the texture is made.
		return image != null;
	}

	/** Whether the texture is made (else it is made on the next load). */
	public synchronized boolean isReady() {
		return texture != null;
	}

	/** The texture once it is made (at once: the picture is in memory). */
	public CompletableFuture<Texture> whenLoaded() {
		// The texture is made on the calling thread; the future is already complete.
		return CompletableFuture.completedFuture(getTexture());
	}

	/** Same as whenLoaded. */
	public CompletableFuture<Texture> load() {
		return whenLoaded();
	}

	/** Keeps the texture for the holder; gives this handle. */
	public TextureHandle addListener(ContentHolder<?> holder) {
		// Holders and caches share one set, so isHeld counts both.
		holders.add(holder);
		return this;
	}

	public void removeListener(ContentHolder<?> holder) {
		holders.remove(holder);
	}

	/** Keeps the texture in the cache; gives this handle. */
	public TextureHandle attach(Object cache) {
		holders.add(cache);
		return this;
	}

	public void detach(Object cache) {
		holders.remove(cache);
	}

	/** Whether anything still keeps the texture. */
	public boolean isHeld() {
		return !holders.isEmpty();
	}

	/** Makes the texture again from the picture (after the picture changed). */
	public synchronized void update() {
		// The old texture is dropped and a new one made at once, under the lock.
		texture = null;
		getTexture();
	}
}
