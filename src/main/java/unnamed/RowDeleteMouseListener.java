/*
 * Acts on the selected cell of the owner ShotEditor's table on a mouse press. Column 0 deletes an
 * entity after a yes/no confirmation, and columns 2 and 3 show a popup for the named item or
 * route. The dialog's two texts are rebuilt once at class load into TEXTS.
 */
package unnamed;

import org.jogamp.vecmath.Point2f;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

class RowDeleteMouseListener implements MouseListener{

	final ShotEditor owner;
	/**
	 * Holds exactly two strings: index 0 is the confirmation message and index 1 is its title.
	 */
	private static final String[] TEXTS;

	static {
		String[] texts = new String[2];
		int count = 0;
		//暗号化された文字列を区切りごとに復号する。次の区切りの長さはその直前の文字
		String encoded = "OQ9EN\005yi\\1\012]\016-oMtLJ\0174=@<O\030\0231r@k\014OQ9EN\005yxZ XA";
		int length = encoded.length();
		// The first segment is 31 characters long and starts at index 0. After each segment, the
		// next character gives the next segment's length and is skipped by pos++. Since texts has
		// two slots, the string must hold exactly two segments.
		char partLength = '\u001f';
		int pos = -1;
		while(true){
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do{
				// The mask restarts at k = 0 for each segment and repeats every seven characters.
				chars[k] = (char) (chars[k] ^ (67 ^ keyPart(k)));
				k++;
			}while(k < chars.length);
			texts[count++] = new String(chars).intern();
			if((pos += partLength) < length){
				partLength = encoded.charAt(pos);
				continue;
			}
			break;
		}
		TEXTS = texts;
	}

	//文字位置ごとの復号用の値
	private static int keyPart(int index){
		switch(index % 7){
		case 0:
			return 94;
		case 1:
			return 119;
		case 2:
			return 23;
		case 3:
			return 105;
		case 4:
			return 123;
		case 5:
			return 35;
		default:
			return 26;
		}
	}

	RowDeleteMouseListener(ShotEditor spe){
		owner = spe;
	}
	
	@Override
	public void mouseClicked(MouseEvent arg0) {
		
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
		
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		
	}

	@Override
	public void mousePressed(MouseEvent arg) {
		Counter[] modifiers = ShotEditor.getCurrent();
		Point2f drawnPoint = new Point2f(arg.getX(), arg.getY());
		
		int buttonId = arg.getButton();
		switch(buttonId){
		case MouseEvent.BUTTON1:
			//正クリック
			if(modifiers == null)
				return;
			break;
		case MouseEvent.BUTTON3:
			//右クリック
			break;
		default:
			return;
		}
    	// Row and column come from the table selection, not from the press point; a left press
    	// needs ShotEditor.getCurrent() to be non-null.
    	int row = owner.table.getSelectedRow();
    	int column = owner.table.getSelectedColumn();
    	if(column == 0){
    		String name = 	(String) owner.tableModel.getValueAt(row, column);
    		
    		ShotEntry ent = owner.shot.findEntity(name);
	    	//confirm dialog
	    	int choice = -1;
	    	choice = JOptionPane.showConfirmDialog(
	    			owner, 
	    			TEXTS[0], 
	    			TEXTS[1], 
	    			JOptionPane.YES_NO_OPTION);
	
	    	if(choice != JOptionPane.OK_OPTION)
	    		return;
	    		
	    	// The table row is removed first, then the entity that was looked up before the
	    	// dialog.
	    	owner.tableModel.removeRow(row);
	    	owner.shot.removeEntity(ent);
    		if(modifiers == null)		return;
    	}

    	if(column == 2){
			String name = (String) owner.table.getValueAt(row, column);
			ItemEntry put = owner.shotTable.getItemsByName().get(name);
    		PopupMenuBuilder popup = 
    				new PopupMenuBuilder(put, this);

    		popup.show(arg.getComponent(), (int)drawnPoint.x, (int)drawnPoint.y);
    		if(modifiers == null)		return;		
    	}
    	if(column == 3){
			String name = (String) owner.table.getValueAt(row, column);
			ProjectRoute fw = owner.shotTable.getGroupsByName().get(name);
    		PopupMenuBuilder popup = 
    				new PopupMenuBuilder(fw, this);
    		popup.show(arg.getComponent(), (int)drawnPoint.x, (int)drawnPoint.y);
    	}
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		
	}

}
