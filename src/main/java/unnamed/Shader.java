package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.SourceCodeShader;

/**
 * A GLSL program of the program's own (the resources NAME.vert and NAME.frag) and the appearances
 * that draw with it: each appearance keeps its values of the program's uniforms, which can be changed
 * while it is drawn. Booleans are passed as ints (0 or 1), doubles as floats.
 */
public class Shader {

	private static final Pattern UNIFORM = Pattern.compile("uniform\\s+\\w+\\s+(\\w+)\\s*(=[^;]*)?;");

	private final String name;
	private final String vertexSource;
	private final String fragmentSource;
	private final String[] uniforms;

	private Shader(String name, String vertexSource, String fragmentSource) {
		this.name = name;
		this.vertexSource = vertexSource;
		this.fragmentSource = fragmentSource;
		Set<String> names = new LinkedHashSet<>();
		for (String source : new String[] { vertexSource, fragmentSource }) {
			Matcher m = UNIFORM.matcher(source);
			while (m.find()) {
				names.add(m.group(1));
			}
		}
		this.uniforms = names.toArray(new String[0]);
	}

	/** The program of the resources NAME.vert and NAME.frag. */
	public static Shader load(String name) {
		return new Shader(name, read(name + ".vert"), read(name + ".frag"));
	}

	/** Same as load. */
	public static Shader create(String name) {
		return load(name);
	}

	private static String read(String resource) {
		try (InputStream in = Shader.class.getClassLoader().getResourceAsStream(resource)) {
			if (in == null) {
				throw new IllegalStateException("Shader source not found: " + resource);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the shader source " + resource, e);
		}
	}

	public String getName() {
		return name;
	}

	/** The names of the program's uniforms. */
	public String[] getUniformNames() {
		return uniforms.clone();
	}

	/** A new appearance drawn with the program (the canvas is not needed to make it). */
	public ShaderAppearance createAppearance(Canvas3D canvas) {
		GLSLShaderProgram program = new GLSLShaderProgram();
		program.setShaders(new org.jogamp.java3d.Shader[] {
				new SourceCodeShader(org.jogamp.java3d.Shader.SHADING_LANGUAGE_GLSL, org.jogamp.java3d.Shader.SHADER_TYPE_VERTEX, vertexSource),
				new SourceCodeShader(org.jogamp.java3d.Shader.SHADING_LANGUAGE_GLSL, org.jogamp.java3d.Shader.SHADER_TYPE_FRAGMENT, fragmentSource) });
		program.setShaderAttrNames(uniforms);
		ShaderAttributeSet values = new ShaderAttributeSet();
		values.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
		values.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
		ShaderAppearance appearance = new ShaderAppearance();
		appearance.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ);
		appearance.setCapability(ShaderAppearance.ALLOW_SHADER_PROGRAM_READ);
		appearance.setShaderProgram(program);
		appearance.setShaderAttributeSet(values);
		return appearance;
	}

	/** Same as createAppearance. */
	public ShaderAppearance build(Canvas3D canvas) {
		return createAppearance(canvas);
	}

	/** Sets the appearance's value of the uniform. */
	public void setUniform(ShaderAppearance appearance, String uniform, Object value) {
		Object v = toShaderValue(value);
		ShaderAttributeSet values = appearance.getShaderAttributeSet();
		ShaderAttribute current = values.get(uniform);
		if (current instanceof ShaderAttributeValue && ((ShaderAttributeValue) current).getValue().getClass() == v.getClass()) {
			((ShaderAttributeValue) current).setValue(v);
			return;
		}
		ShaderAttributeValue attribute = new ShaderAttributeValue(uniform, v);
		attribute.setCapability(ShaderAttributeValue.ALLOW_VALUE_READ);
		attribute.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
		values.put(attribute);
	}

	/** The appearance's value of the uniform; null where it has none. */
	public Object getUniformValue(ShaderAppearance appearance, String uniform) {
		ShaderAttribute current = appearance.getShaderAttributeSet().get(uniform);
		return current instanceof ShaderAttributeValue ? ((ShaderAttributeValue) current).getValue() : null;
	}

	/**
	 * A handle on the appearance's uniform of the type; until a value is set the uniform keeps the one
	 * the program gives it.
	 */
	public ShaderHandle getUniform(ShaderAppearance appearance, String uniform, Class<?> type) {
		return new ShaderHandle(this, appearance, uniform);
	}

	/** Same as getUniform. */
	public ShaderHandle createHandle(ShaderAppearance appearance, String uniform, Class<?> type) {
		return getUniform(appearance, uniform, type);
	}

	/** Sets the appearance's value of the uniform; with update the appearance's values are handed to the program again. */
	public void setUniform(ShaderAppearance appearance, String uniform, Object value, boolean update) {
		setUniform(appearance, uniform, value);
		if (update) {
			updateUniforms(appearance);
		}
	}

	/**
	 * Draws the appearance with the texture (none: the unit is empty) in the unit; the program's sampler
	 * textureN (N the unit), where it has one, reads that unit.
	 */
	public void bindTexture(ShaderAppearance appearance, int unit, app.text.TextureHandle texture) {
		org.jogamp.java3d.TextureUnitState state = appearance.getTextureUnitState(unit);
		if (state == null) {
			return;
		}
		state.setTexture(texture == null ? null : texture.getTexture());
		String sampler = "texture" + unit;
		if (java.util.Arrays.asList(uniforms).contains(sampler)) {
			setUniform(appearance, sampler, Integer.valueOf(unit));
		}
	}

	/** The appearance's textures are let go of. */
	public void release(ShaderAppearance appearance) {
		org.jogamp.java3d.TextureUnitState[] states = appearance.getTextureUnitState();
		if (states != null) {
			for (org.jogamp.java3d.TextureUnitState state : states) {
				if (state != null) {
					state.setTexture(null);
				}
			}
		}
	}

	/** Hands the appearance's values to the program again (after changes made elsewhere). */
	public void updateUniforms(ShaderAppearance appearance) {
		for (ShaderAttribute attribute : appearance.getShaderAttributeSet().getAll()) {
			if (attribute instanceof ShaderAttributeValue) {
				ShaderAttributeValue value = (ShaderAttributeValue) attribute;
				value.setValue(value.getValue());
			}
		}
	}

	private static Object toShaderValue(Object value) {
		if (value instanceof Boolean) {
			return Integer.valueOf(((Boolean) value) ? 1 : 0);
		}
		if (value instanceof Double) {
			return Float.valueOf(((Double) value).floatValue());
		}
		return value;
	}

}
