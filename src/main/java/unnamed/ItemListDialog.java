package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private List<String> items;
	private static final String[] strings;

	static {
		String[] decoded = new String[11];
		int count = decodeChunks("2{\\Y\020\037\0102{\\Y\020\037J4\025\012yBZGr1X0OZ\016%\u007f\021<\\_\000*e\0062{\\Y\020\037\017\012yBZGr1Lx\002Q\025-f\021", '\u0006', 125, decoded, 0);
		decodeChunks("\030\017K8\003\033\0063p\0159C\020Tl'P\002g\026\015K8\003\033\0063p\030q\010\005It\021d4\014\022Hp5L}\011\022Gw%Z8\034\004s\0004*", '\u0001', 60, decoded, count);
		strings = decoded;
	}

	/**
	 * Decodes the length-prefixed chunks of data into target, starting at count.
	 */
	private static int decodeChunks(String data, char firstLength, int key, String[] target, int count) {
		int length = data.length();
		char chunkLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			target[count++] = decodeChunk(data.substring(position, position + chunkLength), key);
			if ((position += chunkLength) >= length) {
				return count;
			}
			chunkLength = data.charAt(position);
		}
	}

	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 26;
					break;
				case 5:
					mask = 63;
					break;
				default:
					mask = 108;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		} while (++index < chars.length);
		return new String(chars).intern();
	}

	public ItemListDialog(JFrame owner, LicenseFacade licenseFacade, String... items) {
		this(owner, licenseFacade, Arrays.asList(items));
	}
	
	public ItemListDialog(JFrame owner, LicenseFacade licenseFacade, List<String> items) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		this.items = items;
		initLayout(licenseFacade);
		if (Counter.stateFlag() == 0) {
			FlowState.set(new String[3]);
		}
	}

	private void initLayout(LicenseFacade licenseFacade) {
		String[] state = FlowState.get();

		ItemListDialog self=this;

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(strings[9]);
		getContentPane().setLayout(new MigLayout("", strings[3], strings[1]));
		setResizable(false);
		boolean sizedFromParent = false;
		if (getParent() != null) {
			setBounds(getParent().getX(), getParent().getY(), 400 - 44, 400 - 44);
			setMaximumSize(new Dimension(getParent().getWidth() / 2, getParent().getHeight() / 2));
			// without a flow state the default bounds are applied afterwards as well
			sizedFromParent = state != null;
		}
		if (!sizedFromParent) {
			setBounds(100, 100, 400 - 44, 400 - 44);
			setMaximumSize(new Dimension(512, 512));
		}

		JScrollPane contentPanel = createItemList(licenseFacade);
		getContentPane().add(contentPanel, strings[8]);

		{
			JButton okButton = new JButton(strings[7]);
			okButton.addActionListener(e -> self.dispose());
			getContentPane().add(okButton, strings[2]);
		}

		pack();
	}



	private JScrollPane createItemList(LicenseFacade licenseFacade) {
		String[] state = FlowState.get();
		int rowCount = 0;
		JPanel panel = new JPanel();
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(strings[5]);
		int i = 0;
		// without a flow state one row is appended before the size is checked
		if (state == null) {
			stringBuilder.append(strings[10]);
			i++;
		}
		for (; i < items.size(); i++) {
			stringBuilder.append(strings[10]);
		}
		panel.setLayout(new MigLayout("", strings[0], stringBuilder.toString()));
		Iterator<String> iterator = items.iterator();
		// without a flow state the first item is taken before hasNext is checked
		boolean skipCheck = state == null;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			String feature = iterator.next();
			FeatureInfoPanel featurePanel = new FeatureInfoPanel(licenseFacade.getFeatureInfo(feature));
			panel.add(featurePanel, String.format(strings[4], rowCount));
			rowCount++;
			panel.add(new JSeparator(), String.format(strings[6], rowCount));
			rowCount++;
		}
		
		JScrollPane contentPanel = new JScrollPane(panel);
		contentPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		contentPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		if (getParent() != null) {
			contentPanel.setMaximumSize(new Dimension(getParent().getWidth(), getParent().getHeight() / 2));
			if (state != null) {
				return contentPanel;
			}
		}
		contentPanel.setMaximumSize(new Dimension(400 - 44, 400 - 44));
		return contentPanel;
	}

}
