/*
 * Shows a scene item's panorama cube as a grid of tiles for each cube side, together with an
 * almost fully transparent backing sphere. The constructor builds the sphere once under a writable
 * transform group. loadTiles waits until every side's request is ready, then loadScene builds the
 * tiles and attaches them. buildTiles swaps in a fresh tile branch and moves the sphere branch
 * under it. updateTransform copies the item's transform onto both groups and requests the texture,
 * and releaseTiles tears the tiles down again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

import org.jogamp.vecmath.Point2i;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Sphere;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Tuple2i;
import app.text.Content;
import app.text.ContentHolder;
import app.text.TextureHandle;

public class SphereView extends TileViewBase implements ContentHolder<Object>
{
	/**
	 * Replaces the default radius in the constructor, is passed to every TileFactory, and sets
	 * both the sphere size and the pick radius.
	 */
	private static final float BASE_RADIUS = 135F;

	public static final long TICK_MS = 10L;
	
	public static final boolean FLAG = false;

	/**
	 * detail and enabled only take 25 and true once the static block has filled the string table.
	 */
	private static boolean verbose;
	public static int detail;
	public static boolean enabled;
	private static final int DEPTH = 4;
	
	private AtomicLong frameCounter = new AtomicLong();

	/**
	 * Divided by Units.divisor in buildTiles and multiplied by Units.scale for the sphere radius.
	 */
	private double radius = 500.0;
	/**
	 * Filled by createTiles and emptied by releaseTiles; getTiles hands out this live list itself.
	 */
	final List<Tile> tiles = new ArrayList<>();

	/**
	 * Stays null until the first buildTiles, so updateTransform treats null as nothing built yet.
	 */
	private TransformGroup tileGroup = null;
	
	public static final int STATE_IDLE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_DONE = 2;

	/**
	 * Replaced on every buildTiles, and the previous branch is removed from sceneRoot only after
	 * the new one is ready.
	 */
	private BranchGroup tilesRoot;

	private boolean dirty;
	
	private Float alphaScale = 0.5F;
	private Float minScale = 0.01F;
	private Float maxScale = 500F;
	
	private final Tuple2i viewportSize = new Point2i();
	private boolean loaded = false;
	private TextureHandle texturePending;
	private TransformGroup sphereGroup;
	/**
	 * Built once in the constructor, then moved under each new tilesRoot.
	 */
	private BranchGroup sphereRoot;
	private static final String[] strings;

	/**
	 * Fills the string table chunk by chunk, XOR-ing the character at index i with the key and a
	 * salt picked by i mod 7. The first data block uses key 79 through the default branch; the
	 * second uses key 111 through case 0 and ends the loop.
	 */
	static
	{
		String[] decoded = new String[6];
		int count = 0;
		String data = "&susBI\003\037;kcV\035\016\023h0=D\035\026\023u\u007f!JP\007!1z~=DIF\036tq7\013I\016\027;d:GX\025RtvsP\015\033H;kbV.&susBI\003\037;kcV\035\016\023h0=D\035\026\023u\u007f!JP\007Ro\u007fsHH\022Rr~'D\035\022\033wu ";
		int dataLength = "&susBI\003\037;kcV\035\016\023h0=D\035\026\023u\u007f!JP\007!1z~=DIF\036tq7\013I\016\027;d:GX\025RtvsP\015\033H;kbV.&susBI\003\037;kcV\035\016\023h0=D\035\026\023u\u007f!JP\007Ro\u007fsHH\022Rr~'D\035\022\033wu "
				.length();
		// Length of the first chunk only; each later length is read from the data character just
		// before its chunk.
		char chunkLength = (char) 28;
		int pos = -1;
		outer: while (true)
		{
			int key = 79;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true)
			{
				int branch = mode;
				int modeCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int activeKey = key;
				int checkEnd;
				if (charCount <= 1)
				{
					checkEnd = 0;
				}
				else
				{
					checkEnd = 1;
				}
				while (true)
				{
					if (checkEnd != 0)
					{
						int savedLimit = limit;
						char[] savedBuffer = buffer;
						int savedKey = activeKey;
						limit = savedLimit;
						if (savedLimit <= charIndex)
						{
							// Decoding is complete once charIndex reaches the chunk length.
							String value = new String(buffer).intern();
							int finalLimit = limit;
							switch (branch)
							{
								case 0:
									decoded[count++] = value;
									if ((pos += chunkLength) < dataLength)
									{
										chunkLength = data.charAt(pos);
										break;
									}
									// The table and the flags are published only after the last
									// chunk of the second block.
									strings = decoded;
									verbose = false;
									detail = 25;
									enabled = true;
									break outer;
								default:
									decoded[count++] = value;
									if ((pos += chunkLength) < dataLength)
									{
										chunkLength = data.charAt(pos);
										continue outer;
									}
									// pos is reset to -1 so that the pos++ below starts the second
									// block at index 0.
									data = "\036TQ\027bs!rOX\026+i/>^CSd{f)\013MS#fw/\022\020\025jt*7_\031\006R\\\026x=)4\033KCv=n)\012MZ+q)3_U\027+\023\033C\003cx47\033F\032njf<^U\027x='<\033Y\007npf%RD\033+|f\"Z^\034y|+3";
									dataLength = "\036TQ\027bs!rOX\026+i/>^CSd{f)\013MS#fw/\022\020\025jt*7_\031\006R\\\026x=)4\033KCv=n)\012MZ+q)3_U\027+\023\033C\003cx47\033F\032njf<^U\027x='<\033Y\007npf%RD\033+|f\"Z^\034y|+3"
											.length();
									chunkLength = (char) 37;
									pos = -1;
									break;
							}
							key = 111;
							pos++;
							chunk = data.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int xorKey = activeKey;
					char[] target = buffer;
					int position = charIndex;
					while (true)
					{
						char[] out = target;
						int outIndex = position;
						int baseKey = xorKey;
						char ch = target[position];
						int salt;
						// For example, index 8 gives 8 % 7 = 1, which selects salt 84.
						switch (charIndex % 7)
						{
							case 0:
								salt = 61;
								break;
							case 1:
								salt = 84;
								break;
							case 2:
								salt = 95;
								break;
							case 3:
								salt = 28;
								break;
							case 4:
								salt = 100;
								break;
							case 5:
								salt = 114;
								break;
							default:
								salt = 41;
								break;
						}
						out[outIndex] = (char) (ch ^ (baseKey ^ salt));
						charIndex++;
						// Both keys are nonzero, so each character is XORed exactly once before
						// control returns to the end check.
						if (activeKey != 0)
						{
							checkEnd = 1;
							break;
						}
						xorKey = activeKey;
						target = buffer;
						position = activeKey;
					}
				}
			}
		}
	}

	@Override
	protected List<Tile> getTiles()
	{
		return tiles;
	}
	
	/**
	 * Reads TileFactory.mode before building and writes mode + 1 back afterwards, but only when
	 * Flags.level() is zero.
	 */
	public SphereView(boolean adjusting, AudioDevice document, Item book)
	{
		super(book, document, new TileSource(document));
		int mode = TileFactory.mode();
		
		// Fails fast with a NullPointerException when the item is null or has no view info.
		Objects.requireNonNull(getSceneData(), strings[5]);
		
		synchronized (this)
		{
			radius = BASE_RADIUS;
			
			Appearance appearance = new Appearance();
			// Back faces are culled, so only the outward faces of the sphere are drawn.
			appearance.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_BACK, 0.0F, false));
			appearance.setLineAttributes(new LineAttributes(3.0F, LineAttributes.PATTERN_SOLID, true));
			
			Material material = new Material();
			material.setDiffuseColor(new Color3f(0f, 0f, 0f));
			appearance.setMaterial(material);
			
			// A transparency just below 1 keeps the sphere in the scene while it is nearly
			// invisible.
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.FASTEST, 0.999999f));
			
			sphereGroup = new TransformGroup();
			// The write capability lets updateTransform set this transform after the group goes
			// live.
			sphereGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
			sphereRoot = new BranchGroup();
			// ALLOW_DETACH is required because buildTiles later calls sphereRoot.detach().
			sphereRoot.setCapability(BranchGroup.ALLOW_DETACH);
			
			// With BASE_RADIUS this is Units.scale × 135; the sphere is then made 15 larger.
			float sphereRadius = (float) (Units.scale * radius);
			// 150 is passed as the primitive flags
			sphereGroup.addChild(new Sphere(sphereRadius + 15.0f, 150, appearance));
			sphereRoot.addChild(sphereGroup);
		}

		// advance the factory's shared mode counter when the flag level is zero
		if (Flags.level() == 0)
			TileFactory.setMode(mode + 1);
	}

	@Override
	public synchronized void close()
	{
		releaseTiles();
	}

	/**
	 * Cancels pending work with interruption, detaches the scene if it is attached, then disposes
	 * and clears the tiles. A NullPointerException at any step skips the steps that follow it.
	 */
	public synchronized void releaseTiles()
	{
		try
		{
			if (ENABLED_FLAG != null)
				ENABLED_FLAG.cancel(true);
			 
			if (this.sceneRoot.getParent() != null)
				detachScene();

			// Each tile is disposed while the list still holds it; clearing afterwards leaves the
			// list empty for the next build.
			tiles.forEach(Tile::dispose);
			tiles.clear();
		}
		catch (NullPointerException e)
		{
			// a missing scene part is ignored while releasing
		}
	}

	/**
	 * When the item has no view info, runs the hook, logs the failure and completes false at once.
	 * Otherwise it registers this view with the item and waits for one request per Side, plus a
	 * tracked completed future, before calling loadScene.
	 */
	@Override
	protected CompletableFuture<Boolean> loadTiles(final ResourceKey key, final ImageTileLayer layer, final boolean flag, final Hook hook, long id)
	{
		// Start time for the elapsed-time log entries on both the failure and the completion path.
		final long runStart = System.currentTimeMillis();
		final Item book = this.TAU;
		final PanoramaCube info = book.viewInfo();
		
		if (info == null)
		{
			if (hook != null)
				hook.run();
			Log.logger.error(CollectionUtil.format(strings[0], new Object[] {book.name()}));
			return CompletableFuture.completedFuture(false);
		}

		final String name = book.name();

		origin = true;
		book.addView(this);

		
		final List tasks = new ArrayList<>();
		final List promises = new ArrayList<>();
		promises.add(CollectionUtil.track(hook, CompletableFuture.completedFuture(false)));
		for (Side h : Side.values())
		{
			promises.add(info.request(h, layer).ready());
		}

		// loadScene runs only once the combined future from CollectionUtil.all completes normally.
		tasks.add(CollectionUtil.all(promises).thenAccept(result -> {
			loadScene(key, layer, flag, hook, book);
		}));

		return CollectionUtil.all(tasks) //
				.exceptionally(e -> {
					Log.timing(CollectionUtil.format(strings[3], new Object[] {name, id}), runStart);
					Log.logger.error(CollectionUtil.format(strings[1], new Object[] {name, Log.describe(e)}));
					return null;
				}).thenApplyAsync(result -> {
					if (hook != null)
						hook.run();
					boolean painted = SLICE_BASE.repaint();
					Log.timing(CollectionUtil.format(strings[4], new Object[] {name, id}), runStart);
					return painted;
				});
	}

	/**
	 * Tiles must be built first so that attach sees the new tilesRoot.
	 */
	private void loadScene(ResourceKey key, ImageTileLayer layer, boolean flag, Hook hook, Item book) {
		buildTiles(book, layer);
		attach(key, layer, flag, hook, book);
	}

	/**
	 * When view info is missing, logs and returns, leaving the previous tiles in place.
	 */
	private void buildTiles(Item book, ImageTileLayer layer)
	{
		
		final double s = radius / Units.divisor;
		final PanoramaCube info = book.viewInfo();

		if (info == null)
		{
			Log.logger.error(CollectionUtil.format(strings[2], new Object[] {book.name()}));
			return;
		}
		// Kept so the old branch stays visible until the new one is complete, then removed from
		// sceneRoot.
		BranchGroup oldTiles = tilesRoot;

		tileGroup = new TransformGroup();
		tilesRoot = new BranchGroup();
		tilesRoot.setCapability(BranchGroup.ALLOW_DETACH);
		
		tileGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		tileGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		// Tiles must be pickable for pickAt to hit them.
		tileGroup.setPickable(true);
		tilesRoot.addChild(tileGroup);

		createTiles(layer, s, info);

		updateTransform();
		
		this.sceneRoot.removeChild(oldTiles);

		// A node can have only one parent, so the sphere branch is detached before it joins the
		// new root.
		if (tilesRoot.indexOfChild(sphereRoot) == -1)
		{
			sphereRoot.detach();
			tilesRoot.addChild(sphereRoot);
		}
		if (this.sceneRoot.indexOfChild(tilesRoot) == -1)
			this.sceneRoot.addChild(tilesRoot);
	}

	/**
	 * Adds g × g tiles per Side in row-major order; for example, with g = 3, n = 5 gives column 2
	 * and row 1.
	 */
	private void createTiles(ImageTileLayer layer, final double s, final PanoramaCube info)
	{
		final int g = info.gridSize();
		for (Side h : Side.values())
		{
			TileFactory tiler = new TileFactory(info, h, BASE_RADIUS, this, layer);
			for (int n = 0; n < g * g; n++)
			{
				Tile tile = tiler.create(n % g, n / g);
				tileGroup.addChild(tile.node);
				tiles.add(tile);
			}
		}
	}

	/**
	 * Does nothing until buildTiles has created tileGroup.
	 */
	@Override
	public void updateTransform()
	{
		if (tileGroup == null)
			return;
		
		Transform3D t = this.TAU.transform();
		// The item's transform is rotated by -π/2 and moved to the item's origin before use.
		Coordinates.rotate(t, -Math.PI / 2);
		t.setTranslation(new org.jogamp.vecmath.Vector3d(this.TAU.getOrigin()));
		// Each group gets its own Transform3D copy of t.
		Transform3D tt = new Transform3D(t);
		tileGroup.setTransform(tt);
		
		Transform3D tt2 = new Transform3D(t);
		
		if (sphereGroup != null)
			sphereGroup.setTransform(tt2);
		
		// The returned future is not kept; only texturePending records the request.
		loadTexture(SLICE_BASE.texture());
	}

	/**
	 * Records the handle even when it is null, then loads an empty handle instead, so a future is
	 * always returned.
	 */
	public CompletableFuture<Texture> loadTexture(TextureHandle texture)
	{
		this.texturePending = texture;
		
		if (texture == null)
			texture = TextureHandle.empty();
		return texture.load();
	}

	@Override
	public void onEvent(ViewEvent event, ProjectionTask task)
	{
	}


	@Override
	public boolean pickAt(CameraCanvas constraint, boolean flag)
	{
		// After the constructor, the pick radius is BASE_RADIUS.
		return pickWithin(constraint, (float) radius, flag);
	}


	@Override
	protected boolean isAnimating()
	{
		return false;
	}


	@Override
	public boolean isAttached(Content<?> content)
	{
		// The result depends only on whether the scene root is live or the view is visible.
		if (this.sceneRoot.isLive())
			return true;
		if (isVisible())
			return true;
		return false;
	}


	@Override
	public boolean isFixed()
	{
		return false;
	}

	private Canvas3D getCanvas()
	{
		return SLICE_BASE.canvas();
	}

	private void reset()
	{
		
	}

	@Override
	protected final PanoramaCube getSceneData()
	{
		// Returns null when there is no item; the constructor relies on this to reject a view with
		// no data.
		return (this.TAU != null) ? this.TAU.viewInfo() : null;
	}
}
