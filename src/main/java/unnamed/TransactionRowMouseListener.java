package unnamed;

import org.jogamp.vecmath.Point2f;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

class TransactionRowMouseListener implements MouseListener{

	final SampleEditorFrame owner;
	private static final String[] TEXTS;

	static {
		String[] texts = new String[27];
		int count = 0;
		//暗号化された文字列を区切りごとに復号する。次の区切りの長さはその直前の文字
		String encoded = "9\012CtBH6kO\0348STq(\000X`\012\0012t\u007f\020\027a\0074r\012\001\010]w\025%M\0074r\005\024\000]l\012\002\0012\010\036\032]y\026\021y4\014\016\016D}B\036d5\002\017q\026\0109\012CtBJ6j\011\036\032]y\026\021y4U\004\0012tE\0169\012CtBI6jCHj\015\017n\024\036\032]y\026\021y4O@~B\014~?O\\l\003\001\014\010\012Bw\024\0356*\000Fv\026";
		int length = encoded.length();
		char partLength = '\u0012';
		int key = 108;
		int pos = -1;
		boolean lastPart = false;
		while(true){
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do{
				chars[k] = (char) (chars[k] ^ (key ^ keyPart(k)));
				k++;
			}while(k < chars.length);
			texts[count++] = new String(chars).intern();
			if((pos += partLength) < length){
				partLength = encoded.charAt(pos);
				continue;
			}
			if(lastPart){
				break;
			}
			//二つ目の暗号文に切り替える
			lastPart = true;
			encoded = "#4{A=.\010\0030yNxr\014P\010$ gC,+C\016\010\0030yNxs\014P\011!1q\002,-\014\011!\01130a\00216\014\024:\01130a\00216\014\024:\01444~Gx$^\01785K, 20xM.'\014\024=p\002(-E\016!5D*-A@!}Gx0C\025!p\035\005!%eN!\001C\011!1q\002,-\014\011!\010\0030yNxp\014P\0053:`V0";
			length = encoded.length();
			partLength = '\u0006';
			key = 86;
			pos = -1;
		}
		TEXTS = texts;
	}

	//文字位置ごとの復号用の値
	private static int keyPart(int index){
		switch(index % 7){
		case 0:
			return 54;
		case 1:
			return 3;
		case 2:
			return 67;
		case 3:
			return 116;
		case 4:
			return 14;
		case 5:
			return 20;
		default:
			return 122;
		}
	}

	TransactionRowMouseListener(SampleEditorFrame arg){
		owner = arg;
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
		int[] keys = ItemListFrame.getKeys();
		new Point2f(arg.getX(), arg.getY());
		int buttonId = arg.getButton();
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
    	int row = owner.table.getSelectedRow();
    	int column = owner.table.getSelectedColumn();
    	
    	RoutePoint selectedBody = owner.route.bodies.get(row);
    	//削除
    	if(column == owner.columnIndexByName.get(TEXTS[23])){
    		int choice = -1;
    		choice = JOptionPane.showConfirmDialog(
    				owner, 
    				TEXTS[21], 
    				TEXTS[12], 
    				JOptionPane.YES_NO_OPTION);
    		//OKと答えた場合のみ削除を実行
    		if(choice != JOptionPane.OK_OPTION){
    			return;
    		}
    		//まずJTableとしての挙動
    	    owner.tableModel.removeRow(row);
    		//バックエンド倉庫の後始末
    	    owner.route.removeBody(selectedBody);

    		//index属性を index値に同期させる
    		int i = 0;
    		Iterator iterator = owner.route.getBodyList().iterator();
    		//要素は hasNext を確かめてから取り出す
    		boolean checkNext = true;
    		while(!checkNext || iterator.hasNext()){
    			((RoutePoint) iterator.next()).setIndex(i);
    			owner.tableModel.setValueAt(i, i, 0);
    			i++;
    			checkNext = true;
    		}
    		if(keys == null){
    			return;
    		}
    	}
    	//長さ変更
    	if(column == owner.columnIndexByName.get(TEXTS[15])){
    		JFrame lengthChangeFrame = new JFrame(TEXTS[5]);
    		JPanel boundsPanel = new JPanel();
    		JPanel optionPanel = new JPanel();
    		
    		boundsPanel.add(optionPanel, TEXTS[3]);
    		optionPanel.setLayout(
    				new MigLayout(
    						"",
    						TEXTS[1],
    						TEXTS[9])
    						);
    		optionPanel.setBorder(
    				new TitledBorder(
    						//立体に見えるような枠
    						new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), 
    						TEXTS[11], 
    						TitledBorder.CENTER, 
    						TitledBorder.TOP, 
    						null, 
    						null));
    		
    		JLabel langthLabel = new JLabel(TEXTS[8]);
    		optionPanel.add(langthLabel, TEXTS[14]);
    		//体長入力欄
    		final long oldLength = selectedBody.getDuration();
    		final DurationUnit oldUnit = FormUtil.largestTimeUnit(oldLength);
    		double oldT = oldLength / DurationUnit.getQuotient(Integer.valueOf(1), oldUnit);
    		final JTextField lengthField = new JTextField();
    		lengthField.setText(String.valueOf(oldT));
    		lengthField.setColumns(10);
    		optionPanel.add(lengthField, TEXTS[10]);
    		//単位を指定するコンボボックス
    		final JComboBox<DurationUnit> unitBox = new JComboBox<DurationUnit>(DurationUnit.values());
    		unitBox.setSelectedItem(oldUnit);
    		optionPanel.add(unitBox, TEXTS[7]);
    		//変更方法を選択するコンボボックス
    		final String[] comboStrings = {
    				TEXTS[19],
    				TEXTS[17],
    				TEXTS[20],
    		};
    		final JComboBox<String> howToChangeBox = new JComboBox<String>(comboStrings);
    		optionPanel.add(howToChangeBox, TEXTS[0]);
    		
    		JPanel applyCancelPanel = new JPanel();
    		boundsPanel.add(applyCancelPanel, TEXTS[26]);
    		//変更を適用するボタン
    		final JButton apply_button = new JButton(TEXTS[22]);
    		apply_button.addActionListener((ActionEvent doNotThing)->{
    	    	int[] currentKeys = ItemListFrame.getKeys();
    			//textfieldの内容を単位に対応した値に変換
    			double inputDoubleT = Double.parseDouble(lengthField.getText());
    			DurationUnit inputUnitT = (DurationUnit) unitBox.getSelectedItem();
    			long inputDuration = (long) DurationUnit.getQuotient(Double.valueOf(inputDoubleT), inputUnitT);
    			String howToChange = (String) howToChangeBox.getSelectedItem();
    			//選択された方法（そのまま・加算・減算）で新しい長さを計算
    			long newDuration = 0L;
    			if(howToChange.equals(TEXTS[18])){
    				newDuration = inputDuration;
    				if(currentKeys == null){
    					selectedBody.updateDuration(newDuration);
    					owner.tableModel.setValueAt(FormUtil.formatDuration(newDuration), row, column);
    					lengthChangeFrame.setVisible(false);
    					return;
    				}
    			}
    			if(howToChange.equals(TEXTS[24])){
    				newDuration = selectedBody.getDuration() + inputDuration;
    				if(currentKeys == null){
    					selectedBody.updateDuration(newDuration);
    					owner.tableModel.setValueAt(FormUtil.formatDuration(newDuration), row, column);
    					lengthChangeFrame.setVisible(false);
    					return;
    				}
    			}
    			if(howToChange.equals(TEXTS[6])){
    				newDuration = selectedBody.getDuration() - inputDuration;
    			}
    			selectedBody.updateDuration(newDuration);	//body長さ更新
    			owner.tableModel.setValueAt(FormUtil.formatDuration(newDuration), row, column);
    			lengthChangeFrame.setVisible(false);
    		});
    		
    		applyCancelPanel.setLayout(new MigLayout(
    				"", 
    				TEXTS[2],
    				TEXTS[4]
    				));
    		
    		applyCancelPanel.add(apply_button, TEXTS[16]);
    		//閉じるボタン
    		JButton cancel_button = new JButton(TEXTS[13]);
    		cancel_button.addActionListener((ActionEvent doNotThing)->{
		    	lengthChangeFrame.setVisible(false);
    		});
    		applyCancelPanel.add(cancel_button, TEXTS[25]);
    		lengthChangeFrame.setAlwaysOnTop(true);
    		lengthChangeFrame.setBounds(100, 100, 450, 200);
    		lengthChangeFrame.add(boundsPanel);
    		lengthChangeFrame.setLocationRelativeTo(null);	//screenの中心に出現
    		lengthChangeFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    		lengthChangeFrame.setVisible(true);
    	}
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {

	}

}
