/*
 * Resolves the application's images and other resources to URLs, mostly through the class loader
 * that loaded this class. Most lookups pass through getBaseResource, which prefixes the mutable
 * basePath, and then loadResource, which asks the class loader. The deprecated resolve methods add
 * a filesystem fallback and a canonical-name check that swaps in a default resource when the check
 * fails. A static initializer fills a 36-entry string table once at class load. The names, path
 * parts and log texts used here are read from that table by index.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AppResourceLocator {

	private static final String iconPrefix;
	/**
	 * The only non-final field: it starts from table entry 23, can be replaced through
	 * setBasePath, and every base lookup reads it at call time.
	 */
	private static String basePath;
	private static final String logoName;
	private static final String splashName;
	private static final String helpName;
	private static final String aboutName;
	private static final String appName;
	private static final String dataName;
	private static final String iconName;
	private static final String separator;
	/**
	 * The full decoded table; the named fields below are aliases for some of its entries.
	 */
	private static final String[] strings;

	public static String getBasePath() {
		return basePath;
	}

	/**
	 * Affects only later lookups; a null value is concatenated as the text "null" by
	 * getBaseResource.
	 */
	public static void setBasePath(final String basePath) {
		AppResourceLocator.basePath = basePath;
	}

	public static URL getLogoUrl() {
		final EventBus eventbus = EventBus.current();
		// Chooses one of three logo entries: one when no bus is current, one when the current bus
		// is active and one when it is inactive.
		return (eventbus == null) ? getBaseResource(AppResourceLocator.strings[6])
				: ((eventbus.isActive()) ? getBaseResource(AppResourceLocator.strings[22])
						: getBaseResource(AppResourceLocator.strings[0]));
	}

	public static Icon getLogoIcon() {
		// The URL is passed on without a null check, so an absent resource reaches ImageIcon as
		// null.
		return new ImageIcon(getLogoUrl());
	}

	public static URL getIconUrl(final boolean finder) {
		final EventBus eventbus = EventBus.current();
		// Four entries cover the combinations of the finder flag and bus state; a missing bus
		// counts the same as an inactive one.
		return (eventbus == null || !eventbus.isActive())
				? ((finder) ? getBaseResource(AppResourceLocator.strings[34])
						: getBaseResource(AppResourceLocator.strings[14]))
				: ((finder) ? getBaseResource(AppResourceLocator.strings[33])
						: getBaseResource(AppResourceLocator.strings[29]));
	}

	public static Icon getIcon(final boolean finder) {
		return new ImageIcon(getIconUrl(finder));
	}

	public static URL getSplashUrl() {
		return getBaseResource(AppResourceLocator.strings[4]);
	}

	public static Icon getSplashIcon() {
		return new ImageIcon(getSplashUrl());
	}

	public static final String getSeparator() {
		return AppResourceLocator.separator;
	}

	/** The name of the installation's marker file in the installation folder. */
	public static String getKeyFileName() {
		return AppResourceLocator.dataName;
	}

	public static Class<AppResourceLocator> getOwnerClass() {
		return AppResourceLocator.class;
	}

	// central resources

	public static URL getResourceUrl(final String downPath, final String resource) {
		// Plain concatenation, so downPath must already end with any separator the name needs.
		return getBaseResource(downPath + resource);
	}

	@Nullable
	public static URL loadResource(String resource) {
		if (resource == null)
			return null;
		// With debugging on, names containing table entry 24 are logged as errors, but loading
		// still continues.
		if (DebugFlags.isEnabled() && resource.contains(AppResourceLocator.strings[24])) {
			Log.opacity.error(AppResourceLocator.strings[1] + resource);
		}
		// Class loader resource names carry no leading slash, so one is removed; only a single
		// slash is stripped.
		if (resource.startsWith("/"))
			resource = resource.substring(1);
		return getOwnerClass().getClassLoader().getResource(resource);
	}

	@Nullable
	public static URL getBaseResource(final String downPath) {
		if (downPath == null)
			return null;
		return loadResource(AppResourceLocator.basePath + downPath);
	}

	@Nullable
	public static URL toResourceUrl(final Path path) {
		// Resolves the path under basePath, whereas loadPathResource hands the same string to
		// loadResource without that prefix.
		return getBaseResource(PathFileHelper.toPathString(path));
	}

	@Nullable
	public static URL loadPathResource(final Path path) {
		return loadResource(PathFileHelper.toPathString(path));
	}

	@Deprecated
	public static URL resolveUrl(final String path) {
		return resolveResource(path, true);
	}

	@Deprecated
	public static URL resolveResource(final String sourcePath, final boolean warnMissing) {
		final String resourceName = sourcePath;
		URL resourceURL = getBaseResource(resourceName);

		// A class path hit is returned only after the canonical-name check, which may replace it.
		if (resourceURL != null)
			return verifyCanonicalUrl(AppResourceLocator.basePath, resourceName, resourceURL, warnMissing);

		try {
			// A null name skips this step, leaves the URL null and falls through to the base-URL
			// fallback and stack report.
			if (resourceName != null)
				resourceURL = new File(resourceName).toURI().toURL();
		} catch (final MalformedURLException e) {
			Log.opacity.debug(Log.stackTraceOf(e));
		}
		if (resourceURL != null) {
			// Only URLs whose protocol equals table entry 35 get the canonical check, and that
			// check always logs its warning.
			if (AppResourceLocator.strings[35].equals(resourceURL.getProtocol()))
				resourceURL = verifyCanonicalUrl(AppResourceLocator.basePath, resourceName, resourceURL, true);
			return resourceURL;
		}
		resourceURL = getBaseUrl();
		if (warnMissing) {
			if (null != resourceName) {
				Log.opacity.error(AppResourceLocator.strings[9] + AppResourceLocator.basePath + resourceName);
			} else {
				Log.opacity.error(AppResourceLocator.strings[2] + AppResourceLocator.basePath);
			}
		}
		// report every frame of the call stack that asked for the unresolved resource
		final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// Each frame of the current thread is reported, at trace level, or on standard error when
		// Log.opacity is null.
		for (int ii = 0; ii < stackTrace.length; ++ii) {
			String location = stackTrace[ii].toString();
			final int indexOfFileUrl = location.indexOf("");
			if (indexOfFileUrl > -1)
				location = location.substring(indexOfFileUrl, location.length());
			if (Log.opacity != null)
				Log.opacity.log(Log.traceLevel, AppResourceLocator.strings[19] + location);
			else
				System.err.println(AppResourceLocator.strings[12] + location);
		}
		return resourceURL;
	}

	@Deprecated
	private static URL verifyCanonicalUrl(final String basePath, final String resourceName, URL resourceURL,
			final boolean warnMissing) {
		try {
			final File resourceFile = new File(resourceURL.getFile());
			// A canonical file whose name differs from the requested one, for example after a link
			// or letter case is resolved, counts as a mismatch.
			final File cResourceFile = new File(resourceURL.getFile()).getCanonicalFile();
			if (resourceFile.getName().equals(cResourceFile.getName()) == false) {
				if (warnMissing)
					Log.opacity.error(AppResourceLocator.strings[26] + basePath + resourceName
							+ AppResourceLocator.strings[8] + cResourceFile.getName());
				// On a mismatch, the result becomes the class path resource basePath plus table
				// entry 30, the same entry returned as the separator.
				resourceURL = getOwnerClass().getClassLoader()
						.getResource(new StringBuilder(String.valueOf(basePath)).append(AppResourceLocator.strings[30])
								.toString());
			}
		} catch (final IOException e) {
			if (warnMissing)
				Log.opacity.error(AppResourceLocator.strings[7] + basePath + resourceName + AppResourceLocator.strings[5]
						+ e.getMessage());
			resourceURL = getOwnerClass().getClassLoader()
					.getResource(new StringBuilder(String.valueOf(basePath)).append(AppResourceLocator.strings[30])
							.toString());
		}
		return resourceURL;
	}

	public static URL getBaseUrl() {
		// Goes straight to the class loader, so there is no leading-slash stripping and no debug
		// report here.
		return getOwnerClass().getClassLoader().getResource(
				new StringBuilder(String.valueOf(AppResourceLocator.basePath)).append(AppResourceLocator.strings[20])
						.toString());
	}

	// filesystem

	@Deprecated
	public static URL resolveFileUrl(final String path) {
		URL resourceURL = null;

		try {
			if (path != null)
				resourceURL = new File(path).toURI().toURL();
		} catch (final MalformedURLException e) {
			Log.opacity.debug(Log.stackTraceOf(e));
		}

		if (resourceURL != null) {
			// Only URLs whose protocol equals table entry 21 get the canonical-name check; any
			// other URL is returned unchanged.
			if (AppResourceLocator.strings[21].equals(resourceURL.getProtocol())) {
				try {
					final File resourceFile = new File(resourceURL.getFile());
					final File cResourceFile = new File(resourceURL.getFile()).getCanonicalFile();
					if (resourceFile.getName().equals(cResourceFile.getName()) == false) {
						Log.opacity.error(AppResourceLocator.strings[10] + path + AppResourceLocator.strings[27]
								+ cResourceFile.getName());
						resourceURL = getBaseResource(AppResourceLocator.basePath + AppResourceLocator.strings[30]);
					}
				} catch (final IOException e) {
					Log.opacity.error(AppResourceLocator.strings[25] + path + AppResourceLocator.strings[13]
							+ e.getMessage());
					resourceURL = getBaseResource(AppResourceLocator.basePath + AppResourceLocator.strings[30]);
				}
				return resourceURL;
			} else {
				return resourceURL;
			}
		}
		// Reached when path is null or URL conversion failed; the error is logged only for a
		// non-null path.
		resourceURL = getBaseResource(AppResourceLocator.basePath + AppResourceLocator.strings[30]);
		if ((null != path))
			Log.opacity.error(AppResourceLocator.strings[31] + AppResourceLocator.basePath + path);
		return resourceURL;
	}

	static {
		// two passes over length-prefixed chunks, each XOR-decoded with its own key
		final String[] decoded = new String[36];
		// Per-pass key; each character is XORed with it and with the seven-character key, cycling
		// by index modulo 7.
		int c = 122;
		String s = "{jp9sI$p Udt=.U+dm7?3\031>\u007f`7$8J%bwt3}W+z`-v\037Yj7$8J%bwt3}W+z`,v?X9r%q91]/e?7\010~fx8sI$p\012du{7.Qdgkp\002-%\010{jp9sI$p\032Tdy82Mjtmr56\031>\u007f`7$8J%bwt3}\0047ldv\024E`d9(K)r%y9)\031,xpy2g\031\030Ql{3}W+z`75<J/7a~0;\\8d?7\010{jp9sI$p\0177%e3,L/dqr2}X>7\002-%\012udy88Kdgkp\012du{7.Qdgkp\016Dfv8}n%enu33Z\"\011vgx#)\027:yb";
		int j = 8;
		int c0 = -1;
		int stringCounter = 0;
		boolean secondPass = false;
		strLoop: do {
			// With c0 at -1 and j at 8, the pre-increment makes this substring(0, 8); adding j
			// moves c0 to 8, where the next chunk length is read, and the next chunk starts at 9.
			final String s2 = s.substring(++c0, c0 + j);
			final char[] charArr = s2.toCharArray();
			for (int kk = 0; kk < charArr.length; ++kk) {
				charArr[kk] = (char) (charArr[kk] ^ c ^ "m\u007fm,'C0".charAt(kk % 7));
			}
			decoded[stringCounter++] = new String(charArr).intern();
			c0 += j;
			if (c0 < s.length()) {
				j = s.charAt(c0);
				continue strLoop;
			}
			if (secondPass)
				break strLoop;
			// The second pass restarts at index -1 with a first chunk length of 6 and key 22;
			// entries continue filling the table where the first pass stopped.
			s = "\022\012\024TBz\017[I\011_@ C\010\035\036^\0214R[\013\026\000\010IX;AU\031\025]\004\035\000\027_\010\027\006\034U\037%H\034\007\022\004\032]T&\011\001'\0268\010\025T^!\006\030\001\036YZuR\023\014[\\X9C[\034)\014\010UD'E\036I\025[\\0\006\030\010\010_\0211O\035\017\036HBo\006\004[\000\010\032\013\022\007\010NP9JU\002\036C\012\031\010\025TT'\010\013\007\034\013\026\000\010IX;AU\031\025]\020=\000\027_\021;I\017I\035UD;BAI\011\023\014\027J\037=R\026\005\012\023\014\032^T'\010\013\007\034\012\023\014\032^T'\010\013\007\034\004\035\000\027_";
			j = 6;
			c0 = -1;
			c = 22;
			secondPass = true;
		} while (true);
		strings = decoded;
		separator = decoded[30];
		iconPrefix = decoded[18];
		helpName = decoded[32];
		appName = decoded[16];
		dataName = decoded[28];
		splashName = decoded[15];
		iconName = decoded[3];
		logoName = decoded[11];
		aboutName = decoded[17];
		basePath = decoded[23];
	}
}
