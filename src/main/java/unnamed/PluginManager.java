/*
 * Loads plugin classes from jar files and folders, each through its own URLClassLoader, then keeps
 * them in a map keyed by the plugin's own name. Scanning runs loadAndRegister per file: read the
 * manifest's main class, instantiate it, check it, extract bundled libraries into the plugin
 * directory, then register2 stores it and calls initialize with the host bus. Watched directories
 * share one WatchService, and processWatchEvents loads newly created files as they appear. collect
 * and collectInto walk every registered plugin to gather menu items. A static block fills the
 * message and name table before it builds the shared instance.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginManager
{
	/**
	 * Assigned at the end of the static block, only after the strings table exists, because the
	 * constructor and its logging read that table.
	 */
	public static final PluginManager instance;
	
	
	/**
	 * Passed to every plugin's initialize; it may be null, as create(null) and main show.
	 */
	private EventBus host;
	/**
	 * Keyed by Plugin.getName(), not by class name; register2 never stores a null value.
	 */
	private final Map<String, Plugin> plugins;
	/**
	 * One key per watch directory, in the same order; the array is empty when watch setup fails
	 * with an unexpected exception.
	 */
	private final WatchKey[] watchKeys;
	
	/**
	 * Matching compares the text after the last dot exactly, so case matters, and a name without a
	 * dot has an empty extension.
	 */
	private FilenameFilter createPluginFileFilter()
	{
		FilenameFilter filter = (dir,name) -> { return strings[5].equals(FilenameUtils.getExtension(name)); };
		// In debug mode this filter replaces the default one, so only the two debug extensions
		// match.
		if (Feature.DebugMode.isEnabled())
			filter = (dir,name) -> 
				{
					if(strings[6].equals(FilenameUtils.getExtension(name)))
						return true;
					if(strings[25].equals(FilenameUtils.getExtension(name)))
						return true;
					return false;
				};
		return filter;
	}
	
	/**
	 * Throws on every call; only the public constructor builds instances.
	 */
	private PluginManager()
	{
		throw new IllegalAccessError(strings[1]);
	}
	
	
	public PluginManager(EventBus host,File[] directories,File[] watchDirectories)
	{
		this.plugins = new HashMap<>();
		this.host = host;
		
		// Plain directories are loaded once here and are not watched afterward.
		for(File f : directories)
		{
			Log.opacity.debug(strings[42] + f);
			
			scan(f);
		}
		
		WatchKey[] watchKeys = new WatchKey[watchDirectories.length];
		try
		{
			if (watchDirectories.length > 0)
			{
				// A single service is shared by every watched directory; each registration only
				// reports create and modify events.
				WatchService watchService = FileSystems.getDefault().newWatchService();
				for(int i = 0;i<watchDirectories.length;i++)
				{
					File watchdir = watchDirectories[i];
					
					Log.opacity.debug(strings[12] + watchdir);
					
					// Existing files are loaded before watching starts, so only later changes come
					// through as events.
					scan(watchdir);
					watchKeys[i] = watchdir.toPath().register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
					// One poll is scheduled per watched directory; each run drains all keys, not
					// only the one just registered.
					Scheduler.schedule(this::processWatchEvents, 500l);
				}
			}
		}
		catch (NoSuchFileException e)
		{
			// A missing directory only logs a warning; the array keeps whatever keys were
			// registered before the failure.
			Log.opacity.warn(strings[37]);
		}
		catch (Exception e)
		{
			Log.opacity.error(Log.getStackTrace(e));
			// Any other failure drops all watching, so processWatchEvents then loops over nothing.
			watchKeys = new WatchKey[0];
		}
		
		this.watchKeys = watchKeys;
		
		if (DebugFlags.isDevelopment())
		{
			// Each entry names a plugin folder, its main class and optionally its libraries.
			for(String entry : new String[0])
			{
				// Up to three fields: the folder, the main class name and an optional library
				// list; the folder becomes a path under a fixed prefix.
				String[] parts = entry.split(strings[29]);
				String folder = parts[0];
				String className = parts[1];
				Path path = Paths.get(strings[38] + folder);
				String libraries = null;
				if (parts.length == 3)
					libraries = parts[2];
				loadFromPath(path, className, libraries);
			}
		}
		}
	
	private void processWatchEvents()
	{
		if (watchKeys == null)
			return;
		for (WatchKey key: watchKeys)
		{
			// pollEvents returns and removes what is pending without blocking, so an empty poll
			// does nothing.
			for(WatchEvent<?> event : key.pollEvents())
			{
				Path dir = (Path) key.watchable();
				// The event context is relative to the watched directory, so it is resolved
				// against that directory before loading.
				Path file = dir.resolve((Path) event.context());
				
				// Modify events fall through both checks and cause no action.
				if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE)
				{
					loadAndRegister(file.toAbsolutePath().toFile());
				}
				
				if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE)
				{
					onEvent(loadPluginName(file.toAbsolutePath().toFile()));
				}
			}
		}
	}
	
	public void onEvent(String s)
	{
	}
	
	
	/**
	 * Load (if not registered already) and instantiate a plugin with a given class name.
	 * @param name the class name of the plugin
	 * @return true if the plugin is registered already, or was registered and reports itself enabled, false otherwise.
	 */
	public boolean tryLoad(String name)
	{
		// The map is keyed by plugin name, so this shortcut only matches when the plugin's name
		// equals the class name given.
		if(isRegistered(name))
			return true;
		
		final ClassLoader appClassLoader = getClass().getClassLoader();
		
		// Use the class loader to load the class.
		Class<?> loadedClass = null;
		try
		{
			// Uses the loader that loaded this class, so the class must already be on the
			// application classpath.
			loadedClass = appClassLoader.loadClass(NameRemapper.remapDescriptor(name));
			if(loadedClass != null)
			{
				final Plugin plugin = this.instantiatePlugin(loadedClass, appClassLoader);
				// register2 returns null for a non-Plugin class, so this comparison fails. If the
				// plugin reports a different name, it stays registered but the call still returns
				// false.
				if(name.equals(this.register2(plugin, appClassLoader)))
				{
					if(plugin.isEnabled())
						return true;
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			Log.opacity.debug(strings[7] + name);
		}
		catch (InstantiationException e)
		{
			Log.opacity.debug(strings[8] + name);
		}
		catch (IllegalAccessException e)
		{
			Log.opacity.debug(strings[3] + name);
		}
		catch (SecurityException e)
		{
			Log.opacity.debug(strings[30] + name);
		}
		catch (IllegalArgumentException | InvocationTargetException e)
		{
			Log.opacity.debug(strings[27] + name);
		}
		
		// Plugin not loaded.
		return false;
	}
	
	private Plugin loadFromJar(File file)
	{
		try(final JarFile jar = new JarFile(file) ) // <- JarFile is AutoCloseable, it will be closed at the end of try block.
		{
			final Manifest manifest = jar.getManifest();
			// A jar without a manifest makes getManifest return null; the resulting exception
			// reaches the last catch and the method returns null.
			final String mainPlugin  = manifest.getMainAttributes().getValue(strings[20]);
			if( mainPlugin == null )
				return null;
			// Each jar gets its own loader, parented to the thread's context loader, so plugin
			// classes resolve first through the application side.
			final URLClassLoader theClassLoader = URLClassLoader.newInstance(new URL[]{ new URL(strings[31] + file.getAbsolutePath() + strings[13]) }, Thread.currentThread().getContextClassLoader() );
			
			if( mainPlugin != null )
			{
				final Class<?> pluginMainClass = theClassLoader.loadClass(NameRemapper.remapDescriptor(mainPlugin));
				Log.opacity.debug(strings[56] + this.describeClass(pluginMainClass) );
				// Returns null without logging an error when the class is not a Plugin;
				// instantiatePlugin has already logged that case.
				return this.instantiatePlugin(pluginMainClass, theClassLoader);
			}
			Log.opacity.error(String.format(strings[18]));
		}
		catch (ClassNotFoundException e)
		{
			Log.opacity.error(String.format(strings[48]));
		}
		catch (IOException e)
		{
			Log.opacity.error(String.format(strings[16]));
		}
		catch (InstantiationException e)
		{
			Log.opacity.error(String.format(strings[39]));
			Log.opacity.error(Log.getStackTrace(e));
		}
		catch (IllegalAccessException e)
		{
			Log.opacity.error(String.format(strings[26]));
			Log.opacity.error(Log.getStackTrace(e));
		}
		catch (Exception e)
		{
			Log.opacity.error(String.format(strings[32]));
			Log.opacity.error(Log.getStackTrace(e));
		}
		// Every exception path above ends here, logging a final error and returning null.
		Log.opacity.error(String.format(strings[36]));
		return null;
	}
	
	
	private Plugin loadFromPath(Path path,String className,String libraries)
	{
		try
		{
			final List<URL> urls = new ArrayList<>();
			
			// This resolved entry goes first in the URL list, so the loader searches it before any
			// library jars.
			urls.add(path.resolve(strings[33]).toUri().toURL());
			if(libraries != null)
			{
				for(String extralib : libraries.split(""))
				{
					// Library jars are taken from each listed folder; patch files found there are
					// copied into the plugin directory as a side effect.
					urls.addAll(collectUrls(path.resolve(extralib).toFile(), path.resolve(strings[24]).toFile()));
				}
			}
			URL[] dependencies = new URL[urls.size()];
			for(int i = 0;i<urls.size();i++)
			{
				dependencies[i] = urls.get(i);
			}
			final URLClassLoader classLoader = URLClassLoader.newInstance(dependencies, Thread.currentThread().getContextClassLoader());
			
			final Class<?> loaded = classLoader.loadClass(NameRemapper.remapDescriptor(className));
			final Plugin  loadedPlugin = this.instantiatePlugin(loaded, classLoader);
			// The plugin is registered with the loader built here, so its later class lookups go
			// through these URLs.
			this.register2(loadedPlugin, classLoader);
			
			return loadedPlugin;
		} catch (MalformedURLException e)
		{
			e.printStackTrace(System.err);
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace(System.err);
		} catch (InstantiationException e)
		{
			e.printStackTrace(System.err);
		} catch (IllegalAccessException e)
		{
			e.printStackTrace(System.err);
		} catch (IOException e)
		{
			e.printStackTrace(System.err);
		} catch (SecurityException e)
		{
			e.printStackTrace(System.err);
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace(System.err);
		} catch (InvocationTargetException e)
		{
			e.printStackTrace(System.err);
		}
		
		return null;
	}
	
	/**
	 * Returns URLs only for jars directly inside folderIn, and an empty list when it is not a
	 * directory. Matching patch files are copied into getPluginDir, not into folderCopyLibsTo, and
	 * existing copies are never overwritten.
	 */
	public Collection<? extends URL> collectUrls(File folderIn,File folderCopyLibsTo) throws IOException
	{
		final List<URL> rv = new ArrayList<URL>();
		if(folderIn.isDirectory())
		{
			String[] patches = folderIn.list((dir2,name2) -> name2.toLowerCase().endsWith(strings[34]));
			Path fp = this.getPluginDir();
			if(!fp.toFile().exists())
			{
				// mkdirs also creates missing parent folders of the plugin directory.
				fp.toFile().mkdirs();
			}
			Path fin = folderIn.toPath();
			for(String name : patches)
			{
				File patch = fin.resolve(name).toFile();
				File cpy = fp.resolve(name).toFile();
				if(!cpy.exists())
				{
					FileUtils.copyFile(patch, cpy);
				}
			}
			// Suffixes are matched against the lower-cased file name, so the stored suffix has to
			// be lower case to match anything.
			String[] jars = folderIn.list((dir2,name2) -> name2.toLowerCase().endsWith(strings[40]));
			folderCopyLibsTo.toPath();
			for(String name : jars)
			{
				rv.add(fin.resolve(name).toUri().toURL());
			}
		}
		return rv;
	}
	
	/**
	 * Returns null when the new object is not a Plugin. Any throwable is logged with a class dump
	 * and rethrown. The thread's context class loader is restored on both paths.
	 */
	private Plugin instantiatePlugin(Class<?> clazz, ClassLoader classLoader) throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException
	{
		Plugin p = null;
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		try
		{
			if(DebugFlags.isDevelopment() && clazz.isAnnotationPresent(PluginInfo.class))
			{
				File dir = getPluginDir().toFile();
				// Only copies each dependency folder's patch files into the plugin directory; the
				// returned URLs are dropped, and one failing dependency does not stop the others.
				for(String s : clazz.getAnnotation(PluginInfo.class).dependencies())
				{
					File temp = Paths.get(strings[45] + s).toFile();
					try
					{
						collectUrls(temp,dir);
					} catch (IOException e)
					{
						Log.opacity.debug(String.format(strings[19], temp, dir));
					}
				}
			}
			final Class<Plugin> plugClazz = Plugin.class;
			if(!plugClazz.isAssignableFrom(clazz))
				Log.opacity.error(String.format(strings[15], describeClass(clazz)));
			// Switched during construction so code in the plugin's constructor that uses the
			// context loader sees the plugin's own loader.
			Thread.currentThread().setContextClassLoader(classLoader);
			// Needs an accessible no-argument constructor; otherwise the catch below logs and
			// rethrows.
			Object plugin = clazz.newInstance();
			if(plugClazz.isInstance(plugin))
				p = plugClazz.cast(plugin);
			else
				Log.opacity.warn( String.format(strings[51], describeClass(clazz)) );
		}
		catch (Throwable e)
		{
			Thread.currentThread().setContextClassLoader(contextClassLoader);
			if(p == null)
			{
				Log.opacity.debug(strings[21]);
				for(Method method : clazz.getDeclaredMethods())
				{
					Log.opacity.debug(strings[43] + describeMethod(method));
				}
				Log.opacity.debug(strings[53]);
				for(Class<?> interf : clazz.getInterfaces())
				{
					Log.opacity.debug(strings[28] + describeClass(interf));
				}
				// Walks up one superclass per step and logs each. For A extends B it logs B and
				// then Object before stopping.
				while(clazz != null && !clazz.equals(Object.class))
				{
					clazz = clazz.getSuperclass();
					Log.opacity.debug(strings[50] + describeClass(clazz) );
				}
			}
			else
					Log.opacity.debug(strings[22]);
			// Rethrown, so callers such as tryLoad and loadFromJar still see the original
			// exception.
			throw e;
		}
		Thread.currentThread().setContextClassLoader(contextClassLoader);
		if(p == null)
		{
			Log.opacity.debug(strings[55]);
			for(Method method : clazz.getDeclaredMethods())
			{
				Log.opacity.debug( strings[28] + describeMethod(method) );
			}
			Log.opacity.debug(strings[52]);
			for(Class<?> interf : clazz.getInterfaces())
			{
				Log.opacity.debug(strings[28] + describeClass(interf) );
			}
			while(clazz != null && !clazz.equals(Object.class))
			{
				clazz = clazz.getSuperclass();
				Log.opacity.debug(strings[11] + describeClass(clazz) );
			}
		}
		else
				Log.opacity.debug(strings[23]);
		return p;
	}
	
	private static String describeMethod(Method m)
	{
		// The table entry is a MessageFormat pattern whose placeholder {0} receives the generic
		// signature.
		return MessageFormat.format(strings[49], m.toGenericString());
	}
	
	private static String describeClass(Class<?> klass)
	{
		// Arguments map to {0} simple name, {1} canonical name (null for anonymous and local
		// classes) and {2} the class's toString.
		return MessageFormat.format(strings[10], klass.getSimpleName(), klass.getCanonicalName(), klass);
	}
	
	/**
	 * Builds a throwaway instance just to read its name; nothing is registered.
	 */
	private String loadPluginName(File f)
	{
		Plugin plugin = this.loadFromJar(f);
		return plugin != null ? plugin.getName() : null;
	}
	
	private Path getPluginDir()
	{
		if(DebugFlags.isDevelopment())
			return new File(strings[54]).toPath();
		return Application.getInstance().getDataFolder().resolve(strings[46]);
	}
	
	private String register2(Plugin plugin,ClassLoader cl)
	{
		if(plugin == null)
			return null;
		// A second plugin with the same name replaces the first in the map.
		plugins.put(plugin.getName(),plugin);
		plugin.setClassLoader(cl);
		// The plugin is already in the map when initialize runs, so it counts as registered during
		// its own initialization.
		plugin.initialize(host, this);
		Log.opacity.debug(strings[47] + plugin.getClass().getSimpleName());
		return plugin.getName();
	}
	
	/**
	 * Steps run in this order: load, validate, duplicate check, library extraction, registration.
	 * A duplicate returns the existing name and discards the new instance.
	 */
	public String loadAndRegister(File f)
	{
		Log.opacity.debug(strings[44] + f);
		
		Plugin jarPlugin = loadFromJar(f);
		if( !isValidPlugin(jarPlugin) )
		{
			Log.opacity.error(String.format(strings[4], f.toString() ));
			return null;
		}
		
		if(isRegistered(jarPlugin.getName()))
		{
			Log.opacity.error(String.format(strings[41], jarPlugin.getName() ) );
			return jarPlugin.getName();
		}
		
		if(!extractLibraries(f))
		{
			Log.opacity.error(String.format(strings[14], jarPlugin.getName() ) );
			return null;
		}
		// The plugin's class loader is the URLClassLoader created in loadFromJar for this jar.
		return register2(jarPlugin, jarPlugin.getClass().getClassLoader()); 
	}
	
	private boolean isRegistered(String plugin)
	{
		// Works like containsKey here, because register2 never stores null values.
		return plugins.getOrDefault(plugin, null) != null;
	}
	/**
	 * @param file the plugin jar file
	 * @return true unless the jar could not be read
	 */
	private boolean extractLibraries(File file)
	{
		try(JarFile jar = new JarFile(file);)
		{
			Enumeration<JarEntry> toc = jar.entries();
			Path path = this.getPluginDir();
			File dir = path.toFile();
			// mkdir creates only the last folder, so the parent of the plugin directory must
			// already exist.
			if(!dir.exists())
				dir.mkdir();
			while(toc.hasMoreElements())
			{
				JarEntry entry = toc.nextElement();
				String name = entry.getName();
				if(name.endsWith(strings[9]))
				{
					// Entries are flattened to their base name, so of two entries with the same
					// base name only the first is written; existing files are kept.
					File out = path.resolve(FilenameUtils.getName(name)).toFile();
					if(!out.exists())
						try(InputStream input = jar.getInputStream(entry);)
						{
							out.createNewFile();
							OutputStream output = new BufferedOutputStream(new FileOutputStream(out),4096);
							IOUtils.copy(input, output);
							output.close();
						}
						catch(Exception e)
						{
							// A failure on one entry is only logged; extraction moves on and the
							// method still returns true.
							Log.opacity.debug(Log.getStackTrace(e));
						}
				}
			}
			System.out.println(strings[17] + System.getProperty(strings[35]));
			return true;
		} catch (IOException e)
		{
			Log.opacity.debug(Log.getStackTrace(e));
			return false;
		}
	}
	
	private boolean isValidPlugin(Plugin plugin)
	{
		return plugin != null && plugin.isValid();
	}
	
	public void scan(File pluginDir)
	{
		if(!pluginDir.exists())
			return;
		if(pluginDir.isDirectory())
		{
			// A directory is scanned one level deep; subfolders are skipped unless their names
			// match the filter.
			for( File file : pluginDir.listFiles(createPluginFileFilter()))
			{
				loadAndRegister(file);
			}
		}
		else
		{
			// A single file is loaded directly, whatever its extension.
			loadAndRegister(pluginDir);
		}
	}
	
	static PluginManager create(EventBus host)
	{
		// With no directories nothing is scanned and no watch service is created, so the map
		// starts empty.
		return new PluginManager(host, new File[0], new File[0]);
	}
	
	public static void main(String[] args)
	{
		System.out.println(strings[0]);
		// Uses a null host, which is then passed to the plugin's initialize.
		PluginManager p = PluginManager.create(null);
		p.loadAndRegister(new File(strings[2]));
	}
	
	public List<MenuItem> collect(Object context)
	{
		List<MenuItem> rv = new ArrayList<>();
		// collectInto appends without clearing, so collect starts from a fresh list; order follows
		// the HashMap and is unspecified.
		collectInto(context, rv);
		return rv;
	}
	
	public void collectInto(Object context, List<MenuItem> rv)
	{
		for(Map.Entry<String, Plugin> entry : plugins.entrySet() )
		{
			Plugin plugin = entry.getValue();
			plugin.addMenuItems(context, rv);
		}
	}

	public void addPath(String string) throws IOException
	{
		// Called only for its side effect of copying patch files; the second argument is not used
		// for copying, and the jar URLs are discarded.
		this.collectUrls(new File(string), new File(""));
	}
	private static final String[] strings;
	static
	{
		// Decodes the string table: segments are XOR-masked, each further segment is preceded by its length.
		String[] table = new String[57];
		int count = 0;
		String data = "|~U1F!\034\014\u007fA8\012/\027^(\000:\004)\026E|Gv\012&\026\014`E1\002;\006I`I8\014h\006Dw\000&\007=\025\001{Nv\001)\0002yaEv;$\007K{N\033\012&\023KwRx\002&\001XsN5\016h\035^2p:\036/\033B_A8\012/\027^<C$\016)\006I\035\\~U1\002&\001\003QA2.0\021DsN1\016\030\036YuI8E\"\023^&xzEv\033$\007K?I8K+\036MaSv\010)\034B}Tv\011-RMqC3\030;\027H(\000\"xzEv\015!\036I2\005%K!\001\014|O\"K)RZsL?\017h\002@gG{\002&\003FsR\003FsR!xzEv\033$\007K?I8K+\036MaSv\034)\001\014|O\"K.\035Y|DlK*xzEv\033$\007K?I8K+\036MaSv\010)\034B}Tv\011-RE|S\"\012&\006EsT3\017rR\003\002aO\011W\"]vC3CQ;\016\0142S#\033-\000O~A%\030rR\034{sT5\003!\034K2T>\016h\002@gG{\002&RJ}L2\016:R\002\015=6xzEv\007!\020^sR?\016;RCt\000\"\003-R\\~U1F!\034\0147Sv\010'\007@v\0008\004<RNw\0003\023<\000MqT3\017+\011a\0002\004-\001\014|O\"K!\037\\~E;\016&\006\014fH3K8\036Yu\015?\005h\033BfE$\015)\021I\036xzEv\033$\007K?I8K\"\023^2C7\005&\035X2B3K:\027Mv;|~U1F!\034\014~I4\031)\000EwSv\012:\027\014{Nv\037 \027\014bL#\014e\033B2F9\007,\027^)\000:\002*\000M`Yv\033)\006D(\000&xzEv\033$\007K?I8K\"\023^2N7\006-\001\014|Ov\033$\007K?I8K+\036MaS2xzEv\007!\020^sR?\016;RCt\000s\030h\021CgL2K&\035X2B3K+\035@~E5\037-\026\014{N\"\004hW_\014|~U1\002&_o~A%\0309xzEv\033$\007K?I8K+\036MaSv\010'\007@v\0008\004<RNw\000?\005;\006M|T?\012<\027H)\000?\037;RAwT>\004,\001\026,xzEv\033$\007K?I8K?\023_2M7\017-RNgTv\010'\007@v\0008\004<RNw\000%\016<RYb\014|~U1F!\034\014\u007fA2\016\003@{B\003V{P$xzEv\033$\007K?I8K+\036MaSv\010)\034B}Tv\011-RMqC3\030;\027H-xzEv\010'\034_fR#\010<\035^2O0K<\032I2P:\036/_E|\0005\007)\001_2F7\002$\027H(\000\004\0142\015v\001\027";
		int dataLength = data.length();
		// Each segment begins with its length; the first is the char '8', that is 56 characters.
		char segmentLength = '8';
		int position = -1;
		int key = 127;
		boolean secondPart = false;
		while (true)
		{
			// Moves past the length char just read, so it is never unmasked; at the start this
			// turns -1 into 0.
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch (i % 7)
				{
					case 0: mask = 83; break;
					case 1: mask = 109; break;
					case 2: mask = 95; break;
					case 3: mask = 41; break;
					case 4: mask = 20; break;
					case 5: mask = 55; break;
					default: mask = 13; break;
				}
				// Each char is XORed with key ^ mask, and the mask cycles every seven chars. For i
				// = 8, i % 7 = 1, so with key 127 the value is 127 ^ 109 = 18.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			}
			while (i < chars.length);
			table[count++] = new String(chars).intern();
			// Once the next length would start at or past the end, the current data string is used
			// up.
			if ((position += segmentLength) < dataLength)
			{
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondPart)
				break;
			data = "13\014?RmN\002v\000q\002bW\004(\032?O`BE5\006k\002c^E7\006~Fd__{\011\017:\033%DhW\000a\03713\014?RmN\002v\000q\002bT\0207\015?LnOE9\014?NnZ\001>\015\003\0072\007\003K(\006\021\017:\037~\014mR\007)\010m[/K\004/\001\"+4IoNt\\H2\007?U`HE7\006~Fd_E=\033pO!O\015>IuCs(${\031sWf\026\0145IyMm_\000)IkM!L\004/\012w\002eT\000(IqMu\033\000#\000lV\003KuF(13\014?RmN\002v\000q\002bW\004(\032?A`U\0134\035?@d\033\0145\032kCoO\014:\035zF\004K1\010m$13\014?RmN\002v\000q\002$HE2\032?Pd\\\014(\035zPd_E:\005mG`_\034\03468\010qLhU\002{\035wG!K\011.\0162Ko\033\0034\005{Gs\033\012E{\004zViT\001aI\024)4\010{Ko\\E/\001z\002qW\020<DvL!\003KuF\007\0257\034xKoH\0277>\016vQu^\027>\015?Vi^E+\005jE,R\013{/13\014?RmN\002v\000q\002bW\004(\032?L`V\000?IvL!O\015>IuCs\033\014(IqMu\033\0145IvV\012\010>\035wMe\033\036k\024\016E{\032jRdI\0067\010lQ;\033\023@(IvQ!U\012/I~\002qW\020<DvL\017,/\032?KoO\000)\017~AdH_\017,/\032?KoO\000)\017~AdH_\007\0257\034xKoH(13\014?AmZ\026(IvQ!U\012/I~\002qW\020<DvL:\033\014/\032?OdO\0154\015l\030\01757\034x\017hUE8\005~Qr\001E";
			dataLength = data.length();
			// The second block starts at '%', 37 characters, and uses key 54, so for i = 0 the
			// value is 54 ^ 83 = 101.
			segmentLength = '%';
			position = -1;
			key = 54;
			secondPart = true;
		}
		strings = table;
		// The shared instance has no directories, so building it loads nothing.
		instance = create(null);
	}
}
