package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class ProfileStore implements DocumentMarker
{
	private static final Comparator<Profile> reverseOrder;

	private Map<String, Profile> profiles;

	public java.util.List<Profile> sortedProfiles()
	{
		java.util.List<Profile> sProfiles = new ArrayList<>(profiles.values());
		sProfiles.sort(reverseOrder);

		return sProfiles;
	}

	private boolean modified = false;
	private UUID uuid = null;
	private String label = "";
	private String fileName = "";
	private String hint = "";
	private String tooltip = "";
	private String url = "";
	private String remark = "";
	private boolean enabled = false;
	private Edition mode;
	private boolean shared, locked;

	public static final FileRef nameFilter;

	/**
	 * List of default profiles
	 */
	private static ProfileStore[] createDefaults()
	{
		ProfileStore[] profiles = {
			new ProfileStore(
				strings[7], strings[23], strings[24],
				"", "", false, Edition.EDFSTANDARD
			),
			new ProfileStore(
				strings[16], strings[48], strings[21],
				"", "", false, Edition.EDFSTANDARD
			),
			new ProfileStore(
				strings[41], strings[0], strings[39],
				"", "", true, Edition.EDFAVANCEE
			),
			new ProfileStore(
				strings[5], strings[38], strings[25], "",
				"", false, Edition.EDFAVANCEE
			),
			new ProfileStore(
				strings[18], strings[2], strings[45], "",
				"", false, Edition.EDFSTANDARD
			),
			new ProfileStore(
				strings[42], strings[27], strings[30],
				"", "", false, Edition.EDFSTANDARD
			),
			new ProfileStore(
				strings[19], strings[15], strings[10], "",
				"", false, Edition.EDFSTANDARD
			),
			new ProfileStore(
				strings[50], strings[49], strings[4], "",
				"", true, Edition.EDFAVANCEE
			),
			new ProfileStore(
				strings[31], strings[28], strings[17], "",
				"", false, Edition.EDFAVANCEE
			),
			new ProfileStore(
				strings[13], strings[9], strings[26], "",
				"", false, Edition.EDFSTANDARD
			),
			new ProfileStore(
				strings[42], strings[27], strings[30],
				"", "", false, Edition.EDFSTANDARD
			),
			new ProfileStore(
				strings[19], strings[15], strings[10], "",
				"", false, Edition.EDFSTANDARD
			),
			new ProfileStore(
				strings[50], strings[49], strings[4], "",
				"", true, Edition.EDFAVANCEE
			),
			new ProfileStore(
				strings[31], strings[28], strings[17], "",
				"", false, Edition.EDFAVANCEE
			),
			new ProfileStore(
				strings[13], strings[9], strings[26], "",
				"", false, Edition.EDFSTANDARD
			)
		};
		return profiles;
	}

	/**
	 * Creates an empty store with the given label and file name
	 */
	public ProfileStore(String label, String filename)
	{
		this(label, filename, filename, "", "", "", false, Edition.UNDEFINED);
	}

	/**
	 * Creates a store whose label is also used as its file name
	 */
	private ProfileStore(
	String label,
	String hint, String tooltip,
	String url, String remark,
	boolean enabled, Edition editionTarget)
	{
		this(label, label, hint, tooltip, url, remark, enabled, editionTarget);
	}

	/**
	 * Creates a store with all of its properties
	 */
	private ProfileStore(
	String label, String filename, String hint, String tooltip,
	String url, String remark, boolean enabled, Edition editionTarget)
	{
		setFileName(filename);
		setLabel(label);
		setHint(hint);
		setTooltip(tooltip);
		setUrl(url);
		setRemark(remark);
		setEnabled(enabled);
		setMode(editionTarget);
		uuid = UUID.randomUUID();
		profiles = new HashMap<>();
	}

	/**
	 * Sets the shared flag
	 * @param shared is shared
	 */
	public void setShared(boolean shared)
	{
		this.shared = shared;
	}

	/**
	 * Check if shared
	 * @return shared
	 */
	public boolean isShared()
	{
		return shared;
	}

	/**
	 * Sets the locked flag
	 * @param locked is locked
	 */
	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	/**
	 * Check if locked
	 * @return locked
	 */
	public boolean isLocked()
	{
		return locked;
	}

	/**
	 * User label of display
	 * @return user label
	 */
	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * File name of the store
	 * @return normalized file name
	 */
	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = Application.normalizeName(fileName);
	}

	public String getHint()
	{
		return hint;
	}

	public void setHint(String hint)
	{
		this.hint = hint;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	public void setTooltip(String tooltip)
	{
		this.tooltip = tooltip;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public Edition getMode()
	{
		return mode;
	}

	public void setMode(Edition mode)
	{
		this.mode = mode;
	}

	/**
	 * Modified state
	 * @return modified
	 */
	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	/**
	 * UUID for a profile data store
	 * @return uuid
	 */
	public UUID getUuid()
	{
		return uuid;
	}

	public void setUuid(UUID uuid)
	{
		this.uuid = uuid;
	}

	/**
	 * Creates the file name of this store's label for the given context
	 * @param context context whose code is part of the name
	 * @return file name for the store
	 */
	public String fileNameFor(SyncFolder context)
	{
		return ProfileStore.buildFileName(label, context);
	}

	public static String buildFileName(String name, SyncFolder dlg2)
	{
		return new StringBuilder(
			String.valueOf(
				Application.normalizeName(name))).append(
			"/").append(dlg2.getCode(true)).append(
			strings[47]).toString();
	}

	/**
	 * Returns true if the file of given profile exists in a directory
	 * @param dir directory
	 * @param baseName basename of a profile
	 * @param context context whose code is part of the file name
	 * @return true if exists
	 */
	public static boolean fileExists(Path dir, String baseName, SyncFolder context)
	{
		String fileName = buildFileName(baseName, context);
		Path p = dir.resolve(fileName);
		File f = p.toFile();

		return f.exists();
	}

	/**
	 * Finds a profile by name. With a context, the name is extended by the
	 * context's code before the lookup; the profile stored under the plain
	 * name is the fallback.
	 * @param profileName name of the profile
	 * @param context context or null
	 * @return a profile matching that name or null if nothing was found
	 */
	public Profile findProfile(String profileName, SyncFolder context)
	{
		Profile profile = null;

		String searchName = profileName.toUpperCase();

		if (context != null)
			searchName = new StringBuilder(
				String.valueOf(searchName)).append(
				"").append(context.getCode(true)).toString();

		fetchPath: {
			profile = profiles.get(profileName.toUpperCase());

			if (profiles.containsKey(searchName))
				profile = profiles.getOrDefault(searchName, profile);

			break fetchPath;
		}

		return profile;
	}

	/**
	 * Gets the profile of the given application context from the store, or
	 * creates and stores a new one.
	 * @param mContext application context
	 * @param context context
	 * @return filled profile object
	 */
	public Profile getOrCreateProfile(Application mContext, SyncFolder context)
	{
		Profile profile = null;

		fetchProfile: {
			profile = findProfile(mContext.getProfileName(), context);

			if (profile == null)
			{
				String sName = mContext.getProfileName();

				profile = new Profile(sName, context);
				profile.setLabel(mContext.resolveLabel(context, true));
				profile.setSettings(mContext.resolveSettings(context));
				profile.setName(sName);
				profile.setDescription(mContext.resolveDescription(context));

				putProfile(profile);
			}

			break fetchProfile;
		}

		return profile;
	}

	/**
	 * Stores a profile under its upper-case key
	 * @param p profile object
	 * @return the given profile
	 */
	public Profile putProfile(Profile p)
	{
		Profile result = profiles.put(p.getKey().toUpperCase(), p);
		return p;
	}

	/**
	 * Loads all profiles from the profile directory of the context
	 * @param mContext application context
	 */
	public void loadFromContext(Application mContext)
	{
		loadDirectory(mContext.getProfileDirectory(), false);
	}

	/**
	 * Loads all matching files of a directory.
	 * @param directory
	 * @param recursive read subdirectories and their content also into this profile
	 */
	public void loadDirectory(Path directory, boolean recursive)
	{
		String[] aTransforms = ProfileStore.getFlags();

		if (CollectionUtil.isMissing(directory))
			return;

		File directoryToLoad = directory.toFile();

		Iterator<?> files = FileChecker.listFiles(directoryToLoad, nameFilter, recursive).iterator();

		boolean attempRuned = false;

		if (aTransforms != null)
			attempRuned = true;

		do
		{
			if (attempRuned)
			{
				if (!files.hasNext())
					break;

				attempRuned = false;
			}
			else
			{
				File b = (File) files.next();
				loadFile(b);
				attempRuned = true;
			}
		}
		while (true);
	}

	/**
	 * Loads the profiles of a file
	 * @param file the file to load
	 */
	public void loadFile(File file)
	{
		loadFileFor(file, null);
	}

	/**
	 * Loads the profiles of a file and assigns the given context to them
	 * @param file the file to load
	 * @param context context
	 */
	public void loadFileFor(File file, SyncFolder context)
	{
		String[] aTransforms = ProfileStore.getFlags();

		java.util.List<Profile> lTemplates = null;

		try
		{
			lTemplates = Profile.readAll(file, null);
		}
		catch (SAXException | IOException | ParserConfigurationException exception)
		{
			Log.logger.debug(Log.describe(exception));
		}

		if (!CollectionUtil.isEmpty(lTemplates))
		{
			Profile templ = lTemplates.get(0);
			setFileName(templ.getFileName());
		}

		// the file could not be read
		if (lTemplates == null)
			return;

		Iterator<Profile> templates = lTemplates.iterator();

		boolean ventilate = false;

		if (aTransforms != null)
			ventilate = true;

		do
		{
			if (ventilate)
			{
				if (!templates.hasNext())
					break;

				ventilate = false;
			}
			else
			{
				Profile profile = templates.next();

				doCloning: {
					profile.setSyncFolder(context);

					putProfile(profile);

					break doCloning;
				}

				ventilate = true;
			}
		}
		while (true);
	}

	/**
	 * Saves profiles of this store into a file of the given directory
	 * @param template context whose code is part of the file name
	 * @param saveAll flag, if true, all records in store profile will be saved into
	 * file.
	 * @param activeRuleName name of the profile to save if not all are saved
	 * @param savePath the directory where to save the file
	 */
	public void saveProfile(
		SyncFolder template, boolean saveAll,
		String activeRuleName, Path savePath)
	{
		String[] aTransforms = ProfileStore.getFlags();
		try
		{
			DocumentBuilderFactory documentBuilderFactory = 
				DocumentBuilderFactory.newInstance();

			DocumentBuilder documentBuilder =
				documentBuilderFactory.newDocumentBuilder();

			Document document = documentBuilder.newDocument();
			Element rootElement = document.createElement(strings[34]);
			document.appendChild(rootElement);

			rootElement.setAttribute(
				strings[36],
				BuildInfo.getVersionInfo()
			);

			rootElement.setAttribute(
				strings[1],
				BuildInfo.getBuildTime()
			);

			saveProfile: {
				if (saveAll)
				{
					Iterator<Profile> pi = sortedProfiles().iterator();

					boolean attempRan = false;

					if (aTransforms != null)
						attempRan = true;

					do
					{
						if (attempRan)
						{
							if (!pi.hasNext())
								break;

							attempRan = false;
						}
						else
						{
							Profile profile = pi.next();

							doTransform: {
								appendProfileElement(
									document, rootElement, profile, ""
								);

								break doTransform;
							}

							attempRan = true;
						}
					}
					while (true);

					if (aTransforms != null)
						break saveProfile;
				}

				Profile templ = findProfile(activeRuleName, template);

				if (templ != null)
				{
					appendProfileElement(document, rootElement, templ, "");

					if (aTransforms != null)
						break saveProfile;
				}

				if (Log.logger != null)
				{
					Log.logger.error(
						new StringBuilder(strings[22]).append(
							template.getCode(true)).append(
							strings[46]).toString()
					);

					if (aTransforms != null)
						break saveProfile;
				}

				System.err.println(
					new StringBuilder(strings[8]).append(
						template.getCode(true)).append(strings[12]).toString()
				);
			}

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(strings[29], strings[3]);
			transformer.setOutputProperty(strings[14], "");

			DOMSource domSource = new DOMSource(document);

			File targetFile = FileResolver.resolve(savePath, fileNameFor(template));

			transformer.transform(domSource, new StreamResult(targetFile));
		}
		catch (ParserConfigurationException exception)
		{
			Log.logger.debug(Log.describe(exception));
		}
		catch (TransformerException exception)
		{
			Log.logger.debug(Log.describe(exception));
		}
	}

	private void appendTextElement(Document doc, Element parent, String tag, String text)
	{
		Element element = doc.createElement(tag);
		element.appendChild(doc.createTextNode(text));
		parent.appendChild(element);
	}

	/**
	 * Adds the element of a profile to the document
	 * @param doc content document
	 * @param parent parent element where to add the profile
	 * @param profile the profile to store
	 * @param context text of the last child element. If null or an empty string,
	 * the default name of the current application context is used
	 */
	protected void appendProfileElement(Document doc, Element parent,
		Profile profile, String context)
	{
		Element e = doc.createElement(strings[32]);
		parent.appendChild(e);

		String[] arrayOfTransform = ProfileStore.getFlags();

		Element element = e;

		element.setAttribute(strings[43], profile.getIdentifier());
		element.setAttribute(strings[37], profile.getType());

		appendTextElement(doc, element, strings[40], getFileName());
		appendTextElement(doc, element, strings[20], profile.getTitle());


		appendTextElement(doc, element, strings[11], profile.getOrigin().toString());

		appendTextElement(doc, element, strings[33], String.valueOf(profile.getScale()));
		appendTextElement(doc, element, strings[51], profile.getExtent().toString());
		appendTextElement(doc, element, strings[6], profile.getNotes());

		if (context == null || context.equals(""))
			context = Application.getInstance().getDefaultName();

		appendTextElement(doc, element, strings[35], context);

		for (int count = Counter.current(); count != 0; count = 0)
			ProfileStore.setFlags(new String[1]);
	}

	/** Static flags of the store's loops; set in a normal run. */
	private static String[] loopFlags = new String[0];

	public static String[] getFlags()
	{
		return loopFlags;
	}

	public static void setFlags(String[] flags)
	{
		loopFlags = flags;
	}

	/** The application the store serves, set by {@link #init}. */
	private Application application;

	/** The name the user gave the store in the workspace dialog; empty while none was given. */
	private String name = "";

	private Application application()
	{
		return application != null ? application : Application.getInstance();
	}

	/**
	 * Starts the store for the application: the profiles of its profile folder are read.
	 * @param app the application
	 */
	public void init(Application app)
	{
		this.application = app;
		loadFromContext(app);
	}

	/**
	 * The entry of the project in the store, made when the project has none.
	 * @param logFile the log file of the session
	 * @param project the project
	 * @return the project's entry
	 */
	public ProjectEntry entryFor(String logFile, SyncFolder project)
	{
		return new ProjectEntry(this, getOrCreateProfile(application(), project), project, logFile);
	}

	/**
	 * Notes that the session works on the project: its profile moves to the top of the list
	 * and the store is written.
	 * @param project the project
	 * @param shared whether the store is shared with other users
	 * @param logFile the log file of the session
	 * @param logFolder the folder of the session's logs
	 */
	public void register(SyncFolder project, boolean shared, String logFile, Path logFolder)
	{
		setShared(shared);
		Profile profile = getOrCreateProfile(application(), project);
		profile.setPath(project.getFolder());
		profile.setDescription(logFile + " (" + logFolder + ")");
		putProfile(profile);
		save(project);
	}

	/**
	 * Writes all profiles of the store to its file for the project.
	 * @param project the project whose code names the file
	 */
	public void save(SyncFolder project)
	{
		saveProfile(project, true, "", application().getProfileDirectory());
	}

	public List<Profile> getProfiles()
	{
		return sortedProfiles();
	}

	public Profile getProfile(Application app, SyncFolder project)
	{
		return getOrCreateProfile(app, project);
	}

	/**
	 * The profile of the session: the one of the open project.
	 * @return the profile
	 */
	public Profile getProfile()
	{
		return getOrCreateProfile(application(), application().getProject());
	}

	/**
	 * The default profile store of this store's edition, else the first default one.
	 * @return the default store
	 */
	public ProfileStore getDefaults()
	{
		ProfileStore[] defaults = createDefaults();
		for (ProfileStore store : defaults)
		{
			if (store.getMode() == mode)
				return store;
		}
		return defaults[0];
	}

	public String getFixedName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name != null ? name : "";
	}

	/**
	 * True when the store file of the name exists for the project in the folder.
	 * @param root the folder of the store files
	 * @param name the name of the store
	 * @param project the project
	 * @return true if exists
	 */
	public static boolean exists(Path root, String name, SyncFolder project)
	{
		return fileExists(root, name, project);
	}

	/**
	 * Gets the profile of the given name from the store, or creates and stores a new one.
	 * @param profileName the profile's name
	 * @param context the project, or null
	 * @return the profile
	 */
	public Profile getOrCreateProfile(String profileName, SyncFolder context)
	{
		Profile profile = findProfile(profileName, context);
		if (profile == null)
		{
			profile = new Profile(profileName, context);
			putProfile(profile);
		}
		return profile;
	}

	/**
	 * Where the content of the project is: its folder.
	 * @param project the project, or null
	 * @return the location, empty without a project
	 */
	public String getContentLocation(SyncFolder project)
	{
		return project != null ? project.getFolder().toString() : "";
	}

	/**
	 * True when the store works for an application (it was started with {@link #init}).
	 * @return connected
	 */
	public boolean isConnected()
	{
		return application != null;
	}

	public String getRepositoryName()
	{
		return getLabel();
	}

	public String getRepositoryLocation()
	{
		return getFileName();
	}

	private static Exception unwrap(Exception targetException)
	{
		return targetException;
	}

	private static final String[] strings;

	static
	{
		String[] ss = new String[52];
		int p = 0;
		String s = "\0268bz4\007.69\u007f*>\002z(9ca\"\005=#xf5\011\0223py$\026311\003&3b-\0319c*0\012;3/bc?\003z+>t*5\001,67ec>\012)\u007f9w*%\014?\u007f%dx7\0059:%?\011\0229uo=\010311\00519eo\"\010\014\"pd5\005(;\027\02191z#\013<6:t*%\013z,7goq\0025-v\021\0243tz8\012=\u007f\"yoq\0279>8b\036\0319c*&\00564?\u007fmq\0202-9dm9D.731y2\0054,x\004/7eb\001q\007\036$rb8\022?\0240;x~|\03473{uo2\010;-7ec>\012\016\011?c~$\0056\u007f xy8\020)\006\014#c|4\035#\0319c*5\001)61\u007fc?\003z681~9\001z,5pd?\001>\u007f%x~4\027t\013\0223py$\026?23\u007f~\005\011?bc%\005+?ef4#\0319c*\"\021()3hc?\003z,?eo\"D<-9|*%\014?\u007f%rk?\027t\027\02191z#\013<6:t*%\013z,7goq\0025-v\016\013>t*$\027/>:1}>\0261 \0319c*%\014?\u007f#b\u007f0\010z(9caq\0134\u007f\"yoq\0279>8b$!\0319c*<\005168v*<\013>::b*7\02652veb4D)<7\u007fy\u007f";
		int l = s.length();
		char k = '\u0013';
		int i = -1;
		cipher: while (true)
		{
			int key = 89;
			i++;
			String s1 = s.substring(i, i + k);
			int j = -1;
			while (true)
			{
				char[] c3 = s1.toCharArray();
				int l1 = c3.length;
				int j1 = 0;
				boolean checkBounds = l1 > 1;
				while (!checkBounds || j1 < l1)
				{
					int i1;
					switch (j1 % 7)
					{
						case 0:
							i1 = 6;
							break;

						case 1:
							i1 = 15;
							break;

						case 2:
							i1 = 72;
							break;

						case 3:
							i1 = 83;
							break;

						case 4:
							i1 = 8;
							break;

						case 5:
							i1 = 61;
							break;

						default:
							i1 = 3;
							break;
					}
					c3[j1] = (char) (c3[j1] ^ (key ^ i1));
					j1++;
					checkBounds = true;
				}
				String s2 = (new String(c3)).intern();
				ss[p++] = s2;
				i += k;
				if (j == 0)
				{
					if (i >= l)
						break cipher;
					k = s.charAt(i);
				}
				else
				{
					if (i < l)
					{
						k = s.charAt(i);
						continue cipher;
					}
					s = "]}'n~E{k{;)5Tv~2&-tNm;}3nsIpra=+q\000ni}?+vTm5\022Iw%!gTm;s;*5Iszu0=\026_w&'rNwuuu'{\000jswu=vAph\006r|1+{T+]}'nxAur|2ngEnt`!=5Ap\u007f2<#tG{h2:(5Tv~2&-tNm5\006_w&'rN\007k`:(|L{\004is;%\010k`:(|L{h\007x};:pXj\007mw'=|Op\004ok%+\021V}1+yS>}`:#5S}z|&,]}'nvH{xy< r\000jswu9zRuh24)tIphfu:}Ewi28!qErh<\004}{9+\012R|&>pCjr};\015_}6;xEpos!'zN\002rv\003c\u007f9\033]}'nxE\u007fhg''{G>r|u:}E>hq4 f\016\016;{;naH{;a!!gE0\0045j8\"\017Hg'8pYwuuu=|T{h\024Z|4\"lSwuuu*pVwzf<!{S\010Z|4\"lSwh\010w}6/aIqu";
					l = s.length();
					k = '\u002b';
					i = -1;
				}
				key = 29;
				i++;
				s1 = s.substring(i, i + k);
				j = 0;
			}
		}
		strings = ss;
		reverseOrder = Comparator.comparing(Profile::getRank).reversed();
		nameFilter = new FileExtension(ProfileStore.strings[44]);
	}


	// ---- validation of shared files ----

	private final UserModeMap userModes = new UserModeMap();

	/** The users' working modes (validator or plain user) of the shared project. */
	public UserModeMap getUserModes() {
		return userModes;
	}

	/** Stops what the store does for the user: a validator's own profile is not shared. */
	public void shutdown() {
		setShared(false);
	}
}
