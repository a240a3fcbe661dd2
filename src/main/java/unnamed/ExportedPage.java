/*
 * Describes an exported page whose scan metadata comes from a ScanLoader opened on the page file.
 * buildName assembles an output name from optional parts: display name, scan name, scan path, and
 * a zero-padded pose index from formatIndex. It can then cut that name around an output directory.
 * The scan name and path parts are filled only when the job's kind equals ExportWriter.KIND.
 */
package unnamed;

import java.io.File;

public class ExportedPage extends PageJob {

	private String name;
	private File file;
	private ScanLoader nameResolver;

	public ExportedPage(PageTable parentTable, File page, String name,
			String metadata, int modelIndex, boolean autoSelect) {

		super(parentTable, page,
				ItemDataKind.E57RGBBW, metadata, modelIndex,
				-1, "");

		this.name = name;
		this.file = page;
		// The loader is opened once here; getMetadata looks up the frame by the stored name on
		// every call.
		nameResolver = ScanLoader.open(page, autoSelect);
	}

	public ScanFrame getMetadata() {
		return nameResolver.getFrame(name);
	}

	/**
	 * Each optional part starts as "_" and is blanked if still bare, so disabled parts add
	 * nothing. Example: a display name "scan" and pose 5 give "scan_" + PREFIX + "005". With no
	 * display name, the leading "_" is stripped at the end.
	 */
	public String buildName(int scanPoseNum, boolean pageName,
			boolean scanName, boolean scanSource, boolean scanPose, int keepDir,
			String outputDir) {

		String prefix = "";
		Counter[] flags = PageJob.getCounters();

		String context = "_";
		String source = "_";
		String pose = "_";

		if (ExportWriter.KIND.equals(getKind())) {

			ScanFrame scanProperties = getMetadata();

			if (scanName) {
				context += scanProperties.getName();
			}

			if (scanSource) {
				source += scanProperties.getPath();
			}
		}

		if (pageName) {
			prefix = getDisplayName();
		}

		if (scanPose) {
			pose += formatIndex(scanPoseNum);
		}

		if (prefix.equals("_")) {
			prefix = "";
		}

		if (context.equals("_")) {
			context = "";
		}

		if (source.equals("_")) {
			source = "";
		}

		if (pose.equals("_")) {
			pose = "";
		}

		prefix = new StringBuilder(String.valueOf(prefix))
				.append(context).append(source).append(pose)
				.toString();

		if (prefix.startsWith("_")) {
			prefix = prefix.substring(1);
		}

		// keepDir > 0 keeps the text before outputDir, dropping the one character just before it.
		// keepDir < 0 keeps the text after outputDir and returns at once when the counters are
		// null.
		if (keepDir != 0) {
			int index = prefix.indexOf(outputDir);

			if (index > -1) {
				if (keepDir < 0) {
					prefix = prefix.substring(index + outputDir.length());

					if (flags == null)
						return prefix;
				}

				prefix = prefix.substring(0, Math.max(0, index - 1));
			}
		}

		return prefix;
	}

	/**
	 * Pads to at least three digits: 7 gives PREFIX + "007", and 1234 stays "1234" because the pad
	 * length clamps to zero. The padding is built as NUL characters that are then replaced by '0'.
	 */
	public String formatIndex(int modelIndex) {

		String modelStr = String.valueOf(modelIndex);
		char[] buffer = new char[Math.max(0, 3 - modelStr.length())];
		modelStr = new String(buffer);
		modelStr = modelStr.replace('\0', '0');
		modelStr += String.valueOf(modelIndex);
		modelStr = PREFIX + modelStr;
		return modelStr;
	}

	private static final String PREFIX;

	static {
		char[] chars = "\011\000\006\023".toCharArray();

		int i = 0;
		do {
			int mask;

			switch (i % 7) {
			case 0: mask = 87;
				break;
			case 1: mask = 65;
				break;
			case 2: mask = 91;
				break;
			case 3: mask = 88;
				break;
			case 4: mask = 107;
				break;
			case 5: mask = 21;
				break;
			default: mask = 70;
			}

			chars[i] = (char) (chars[i] ^ (46 ^ mask));
			i++;
		} while (i < chars.length);

		PREFIX = new String(chars).intern();
	}
}
