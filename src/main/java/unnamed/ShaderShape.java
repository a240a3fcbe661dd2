package unnamed;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureUnitState;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Tuple2i;

import app.text.Content;

/**
 * A shape drawn with one of the program's shaders (see Shader): its appearance with six texture units,
 * the transform group it hangs in, how it is shown (see TileState) and its fade-in after a picture is
 * given to it; the highlighted ring sector's parameters are kept (see setParameters).
 */
public abstract class ShaderShape {

	/** How long a picture takes to fade in. */
	private static final long FADE_MILLIS = 300L;
	/** The texture units of the appearance. */
	static final int UNITS = 6;

	protected final Shader shader;
	protected final ShaderAppearance appearance;
	protected final TransformGroup root = new TransformGroup();
	protected final PageLimits limits;
	protected TileState state = TileState.HIDDEN;
	protected boolean disposed;
	protected boolean visible;
	/** When the picture shown was given (0: none). */
	protected long timestamp;
	protected final ShaderHandle fade;
	private Texture texture;
	private Float startAngle = 0f;
	private Float endAngle = 0f;
	private Float radius = 0f;
	private Float thickness = 0f;
	private final Point2i origin = new Point2i();
	private Float opacity = 0f;

	protected ShaderShape(String shaderName, PageLimits limits) {
		this.shader = Shader.load(shaderName);
		this.limits = limits;
		this.appearance = shader.createAppearance(null);
		appearance.setCapability(ShaderAppearance.ALLOW_TEXTURE_UNIT_STATE_READ);
		appearance.setCapability(ShaderAppearance.ALLOW_TEXTURE_UNIT_STATE_WRITE);
		TextureUnitState[] units = new TextureUnitState[UNITS];
		for (int i = 0; i < UNITS; i++) {
			units[i] = new TextureUnitState();
			units[i].setCapability(TextureUnitState.ALLOW_STATE_READ);
			units[i].setCapability(TextureUnitState.ALLOW_STATE_WRITE);
		}
		appearance.setTextureUnitState(units);
		root.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		root.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		this.fade = shader.createHandle(appearance, "fade", Float.class);
		fade.reset(Float.valueOf(0.0f));
	}

	public TransformGroup getRoot() {
		return root;
	}

	public ShaderAppearance getAppearance() {
		return appearance;
	}

	public TileState getState() {
		return state;
	}

	public boolean isVisible() {
		return visible;
	}

	/** The ring sector to highlight (angles in radians, radius and thickness in pixels around origin) and the opacity. */
	public void setParameters(Float startAngle, Float endAngle, Float radius, Float thickness, Tuple2i origin, Float opacity) {
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.radius = radius;
		this.thickness = thickness;
		this.origin.set(origin);
		this.opacity = opacity;
	}

	public float[] getParameters() {
		return new float[] { startAngle, endAngle, radius, thickness, origin.x, origin.y, opacity };
	}

	/** Shows the shape as the state says. */
	public abstract void setState(TileState state);

	/** Lets go of the shape's textures and program values: it is drawn no more. */
	public abstract void dispose();

	/** The colour adjustments of the shader (five values). */
	public abstract void setUniforms(float first, float second, float third, float fourth, float fifth);

	/** Whether the shape shows the content. */
	public abstract boolean matches(Content<? extends Texture> content);

	/** The picture shown from now on fades in (see refresh). */
	protected void applyTexture(Texture texture) {
		this.texture = texture;
		this.timestamp = System.currentTimeMillis();
		fade.reset(Float.valueOf(0.0f));
	}

	/** The texture given last; null before one. */
	public Texture getAppliedTexture() {
		return texture;
	}

	/** Brings the fade-in up to date with the time since the picture was given. */
	public void refresh() {
		float f = timestamp == 0L ? 0f : Math.min(1f, (System.currentTimeMillis() - timestamp) / (float) FADE_MILLIS);
		fade.set(Float.valueOf(f));
	}
}
