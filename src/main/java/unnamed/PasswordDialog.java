package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog{
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	JPasswordField passwordField;
	private Component owner;
	private int maxLength=8;
    private final char echoChar = '\u2022';
	private static final String[] strings;

	static {
		String[] decoded = new String[34];
		int count = decodeChunks("\024\031\023+q\021KG\006,\033\015(&~\016\024\031\023+q\023KGP\0305>T\023\004\033\023\034,\012,\033\015(&~0*'\"\002\030\027\005$\023\01239\002\030\027\010\024\031\023+q\022KG\00287\010\024\031\023+q\022KG\002,!\002,!\020'\016\020-4@\037W\014\0364\"T\004\005\030\005\036\037\020)\"\006\023\031\023\"%F\010'\035\0144&L\031\023", '\u0008', 59, decoded, 0);
		decodeChunks("AHDqa\032\005KJE|w\010ALF~$D\036\023\010ALF~$F\036\022\012rHYas\031LF\023\012\006vHB}i\027\006vHB}i\027\017rHYas\031LF\011N{e\032QE\012ytquv\031I\u007frw\006aLDfa\004\006vHB}i\027\021ALF~$F\036\023\011\03025ZYPF]\016FLFwp\023aR[Oaw\023Z\010KGYwp\005\036\022\004ytqO\006aHDqa\032\006AHDqa\032", '\u0006', 110, decoded, count);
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
					mask = 76;
					break;
				case 1:
					mask = 71;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 124;
					break;
				case 4:
					mask = 106;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 80;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		} while (++index < chars.length);
		return new String(chars).intern();
	}
	
	public static void main(String[] args) {
	    try {
			PasswordDialog dialog = new PasswordDialog(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			String str = dialog.promptPassword();
			JOptionPane.showMessageDialog(null, strings[21]+str,strings[24],JOptionPane.INFORMATION_MESSAGE);
		 	} 
	    catch (Exception e) {
	    Log.logger.debug(Log.stackTraceOf(e));
	    }
	}

	/**
	 * Create the dialog.
	 */
	public PasswordDialog(Window owner) {
		super(owner,Dialog.ModalityType.APPLICATION_MODAL);
		int sessionCode = LicenseFacade.getSessionCode();
		setTitle(strings[16]);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.owner=owner;
		setType(Type.UTILITY);
		setResizable(false);
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		getRootPane().registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		addWindowListener(new PasswordWindowListener(this));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[26]);
		contentPanel.setLayout(new MigLayout("", strings[25], strings[31]));
		
		{
			JLabel lblNewLabel = new JLabel("");
			lblNewLabel.setIcon(IconLoader.loadIconFromParts(strings[18], strings[3],24));
			contentPanel.add(lblNewLabel, strings[20]);
		}
		{
			JLabel lblNewLabel = new JLabel(strings[13]);
			lblNewLabel.setFont(new Font(strings[27], Font.BOLD, 16));
			contentPanel.add(lblNewLabel, strings[10]);
		}
		{
			JButton deleteButton = new JButton("");
			deleteButton.addMouseListener(new DeleteButtonMouseListener(this));
			contentPanel.add(deleteButton, strings[19]);
			deleteButton.setContentAreaFilled(false);
			{
				deleteButton.setBorder(null);
				deleteButton.setIcon(IconLoader.loadIconFromParts(strings[14], strings[15], 24));
				deleteButton.setPressedIcon(IconLoader.loadIconFromParts(strings[14], strings[29], 24));
			}

		}

		{
			JPanel panel = new JPanel();
			contentPanel.add(panel, strings[28]);
			panel.setLayout(new MigLayout(strings[30] , strings[1] , strings[12]));

			passwordField = new JPasswordField();
			passwordField.setEchoChar(echoChar);
			passwordField.setText("");
			passwordField.addActionListener(e->{
				close();
			});
			passwordField.setHorizontalAlignment(SwingConstants.CENTER);
			passwordField.setFont(new Font(strings[22], Font.BOLD, 40));
			passwordField.setText("");
			ComponentUtils.addTextChangeListener(passwordField,this::enforceMaxLength);
			panel.add(passwordField, strings[2]);
			passwordField.setColumns(10);
		}

		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, strings[6]);
			buttonPane.setLayout(new MigLayout("", strings[4], strings[11]));
			{
				JButton cancelButton = new JButton(strings[32]);
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						passwordField.setText("");	
						close();
					}
					
				});
				cancelButton.setActionCommand(strings[33]);
				cancelButton.setIcon(IconLoader.loadIconFromParts(strings[14], strings[17], 16));
				buttonPane.add(cancelButton, strings[8]);
			}
			{
				JButton okButton = new JButton(strings[9]);
				okButton.addActionListener(e->close());
				okButton.setFont(new Font(strings[23], Font.BOLD, 14));
				okButton.setActionCommand(strings[5]);
				okButton.setIcon(IconLoader.loadIconFromParts(strings[14], strings[7], 16));
				buttonPane.add(okButton, strings[0]);
				getRootPane().setDefaultButton(okButton);
			}
		}

		this.passwordField.setText("");

		pack();
		if (Counter.sessionFlag() != 0) {
			sessionCode++;
			LicenseFacade.setSessionCode(sessionCode);
		}
	}

	ActionListener escapeAction = this::clearAndClose;

	private void enforceMaxLength(ChangeEvent e) {
		JTextField source=(JTextField) e.getSource();
		if (source!=null) {
			String text = source.getText();
			if (text.length()>maxLength) {
				source.setText(text.substring(0,maxLength));
			}
		}
	}



	public String promptPassword() {
		this.setLocationRelativeTo(owner);

	    this.setVisible( true );

	    return new String(this.passwordField.getPassword());

	}
	final void close() {
	    setVisible( false );
	    dispose();
	}
	
	private void clearAndClose(ActionEvent e) {
		this.passwordField.setText("");
		this.close();
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return String.valueOf(passwordField.getPassword());
	}

}
