/*
 * Renders each tree row as a panel holding an IconLabel for a file's session source, a row of
 * attribute-driven icons at their stored size, and a text label showing the node's chosen
 * attribute, in bold when the file is flagged. The static block decodes names and loads the folder
 * icons from UIManager the same way as the scaled renderer, with its own masks and its own index
 * layout. It reads the string table kept by ScaledTreeIconRenderer, so both renderers respond to
 * the same setStringTable calls. Each render call hides every label, then shows the IconLabel only
 * for files that have a session, and shows each attribute icon whose value maps to an image.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;

public class TreeIconRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	private static final Icon closedIcon;
	
	private static final Icon openIcon;
	
	private static final String[] names;
	
	/**
	 * A top inset of -2 for labels and -3 for the icon panel pulls their content up within the
	 * row.
	 */
	private Border cellBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);
	
	private Border panelBorder = BorderFactory.createEmptyBorder(-3, 0, 0, 0);

	JPanel panel;
	
	PropertyMap formats;
	List<String> keys;
	String key;
	
	int width;
	
	/**
	 * The image handed to the IconLabel that sits at index 0 of iconLabels.
	 */
	ImageIcon node;
	JLabel spacer;
	/**
	 * Index 0 holds the IconLabel, and indices from 1 follow keys in order.
	 */
	List<JLabel> iconLabels = new ArrayList<JLabel>();
	
	// decodes the encoded string table and loads the tree icons
	static {
		String[] decoded = new String[4];
		// Unlike ScaledTreeIconRenderer, this block sets no string table and decodes only its own
		// names.
		int count = decodeAll("S\013bj?@bh\012bkX@ai\015S\013bj?L~b\027Nl~M", 15, 38, decoded, 0);
		decodeAll("{#VDKn\004o#KD", 6, 25, decoded, count);
		names = decoded;
		closedIcon = (Icon) UIManager.get(names[0]);
		// Here names[1] is the open icon and names[2] and names[3] are layout constraints, which
		// differs from the scaled renderer's order.
		openIcon = (Icon) UIManager.get(names[1]);
	}
	
	/**
	 * Decodes the length-prefixed chunks of a blob into {@code out}, starting at {@code count},
	 * and returns the new count.
	 */
	private static int decodeAll(String blob, int firstLength, int key, String[] out, int count) {
		// Uses the same length-prefixed layout as the scaled renderer: with firstLength 6, the
		// first chunk is chars 0 to 5 and the char at 6 gives the next chunk's length.
		int length = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			out[count++] = decode(blob.substring(pos, pos + length), key);
			pos += length;
			if (pos >= blob.length()) {
				return count;
			}
			length = blob.charAt(pos);
		}
	}
	
	/**
	 * XORs each char with key and this class's own seven-position mask cycle, then interns; the
	 * chunk must hold at least one char.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 33;
				break;
			case 1:
				mask = 95;
				break;
			case 2:
				mask = 33;
				break;
			case 3:
				mask = 41;
				break;
			case 4:
				mask = 55;
				break;
			case 5:
				mask = 5;
				break;
			default:
				mask = 40;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	public TreeIconRenderer(PropertyMap formats, List<String> keys, String key, ImageIcon node, int size) {
		String[] stringTable = ScaledTreeIconRenderer.getStringTable();
		
		this.node = null;
		this.formats = formats;
		this.keys = keys;
		this.key = key;
		this.width = size;
		this.node = node;
		
		panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);
		
		JPanel iconPanel = new JPanel();
		iconPanel.setOpaque(false);
		
		// The IconLabel gets this renderer and the node image, and is added first so it sits left
		// of the attribute icons.
		IconLabel iconLabel = new IconLabel(this, this.node);
		iconLabels.add(iconLabel);
		iconPanel.add(iconLabel);
		
		// without a string table the first key is taken without checking
		boolean skipCheck = false;
		// A missing table also raises the shared Counter count by one for each renderer built.
		if (stringTable == null) {
			int count = Counter.getCount();
			count++;
			Counter.setCount(count);
			skipCheck = true;
		}
		for (Iterator<String> it = this.keys.iterator(); skipCheck || it.hasNext(); skipCheck = false) {
			it.next();
			JLabel label = new JLabel(new ImageIcon());
			iconLabels.add(label);
			iconPanel.add(label);
		}
		
		panel.add(iconPanel, names[3]);

		spacer = new JLabel(" ");
		spacer.setPreferredSize(new Dimension(width, 0));
		// The same -2 border goes on the spacer and on this renderer's own label.
		spacer.setBorder(cellBorder);
		iconPanel.setBorder(panelBorder);
		setBorder(cellBorder);

		panel.add(spacer, names[2]);
	}
	
	@Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		String[] stringTable = ScaledTreeIconRenderer.getStringTable();
		
	    super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf, row, hasFocus);

	    NodeInfo node = (NodeInfo)((MutableTreeTableNode)value).getUserObject();
	    
		// without a string table the first label is taken without checking
		boolean skipCheck = stringTable == null;
		for (Iterator<JLabel> it = iconLabels.iterator(); skipCheck || it.hasNext(); skipCheck = false) {
			it.next().setVisible(false);
		}	        

		// This label stays hidden unless the node's value is a FileRecord that has a session.
		IconLabel iconLabel = (IconLabel) iconLabels.get(0);
		iconLabel.setVisible(false);

		if (node.getValue() instanceof FileRecord) {
			FileRecord file = (FileRecord) node.getValue();
			Session session = file.getSession();
			if (session != null) {
				iconLabel.setSource(session.getSource());
				// Active needs both the file's flag and a non-null string table, while a shown
				// label is always highlighted.
				iconLabel.setActive(file.isFlagged() && stringTable != null);
				iconLabel.setHighlighted(true);
				iconLabel.setVisible(true);
			}
		}
		
		// Starts at 1 to skip the IconLabel, and keys and labels advance together.
		int index = 1;
		for (String key : keys) {
			JLabel label = iconLabels.get(index++);
			Object attribute = null;
			boolean success = true;
			try {
				attribute = node.getAttribute(key);
			} catch (Exception e) {
				success = false;
			}
			if (attribute != null && success) {
				PropertyMap formatMap = (PropertyMap) formats.get(key);
				ImageIcon imageIcon = (ImageIcon) formatMap.get(attribute);
				if (imageIcon != null) {
					// Icons keep their stored size here, with no scaling to the row height.
					label.setIcon(imageIcon);
					label.setVisible(true);
				}
			}
		}	    
		
		setOpenIcon(openIcon);
		setClosedIcon(closedIcon);
		// The panel becomes transparent here although the constructor made it opaque, so the tree
		// background shows through.
		panel.setOpaque(false);
		Object attribute = null;
		try {
			// A failure is logged at debug level, and a null attribute leaves the spacer's earlier
			// text and font.
			attribute = node.getAttribute(key);
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}
		if (attribute != null) {

			spacer.setText(attribute.toString());
			Font font = spacer.getFont();
			// The font resets to plain first, so a bold face from a flagged row does not carry
			// over when the renderer is reused.
			spacer.setFont(font.deriveFont(Font.PLAIN));
			if (node.getValue() instanceof FileRecord) {
				FileRecord file = (FileRecord) node.getValue();
				if (file.isFlagged()) {
					spacer.setFont(font.deriveFont(Font.BOLD));
				}
			}
		}

	    return panel;
	}
}
