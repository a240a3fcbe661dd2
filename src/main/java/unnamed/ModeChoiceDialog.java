package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class ModeChoiceDialog extends JDialog {
    
    private static final long serialVersionUID = -1385175209613859822L;

    public int result = JOptionPane.CANCEL_OPTION;
    JRadioButton standardRadio;
    JRadioButton advancedRadio;
    private JPanel buttonPanel;
    private JPanel modePanel;
    
    private HeaderPanel headerPanel;
    
    private JButton confirmButton;
    private final ButtonGroup modeGroup = new ButtonGroup();
    public String pendingInput ="";
    public  Style defaultStyle;
    public  Style titleStyle;
    public  Style errorStyle;
    
    private Edition mode =Edition.UNDEFINED;

	ActionListener escapeListener = e -> cancel();
	private JTextPane textPane;
	private JScrollPane scrollPane;

	private static final String[] STRINGS;

	// Unpacks the encoded texts: two packed blocks of length-prefixed segments, each character xor-ed with a salt and a rotating key.
	static {
		String[] texts = new String[43];
		int count = 0;
		String packed = "YqB\006\025\026\035Yt@\000\035]\036\030\u007f\007\022}I\006\007\037\032\015\025}C\013RCNF4H\025\035\004\010-\u007f]\010\005.5+\014-Et:)\024\034\031or</\002-E\002\031s\010\037v\\\002\006\000NF\010\025}C\013RCNF\006\"yG\010\037\022\006-\u007f]\010\005.\006\025yA\004\027\037\005\023j]\010\000\0029S\006-\u007f]\010\005.\006\025yA\004\027\037\010\025}C\013RBNF\006\"yG\010\037\022\0143\\iG3\027\030\027vL\002\026\025\025}C\013RBNF4N\013\033\024\000\0168]\016\025\033\032\005\037{@\011\001";
		int packedLength = packed.length();
		int segmentLength = '\u0010';
		int position = -1;
		int salt = 1;
		boolean secondBlock = false;
		while (true) {
			position++;
			String segment = packed.substring(position, position + segmentLength);
			char[] chars = segment.toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 119;
						break;
					case 1:
						key = 25;
						break;
					case 2:
						key = 46;
						break;
					case 3:
						key = 102;
						break;
					case 4:
						key = 115;
						break;
					case 5:
						key = 114;
						break;
					default:
						key = 111;
						break;
				}
				chars[index] = (char) (chars[index] ^ (salt ^ key));
				index++;
			} while (index < chars.length);
			texts[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "\023\\f3;< \022\020]n3'!+%\030n13:\"7Zc\"\004\015eT\032\001\\\0165]c+rcng\024h5=$6\005?[`)!\0105]c+rcng\005\"Q{+7'\025P`(!6n\"Pjg77'\"Q`)r'!vKj\"r::%\030i\"3';$]|i\0105]c+rcnf\024\025Ya)='n7H\u007f\"<7n\"]w3hs\0155]c+rcne\024h5=$\006\025Ya$7?\006\002Yg(?2\002\015e\0029S\004\015eT\032\0155]c+rcnd\024h5=$\001\\\014\023|Ig\001'/8\\n56\026\020]n3'!+%\030a(&s/ Yf+31\"3\010?V|\"& nf";
			packedLength = packed.length();
			segmentLength = '\u0007';
			position = -1;
			salt = 33;
			secondBlock = true;
		}
		STRINGS = texts;
	}
	
	
    public ModeChoiceDialog(JDialog ownerDialog,Edition mode) {
        super(ownerDialog, Dialog.ModalityType.APPLICATION_MODAL);
     
        KeyStroke escapeKeyStroke =
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
       
        this.rootPane.registerKeyboardAction(
        		escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        setIconImage(Toolkit.getDefaultToolkit().getImage(ModeChoiceDialog.class.getResource(STRINGS[0])));
        this.mode =mode;
        addWindowListener(new WindowCloseHandler(this,mode));
        setTitle(STRINGS[21]);
        setSize(380, 407);
        this.getContentPane().setLayout(new MigLayout("", STRINGS[10], STRINGS[4]));
        headerPanel = new HeaderPanel(false);
        this.getContentPane().add(headerPanel, STRINGS[2]);
        
        modePanel = new JPanel();
        modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.getContentPane().add(modePanel, STRINGS[25]);
        modePanel.setLayout(new MigLayout("", STRINGS[14], STRINGS[37]));
        
        standardRadio = new JRadioButton(STRINGS[40]);
        standardRadio.setFont(new Font(STRINGS[17], Font.PLAIN, 12));
        standardRadio.addActionListener(e -> refreshResults());
        modeGroup.add(standardRadio);
        standardRadio.setSelected(true);
        modePanel.add(standardRadio, STRINGS[30]);
       
        advancedRadio = new JRadioButton(STRINGS[18]);
        advancedRadio.setFont(new Font(STRINGS[34], Font.PLAIN, 12));
        advancedRadio.addActionListener(e -> refreshResults());
        modeGroup.add(advancedRadio);
        modePanel.add(advancedRadio, STRINGS[27]);
        
        buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        getContentPane().add(buttonPanel, STRINGS[32]);
        buttonPanel.setLayout(new MigLayout(STRINGS[7], STRINGS[3], STRINGS[5]));
        
        JPanel panel = new JPanel();
        buttonPanel.add(panel, STRINGS[19]);
        panel.setLayout(new MigLayout(STRINGS[42], STRINGS[23], STRINGS[35]));
        
        JButton cancelButton = new JButton(STRINGS[33]);
        cancelButton.setActionCommand(STRINGS[11]);
        cancelButton.setIcon(IconLoader.loadIcon(STRINGS[20],STRINGS[15],16));
       	cancelButton.addActionListener(e -> cancel());  
        panel.add(cancelButton, STRINGS[8]);
        
        confirmButton = new JButton(STRINGS[13]);
        confirmButton.setFont(new Font(STRINGS[34], Font.BOLD, 11));
        
        
        confirmButton.setActionCommand(STRINGS[36]);
        confirmButton.setIcon(IconLoader.loadIcon(STRINGS[26],STRINGS[6],16));
        confirmButton.addActionListener(e -> confirm());     
        
        this.getRootPane().setDefaultButton(confirmButton);
      
        panel.add(confirmButton, STRINGS[16]);
        
        scrollPane = new JScrollPane();
        this.getContentPane().add(scrollPane, STRINGS[38]);
        
        textPane = new JTextPane();
        scrollPane.setViewportView(textPane);
        textPane.setText(STRINGS[29]);
     
        this.pack();
        this.setLocationRelativeTo(ownerDialog);   
        
        // Text styles derived from the pane's base style.
        defaultStyle = textPane.getStyle(STRINGS[1]);
        titleStyle = textPane.addStyle(STRINGS[28], defaultStyle);
        StyleConstants.setFontFamily(titleStyle, STRINGS[9]);
       
        errorStyle = textPane.addStyle(STRINGS[12], titleStyle);
        StyleConstants.setForeground(errorStyle,Color.RED);

        
    }
    /**
     * Rafraichis les résultats
     */
    final void refreshResults() {
    	Document doc = textPane.getDocument();
    	
    	try{
    		doc.remove(0, doc.getLength());
    	} catch (BadLocationException e) {

    		Log.logger.debug(Log.formatException(e));
    	}
    	
    	appendText(STRINGS[22]);
    	appendText(STRINGS[39]);
    	
    	
    	for (Feature feature : Feature.values()) {         
    		if (feature.isAvailable()) {
    			appendText(feature.getLabel()+"\n");
    		}
    	}

    	appendText("\n");
    	appendText(STRINGS[41]);
    	appendText(STRINGS[24]);        
    	for (Feature feature : Feature.values()) {         
    		if (!feature.isAvailable()) {
    			appendText(feature.getLabel()+"\n");
    		}
    	}

    	this.confirmButton.setEnabled(true);
    }

    public void appendText(String text) {

    	try{
    		Document doc = textPane.getDocument();

    		textPane.setCaretPosition(doc.getLength() );

    		textPane.replaceSelection(text);
    		Rectangle caretCoords;
    		caretCoords = textPane.modelToView(doc.getLength() );
    		// check if null is returned
    		if (caretCoords != null) {
    			textPane.scrollRectToVisible(caretCoords);
    		}
    	} catch (BadLocationException e) { System.out.println(STRINGS[31] + e); }	  
    }
    /**
     *  Ferme la fenêtre.
     */
    private void confirm() {

        result = JOptionPane.OK_OPTION;
        setVisible(false);
        pendingInput = "";
        this.mode=standardRadio.isSelected() ? Edition.EDFSTANDARD : Edition.EDFAVANCEE ;
    }
    /**
    *  Ferme la fenêtre.
     * 
    */


	final void cancel() {
        result = JOptionPane.CANCEL_OPTION;
        setVisible(false);

    }


    /**
     * Renvois la valeur de résultat.
     *
     * @return un entier.
     */
	public int getResult() {
		return result;
	}
	public Edition getMode() {
		return this.mode;
		
	}
}
