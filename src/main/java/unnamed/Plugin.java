package unnamed;

import java.io.File;
import java.util.List;

/**
 * A plug-in of the program: a class that a jar in the plug-in folder names in its manifest and that
 * the {@link PluginManager} loads, checks against the versions it declares, and registers.
 */
public interface Plugin {

	/** The plug-in's name, under which it is registered: its class name. */
	default String getName() {
		return getClass().getName();
	}

	/** Whether the plug-in can do its work here (what it needs is installed). */
	boolean isAvailable();

	default boolean isEnabled() {
		return isAvailable();
	}

	/** The lowest version of the program that the plug-in runs in. */
	Version getInputOptions();

	/** The plug-in's own version. */
	Version getOutputOptions();

	/** Whether the plug-in's versions are valid and the program is as new as the plug-in needs. */
	default boolean isValid() {
		Version needed = getInputOptions();
		Version own = getOutputOptions();
		return needed != null && own != null && needed.isValid() && own.isValid()
				&& !Version.isGreaterThan(needed, Version.parse(BuildInfo.getVersionInfo()));
	}

	/** The class loader that loaded the plug-in (its jar's). */
	void setClassLoader(ClassLoader classLoader);

	/** Sets the plug-in up once it is registered; false where it cannot work. */
	boolean initialize(EventBus bus, PluginManager manager);

	/** Whether the plug-in takes the file. */
	boolean accepts(File file);

	/** Adds the plug-in's menu items for the context. */
	void collect(Object context, List<MenuItem> menuItems);

	/** Same as collect. */
	default void addMenuItems(Object context, List<MenuItem> menuItems) {
		collect(context, menuItems);
	}
}
