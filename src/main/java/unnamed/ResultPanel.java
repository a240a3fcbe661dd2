/*
 * Builds a Swing panel with a fixed label, a bold title from a RecordSeverity, a read-only text
 * area and a hidden button row. All display text and MigLayout constraints come from a static
 * table decoded once at class load. The instance methods replace or read the text area's contents,
 * while the static format helpers build newline-terminated lines from table entries.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ResultPanel extends JPanel {
	private JLabel titleLabel;
	private JTextArea textArea;
	
	private static final String[] strings;
	
	// Decodes one length-prefixed segment by XOR with the seed and a 7-step key cycle
	private static String decrypt(String segment, int seed) {
		char[] chars = segment.toCharArray();
		int i = 0;
		// The body runs before the length check, so every segment passed in must be non-empty.
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 10;
					break;
				case 4:
					key = 98;
					break;
				case 5:
					key = 89;
					break;
				default:
					key = 11;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	static {
		// Seventeen slots must hold every segment from both encoded strings combined.
		String[] decoded = new String[17];
		int count = 0;

		String data = "L|L)Tr8J\005^Edt\006\007TNb R'o\006SHv\"Iz\011ZDd=Gz*-\001\005XU\u007f+T\004DIx9\010tD{\"\006,o'\010EDt!Tyu7";
		int length = data.length();
		// The first segment is fixed at eight characters; after each segment the next character's
		// numeric value gives the following segment's length, so a character of value 5 means the
		// next five characters form one entry.
		int segmentLength = 8;
		int pos = 0;
		while (true) {
			decoded[count++] = decrypt(data.substring(pos, pos + segmentLength), 68);
			pos += segmentLength;
			if (pos >= length) {
				break;
			}
			segmentLength = data.charAt(pos);
			pos++;
		}

		data = "?\005\021p@\u007f&\002)k\"\005!j\0235,aJd\012]J3/Lm9z@`\006WLr&M~\006TW|?R#\014p@\u007f&\002)k!\005!j\023\012HxH-Pv<N~N\010p@\u007f&\002)k#";
		length = data.length();
		// The second string uses seed 64 and a first segment of two characters; its entries
		// continue after the first string's, so table indexes depend on this order.
		segmentLength = 2;
		pos = 0;
		while (true) {
			decoded[count++] = decrypt(data.substring(pos, pos + segmentLength), 64);
			pos += segmentLength;
			if (pos >= length) {
				break;
			}
			segmentLength = data.charAt(pos);
			pos++;
		}

		strings = decoded;
	}
	
	public ResultPanel(RecordSeverity ts) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		mainPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		add(mainPanel);
		mainPanel.setLayout(new MigLayout("", strings[0], strings[15]));

		JLabel label = new JLabel(strings[13]);
		label.setFont(new Font(strings[3], Font.PLAIN, 15));
		mainPanel.add(label, strings[16]);
		
		titleLabel = new JLabel();
		titleLabel.setFont(new Font(strings[12], Font.BOLD, 15));
		// A null severity shows a fixed table entry instead of a title.
		titleLabel.setText(ts != null ? ts.getTitle() : strings[5]);
		mainPanel.add(titleLabel, strings[7]);

		JPanel textPanel = new JPanel();
		mainPanel.add(textPanel, strings[10]);

		textArea = new JTextArea(strings[11]);
		textArea.setOpaque(false);
		textArea.setEditable(false);
		textPanel.add(textArea);

		JPanel buttonPanel = new JPanel();
		mainPanel.add(buttonPanel, strings[14]);
		buttonPanel.setVisible(false);

		// With a count of zero no buttons are added, and the row stays hidden.
		addButtons(buttonPanel, 0);

		setVisible(true);
	}

	private void addButtons(JPanel buttonPanel, int n) {
		for (int i = 0; i < n; i++) {
			buttonPanel.add(new JButton(strings[6]));
		}
	}

	public void append3(String text) {
		setLines(new String[] { text });
	}

	public void setLines(String[] lines) {
		StringBuilder sb = new StringBuilder("");
		for (String str : lines) {
			// Every line gets a trailing newline, so append3 also leaves the text ending in one.
			sb.append(str + "\n");
		}
		textArea.setText(sb.toString());
		textArea.repaint();
	}

	public String getText() {
		return textArea.getText();
	}

	public static String formatRecord(Record record) {
		return strings[8] + record.getName() + "\n";
	}

	public static String formatMessage(String message) {
		return strings[4] + message + "\n";
	}

	public static String formatNumber(int n) {
		return strings[2] + n + "\n";
	}

	public static String formatList(List<Integer> list) {
		StringBuilder sb = new StringBuilder();
		
		final int size = list.size();
		int i = 0;
		for (int n : list) {
			// The separator follows every element but the last: [1, 2, 3] yields 1, separator, 2,
			// separator, 3. An empty list yields just the prefix and a newline.
			if (i < size - 1) {
				sb.append(n + strings[9]);
			} else {
				sb.append(n + "");
			}
			i++;
		}
		return strings[1] + sb.toString() + "\n";
	}
}
