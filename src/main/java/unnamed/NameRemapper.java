package unnamed;

/**
 * Turns the names of classes as files and manifests give them into the binary names a class loader
 * takes: a type descriptor ("Lpkg/Name;") or an internal name ("pkg/Name") becomes "pkg.Name".
 */
public class NameRemapper {

	private NameRemapper() {
	}

	public static String remapDescriptor(String name) {
		String binary = name.trim();
		if (binary.startsWith("L") && binary.endsWith(";")) {
			binary = binary.substring(1, binary.length() - 1);
		}
		if (binary.endsWith(".class")) {
			binary = binary.substring(0, binary.length() - ".class".length());
		}
		return binary.replace('/', '.');
	}

	/**
	 * The binary name of a method of the class taking the parameter types: the name as the source gives it
	 * (blanks around it dropped), as the program's classes keep their methods' names.
	 */
	public static String remapMethod(String name, Class<?> type, Class<?>[] parameterTypes) {
		return name.trim();
	}
}
