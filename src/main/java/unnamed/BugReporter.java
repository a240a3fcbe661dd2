package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class BugReporter {

	private Application context;

	public static final String infoText;
	
	private static String pendingText;
	
	private static String pendingDetail;
	
	private static BugReportState state;
	
	private static final String[] strings;

	public PropertyMap settings;

	public static BugReportState getState() {
		return state;
	}


	public BugReporter(Application context) {
		this.context = context;
		settings = new PropertyMap();

	}


	public static boolean isReady(SiteCoordinateSystem converter) {
		if (converter == null) {
			return false;
		}
		if (converter.isResolved()) {
			return true;
		}

		if (ConverterRegistry.find(converter, false) != null) {
			return true;
		}

		return false;
	}


	public boolean submitReport() {
		SyncFolder syncFolder = Application.getInstance().get(SyncFolder.class);
		
		String recipient = syncFolder.getContactAddress();
		String subject = strings[4];
		String report = "";
		
		
		try {
		 report = strings[21] + syncFolder.getName() + strings[8] + "\n";
		 
		 
		 report += strings[19] + BuildInfo.getVersionInfo() + strings[1] + BuildInfo.getBuildTime() + "\n";
		 
		 report += "\n";
		 
		 report += strings[23];
		 
		 report += strings[13] + syncFolder.getRootPath() + "\n";
		 
		 
		 report += strings[7] + syncFolder.getDescription(true) + "\n";
		 
		 report += strings[24] + syncFolder.getMode() + "\n";
		 
		 report += strings[9] + syncFolder.getFileCount() + "\n";
		 
		 report += strings[10] + syncFolder.getFolderCount() + "\n";
		 
		 report += strings[6] + syncFolder.getTotalSize() + "\n";
		 
		 report += strings[12] + syncFolder.getName() + strings[15] + syncFolder.getId() + "\n";
		 
		 report += strings[14] + syncFolder.getFirstDate() + strings[5] + syncFolder.getLastDate() + "\n";

		 
		 report += strings[2] + context.getStatus() + "\n";
		 
		 report += strings[20] + state.getLabel() + "\n";
		 report += strings[18];
		 
		 report += "\n";
		 
		 report += strings[22];
		 
		 report += "\n";
				 
		 
		 openBrowser(recipient, subject, report);

		} catch (Exception err) {
			Log.logger.error(strings[17] + err.getMessage());
			return false;
		}
		
		return true;
	}
	
	
	public static boolean openBrowser(String recipient, String subjectRaw, String reportRaw) throws IOException, URISyntaxException {
		String format = strings[0];

		String subject= encode(subjectRaw);
		String report = encode(reportRaw);
		String uri = String.format(format, recipient, subject, report);


		Desktop desktop = null;
		if (Desktop.isDesktopSupported()) {
			desktop = Desktop.getDesktop();
		}

		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(new URI(uri));	
			return true;
		}

		return false;
	}


	private static final String encode(String text){
		String s = text;
		try { 
			s = URLEncoder.encode(text, strings[11]);
			s = s.replace("+", strings[3]);
		} catch (UnsupportedEncodingException err) {
			throw new RuntimeException(err);
		}

		return s;
	}
	
	static {
		// two packed blocks; the first chunk length is given, every further chunk is preceded by its length
		String[] strings0 = new String[25];
		int stringCount = 0;
		String[] blocks = { "n\023\0323u^z&\001L,tS*f\021\007b$Bfa\035\027&<\0243\010/R\021*h]4#\010P\006\022+tBz#\003&@C\012A\007\024\u007fsT0l\000\007\004#\006\034\u007f\016P\033\011:!\031\"z\006\026,(\013`\015G\027\000<sX0w\033\0341;\021\001-\007E\033\037:r\013`\011E\035\037;dC39R\005V&5r9", "H\026\033?>\024\010@\030\032>aF\u007f&\013@\036\032?w\024#t\030\033z\006*W\037>>\0240V\033\023;wQeb\022\0059v]'cW\0022a\0245t\030\0246aYeg\031\022zwQ+bW\0022a\0247c\007\031(p\032\034E\026\0304k@ei\007\0234$@-cW\024/c\0247c\007\031(p\016e\024U\003\023*w\0241iW\004?tF*b\002\025?>>\011P\022\004)m[+<W\016T\022\0065v@eu\003\027.a\016e\011V\005\0310aW1<W\030B\022\0059v]'cW\0012e@en\026\006*aZ bM|\020V\005\0310aW1&\023\023.e])u}\006K\030\022?>\024" };
		char[] firstLengths = { '\u001c', '\u0006' };
		int[] keys = { 62, 59 };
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
							mask = 61;
							break;
						case 1:
							mask = 76;
							break;
						case 2:
							mask = 77;
							break;
						case 3:
							mask = 97;
							break;
						case 4:
							mask = 63;
							break;
						case 5:
							mask = 15;
							break;
						default:
							mask = 126;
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
		infoText = strings[16];
		pendingText = "";
				pendingDetail = "";
		state = BugReportState.UNDEFINED;
	}

}
