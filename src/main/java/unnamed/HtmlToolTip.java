package unnamed;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JToolTip;

public class HtmlToolTip extends JToolTip {
	private static final long serialVersionUID = 1L;
	private static final String[] strings;
	
	public HtmlToolTip(JComponent component) {
		super();
		this.setComponent(component);
		this.setBackground(Color.YELLOW);
	}
	
	private static String row(String rowHeader, String rowData, String style) { 
		return new StringBuilder(strings[51]).append(style).append(strings[48]).append(rowHeader).append(strings[38]).append(rowData).append(strings[6]).append(strings[22]).toString();
	}
	
	public static String describe(SyncFolder appInfo) {
		StringBuilder builder = new StringBuilder();
		builder.append(strings[47]);
			builder.append(strings[44]);
				builder.append(strings[33]);
					builder.append(strings[52]);
						builder.append(strings[50]);
				builder.append(strings[24]);
				builder.append(strings[23]);
					builder.append(strings[29]);
						builder.append(strings[16]);
					builder.append(strings[46]);
					builder.append(strings[10]);
				builder.append(strings[20]);
					builder.append(strings[36]);
					builder.append(strings[62]);
						builder.append(row(Messages2.getString(strings[3]), new StringBuilder(String.valueOf(appInfo.getName())).append(strings[26]).append(appInfo.getVersion()).toString(), strings[60]));
						builder.append(row(Messages2.getString(strings[45]), appInfo.getDescription(), strings[4]));
						builder.append(row(Messages2.getString(strings[58]), new StringBuilder(String.valueOf(appInfo.getStartValue())).append(strings[30]).append(appInfo.getEndValue()).toString(), strings[60]));
						builder.append(row(Messages2.getString(strings[53]), String.valueOf(appInfo.getCount()), strings[17]));
				builder.append(row(strings[1], new StringBuilder().append(appInfo.getAmount()).append(strings[56]).append(appInfo.getTotal()).append(strings[19]).toString(), strings[60]));
				builder.append(row(strings[59], appInfo.getText(true), strings[17]));
				appInfo.getAttributes().forEach((key, value) -> {
					builder.append(row(new StringBuilder(strings[31]).append(key).toString(), value, strings[41]));
					builder.append(strings[13]);
				});
		builder.append(strings[8]);
		builder.append(strings[57]);
		builder.append(strings[21]);
		builder.append(strings[34]);
		builder.append(strings[63]);
		return builder.toString();
	}
	
	public static String styleSheet(String font) {
		String string = "";
		string = new StringBuilder(String.valueOf(string)).append(strings[14]).toString();
		int[] values = Registry.getValues();
			string = new StringBuilder(String.valueOf(string)).append(strings[15]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[25]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[43]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[18]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[32]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[35]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[7]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[55]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[39]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[54]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[37]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[42]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[27]).toString();
				string = new StringBuilder(String.valueOf(string)).append(strings[28]).toString();
				string = new StringBuilder(String.valueOf(string)).append(strings[0]).toString();
				string = new StringBuilder(String.valueOf(string)).append(strings[61]).toString();
				string = new StringBuilder(String.valueOf(string)).append(strings[5]).toString();
				string = new StringBuilder(String.valueOf(string)).append(strings[49]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[11]).toString();
				string = new StringBuilder(String.valueOf(string)).append(strings[9]).toString();
				string = new StringBuilder(String.valueOf(string)).append(strings[40]).toString();
			string = new StringBuilder(String.valueOf(string)).append(strings[2]).toString();
		string = new StringBuilder(String.valueOf(string)).append(strings[12]).toString();
		if (values != null) {
			int counter = Stats.getCounter();
			counter++;
			Stats.setCounter(counter);
		}
		return string;
	}
	
	// Decodes the string table from two encoded blocks, each a sequence of length-prefixed chunks.
	static {
		String[] decoded = new String[64];
		int count = 0;
		String data = "\005LI4\024=\032IQK\"Z0\027@^Xw\004vQV)\023\005^C\"\024=\014@QK$\024*[GW@([\007uJC&\005s\017\003J\\H\001X\005\031\027X(^\033\005ZC>\004u\011\010[C \014q\013V]\026l\003\u007f\027IY\\?\005+\010\031\027X.\017t\002\033\001X\012\031\027X$^,TQJ\022\025\005ZM/\013w\011JMB(Z0XC\014Jx\006$@\011X\004\003?\024i\027@\006\001/\027\031KX5\014u[QA\\)]2\017@@Xc\003c\010\007\006\006GWH5@k\024\031L^r\\d\023\005[C \023`\032K\005\016~B.\003J\\H\015\005UM>\007y\025\037\030\036<\030+\010\005^C \004u\011V\007\031LN#\004iE\007\031\027N#\004iE\005\031\027X>^\006\031ZC(\031.\007\031\027D)\001tE\025\005^C\"\024=\035DUE \031*[aQM \017w@\001\005\001X\004QP\0147\007\031LM.\014uE\004\005LCl\011uJC<\005b\017\\\030";
		int length = data.length();
		char chunkLength = '\u0012';
		int key = 36;
		boolean lastBlock = false;
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 1;
						break;
					case 1:
						mask = 28;
						break;
					case 2:
						mask = 8;
						break;
					case 3:
						mask = 104;
						break;
					case 4:
						mask = 68;
						break;
					case 5:
						mask = 52;
						break;
					default:
						mask = 95;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < length) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "\023\007R\000\023~G>\016\007R\\\017sF7\016\007\032\022\005kN{K\"R\007\0259\027/TN\020\010kX+Q\000NE5\011e\014\006\001Y;\004/TPOHsYe\022N\003\006cO2^\011IG6[#\020Z\003\037<\011R\\\023c\025gD\012M\001\023\006@\030\002~\013 \011\017\007\023uB9E\032\026\025N\005\002u_2S\017\037JfG2W\000IGsD+\013\021N\025\010i_vC\007\011\002=\013j\000\036\013\\\006R\033\002fOe\013*\026\024dY2@\032\032\010i\007>\001\010mN8D\006R\033\023jGe\022LM[sO{S\002\022\024t\026y[\013\012E9\007@\026\021bE{K\010R\\\024sR7UP\013R\007\025'H7Q\035\000Z%\030\032\027G|\013+Q\012\027\016iLa\020_\003\037'\037+HUS\032\005(\032\013bX\004\032\027G|\015N\004\016c_3\012NBW7\016`\007N\030%'B5\020\010R\\\023fI7UP\006>\026\025nD?\004-\034\003b\004\013\005\002i\025N\021\006d@<B\001\006\011c\021{\023\013C\0027Nk\013\020RRJ*\013+B\001\031\002d_{\035CM\001d";
			length = data.length();
			chunkLength = '\u0001';
			key = 111;
			lastBlock = true;
			position = -1;
		}
		strings = decoded;
	}
}
