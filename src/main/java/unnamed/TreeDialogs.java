package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class TreeDialogs {
	
	public static void showRemoveDialog(final MainWindow parent, final ProjectRoute group) {
		MainWindowSession model = parent.getController();
		final ArrayList<ProjectRoute> parents = model.findRelated(group, true, true);
		if (parents.size() > 0) {
			new JOptionPane();
			JOptionPane.showMessageDialog(parent, 
					labels[11], 
					labels[4], 
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			SampleEditorFrame sef = new SampleEditorFrame(model, group);
			sef.setVisible(true);
			sef.pack();
		}
	}
	
	public static void showEditDialog(final MainWindowSession model, final ProjectRoute group) {
		ItemListFrame iedit = new ItemListFrame(model, group);
		iedit.setVisible(true);
		iedit.pack();
	}
	
	public static void relocate(final MainWindowSession model, final ProjectRoute group) {
		model.relocateItems(model.getItems(group), true);
	}
	
	public static void exportToFile(final MainWindow parent, final ProjectRoute group) {
		final AppFileChooser chooser1 = new AppFileChooser();
		// set properties
		chooser1.setDialogTitle(Messages.format(labels[13], new Object[0]));
		chooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser1.setAcceptAllFileFilterUsed(false);
		chooser1.addChoosableFileFilter(MainWindow.imageFileFilter);
		chooser1.setFileFilter(MainWindow.imageFileFilter);
		
		String name1 = group.getName();
		chooser1.setSelectedFile(new File(name1).getAbsoluteFile());
		
		int code1 = chooser1.showDialog(parent, Messages.format(labels[0], new Object[0]));
		if (code1 == JFileChooser.APPROVE_OPTION) {
			
			final String fileName = 
					chooser1.getSelectedFile().getAbsolutePath() + 
					labels[1];
			
			try {
				try (FileOutputStream fos = new FileOutputStream(fileName);) {
					group.write(new DataWriter(fos), labels[5], labels[10], null, false, null);
					System.out.println(labels[8]);
				}
			} catch (Exception ex) {
				Log.logger.error(labels[14] + Log.describe(ex));
			}
			
			chooser1.setVisible(true);
		}
	}
	
	/**
	 * Удаление группы с подтверждением
	 */
	public static void confirmDelete(final MainWindow parent, final ProjectRoute group) {
		final MainWindowSession model = parent.getController();
		ArrayList<ProjectRoute> parents = model.findRelated(group, true, false);
		if (parents.size() > 0) {
			new JOptionPane();
			JOptionPane.showMessageDialog(parent, 
					labels[7], 
					labels[15], 
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			int value = JOptionPane.showConfirmDialog(parent,
					labels[3],
					labels[12],
					JOptionPane.YES_NO_OPTION);
			// delete
			if (value == JOptionPane.YES_OPTION) {
				final ArrayList<ProjectRoute> children = model.findRelated(group, false, false);
				if (children.size() > 0) {
					int v1 = JOptionPane.showConfirmDialog(parent, 
							labels[6]
							+ group.getName() + 
							labels[16] + 
							labels[2], 
							labels[9],  
							JOptionPane.YES_NO_OPTION);
					// delete whole structure
					if (v1 == JOptionPane.YES_OPTION) {
						model.removeGroup(group);
					}
				} else {
					model.removeGroup(group);
				}
			}
		}
	}
	
	private static final String[] labels;

	static {
		// decodes the obfuscated label table
		final String[] decoded = new String[17];
		int count = 0;
		String data = "\u007f}GK$\037\006\024wXQ\"\016$\032dY@v\037J_%EK#\037GI%CL7\037\002[wR\004&\012PN%XBv\002V\005\021~`[A\"\016\002NmR\004$\004WN`\010\014hjBP3KKT%BW3\005HjBP3\021~`[A\"\016\002NmR\004$\004WN`\027:nmR\004$\004WN`\027M%KR[wC\0049\015\002[kXP>\016P\032wXQ\"\016\030\032wRI9\035G\032lC\004\"\003GH`\027B?\031QN+\017hjBP3KGBuXV\"\016F\024";
		int dataLength = "\u007f}GK$\037\006\024wXQ\"\016$\032dY@v\037J_%EK#\037GI%CL7\037\002[wR\004&\012PN%XBv\002V\005\021~`[A\"\016\002NmR\004$\004WN`\010\014hjBP3KKT%BW3\005HjBP3\021~`[A\"\016\002NmR\004$\004WN`\027:nmR\004$\004WN`\027M%KR[wC\0049\015\002[kXP>\016P\032wXQ\"\016\030\032wRI9\035G\032lC\004\"\003GH`\027B?\031QN+\017hjBP3KGBuXV\"\016F\024"
				.length();
		char partLength = '\u0006';
		int position = -1;
		int key = 11;
		boolean lastPart = false;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 49; break;
				case 1:
					mask = 14; break;
				case 2:
					mask = 60; break;
				case 3:
					mask = 47; break;
				case 4:
					mask = 93; break;
				case 5:
					mask = 96; break;
				default:
					mask = 41; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			data = "zd_E&\012\006LnFT7\034\003\017/\003=jiV\000 \000SJd\023I!OV_sG\000=\011\006_o\\T:\012T\036s\\U&\012\006_oW\0001\016HPnG\0000\012\006[eZT7\013\006VdAE|\014zd_E&\012\006LnFT7\020{yCO \033\006JiV\000 \000SJd!jiV\000 \000SJd\023C=\032JZ!]O&OD[!VX\"\000TJdW\032r\014lnFT7OOP!FS7\020\036vZT:OOJr\023P=\006HJr";
			dataLength = "zd_E&\012\006LnFT7\034\003\017/\003=jiV\000 \000SJd\023I!OV_sG\000=\011\006_o\\T:\012T\036s\\U&\012\006_oW\0001\016HPnG\0000\012\006[eZT7\013\006VdAE|\014zd_E&\012\006LnFT7\020{yCO \033\006JiV\000 \000SJd!jiV\000 \000SJd\023C=\032JZ!]O&OD[!VX\"\000TJdW\032r\014lnFT7OOP!FS7\020\036vZT:OOJr\023P=\006HJr".length();
			partLength = '\r';
			position = -1;
			key = 15;
			lastPart = true;
		}
		labels = decoded;
	}
}
