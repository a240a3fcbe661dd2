/*
 * Describes one loadable project entry. The constructor reads its settings from an XML descriptor,
 * then a background task builds a FileLoader for the data file when IndexHandle reports that path
 * as supported. Callers poll isLoadDone, getProgress and isLoaded, or chain work with applyAsync,
 * which runs after that task ends. The static root path is shared state: while it is null the
 * constructor advances Counter and drops the progress listener, and loadFromXml blanks the text
 * fields, zeroes priority and disables the entry. saveToXml writes the same fields back, using the
 * reverse of the axis swap applied when reading.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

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

public class ProjectFile {
	/**
	 * Read by the constructor and loadFromXml. The static block sets it to the empty string, so in
	 * the shown code it is null only after a caller passes null to setRootPath.
	 */
	private static String rootPath;
	/**
	 * Text table filled once by the static block; field defaults, tag names and log messages below
	 * look entries up by index.
	 */
	private static final String[] STRINGS;

	static {
		// Holds 31 entries, filled in order from two encoded strings, one after the other.
		String[] table = new String[31];
		int count = 0;
		String data = "\002\"B:.@\010\025+#B<+K\013G8K=bL\002\003)[x-CL\024\010!J,o]\001\013aG=!I\015\025-W1-K\037$#V4&\005\002\0108\0034-D\010G8K=bU\036\010&F;6\005\012\016 F\010\027#P16L\003\011\010\027>J70L\030\036\004\011-N=\010\004-W=%J\036\036\006\016\"G=,Q\003\036)P\007\003)E97I\030\005\013-A=.\0353$Fx2W\003\015)@,bC\005\013)\0030#VL\011#\0031,A\011\037\005\016\"G=:\005\013-A=.\007\027>L2'F\030\004\011-N=\0077>L2'F\030\007\002\"B:.@\010\004Gb\015v";
		int length = data.length();
		// Starts the shared root path as empty rather than null, which is the state the
		// constructor and loadFromXml treat as normal.
		setRootPath("");
		// Length of the first segment only; every later length is read from the data itself.
		int size = 7;
		int key = 109;
		boolean second = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + size).toCharArray();
			int i = 0;
			// every char is xor-ed with the key and a seven-step mask
			do {
				int mask;
				switch (i % 7) {
				case 0:  mask = 10; break;
				case 1:  mask = 33; break;
				case 2:  mask = 78; break;
				case 3:  mask = 53; break;
				case 4:  mask = 47; break;
				case 5:  mask = 72; break;
				default: mask = 1;  break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			table[count++] = new String(chars).intern();
			pos += size;
			if (pos < length) {
				// the char after a segment gives the length of the next one
				size = data.charAt(pos);
				continue;
			}
			// Ends after the second string is used up; after the first string, the state is reset
			// for the second one with its own first segment length and key.
			if (second) break;
			data = "Oe\034w|\000P_i\000z\024go\016pk\015\000_h\0124g\007DNxO{hI\010[o\034}z\000OE\006Df\011gk\035\013Oe\034w|\000P_i\000z\010Ha\033qi\006RR\007{r\000~k\012T\010[r\006{|\000TR\006Df\011gk\035\036\u007fh\0124~\033OAe\014`.\017IGeOco\032\000Fa\013q.\001EYe\001\005";
			length = data.length();
			size = 11;
			key = 33;
			pos = -1;
			second = true;
		}
		STRINGS = table;
	}

	private Settings options = new Settings();
	private String name;
	private String description;
	private BaseFolder host;
	private Path file;
	private IndexBase loader = null;
	private Placement transform = new Placement();
	private boolean enabled = true;
	private ViewState viewState = new ViewState();

	/**
	 * Defaults kept when no descriptor is given; loadFromXml replaces them.
	 */
	private String category = STRINGS[10];
	private int    priority = 1;
	private String label    = STRINGS[17];

	/**
	 * Completes normally even on failure, because exceptionally logs the error and returns null.
	 */
	private final CompletableFuture<Void> loadTask;
	/**
	 * Last value sent by the loader's listener; stays 0 when no listener was attached.
	 */
	private float progress;
	
	public Settings    getOptions()   { return options;   }
	public BaseFolder  getHost()      { return host;      }
	public IndexBase   getLoader()    { return loader;    }
	/**
	 * Reports 1 once the task has ended, whether a loader was made, the file was unsupported or
	 * the task failed.
	 */
	public float       getProgress()  { return isLoadDone() ? 1.0f : progress;  }
	public ViewState   getViewState() { return viewState; }
	public String      getName()      { return name;      }
	public Placement  getTransform() { return transform; }
	/**
	 * False until initLoader has assigned the loader, then whatever the loader reports.
	 */
	public boolean     isLoaded()     { return loader == null ? false : loader.isOpen(); }
	   
	/**
	 * Null while no loader exists, for example before the background task has run or when the file
	 * is unsupported.
	 */
	@Nullable 
	public IndexHandle getResult() {
		return loader != null ? loader.getIndexHandle() : null;
	}
	
	public ProjectFile(BaseFolder host, Path file, Path xmlFile) {
		String currentRoot = ProjectFile.getRootPath();
		this.host = host;
		this.file = file;
		// A null path is only logged with a stack trace; construction still goes on.
		if (this.file == null) {
			Log.logger.warn(STRINGS[12]);
			Log.logger.warn(Log.trace(new Throwable(STRINGS[29])));
		}
		// Runs before the background task starts, so name is already set when initLoader passes it
		// to FileLoader.
		if (xmlFile != null) loadFromXml(xmlFile);
		EventBus eventBus = EventBus.getInstance();
		// Without an EventBus instance there is no listener, and getProgress returns 0 until the
		// task ends.
		Consumer<Float> listener = eventBus != null ? (x)->{
			progress = x;
			eventBus.post(ActionKind.UPDATE_3DVIEW, null);
		} : null;
		// With a null root path, Counter is advanced by one and progress is not reported.
		if (eventBus != null && currentRoot == null) {
			int c = Counter.current();
			Counter.setCurrent(c + 1);
			listener = null;
		}
		final Consumer<Float> p = listener;
		// With no executor given, initLoader runs on the common ForkJoin pool, not the caller's
		// thread.
		loadTask = CompletableFuture.runAsync(()->initLoader(p)).exceptionally((throwable)->{
			Log.logger.error(STRINGS[3]);
			Log.logger.error(Log.trace(throwable));
			return null;
		});
	}
	
	public boolean isLoadDone() { return loadTask.isDone();  }
	public boolean isLoading()  { return !loadTask.isDone(); }
	/**
	 * Does nothing if called before initLoader has assigned the loader.
	 */
	public void    cancel()     { if (loader != null) loader.flush(); }
	
	private boolean initLoader(Consumer<Float> progress) {
		// Unsupported files leave loader null, so isLoaded stays false and getResult returns null.
		if (IndexHandle.isSupported(file)) {
			Log.logger.info(new StringBuilder(STRINGS[1]).append(file).append(STRINGS[19]).toString());
			var loader = new FileLoader(host, file, name, STRINGS[13], false);
			loader.setProgressListener(progress);
			Log.logger.info(new StringBuilder(STRINGS[21]).append(file).append(STRINGS[30]).toString());
			// Assigned only after the listener is set, so any reader of the field sees a loader
			// already wired to progress.
			this.loader = loader;
		} 
		
		return loader == null ? false : true;
	}
	
	public void loadFromXml(Path xmlFile) {
       
		String currentRoot = ProjectFile.getRootPath();
       
       Document doc = null;
       // External entities and external DTD loading are switched off before parsing.
       var dbf = DocumentBuilderFactory.newInstance();
       var file = xmlFile.toFile();
       try {
           dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
           dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
           var builder = dbf.newDocumentBuilder();
           doc = builder.parse(file);
       } catch (ParserConfigurationException | SAXException | IOException e) {
			// A parse failure is only logged; doc stays null and every field keeps its previous
			// value.
			Log.logger.error(Log.trace(e));
       }
		if (doc != null) {
			
           doc.getDocumentElement().normalize();

           var root = doc.getDocumentElement();
           
           var name = XmlUtils.getChildText(root, STRINGS[16]);
           // A missing tag becomes an empty string, as does any tag while the root path is null.
           this.name = name != null && currentRoot != null ? name.trim() : "";
           var description = XmlUtils.getChildText(root, STRINGS[24]);
           this.description = description != null && currentRoot != null ? description.trim() : "";
           var category = XmlUtils.getChildText(root, STRINGS[7]);
           this.category = category != null && currentRoot != null ? category.trim() : "";
           var priority = XmlUtils.getChildText(root, STRINGS[5]);
           // A non-numeric priority throws NumberFormatException out of this method after the text
           // fields are already set.
           this.priority = priority != null ? Integer.parseInt(priority.trim()) : 0;
           if (currentRoot == null) this.priority = 0;
           var label = XmlUtils.getChildText(root, STRINGS[14]);
           this.label = label != null && currentRoot != null ? label : STRINGS[26];
           var enabled = XmlUtils.getChildText(root, STRINGS[18]);
           // "1" enables, any other text disables, a missing tag keeps the current state
           if (enabled != null) this.enabled = enabled.trim().equals("1") && currentRoot != null ? true : false;
           
           // Replaced so that a position or offset from an earlier call does not survive when its
           // tag is missing.
           transform = new Placement();
           
           var position = XmlUtils.getChildText(root, STRINGS[4]);
           if (position != null) {
               // Expects three numbers separated by single spaces; the first is negated and the
               // other two swap places, so "1 2 3" becomes (-1, 3, 2). Fewer parts throw an index
               // exception, and a double space gives an empty part that fails to parse.
               var p = position.trim().split(" ");
               transform.setVector(-Float.parseFloat(p[0].trim()), Float.parseFloat(p[2].trim()), Float.parseFloat(p[1].trim()));
           }
           var offset = XmlUtils.getChildText(root, STRINGS[28]);
           if (offset != null) {
               var o = offset.trim().split(" ");
               transform.setOffset(-Float.parseFloat(o[0].trim()), Float.parseFloat(o[2].trim()), Float.parseFloat(o[1].trim()));
           }
			
		}
		
	}
	
	/**
	 * Writes the current fields to the given path, replacing its contents; configuration and
	 * transform failures are only logged at debug level.
	 */
	public void saveToXml(String xmlFile) {
		
        DocumentBuilder icBuilder;
        try {
            icBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = icBuilder.newDocument();
            Element mainRootElement = doc.createElement(STRINGS[15]);
            doc.appendChild(mainRootElement);
            
            Element e0 = doc.createElement(STRINGS[6]);
            // A null name is written as an empty element.
            e0.appendChild(doc.createTextNode(String.valueOf(name != null ? name : "")));
            mainRootElement.appendChild(e0);
            
            Element e1 = doc.createElement(STRINGS[20]);
            e1.appendChild(doc.createTextNode(String.valueOf(description)));
            mainRootElement.appendChild(e1);
            
            Element e2 = doc.createElement(STRINGS[25]);
            e2.appendChild(doc.createTextNode(String.valueOf(category)));
            mainRootElement.appendChild(e2);
    
            Element e3 = doc.createElement(STRINGS[27]);
            e3.appendChild(doc.createTextNode(String.valueOf(priority)));
            mainRootElement.appendChild(e3);
            
            Element e4 = doc.createElement(STRINGS[11]);
            e4.appendChild(doc.createTextNode(String.valueOf(label)));
            mainRootElement.appendChild(e4);
            
            Element e5 = doc.createElement(STRINGS[0]);
            e5.appendChild(doc.createTextNode(String.valueOf(enabled ? 1 : 0)));
            mainRootElement.appendChild(e5);
            
            Element e6 = doc.createElement(STRINGS[22]);
            // Inverse of the mapping in loadFromXml: a position of (-1, 3, 2) is written as 1, 2
            // and 3 in that order.
            e6.appendChild(doc.createTextNode(String.valueOf(-transform.getPosition().x + " " + transform.getPosition().z + " " + transform.getPosition().y)));
            mainRootElement.appendChild(e6);
            
            Element e7 = doc.createElement(STRINGS[23]);
            e7.appendChild(doc.createTextNode(String.valueOf(-transform.getOffset().x + " " + transform.getOffset().z + " " + transform.getOffset().y)));
            mainRootElement.appendChild(e7);
            
            // This local shadows the transform field; the getPosition and getOffset calls above
            // still use the field.
            Transformer transform = TransformerFactory.newInstance().newTransformer();
            transform.setOutputProperty(STRINGS[8], STRINGS[9]);
            transform.setOutputProperty(STRINGS[2], "");
            DOMSource source = new DOMSource(doc);
            File file = new File(xmlFile);
            StreamResult result = new StreamResult(file);
    
            transform.transform(source, result);
        } catch (ParserConfigurationException e) {
			Log.logger.debug(Log.trace(e));
        } catch (TransformerException e) {
			Log.logger.debug(Log.trace(e));
        }
    }
	
	/**
	 * Passes this to the function once loading is over. If the task has already ended, the work
	 * still goes to the common pool rather than running on the caller's thread.
	 */
	public <T> CompletableFuture<T> applyAsync(Function<ProjectFile, T> result) {
		if (isLoadDone()) {
			return CompletableFuture.supplyAsync( ()->this     ).thenApply(result);
		}
		// Because loadTask never completes exceptionally, the function runs even when loading
		// failed.
		return         loadTask.thenApply((v)->this).thenApply(result);
	}
	
	/**
	 * True if a FileLoader exists or the path is supported, so it can be true before the
	 * background task has made the loader.
	 */
	public boolean isLoadable() {
		return loader instanceof FileLoader || IndexHandle.isSupported(file) ? true : false;
	}
	
	/**
	 * Null unless the loader is a FileLoader, which includes the time before initLoader has run.
	 */
	public IndexBuildRun<IndexHandle> getResults() {
		if (loader instanceof FileLoader) 
			return ((FileLoader)loader).getResultList();
		return null;
	}
	
	public static void setRootPath(String s) { 
		ProjectFile.rootPath = s;
	}
		
	public static String getRootPath() { return ProjectFile.rootPath; }
}
