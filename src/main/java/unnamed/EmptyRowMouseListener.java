/*
 * Mouse listener for an ItemListFrame that sorts presses by button; the other four mouse callbacks
 * are empty.
 */
package unnamed;

import org.jogamp.vecmath.Point2f;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class EmptyRowMouseListener implements MouseListener{

	final ItemListFrame owner;
	EmptyRowMouseListener(ItemListFrame sth){
		owner = sth;
	}
	
	@Override
	public void mousePressed(MouseEvent arg) {
		int[] keys = ItemListFrame.getKeys();
    	int buttonId = arg.getButton();
    	Point2f drawnPoint = new Point2f(arg.getX(), arg.getY());

    	// Left and right presses break out of the switch and reach the end of the method, while
    	// any other button returns at once, so no press changes any state here.
    	switch(buttonId){
    	case MouseEvent.BUTTON1:
    		//左クリック
    		break;
    	case MouseEvent.BUTTON3:
    		//右クリック
    		break;

    	default:
    		//例：middle click
    		return;
    	}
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
	public void mouseReleased(MouseEvent arg0) {
		
	}


}
