package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Where a plug-in's libraries lie: its jars, its native libraries, and (in a development tree) the
 * folders of the projects it depends on, whose libraries the {@link PluginManager} collects.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PluginInfo {
	String libraryPath() default "";

	String nativeLibraryPath() default "";

	String[] dependencies() default {};
}
