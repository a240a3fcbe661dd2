package unnamed;

import org.jogamp.java3d.ShaderAppearance;

/**
 * One uniform of an appearance drawn with a shader (see Shader.getUniform): its value can be set.
 */
public final class ShaderHandle {

	private final Shader shader;
	private final ShaderAppearance appearance;
	private final String uniform;

	ShaderHandle(Shader shader, ShaderAppearance appearance, String uniform) {
		this.shader = shader;
		this.appearance = appearance;
		this.uniform = uniform;
	}

	public void set(Object value) {
		shader.setUniform(appearance, uniform, value);
	}

	/** Sets the value the uniform starts from (the same as set). */
	public void reset(Object value) {
		set(value);
	}

	public Object get() {
		return shader.getUniformValue(appearance, uniform);
	}
}
