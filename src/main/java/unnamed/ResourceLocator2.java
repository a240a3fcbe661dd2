package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceLocator2 {

	private static final String iconPrefix;
	private static String basePath;
	private static final String logoName;
	private static final String splashName;
	private static final String helpName;
	private static final String aboutName;
	private static final String appName;
	private static final String dataName;
	private static final String iconName;
	private static final String separator;
	private static final String[] strings;

	public static String getBasePath() {
		return basePath;
	}

	public static void setBasePath(final String basePath) {
		ResourceLocator2.basePath = basePath;
	}

	public static URL getLogoUrl() {
		final EventBus eventbus = EventBus.current();
		return (eventbus == null) ? getBaseResource(ResourceLocator2.strings[6])
				: ((eventbus.isActive()) ? getBaseResource(ResourceLocator2.strings[22])
						: getBaseResource(ResourceLocator2.strings[0]));
	}

	public static Icon getLogoIcon() {
		return new ImageIcon(getLogoUrl());
	}

	public static URL getIconUrl(final boolean finder) {
		final EventBus eventbus = EventBus.current();
		return (eventbus == null || !eventbus.isActive())
				? ((finder) ? getBaseResource(ResourceLocator2.strings[34])
						: getBaseResource(ResourceLocator2.strings[14]))
				: ((finder) ? getBaseResource(ResourceLocator2.strings[33])
						: getBaseResource(ResourceLocator2.strings[29]));
	}

	public static Icon getIcon(final boolean finder) {
		return new ImageIcon(getIconUrl(finder));
	}

	public static URL getSplashUrl() {
		return getBaseResource(ResourceLocator2.strings[4]);
	}

	public static Icon getSplashIcon() {
		return new ImageIcon(getSplashUrl());
	}

	public static final String getSeparator() {
		return ResourceLocator2.separator;
	}

	public static Class<ResourceLocator2> getOwnerClass() {
		return ResourceLocator2.class;
	}

	// central resources

	public static URL getResourceUrl(final String downPath, final String resource) {
		return getBaseResource(downPath + resource);
	}

	@Nullable
	public static URL loadResource(String resource) {
		if (resource == null)
			return null;
		if (DebugFlags.isEnabled() && resource.contains(ResourceLocator2.strings[24])) {
			Log.opacity.error(ResourceLocator2.strings[1] + resource);
		}
		if (resource.startsWith(""))
			resource = resource.substring(1);
		return getOwnerClass().getClassLoader().getResource(resource);
	}

	@Nullable
	public static URL getBaseResource(final String downPath) {
		if (downPath == null)
			return null;
		return loadResource(ResourceLocator2.basePath + downPath);
	}

	@Nullable
	public static URL toResourceUrl(final Path path) {
		return getBaseResource(FileUtils3.toPathString(path));
	}

	@Nullable
	public static URL loadPathResource(final Path path) {
		return loadResource(FileUtils3.toPathString(path));
	}

	@Deprecated
	public static URL resolveUrl(final String path) {
		return resolveResource(path, true);
	}

	@Deprecated
	public static URL resolveResource(final String sourcePath, final boolean warnMissing) {
		final String resourceName = sourcePath;
		URL resourceURL = getBaseResource(resourceName);

		if (resourceURL != null)
			return verifyCanonicalUrl(ResourceLocator2.basePath, resourceName, resourceURL, warnMissing);

		try {
			if (resourceName != null)
				resourceURL = new File(resourceName).toURI().toURL();
		} catch (final MalformedURLException e) {
			Log.opacity.debug(Log.stackTraceOf(e));
		}
		if (resourceURL != null) {
			if (ResourceLocator2.strings[35].equals(resourceURL.getProtocol()))
				resourceURL = verifyCanonicalUrl(ResourceLocator2.basePath, resourceName, resourceURL, true);
			return resourceURL;
		}
		resourceURL = getBaseUrl();
		if (warnMissing) {
			if (null != resourceName) {
				Log.opacity.error(ResourceLocator2.strings[9] + ResourceLocator2.basePath + resourceName);
			} else {
				Log.opacity.error(ResourceLocator2.strings[2] + ResourceLocator2.basePath);
			}
		}
		// report every frame of the call stack that asked for the unresolved resource
		final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		for (int ii = 0; ii < stackTrace.length; ++ii) {
			String location = stackTrace[ii].toString();
			final int indexOfFileUrl = location.indexOf("");
			if (indexOfFileUrl > -1)
				location = location.substring(indexOfFileUrl, location.length());
			if (Log.opacity != null)
				Log.opacity.log(Log.traceLevel, ResourceLocator2.strings[19] + location);
			else
				System.err.println(ResourceLocator2.strings[12] + location);
		}
		return resourceURL;
	}

	@Deprecated
	private static URL verifyCanonicalUrl(final String basePath, final String resourceName, URL resourceURL,
			final boolean warnMissing) {
		try {
			final File resourceFile = new File(resourceURL.getFile());
			final File cResourceFile = new File(resourceURL.getFile()).getCanonicalFile();
			if (resourceFile.getName().equals(cResourceFile.getName()) == false) {
				if (warnMissing)
					Log.opacity.error(ResourceLocator2.strings[26] + basePath + resourceName
							+ ResourceLocator2.strings[8] + cResourceFile.getName());
				resourceURL = getOwnerClass().getClassLoader()
						.getResource(new StringBuilder(String.valueOf(basePath)).append(ResourceLocator2.strings[30])
								.toString());
			}
		} catch (final IOException e) {
			if (warnMissing)
				Log.opacity.error(ResourceLocator2.strings[7] + basePath + resourceName + ResourceLocator2.strings[5]
						+ e.getMessage());
			resourceURL = getOwnerClass().getClassLoader()
					.getResource(new StringBuilder(String.valueOf(basePath)).append(ResourceLocator2.strings[30])
							.toString());
		}
		return resourceURL;
	}

	public static URL getBaseUrl() {
		return getOwnerClass().getClassLoader().getResource(
				new StringBuilder(String.valueOf(ResourceLocator2.basePath)).append(ResourceLocator2.strings[20])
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
			if (ResourceLocator2.strings[21].equals(resourceURL.getProtocol())) {
				try {
					final File resourceFile = new File(resourceURL.getFile());
					final File cResourceFile = new File(resourceURL.getFile()).getCanonicalFile();
					if (resourceFile.getName().equals(cResourceFile.getName()) == false) {
						Log.opacity.error(ResourceLocator2.strings[10] + path + ResourceLocator2.strings[27]
								+ cResourceFile.getName());
						resourceURL = getBaseResource(ResourceLocator2.basePath + ResourceLocator2.strings[30]);
					}
				} catch (final IOException e) {
					Log.opacity.error(ResourceLocator2.strings[25] + path + ResourceLocator2.strings[13]
							+ e.getMessage());
					resourceURL = getBaseResource(ResourceLocator2.basePath + ResourceLocator2.strings[30]);
				}
				return resourceURL;
			} else {
				return resourceURL;
			}
		}
		resourceURL = getBaseResource(ResourceLocator2.basePath + ResourceLocator2.strings[30]);
		if ((null != path))
			Log.opacity.error(ResourceLocator2.strings[31] + ResourceLocator2.basePath + path);
		return resourceURL;
	}

	static {
		// two passes over length-prefixed chunks, each XOR-decoded with its own key
		final String[] decoded = new String[36];
		int c = 122;
		String s = "";
		int j = 19;
		int c0 = -1;
		int stringCounter = 0;
		boolean secondPass = false;
		strLoop: do {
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
			s = "";
			j = 29;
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
