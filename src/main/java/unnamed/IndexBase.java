package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Base of the index structures. Holds a map of named entries, which can be saved to a folder.
 * @see IndexEntry
 * @see SelectionEntry
 * @see IndexHandle
 * @see IndexType
 */
public abstract class IndexBase extends Counter {
	public static final int MODE_SHARED = 1;

	public static final int MODE_EXCLUSIVE = 2;

	public static final int PRIORITY_LOW = 1;

	public static final int PRIORITY_MEDIUM = 2;

	public static final int PRIORITY_HIGH = 3;


	/**
	 * Attribute names of the structure
	 */
	protected static final String[] keys;
	
	/**
	 * The label is a String description for the structure
	 */
	protected String label = strings[9];
	
	/**
	 * Returns the label of this structure
	 * @return The label of the structure
	 */
	public String getLabel() {
		return label;
	}
	public static final String title;
	public static IndexType indexType;
	
	/**
	 * Map of entries by their column key
	 */
	protected Map<String, IndexEntry> entries = new HashMap<>();
	
	/**
	 * Finds and returns an existing IndexEntry for the given String key, otherwise returns null
	 * @param key -- The key entry
	 * @return The prospective IndexEntry
	 */
	protected IndexEntry findEntry(String key) {
		return entries.get(key);
	}
	
	abstract public BaseFolder createCursor();
	
	
	/**
	 * Same as createCursor()
	 * @return The cursor folder
	 */
	@Deprecated
	public BaseFolder getCursor() {
		return createCursor();
	}
	
	abstract public void flush();
	
	abstract public String describe();
	
	abstract public boolean isOpen();
	
	@Deprecated
	abstract public IndexHandle getIndexHandle();
	
	abstract public void populate(List<SelectionEntry> primary, List<SelectionEntry> secondary, List<Candidate> candidates, boolean exact, int priority, Function<? super Candidate, Candidate> target,
			int limit);
	
	abstract public Candidate insertEntry(Point3d edge0, Vector3d expression, double a, double b, float cardinality, boolean inner, int limit, int count, Item item, boolean ignore1, List<SelectionEntry> set, CombineMode combine, List<SelectionEntry> second,
			Predicate<Candidate> vfunc);
	
	/**
	 * Saves the entries of this IndexBase into the folder at path p
	 * @param p -- The path for disk saving
	 * @return True if the entries were saved successfully
	 * @throws IOException
	 */
	public boolean save(Path p) throws IOException {
			return saveEntries(p, entries);
	}
	
	/**
	 * Saves an entry set into the folder at path p, one sorted "key, separator, id" line per entry.
	 * The folder and the file are created when missing.
	 * @param p The saving path
	 * @param entries A map set of entries
	 * @return True if the entries were successfully written, false if the folder or file could not be created
	 * @throws IOException
	 */
	public static boolean saveEntries(Path p, Map<String, IndexEntry> entries) throws IOException {
		String base = getBasePath();
		File folder = p.toFile();
		if(!folder.exists() || !folder.isDirectory()) {
			if(!folder.mkdirs()) {
				return false;
			}
		}
		File index = p.resolve(strings[7]).toFile();
		if(!index.exists()) {
			if(!index.createNewFile()) {
				return false;
			}
		}
		//Flush this file to disk at the given path
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(index))) {
			List<String> keys = new ArrayList<String>(entries.keySet());
			Collections.sort(keys);
			Iterator<String> iterator = keys.iterator();
			// with a base path set, the first key is taken without checking for one
			boolean skipCheck = base != null;
			while(skipCheck || iterator.hasNext()) {
				skipCheck = false;
				String k = iterator.next();
				IndexEntry entry = entries.get(k);
				String line = k + strings[0] + entry.id + "\n";
				bw.write(line);
			}
		}
		return true;
	}
	
	/**
	 * Returns the id of the entry for the given key, or -1 if there is no such entry
	 * @param key The search key for the given index entry
	 * @return The id of the entry
	 */
	public int getEntryId(String key) {
		return entries.getOrDefault(key, new IndexEntry(-1, "")).id;
	}
	

	/**
	 * Base path; when set, saveEntries writes the first key without checking that one exists
	 */
	private static String basePath;

	public static void setBasePath(String p) {
		IndexBase.basePath = p;
	}

	public static String getBasePath() {
		return IndexBase.basePath;
	}

	/** Name of the file that save() writes the entries to, inside the index folder */
	public static String getIndexFileName() {
		return strings[7];
	}

	/** What stands between the key and the id on each line of the entries file */
	public static String getEntrySeparator() {
		return strings[0];
	}
	

    private static final String[] strings;
    
    static {
		String[] stored = new String[0xb];
		int idx = 0;
		setBasePath(null);

		// Two blocks of length-prefixed segments, each XOR-decoded with its own seed
		String k = "XH\007\024\015\005\011B0{\0151\030\026\016B>yB\001\031\036N\'\006\000\007\002\024O,\004\014\011\032\037\005\001\007\002\024_\005\006\015\007\016C\013\007\006\003\010B:fL\001\023\002";
		int a = k.length();
		int a2 = 0x2;
		int i = -1;
		int seed = 0x26;
		boolean secondBlock = false;

		while(true) {
			i++;
			char[] chars = k.substring(i, i + a2).toCharArray();
			int x = 0;
			do {
				var xoy = switch(x % 7) {
					case 0 -> 68;
					case 1 -> 78;
					case 2 -> 81;
					case 3 -> 92;
					case 4 -> 0x0d;
					case 5 -> 121;
					default -> 51;
				};
				chars[x] = (char) (chars[x] ^ (seed ^ xoy));
				x++;
			} while(x < chars.length);

			stored[idx++] = new String(chars).intern();
			if((i += a2) < a) {
				a2 = k.charAt(i);
				continue;
			}
			if(secondBlock) {
				break;
			}
			secondBlock = true;
			k = "ni\u007fg\005S~kg+\007i`na:I\012";
			a = k.length();
			a2 = 0x4;
			i = -1;
			seed = 0x5e;
		}

		strings = stored;
		title = strings[0x2];
		indexType = IndexType.SPATIALINDEX;

		String[] kd = {strings[0x04],strings[0x08],strings[0x01], strings[0x03],strings[0x05],strings[0x0a],strings[0x6]};
		keys = kd;
	}
    
}
