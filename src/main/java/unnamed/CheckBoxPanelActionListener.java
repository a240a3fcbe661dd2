/*
 * Adds or removes the owner ShotEditor's camera panel in a card panel when a check box fires. The
 * card name is rebuilt once at class load, and each action then lays out and repaints both the
 * panel and its parent.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class CheckBoxPanelActionListener implements ActionListener{

	final ShotEditor owner;
	private final JPanel panel;
	CheckBoxPanelActionListener(ShotEditor afArg0, JPanel cardArg1){
		owner = afArg0;
		panel = cardArg1;
	}
	private static final String cardName;

	static {
		//暗号化された文字列を復号する
		char[] chars = "w*H\013\013\017H&cC\025DH\020".toCharArray();
		// Each character is XORed with 50 ^ keyPart(k), so the mask repeats every seven
		// characters; the result is interned once.
		int k = 0;
		do{
			chars[k] = (char) (chars[k] ^ (50 ^ keyPart(k)));
			k++;
		}while(k < chars.length);
		cardName = new String(chars).intern();
	}

	//文字位置ごとの復号用の値
	private static int keyPart(int index){
		switch(index % 7){
		case 0:
			return 38;
		case 1:
			return 125;
		case 2:
			return 22;
		case 3:
			return 85;
		case 4:
			return 25;
		case 5:
			return 13;
		default:
			return 90;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		Counter[] modifiers = ShotEditor.getCurrent();
    	
    	JCheckBox chkbox = (JCheckBox)arg0.getSource();

    	// When unchecked, the camera panel is removed and is put back under cardName only when
    	// ShotEditor.getCurrent() is non-null.
    	if(!chkbox.isSelected()){
    		panel.remove(owner.cameraPanel);
    		
    		if(modifiers != null)
    			panel.add(owner.cameraPanel, 	cardName);
    	}
    	//show 表示
    	//chkbox.isSelected()はここではtrue扱い
    	else{
    		panel.add(owner.cameraPanel, 	cardName);
    	}


		// The panel and its parent are both validated, and each is repainted within 50 ms, so the
		// card change shows.
		panel.validate();
		panel.repaint(50);
		panel.getParent().validate();
		panel.getParent().repaint(50);
	}

}
