package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A panel that hosts a cell editor.
 */
public class ProgressHostPanel extends JPanel {

   private static final long serialVersionUID = 1L;

   private TaskProgressPanel editor = null;
   private ApplicationContext model;
   private JPanel innerPanel = null;

   public void setModel(ApplicationContext model) {
       this.model = model;
   }

   public TaskProgressPanel getEditor() {
       return editor;
   }

   public ProgressHostPanel(final ApplicationContext et) {
       this.setBorder(null);
       this.model = et;
       this.setLayout(new MigLayout(strings[5], strings[1], strings[4]));

       innerPanel = new JPanel();
       this.add(innerPanel, strings[0]);
       innerPanel.setLayout(new MigLayout(strings[6], strings[7], strings[3]));

       boolean isOS = false;

       editor = new TaskProgressPanel(isOS);
       innerPanel.add(editor, strings[2]);
   }

private static final String[] strings;
static {
	String[] ss = new String[8];
	int count = 0;
	String data = "Ib\031O`\006%\032+\022Q/A\006q`\007L7k\016Ib\031O`\006%\032+\022Q/A}\002qZ";
	int dataLength = "Ib\031O`\006%\032+\022Q/A\006q`\007L7k\016Ib\031O`\006%\032+\022Q/A}\002qZ".length();
	char chunkLength = '\r';
	int pos = -1;
	int key = 9;
	boolean secondBlock = false;
	// Decrypt the obfuscated strings
	while (true) {
		pos++;
		char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 35;
					break;
				case 1:
					mask = 14;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 73;
					break;
				case 5:
					mask = 63;
					break;
				default:
					mask = 12;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		ss[count++] = new String(chars).intern();
		if ((pos += chunkLength) < dataLength) {
			chunkLength = data.charAt(pos);
			continue;
		}
		if (secondBlock) {
			break;
		}
		data = "du\022Y\"~\010V|\023S!P0\017\010V|\023S!P0\017\006du\022Y\"~";
		dataLength = "du\022Y\"~\010V|\023S!P0\017\010V|\023S!P0\017\006du\022Y\"~".length();
		chunkLength = '\u0006';
		pos = -1;
		key = 28;
		secondBlock = true;
	}
	strings = ss;
}
}
