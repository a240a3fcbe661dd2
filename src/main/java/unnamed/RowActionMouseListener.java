/*
 * Shows actions for a cell of the owner PointEditorFrame's table on a mouse press. The cell's
 * column picks whether a popup for an entry, a popup for an item, or a new ItemListFrame for a
 * route appears.
 */
package unnamed;

import org.jogamp.vecmath.Point2f;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class RowActionMouseListener implements MouseListener{

	final PointEditorFrame owner;
	RowActionMouseListener(PointEditorFrame pet){
		owner = pet;
	}
	
	@Override
	public void mousePressed(MouseEvent arg) {
		int[] keys = ItemListFrame.getKeys();
		Point2f drawnPoint = new Point2f(arg.getX(), arg.getY());
		
		int buttonId = arg.getButton();
		// A left press goes on only when ItemListFrame.getKeys() is non-null, a right press always
		// goes on, and other buttons return.
		switch(buttonId){
		case MouseEvent.BUTTON1:
			//正クリック
			if(keys == null)		return;
			break;
		case MouseEvent.BUTTON3:
			//右クリック
			break;
		default:
			return;
		}
    	//クリックされた表のセルを特定
    	int row = owner.table.rowAtPoint(arg.getPoint());
    	int column = owner.table.columnAtPoint(arg.getPoint());
    	
    	if(column == 0){
			// Column 0 holds an Integer key, which is turned into its decimal string for the
			// lookup, so 7 becomes "7".
			int key = (int)owner.table.getValueAt(row, column);
			String name = String.valueOf(key);
			ShotEntry put = owner.group.findItem(name);
    		PopupMenuBuilder popup = 
    				new PopupMenuBuilder(put, this);

    		//Popup表示
    		popup.show(arg.getComponent(), (int)drawnPoint.x, (int)drawnPoint.y);
			if(keys == null)		return;
    	}
    	if(column == 1){
			String name = (String) owner.table.getValueAt(row, column);

			ItemEntry put = owner.entryMap.get(name);
    		PopupMenuBuilder popup = 
    				new PopupMenuBuilder(put, this);

    		//Popup表示
    		popup.show(arg.getComponent(), (int)drawnPoint.x, (int)drawnPoint.y);
			if(keys == null)		return;
    	}
    	if(column == 2){
			String name = (String) owner.table.getValueAt(row, column);

			ProjectRoute fw = owner.groupMap.get(name);
    		// Column 2 names a route in groupMap, and a fresh ItemListFrame on the same session is
    		// opened for it.
    		ItemListFrame demo = new ItemListFrame(owner.session, fw);
    		demo.setVisible(true);
    	}

	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

}
