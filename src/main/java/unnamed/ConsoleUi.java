/*
 * Runs the application's user interface on a text console instead of a window. fromArgs picks this
 * class when a matching argument is present, and the dialog, confirm and file-choice hooks of
 * ApplicationContext become prompts read from System.console() or System.in. On APP_READY,
 * startThreads launches two threads: readInput reads lines into commandQueue, and processCommands
 * takes them off and dispatches them through handleCommand until stopThreads clears running. The
 * fixed texts come from encodedStrings, which the static initializer builds once before any method
 * uses it.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.Console;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

public class ConsoleUi extends ApplicationContext {

	private static final boolean ENABLED = true;
	/**
	 * Shared by both worker threads as their loop condition; it is set to true before they start
	 * and to false in stopThreads.
	 */
	private boolean running;
	/**
	 * Hand-off from the reader thread to the command thread; it is created anew by each
	 * startThreads call.
	 */
	private BlockingQueue<String> commandQueue;	
	private Thread[] workers;
	
	/**
	 * Table of 33 fixed texts (prompts, format strings, command words, property names) that the
	 * other methods look up by index.
	 */
	private static final String[] encodedStrings;
	
	
	static {
		// two packed blobs of length-prefixed chunks, each chunk xored with a 7-step key
		String[] decoded = new String[33];
		int resultIndex = 0;
		String result = "{|\013?_\014jEz\013>\014X@\013k\000(\014XGN.\036>CK]Jc@\004_|\033)\007Gg\015)BOJ&ha\003!MBKX4N:I^\\Ba\000`\014@FHk\000/I\000\017Nv\0078\000\014GNb\036\007]k\034?ECA\004Nv\0078\026{|\001&IO[\013h\001 HI]\013U\025|Qq\025\013\002\005.\016ea\032lM\014IDb\012)^\026\017\020gg\015)BOJ\013}\032-XY\\\021.\003Rk\035\027e{\003.I^\017DhN8DI\017[|\001&IO[\021.\020Ha\000?C@J\006m\001!AMAO})ha\000?C@J\013c\001(I\026\017_w\036)\014DJG~N*C^\017_f\013lOCBFo\000(_\002\015Ha\000?C@J\006g\000<YX\021~`\005\"C[A\013m\001!AMAO4N";
		int resultLength = "{|\013?_\014jEz\013>\014X@\013k\000(\014XGN.\036>CK]Jc@\004_|\033)\007Gg\015)BOJ&ha\003!MBKX4N:I^\\Ba\000`\014@FHk\000/I\000\017Nv\0078\000\014GNb\036\007]k\034?ECA\004Nv\0078\026{|\001&IO[\013h\001 HI]\013U\025|Qq\025\013\002\005.\016ea\032lM\014IDb\012)^\026\017\020gg\015)BOJ\013}\032-XY\\\021.\003Rk\035\027e{\003.I^\017DhN8DI\017[|\001&IO[\021.\020Ha\000?C@J\006m\001!AMAO})ha\000?C@J\013c\001(I\026\017_w\036)\014DJG~N*C^\017_f\013lOCBFo\000(_\002\015Ha\000?C@J\006g\000<YX\021~`\005\"C[A\013m\001!AMAO4N".length();
		char chunkSize = '\u001f';
		// Starting at -1 lets the offset++ at the top of the loop land on 0; on later passes the
		// same increment steps past the length character.
		int offset = -1;
		int keyBase = 3;
		boolean lastBlob = false;

		while (true) {
			offset++;
			// First pass: offset 0 with chunkSize 31 covers characters 0 to 30, and offset then
			// becomes 31, the next length character.
			char[] subChunkArr = result.substring(offset, offset + chunkSize).toCharArray();
			int subOffset = 0;

			do {
				int keyChar;

				switch (subOffset % 7) {
				case 0:
					keyChar = 40;
					break;
				case 1:
					keyChar = 13;
					break;
				case 2:
					keyChar = 109;
					break;
				case 3:
					keyChar = 79;
					break;
				case 4:
					keyChar = 47;
					break;
				case 5:
					keyChar = 47;
					break;
				default:
					keyChar = 44;
					break;
				}

				subChunkArr[subOffset] = ((char) (subChunkArr[subOffset] ^ (keyBase ^ keyChar)));
				subOffset++;
			} while (subOffset < subChunkArr.length);

			String combined = new String(subChunkArr).intern();
			decoded[resultIndex++] = combined;
			// Results are stored in decode order, so the first blob's chunks fill the low indices
			// and the second blob's chunks follow.
			offset += chunkSize;

			if (offset < resultLength) {
				chunkSize = result.charAt(offset);
				continue;
			}
			if (lastBlob) {
				break;
			}
			// Once the first blob is used up, the loop restarts on the second blob with its own
			// initial chunk size (16) and key base (8); lastBlob ends the loop after that blob.
			result = "pw\012-BDP\000c\012+CBV\032%'tm\000gWUKGw\004*\007BJDvE&S\007PH`E2TBV\007vE5BVQEv\021i\003Op\014\026tm\000gKNGEk\006\"\007NW\000d\0063NQA\016\023Au\025+B\011EWqK\022nbHEh\000)S\006\015k\012 RN\011v`\0274NHJ\032%\004H`\01171tm\000gWUKGw\004*\007NW\000w\000&C^\012\000Q\0347B\007LEi\025gAHV\000q\015\"\007DKMh\004)CT\012\015[5\030g\017^AS*\013(\016\007\011ll\006\"IDA\032%\015cj\0134HKA\000h\012#B\011\002\005v\002\036%\004\005v@)\014\000-\0215^\007EGd\014)\016\010\015f\012)THHE";
			resultLength = "pw\012-BDP\000c\012+CBV\032%'tm\000gWUKGw\004*\007BJDvE&S\007PH`E2TBV\007vE5BVQEv\021i\003Op\014\026tm\000gKNGEk\006\"\007NW\000d\0063NQA\016\023Au\025+B\011EWqK\022nbHEh\000)S\006\015k\012 RN\011v`\0274NHJ\032%\004H`\01171tm\000gWUKGw\004*\007NW\000w\000&C^\012\000Q\0347B\007LEi\025gAHV\000q\015\"\007DKMh\004)CT\012\015[5\030g\017^AS*\013(\016\007\011ll\006\"IDA\032%\015cj\0134HKA\000h\012#B\011\002\005v\002\036%\004\005v@)\014\000-\0215^\007EGd\014)\016\010\015f\012)THHE".length();
			chunkSize = '\u0010';
			offset = -1;
			keyBase = 8;
			lastBlob = true;
		}
		encodedStrings = decoded;
	}
	
	/**
	 * Returns a constructor reference as soon as any argument matches either of two table entries,
	 * ignoring case. Returns null when no argument matches, so the caller can choose another UI.
	 */
	public static Supplier<ConsoleUi> fromArgs(String[] args) {
		
		// without host flags the first pass runs before the bounds check
		boolean checkBounds = AppHost.flags() != null;
		String[] argList = args;
		int argCount = argList.length;
		int index = 0;
		
		while (!checkBounds || index < argCount) {
			checkBounds = true;
			
			String arg = argList[index];
			
			if (encodedStrings[32].equalsIgnoreCase(arg))
				return ConsoleUi::new;
			try {
				if (encodedStrings[21].equalsIgnoreCase(arg)) {
					return ConsoleUi::new;
				}
			} catch (InvalidPathException e) {
				throw e;
			}

			index++;
		}
		return null;
	}
	
	@Override
	public void showMessage(Messages title, Messages text, ValueKind t, Icon icon) {
		
		try {
			if (text != null) {
				printLine(text.toString());
			}
		} catch (InvalidPathException e) {
			throw e;
		}
		confirm(title.toString());
	}

	private boolean confirm(String title) {
		
		// With a console, the method prints the title and waits for a single character; end of
		// stream or an IOException (which is logged) gives false. Without a console,
		// ConsoleInput.ask handles the prompt on System.in and System.out.
		Console console = System.console();
		
		if (console != null){
			
			printLine(title);
			
			try {
				
				return console.reader().read() != -1;
				
			} catch (IOException e) {
				Log.LOGGER.error(Log.describe(e));
				return false;
			}
		}
		return ConsoleInput.ask(System.in, title, System.out);
	}

	private String readLine(String title) throws IOException {
		// The title is printed before the console check and again inside it. When flags are null,
		// the do-while body runs once, so at most one console character is read before control
		// falls through to ConsoleInput.readLine.
		boolean hasFlags = AppHost.flags() != null;
		printLine(title);
		
		Console console = System.console();
		
		if (console != null) {
			printLine(title);
			StringBuilder sb = new StringBuilder();
			int input;
			do {
				input = console.reader().read();
				if (input != -1) {
					char c = (char) input;
					// Only the newline ends a console read, and the collected text is trimmed
					// before it is returned.
					if (c == '\n')
						return sb.toString().trim();
					sb.append(c);
				}

				Thread.yield();
			} while (hasFlags);
		}
		return ConsoleInput.readLine(System.in);
	}

	private void printLine(String s) {
		
		// The console path formats s with a table format string. When flags are null it does not
		// return, so s is also written to System.out.
		boolean hasFlags = AppHost.flags() != null;
		
		try{
		if (System.console() != null) {
			System.console().printf(encodedStrings[30], s);
			if (hasFlags) return;
		}} catch (InvalidPathException e) {
			throw e;
		}
		
		try {
		System.out.println(s);
		} catch (InvalidPathException e) {
			throw e;
		}
	}
	
	private void printText(String s) {
		

		// Same as printLine but without a line break on the System.out path, so input can follow
		// on the same line.
		boolean hasFlags = AppHost.flags() != null;
		
		try{
		if (System.console() != null) {
			System.console().printf(encodedStrings[28], s);
			if (hasFlags) return;
		}} catch (InvalidPathException e) {
			throw e;
		}
		
		try {
		System.out.print(s);
		} catch (InvalidPathException e) {
			throw e;
		}
		
		
	}
	
	@Override
	public boolean useConsole() {
		
		boolean hasFlags = AppHost.flags() != null;
		
		
		// The property is set before GraphicsEnvironment is queried. Both query results are
		// discarded, so the calls matter only for loading the environment. Every path through this
		// method that does not throw returns true.
		System.setProperty(encodedStrings[20], encodedStrings[1]);
		
		GraphicsEnvironment.getLocalGraphicsEnvironment();
		
		GraphicsEnvironment.isHeadless();
		
		try {
		if (System.console() != null) {
			printLine(encodedStrings[13]);
			if (hasFlags) return true;
		}
		} catch (InvalidPathException e) {
			throw e;
		}

		try {
		
		printLine(encodedStrings[27]);
		
		return true;
		
		} catch (InvalidPathException e) {
			throw e;
		}
	}
	
	@Override
	public boolean confirmAnswer(Messages title, Messages text, ValueKind kind) {
		
		if (text != null) {
			printLine(text.toString());
		}
		try {
			// The reply is lower-cased before matching. The switch on hashCode narrows the
			// candidates, and each case still calls equals, so a different string with the same
			// hash is rejected. Only "y", "o" and two table words count as yes; anything else
			// gives false.
			String input = readLine(new Messages(encodedStrings[25],
					title)
					.toString()).toLowerCase();
			
			switch (input.hashCode()) {
			
			case 119527:
				return input.equals(encodedStrings[10]);
			case 110403:
				return input.equals(encodedStrings[18]);
			case 111:
				return input.equals("o");
			case 121:
				return input.equals("y");
			default:
				return false;
			}
		} catch (IOException e) {
			printLine(Log.describe(e));
			return false;
		}
	}

	 @Override
	public boolean hasWindow() {
		return false;
	}
	 
	@Override 
	protected ProgressView createPanel (Application r, String missingPatterns,
			SyncFolder missingDirectory) {
		
		return new ConsoleProgressView(this);
	}
	
	@Override
	protected SyncFolder chooseFile(Application ctx,
			ProfileStore profileManager, SyncFolder defaultFile) {
		// The default folder is the first sorted profile's path, or FileChecker.DEFAULT_DIRECTORY
		// when there are no profiles. An empty reply lists the profiles numbered from 1 and asks
		// for a choice.
		boolean hasFlags = AppHost.flags() != null;
		String input = "";

		try {
			List<Profile> profiles = profileManager.sortedProfiles();
			
			Path profileDirectory = FileChecker.DEFAULT_DIRECTORY;
			
			if (!CollectionUtil.isEmpty(profiles)) {
				
				profileDirectory = profiles.get(0).getPath();
			}
			
			if (!CollectionUtil.isUnset(profileDirectory)) {
				
				input = readLine(new Messages(encodedStrings[6], profileDirectory).toString());
				if (!hasFlags) {
					input = readLine(new Messages(encodedStrings[16]).toString());
				}
			
			} else {
				input = readLine(new Messages(encodedStrings[16]).toString());
			}
			
			if ("".equalsIgnoreCase(input)) {
				int i = 1;
				
				Iterator<Profile> iterator = profiles.iterator();
				boolean checkNext = hasFlags;
				while (!checkNext || iterator.hasNext()) {
					checkNext = true;
					
					Profile profile = iterator.next();
					printLine(i++ + encodedStrings[7] + profile.getPath());
				}
				
				String choice = readLine(new Messages(
						encodedStrings[11]).toString());
				
				if (NumberUtil.isInteger(choice)) {
					// The choice is 1-based. For example, "2" gives p = 1 and selects the second
					// profile; an out-of-range number leaves input empty, so the default folder is
					// used below.
					int p = SettingValueParser.toInteger(choice, Integer.valueOf(1)).intValue() - 1;
					
					if (p >= 0 && p < profiles.size()) {
						
						input = profiles.get(p).getPath().toString();
					}
				} else {
					// A reply that is not a number is taken as a path as typed.
					input = choice;
				}
			}
			
			if (CollectionUtil.isBlank(input)) {
				input = profileDirectory.toString();
			}
			
			return SyncFolder.fromPath(Paths.get(input), true);
		} catch (InvalidPathException e) {
			
			// A path that Paths.get rejects is reported, and the whole prompt starts again
			// recursively. An IOException while reading makes the method return null.
			printLine(encodedStrings[8] + input + encodedStrings[31]);
			
			return chooseFile(ctx, profileManager, defaultFile);
		
		} catch (IOException e) {
			return null;
		}
	}
	
	@Override
	public boolean isInteractive() {
		return super.isInteractive();
	}

	@Override
	public void onEvent(AppEvent eventType, Object data) {
		
		try {
		super.onEvent(eventType, data);
		} catch (InvalidPathException e) {
			throw e;
		}
		// super.onEvent runs first, and only APP_READY starts the worker threads.
		if (eventType == AppEvent.APP_READY) {

			printLine(encodedStrings[24]);
			
			startThreads();
		}
	}
	
	@Override
	public void stopThreads() {
		
		boolean checkBounds = AppHost.flags() != null;
		super.stopThreads();
		
		// Clearing running ends both worker loops at their next check. The interrupt is needed to
		// wake a thread that is waiting for input.
		running = false;
		Thread[] threads;
		int count = (threads = workers).length;
		int index = 0;
		while (!checkBounds || index < count) {
			checkBounds = true;
			
			Thread t = threads[index];
			t.interrupt();

			index++;
		}
	}

	private void processCommands() {
		boolean checkRunning = AppHost.flags() != null;
		while (!checkRunning || running) {
			checkRunning = true;
	
			// poll does not block, so this loop spins with Thread.yield while the queue is empty.
			String command = commandQueue.poll();
			
			if (command != null) {
				handleCommand(command.trim());
			}
			Thread.yield();
		}
	}
	
	private void handleCommand(String command) {
		
		boolean hasFlags = AppHost.flags() != null;
		
		try {
		// Commands are matched against table words, ignoring case. When flags are null, a matched
		// branch does not return, and later checks, including the final unknown-command message,
		// also run.
		if (encodedStrings[4].equalsIgnoreCase(command)) {
			printLine(encodedStrings[22] + BuildInfo.getVersionInfo());
			if (hasFlags) return;
		}
		} catch (InvalidPathException e) {
			throw e;
		}
		
		try {
		if (encodedStrings[2].equalsIgnoreCase(command)) {
			LicenseFacade translator = Application.getInstance().getTranslator();	
			printLine(encodedStrings[26]
					+ translator.getLabel());
			
			printLine(encodedStrings[9] + translator.getStatus().toString());
			
			// The extra line is printed only when the translator reports active.
			if (!translator.isActive())
				return;
			printLine(encodedStrings[19]);
			if (hasFlags) return;
		}
		} catch (InvalidPathException e) {
			throw e;
		}
		
		try {
		if (encodedStrings[5].equalsIgnoreCase(command)) {
			if (isInteractive()) {
				confirm(encodedStrings[0]);
				if (hasFlags) return;
			}
			// This error dialog is followed by exit status 1. When flags are set, an interactive
			// session returns after confirm and never reaches it.
			showDialog(Messages.ERROR_TITLE, new Messages(encodedStrings[17]), ValueKind.ERROR, null);
			
			System.exit(1);
			if (hasFlags) return;
		}
		} catch (InvalidPathException e) {
			throw e;
		}
		
		try {
		if (encodedStrings[23].equalsIgnoreCase(command)) {
			printLine(encodedStrings[3]);
			
			if (hasFlags) return;
		}
		} catch (InvalidPathException e) {
			throw e;
		}
		try {
			printLine(encodedStrings[15] + command);
		} catch (InvalidPathException e) {
			throw e;
		}
	}
	
	private void readInput() {
		boolean checkRunning = AppHost.flags() != null;
		while (!checkRunning || running) {
			checkRunning = true;
			
			try {
	
				String input = readLine(encodedStrings[29]);
	
				// add throws IllegalStateException once 100 commands are waiting, because the
				// queue capacity is fixed.
				commandQueue.add(input);
			} catch (IOException e) {
				Log.LOGGER.error(Log.describe(e));
			}

			Thread.yield();
		}
	}
	
	private void startThreads() {
		commandQueue = new ArrayBlockingQueue<>(100);
		boolean checkBounds = AppHost.flags() != null;
		workers = new Thread[2];
		workers[0] = new Thread(this::readInput);
		workers[1] = new Thread(this::processCommands);
	

		workers[0].setName(encodedStrings[14]);
		workers[1].setName(encodedStrings[12]);

		// running must be true before the threads start; otherwise both loops would see false and
		// exit at once.
		running = true;
		Thread[] threads;
		int count = (threads = workers).length;
		int index = 0;
		while (!checkBounds || index < count) {
			checkBounds = true;
			threads[index].start();
			index++;
		}

	}
}
