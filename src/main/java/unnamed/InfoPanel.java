package unnamed;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class InfoPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private TaskProgressPanel controller = null;
	private ApplicationContext owner;
	private JPanel innerPanel;
	private StyledLabel infoField;
	private static final String title;
	private static final int fontSize = 11;

	public TaskProgressPanel getController() {
		return this.controller;
	}

	public StyledLabel getInfoField() {
		return this.infoField;
	}

	public void setInfoText(String text) {
		this.infoField.setText(text);
	}

	public void setOwner(ApplicationContext owner) {
		this.owner = owner;
	}

	public InfoPanel(ApplicationContext owner) {
		boolean compact = ProfileTogglePanel.isCompactMode();
		this.owner = owner;
		this.setLayout(new MigLayout(labels[12], labels[8], labels[5]));
		this.innerPanel = new JPanel();
		this.add(this.innerPanel, labels[0]);
		this.innerPanel.setLayout(new MigLayout(labels[3],
				labels[1], labels[4]));
		this.infoField = new StyledLabel("");
		Font font = new Font(labels[7],
				0, 11);
		this.infoField.applyFont(font);
		this.innerPanel.add(this.infoField, labels[2]);
		JButton pickBtn = new JButton("");
		pickBtn.setEnabled(false);
		pickBtn.setVisible(false);
		pickBtn.setSize(30, 50);
		pickBtn.setIcon(IconLoader.load(labels[9],
				labels[11], 12));
		this.innerPanel.add(pickBtn, labels[10]);
		pickBtn.addActionListener(event -> {
		});
		if (!compact) {
			int count = Counter.getCount();
			Counter.setCount(++count);
		}
	}

	private static final String[] labels;

	static {
		// Decodes the string table in two blocks, each with its own key.
		String[] decoded = new String[13];
		int count = 0;
		String data = "&\016%8\006\032\0338 I2\005&\016%8F\010(\0229*J\034\007s\002\032!\002\032!\013\010\022, L\002F5\025%!";
		int dataLength = data.length();
		char partLength = '\u0004';
		int offset = -1;
		int key = 85;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 20;
						break;
					case 1:
						mask = 41;
						break;
					case 2:
						mask = 31;
						break;
					case 3:
						mask = 26;
						break;
					case 4:
						mask = 107;
						break;
					case 5:
						mask = 58;
						break;
					default:
						mask = 114;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "\034\0142:H\021\006\003\002!9P+\0151\006<8TYS=\004 #U\023\0120\01473J\031Z=E`\010(\0140=\011\006P?\0161\013 3S\005\036hIs0N\032R";
			dataLength = "\034\0142:H\021\006\003\002!9P+\0151\006<8TYS=\004 #U\023\0120\01473J\031Z=E`\010(\0140=\011\006P?\0161\013 3S\005\036hIs0N\032R".length();
			partLength = '\u0006';
			offset = -1;
			key = 76;
			lastBlock = true;
		}
		labels = decoded;
		title = InfoPanel.labels[6];
	}
}
