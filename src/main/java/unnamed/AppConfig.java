package unnamed;

/** The configuration of the program's trees: the tags a container may be given (none until the configuration sets some). */
public class AppConfig {

	private AppConfig() {
	}

	public static String[] tags;
}
