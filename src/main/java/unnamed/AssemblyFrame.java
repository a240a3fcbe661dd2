package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_Assembly;

/**
 * An assembly of a CAD model that a {@link SceneExporter} has entered: its name and its number in
 * the order the assemblies were entered.
 */
public class AssemblyFrame {
	private static int entered;

	final ModelData_Assembly assembly;
	final Base_UTF16String name;
	final int id;

	public AssemblyFrame(ModelData_Assembly assembly) {
		this.assembly = assembly;
		this.name = new Base_UTF16String(assembly.Name());
		this.id = ++entered;
	}

	/** Whether this is the frame of the assembly. */
	public boolean matches(ModelData_Assembly other) {
		return assembly == other;
	}
}
