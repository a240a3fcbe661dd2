/*
 * Renders each tree row as a panel holding a row of icon labels and a text label, where each icon
 * is found by looking up one of the node's attributes in a per-key image map and then scaled to
 * the row height. The static block fills names from encoded chunks through decodeAll and decode,
 * and reads the closed and open folder icons from UIManager. It also uses entries of names as
 * BorderLayout constraints. The constructor builds one label per key, and each render call hides
 * every label and then shows those whose attribute maps to an image. A static string table, set
 * and read through setStringTable and getStringTable, decides how the loops start.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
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

public class ScaledTreeIconRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	private static final Icon closedIcon;
	
	private static final Icon openIcon;
	
	private static final String[] names;
	
	/**
	 * The negative top inset pulls each icon up two pixels inside its label.
	 */
	private Border cellBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);

	JPanel panel;
	
	/**
	 * Maps each attribute key to a PropertyMap from attribute values to ImageIcon.
	 */
	PropertyMap formats;
	/**
	 * Holds one icon label per key, in display order, so iconLabels stays index-aligned with this
	 * list.
	 */
	List<String> keys;
	String key;
	
	/**
	 * Preferred spacer width in pixels; the zero height leaves the height to the layout.
	 */
	int width;	
	int iconSize = 16;
	
	JLabel spacer;
	List<JLabel> iconLabels = new ArrayList<JLabel>();
	
	// decodes the encoded string table and loads the tree icons
	static {
		String[] decoded = new String[4];
		// Puts a non-null shared table in place while the class loads, before any constructor
		// reads it.
		setStringTable(new String[4]);
		// decodeAll returns how many entries it wrote, so the second blob's chunks land right
		// after the first blob's in decoded.
		int count = decodeAll("\006\035Ew6}6=\034EvQ}5<\006\021\012Nf}l", 15, 37, decoded, 0);
		decodeAll("<'\u007fM\014K\020\015;SKMJ\004?0i\\", 13, 31, decoded, count);
		names = decoded;
		closedIcon = (Icon) UIManager.get(names[0]);
		openIcon = (Icon) UIManager.get(names[2]);
	}
	
	/**
	 * Decodes the length-prefixed chunks of a blob into {@code out}, starting at {@code count},
	 * and returns the new count.
	 */
	private static int decodeAll(String blob, int firstLength, int key, String[] out, int count) {
		// The first chunk has firstLength chars, and after each chunk one char holds the next
		// chunk's length. With firstLength 15 the first chunk spans indices 0 to 14 and pos
		// reaches 15; if the blob continues, the char there gives the length of a chunk starting
		// at 16.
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
	 * XORs each char with key combined with a mask that repeats every seven positions, and interns
	 * the result; the do loop reads index 0 before testing, so the chunk must not be empty.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 119;
				break;
			case 1:
				mask = 74;
				break;
			case 2:
				mask = 5;
				break;
			case 3:
				mask = 55;
				break;
			case 4:
				mask = 61;
				break;
			case 5:
				mask = 59;
				break;
			default:
				mask = 127;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	public ScaledTreeIconRenderer(PropertyMap formats, List<String> keys, String key, int size, int iconSize) {
		super();
		
		String[] stringTable = getStringTable();
		
		this.formats = formats;
		this.keys = keys;
		this.key = key;
		this.width = size;
		this.iconSize = iconSize;
		
		panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);
		
		JPanel iconPanel = new JPanel();
		iconPanel.setOpaque(false);
		
		// without a string table the first key is taken without checking
		boolean skipCheck = stringTable == null;
		for (Iterator<String> it = this.keys.iterator(); skipCheck || it.hasNext(); skipCheck = false) {
			it.next();
			JLabel label = new JLabel(new ImageIcon());
			iconLabels.add(label);
			iconPanel.add(label);
		}
		panel.add(iconPanel, names[3]);

		spacer = new JLabel(" ");
		spacer.setPreferredSize(new Dimension(width, 0));
		panel.add(spacer, names[1]);
		
		// A nonzero Counter state swaps in a fresh three-entry table; it is still non-null, so
		// later loops check hasNext.
		if (Counter.getState() != 0) {
			setStringTable(new String[3]);
		}
	}
	
	@Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		String[] stringTable = getStringTable();
		
	    super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf, row, hasFocus);

	    NodeInfo node = (NodeInfo)((MutableTreeTableNode)value).getUserObject();
		
		// without a string table the first element is taken without checking
		boolean skipCheck = stringTable == null;
		for (Iterator<JLabel> it = iconLabels.iterator(); skipCheck || it.hasNext(); skipCheck = false) {
			it.next().setVisible(false);
		}	        
		
		int index = 0;
		// The icon size follows the tree's row height on every call, overriding the constructor
		// value; a row height of 21 gives 16 by 16 images.
		this.iconSize = tree.getRowHeight();
		skipCheck = stringTable == null;
		for (Iterator<String> it = keys.iterator(); skipCheck || it.hasNext(); skipCheck = false) {
			String key = it.next();
			// index walks iconLabels in step with keys, because the constructor made the labels in
			// key order.
			JLabel label = iconLabels.get(index++);
			Object attribute = null;
			boolean success = true;
			// A failing lookup only leaves that icon hidden.
			try {
				attribute = node.getAttribute(key);
			} catch (Exception e) {
				success = false;
			}
			if (attribute != null && success) {
				PropertyMap formatMap = (PropertyMap) formats.get(key);
				ImageIcon imageIcon = (ImageIcon) formatMap.get(attribute);
				if (imageIcon != null) {
					Image image = imageIcon.getImage();
					ImageIcon scaledImage = new ImageIcon(image.getScaledInstance(iconSize - 5, iconSize - 5, Image.SCALE_SMOOTH));
					label.setBorder(cellBorder);
					label.setIcon(scaledImage);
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
		// Unlike the icon loop, a failure here is logged at debug level; a null attribute keeps
		// the spacer's earlier text.
		try {
			attribute = node.getAttribute(key);
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}
		if (attribute != null) {
			spacer.setText(attribute.toString());
		}

	    return panel;
	}
	
	/**
	 * The next render call replaces this value with the tree's row height.
	 */
	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}
	
	/**
	 * Shared by both renderer classes; null makes each loop take its first element before checking
	 * hasNext.
	 */
	private static String[] stringTable;
	
	public static void setStringTable(String[] stringTable) {
		ScaledTreeIconRenderer.stringTable = stringTable;
	}

	public static String[] getStringTable() {
		return stringTable;
	}

}
