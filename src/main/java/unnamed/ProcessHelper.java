package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

public class ProcessHelper {

	private static final String[] strings;

	private ProcessHelper() {
		throw new IllegalStateException(strings[14]);

	}

	public static long getProcessId() {
		RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
		String name = runtime.getName();

		if (name == null || name.length() <= 0) {
			return 0;
		}

		long pid = 0;
		try {
			String pidS = name.split("@")[0];
			pid = Long.parseLong(pidS);

		} catch (Exception err) {
			Log.logger.error(strings[13] + name);
		}

		return pid;
	}


	public static boolean isProcessRunning(String name) {
		String[] command = null;
		String propertyValue = System.getProperty(strings[1]).toLowerCase();

		FileRoot[] roots = FileResolver.getRoots();
		String[] alternativeCommand = { strings[0], strings[7], strings[9] };
		
		if (propertyValue.indexOf(strings[17]) >= 0) {
			command = new String[] { strings[6], strings[16], strings[4] + name + "" };
			if (roots == null) {
				return outputContains(name, command);
			}
		}

		if (propertyValue.indexOf(strings[11]) >= 0 || propertyValue.indexOf(strings[15]) >= 0) {
			command = new String[] { strings[8], strings[2], strings[10] };
			if (roots == null) {
				return outputContains(name, command);
			}
		}

		Log.logger.error(strings[12], name);
		return false;
	}


	private static boolean outputContains(String name, String[] command) {
		String command1 = String.join(" ", command);
		Log.logger.debug(strings[3], command1);

		ProcessBuilder builder = new ProcessBuilder(command);

		Process p = null;
		try {
			p = builder.start();

		} catch (IOException err) {
			Log.logger.error(Log.format(err));
			return false;
		} 

		BufferedReader r = null;
		try {

			r = new BufferedReader( new InputStreamReader(p.getInputStream()));

			String line = null;
			while ((line = r.readLine()) != null) {
				if (line.contains(" " + name + " ")) {
					return true;
				}
			} 

		} catch (Exception err) {

			Log.logger.warn(strings[5] + String.join(" ", command));
			Log.logger.warn(Log.format(err));
			return false;
		}

		return false;
	}


	public static int getWorkerCount() {
		
		int processors = Runtime.getRuntime().availableProcessors();
		
		int threads = processors - 2;
		
		return Math.max(threads, 1);
	}

	static {
		// two packed blocks; the first chunk length is given, every further chunk is preceded by its length
		String[] strings0 = new String[18];
		int stringCount = 0;
		String[] blocks = { "3\006?0\026\007,\022c;\007\026P\002n\004\012\021\024#;\017\025Rc\0320\007\023(\011u\003\012\025\032\000\000#;\011\017\0251\004,1F\017]&A\" \022\013@7A\"3F\0107\000>>\012\022F7\002n\031\0023\022", "mD\u007fp\017*JyaK[]wLm=AP\034j\003iPq+DDg\u007fMKQdMlrI\037\005o@)aPP\022bVz1YBK'PgzLP\006i\005zhQK\024j\036DDg\u007fMKQu@hu\002K\031b\005ycM\\\024tV)xF\037\036a\005'WWfrGL\002O@eaGMQoJeuQ\037\002sD}xA\037\031bIytPLQhKeh\003jDj\003(c@\003pLg" };
		char[] firstLengths = { '\u0005', '\u0004' };
		int[] keys = { 60, 120 };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int chunkLength = firstLengths[block];
			int pos = 0;
			while (true) {
				char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int mask;
					switch (j % 7) {
						case 0:
							mask = 127;
							break;
						case 1:
							mask = 93;
							break;
						case 2:
							mask = 113;
							break;
						case 3:
							mask = 105;
							break;
						case 4:
							mask = 90;
							break;
						case 5:
							mask = 71;
							break;
						default:
							mask = 9;
							break;
					}
					chars[j] = (char) (chars[j] ^ (keys[block] ^ mask));
				}
				strings0[stringCount++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= data.length()) {
					break;
				}
				chunkLength = data.charAt(pos);
				pos++;
			}
		}
		strings = strings0;
	}

}
