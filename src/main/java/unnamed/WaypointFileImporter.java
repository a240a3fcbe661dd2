/*
 * Imports waypoints from one or more user-chosen semicolon-separated text files into the current
 * session. The base chooser shows a multi-select open dialog, and this class then reads every line
 * of every chosen file into a list of Fallback waypoints. It files each waypoint under a folder
 * resolved from a slash path in the session record, and then fires one change event. The last
 * validated file and filter are kept in static fields so the next dialog reopens with them.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import org.jogamp.vecmath.Point3d;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import javafx.stage.FileChooser.ExtensionFilter;

public class WaypointFileImporter extends BaseFileChooser
{
	private static final long serialVersionUID = 7594394434573422671L;
	
	/**
	 * US locale so that a dot is the decimal separator; parseDouble turns commas into dots before
	 * parsing.
	 */
	public static final NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
	
	/**
	 * Static, so the file last passed to validateFile serves as the initial location for every
	 * later importer instance.
	 */
	@Nullable
	public static File selectedFile = null;
	private String name = "";
	/**
	 * Remembers the filter last chosen in the dialog and offers it as the default next time.
	 */
	@Nullable
	private static ExtensionFilter extensionFilter = null;
	/**
	 * Filled once by the static initializer below; indices 0 to 11 are read as filter texts, log
	 * messages and property keys.
	 */
	private static final String[] strings;

	/**
	 * Static entry point that builds a throwaway importer and returns false only when the dialog
	 * step fails.
	 */
	public static boolean importWaypoints(CommandFrame commandFrame, @NotNull EventBus eventBus)
	{
		WaypointFileImporter importer = new WaypointFileImporter(commandFrame, eventBus);
		return importer.chooseFiles();
	}
	
	protected WaypointFileImporter(CommandFrame commandFrame, EventBus eventBus)
	{
		super(commandFrame, eventBus);
	}

	@Override
	public List<ExtensionFilter> getExtensionFilters()
	{
		List<ExtensionFilter> filters = new ArrayList<>();
		filters.add(new ExtensionFilter(strings[7], strings[8]));
		filters.add(new ExtensionFilter(strings[4], strings[1]));
		return filters;
	}

	@Override
	public FileDialogMode getChooserConfig()
	{
		return FileDialogMode.OPEN_MULTIPLE;
	}

	@Override
	public File getInitialDirectory()
	{
		return selectedFile;
	}

	@Override
	protected boolean validateFile(File file)
	{
		selectedFile = file;
		return true;
	}

	@Override
	public ExtensionFilter getDefaultFilter()
	{
		return extensionFilter;
	}

	@Override
	protected boolean validateFilter(ExtensionFilter filter)
	{
		extensionFilter = filter;
		return true;
	}
	
	@Override
	public boolean chooseFiles()
	{
		// Parsing runs only after the base dialog succeeds, so getSelectedFiles holds the user's
		// choice.
		if(!super.chooseFiles()) return false;
		return parseFiles();
	}

	/**
	 * Returns true even when files fail, because errors are only logged. A ParseException stops
	 * reading the rest of that file, but waypoints from earlier lines and files are still
	 * committed.
	 */
	public boolean parseFiles()
	{
		BaseFolder baseFolder = Application.getBaseFolder();
		List<Fallback> waypoints = new ArrayList<>();
		
		for(File selectedFile : getSelectedFiles())
		{
			try(Scanner fileReader = new Scanner(selectedFile))
			{
				while(fileReader.hasNextLine()) parseLines(baseFolder, selectedFile, waypoints, fileReader);
			}
			catch(FileNotFoundException | ParseException e)
			{ Log.logger.error(strings[2], Log.describe(e)); }
		}
		
		commitEntries(baseFolder, waypoints);
		
		return true;
	}

	/**
	 * Reads one line per call, so parseFiles loops while lines remain. Any exception other than
	 * ParseException is logged, and the loop moves on to the next line.
	 */
	private void parseLines(BaseFolder baseFolder, File selectedFile,
			List<Fallback> waypoints, Scanner reader) throws ParseException
	{
		try
		{
			Fallback waypoint = parseLine(selectedFile, baseFolder, reader.nextLine());
			if(waypoint == null) return;
			waypoints.add(waypoint);
		}
		catch(ParseException e) { throw e; }
		catch (Exception e) { Log.logger.error(strings[6], Log.describe(e)); }
	}

	private void commitEntries(BaseFolder baseFolder, List<Fallback> waypoints)
	{
		Session session = baseFolder.getWorkspace().getSession();
		FileRecord directory = session.getRecord();
		
		for(Fallback waypoint : waypoints)
		{
			// An empty or missing path gives zero segments, so the waypoint resolves to the
			// session record's own folder.
			String folderPath = waypoint.getProperty(strings[0]);
			String[] segments = CollectionUtil.isEmpty(folderPath) ? new String[0] : folderPath.split("/");
			FileRecord folder = directory.resolveFolder(segments, true, true, true, true);
			// Drops the temporary property that parseLine stored the folder path under, once the
			// path has served to place the waypoint.
			waypoint.removeProperty(strings[5], false);
			waypoint.attachTo(folder.getReference(), (String) null);
		}
		
		// Fired once after all waypoints are attached rather than once per waypoint.
		directory.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, directory, false, null);
	}

	private Fallback parseLine(File selectedFile, BaseFolder baseFolder, String line) throws ParseException
	{
		String[] segments = line.split(";");
		// Lines with fewer than four fields are logged with the file path and skipped.
		if(segments.length < 4)
		{
			Log.logger.error(strings[10], selectedFile.getAbsolutePath());
			Log.logger.error(strings[11], line);
			return null;
		}
		
		String waypointName = "";
		String waypointShade = "";
		String infoBuilder = "";
		String notes = "";
		String folderPath = "";
		double x = 0, y = 0, z = 0;
		
		// lines with 21 fields use fixed columns; shorter lines start with name, folder and coordinates
		if(segments.length == 21)
		{
			// A row whose first field equals strings[3] yields no waypoint.
			if(segments[0].equals(strings[3])) return null;
			waypointName = segments[0].trim();
			segments[1].trim();
			infoBuilder += segments[15].trim();
			notes = segments[16].trim();
			x = parseDouble(segments[17].trim());
			y = parseDouble(segments[18].trim());
			z = parseDouble(segments[19].trim());
			waypointShade = segments[20];
		}
		else if(segments.length >= 5)
		{
			// Only the last slash segment becomes the name, so "a/b/Camp" gives "Camp".
			String[] parts = segments[0].trim().split("/");
			waypointName = parts[parts.length - 1];
			folderPath = segments[1].trim();
			if(segments.length > 5)
			{
				waypointShade = segments[5].trim();
				if(segments.length > 6)
				{
					notes = segments[6].trim();
					// Each field from index 7 on is appended after a space, so fields "x" and "y"
					// give the description " x y".
					if(segments.length >= 7) for(int i = 7; i < segments.length; i++)
						infoBuilder += " " + segments[i].trim();
				}
			}
			x = parseDouble(segments[2].trim());
			y = parseDouble(segments[3].trim());
			z = parseDouble(segments[4].trim());
		}
		
		Point3d point = baseFolder.createPoint(x, y, z, true);
		
		Date date = new Date();
		Fallback waypoint = new Fallback(context, baseFolder);
		waypoint.setCreated(date);
		waypoint.setModified(date);
		waypoint.setName(waypointName, false);
		waypoint.setLocation(point, null, false);
		waypoint.setDescription(infoBuilder.toString(), false, false);
		// The notes text is used as the waypoint's link, wrapped in a ClassRef typed as URI.
		waypoint.setLink(new ClassRef(notes, URI.class), false);
		waypoint.setShade(waypointShade, false, true);
		waypoint.setProperty(strings[5], folderPath, false);
		
		return waypoint;
	}
	
	private double parseDouble(String str) throws ParseException
	{
		// "12,5" becomes "12.5" and parses to 12.5.
		try { return numberFormat.parse(str.replace(",", ".")).doubleValue(); }
		catch(NumberFormatException e) { Log.logger.error(strings[9], str); }
		return 0;
	}
	
	static
	{
		// strings are stored XOR-encoded in two packed blocks; every chunk after the first is preceded by its length
		String[] decoded = new String[12];
		int count = unpackStrings(decoded, 0, ",;\0175j/\005`z\000\"y!\0115\015?`)481\0025/)|/t\0240v-{#:\027qi4x/nC*r\004\0045\0164\017\0355\032!`4z>t\0270m1q9\006,;\0175j/", 6, 44);
		unpackStrings(decoded, count, "eYaS\014EXT]nYCPXQYvM\014X\026R\002/F\036\016qYvM\014X\026R\030cT\020E\013\005\014\026{E\027\020hW{\035\002\021\026SUmX\021\013X]E\036rW`\035\005T\017\006^fX\017U\013\006Qa\035\002\021\024OVj\035\014WX]E\014rPj\035\017X\026C\002/F\036", 26, 64);
		strings = decoded;
	}
	
	/**
	 * Chunks sit back to back, and each one after the first is preceded by one char holding its
	 * length. Offset starts at -1 so the first increment lands on 0. With a first length of 6,
	 * chars 0 to 5 are decoded and char 6 gives the next length. The return value is the next free
	 * slot, which lets a second call continue the array.
	 */
	private static int unpackStrings(String[] target, int count, String packed, int chunkLength, int key)
	{
		int offset = -1;
		while(true)
		{
			offset++;
			target[count++] = decodeString(packed.substring(offset, offset + chunkLength), key);
			offset += chunkLength;
			if(offset >= packed.length()) return count;
			chunkLength = packed.charAt(offset);
		}
	}
	
	private static String decodeString(String chunk, int key)
	{
		int[] mask = {102, 120, 79, 125, 35, 113, 56};
		char[] chars = chunk.toCharArray();
		int i = 0;
		do
		{
			// Each char is XORed with key combined with a seven-entry mask cycled by position. The
			// do-while needs a non-empty chunk.
			chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			i++;
		}
		while(i < chars.length);
		return new String(chars).intern();
	}
}
