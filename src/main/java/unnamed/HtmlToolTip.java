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
	
	public static String describe(AppInfo appInfo) {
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
		String data = "";
		int length = data.length();
		char chunkLength = '9';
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
			data = "";
			length = data.length();
			chunkLength = '\u0007';
			key = 111;
			lastBlock = true;
			position = -1;
		}
		strings = decoded;
	}
}
