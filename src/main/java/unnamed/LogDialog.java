package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class LogDialog extends JDialog {

	private JPanel contentPanel;
	public JTextPane textPane;
	
	public Style defaultStyle;
	public Style fontStyle;
	public Style errorStyle;
	private static final String[] strings;

	// decodes the packed string table
	static {
		String[] decoded = new String[18];
		int count = 0;
		String packed = "'\003\004\016!O?\012%'M<&~E\013-G\0023\025\0063/Q<\"S\003$'D\025\013-O?u>\004YdB?<iJ\020hQ:2fP\0103/Q<\"S\u007f5\032+)M=:z\004\0118S6;j\004\034'\003'=k\004\004'Diu";
		int packedLength = "'\003\004\016!O?\012%'M<&~E\013-G\0023\025\0063/Q<\"S\003$'D\025\013-O?u>\004YdB?<iJ\020hQ:2fP\0103/Q<\"S\u007f5\032+)M=:z\004\0118S6;j\004\034'\003'=k\004\004'Diu".length();
		char chunkLength = '\u0002';
		int index = -1;
		int key = 114;
		boolean lastPart = false;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 33;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 86;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = ">\011b\017\024\0102\025c\005\022N7k\006\000\034b\017\021`\0158\036|\014F\0157kWw\022\011J\0158\036|\014F\0157kWw\022\011J\0108\036|\014F\0157k\004=\024~\024\007?\036v\001\023Qc\002\000&";
			packedLength = ">\011b\017\024\0102\025c\005\022N7k\006\000\034b\017\021`\0158\036|\014F\0157kWw\022\011J\0158\036|\014F\0157kWw\022\011J\0108\036|\014F\0157k\004=\024~\024\007?\036v\001\023Qc\002\000&".length();
			chunkLength = '\u0005';
			index = -1;
			key = 65;
			lastPart = true;
		}
		strings = decoded;
	}

	public LogDialog(Window parent) {
		
		super(parent, Dialog.ModalityType.MODELESS);
		final boolean active = RuntimeFlags.isActive();
		setType(Type.POPUP);
		this.setTitle(LogDialog.strings[5]);
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		
		contentPanel.setLayout(new MigLayout(LogDialog.strings[1], LogDialog.strings[11], LogDialog.strings[7]));
		{
			JPanel panel = new JPanel();
			contentPanel.add(panel, LogDialog.strings[12]);
			panel.setLayout(new MigLayout(LogDialog.strings[10], LogDialog.strings[4], LogDialog.strings[4]));
			{
				this.textPane = new JTextPane();
				panel.add(this.textPane, LogDialog.strings[13]);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			contentPanel.add(buttonPane, LogDialog.strings[6]);
			buttonPane.setLayout(new MigLayout("", LogDialog.strings[3], LogDialog.strings[17]));
			{
				JButton okButton = new JButton(LogDialog.strings[0]);
				okButton.addActionListener(event -> LogDialog.this.setVisible(false));
				buttonPane.add(okButton, LogDialog.strings[14]);
			}
		}
		
		this.defaultStyle = this.textPane.getStyle(LogDialog.strings[16]);
		this.fontStyle = this.textPane.addStyle(LogDialog.strings[15], defaultStyle);
		StyleConstants.setFontFamily(this.fontStyle, LogDialog.strings[2]);
		this.errorStyle = textPane.addStyle(LogDialog.strings[9], fontStyle);
		StyleConstants.setForeground(errorStyle, Color.RED);
		if (!active) {
			
			int count = Counters.getSecondaryCount();
			count++;
			Counters.setCount(count);
		}
	}
	
	public void append2(String str) {
		
		System.out.println(str);
		try {
		
			Document doc = textPane.getDocument();
			
			textPane.setCaretPosition(doc.getLength());
			textPane.replaceSelection(str);

			Rectangle location = textPane.modelToView(doc.getLength());
			if (location != null) {
				
				textPane.scrollRectToVisible(location);
			}
		
		} catch (BadLocationException e) {

			System.out.println(LogDialog.strings[8] + e);
		}
	}

	public void clear() {
		
		this.textPane.setText("");
	}
}
