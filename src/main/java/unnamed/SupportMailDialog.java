package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for a support request.<br>
 * User can decide to open the license web page with the request copied to the clipboard or to compose a mail in their mail client.
 * 
 */
public class SupportMailDialog extends JDialog {

	private JDialog dialog;

	private static final long serialVersionUID = 1L;
	protected final JPanel panel = new JPanel();

	/**
	 * advanced information
	 */
	public String body = "";

	protected final ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * Encoded texts, decoded once when the class is loaded.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[61];
		int count = 0;
		String source = "\0155[*'xc\013\"\025\011n#:c49\030e#uc|3Hl$6rz5\015 :0u4&\011g(o7\034\032\001c(;tqv\014e,6c} \011t$:y4$\015q80d`\0145\015l!u'4fH2md\032\032\001c(;tqv\011c9<au\"\001o#ueq'\035e>!\037\025\000o\"&r4>\007wm!x4%\015n)uc|3Hr($bq%\034:\005\002\015x9o\0255\015l!u'4cDa!<pz.Hr$2\u007f`\031\001\032i907`>\015 ,6c} \011t$:y4;\011i!\031\031\030e#uc|3Hl$6rz5\015 :0u4&\011g(\021%\035p=:e`\026\004o.4{|9\033t\001\\P\002\007 )0vw\"\001v,!r4\"\000em9~w3\006c(y7g3\006dm!\u007fqv\014e,6c} \011t$:y4$\015q80d`v\034om!\u007fqv\004i.0yw3Hs('a}5\015.\0255\015l!u'4`Da!<pz.Hr$2\u007f`#\002\000em1ru5\034i;4c}9\006 ?0fa3\033tm}gu%\034em<c=\0145\015l!u'4dH2md\011\000\015r><xzlH!\002\000em4t`?\036a9<xzv\032e< rg\"H(=4d`3Hi9|\001\\\0055\004o>0\021\031\030e#uc|3Hw(77d7\017e\0105\015l!u&4`\006j\000t 9)\0165\015l!u&4oDg?:`l\0105\015l!u&4b\002\0155\0105\015l!u&4c\005\025\004o>0\0165\015l!u&4eDg?:`l\003sZ0";
		int length = "\0155[*'xc\013\"\025\011n#:c49\030e#uc|3Hl$6rz5\015 :0u4&\011g(o7\034\032\001c(;tqv\014e,6c} \011t$:y4$\015q80d`\0145\015l!u'4fH2md\032\032\001c(;tqv\011c9<au\"\001o#ueq'\035e>!\037\025\000o\"&r4>\007wm!x4%\015n)uc|3Hr($bq%\034:\005\002\015x9o\0255\015l!u'4cDa!<pz.Hr$2\u007f`\031\001\032i907`>\015 ,6c} \011t$:y4;\011i!\031\031\030e#uc|3Hl$6rz5\015 :0u4&\011g(\021%\035p=:e`\026\004o.4{|9\033t\001\\P\002\007 )0vw\"\001v,!r4\"\000em9~w3\006c(y7g3\006dm!\u007fqv\014e,6c} \011t$:y4$\015q80d`v\034om!\u007fqv\004i.0yw3Hs('a}5\015.\0255\015l!u'4`Da!<pz.Hr$2\u007f`#\002\000em1ru5\034i;4c}9\006 ?0fa3\033tm}gu%\034em<c=\0145\015l!u'4dH2md\011\000\015r><xzlH!\002\000em4t`?\036a9<xzv\032e< rg\"H(=4d`3Hi9|\001\\\0055\004o>0\021\031\030e#uc|3Hw(77d7\017e\0105\015l!u&4`\006j\000t 9)\0165\015l!u&4oDg?:`l\0105\015l!u&4b\002\0155\0105\015l!u&4c\005\025\004o>0\0165\015l!u&4eDg?:`l\003sZ0"
				.length();
		char chunkLength = '\u0008';
		int position = -1;
		int key = 105;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 63;
						break;
					case 1:
						mask = 1;
						break;
					case 2:
						mask = 105;
						break;
					case 3:
						mask = 36;
						break;
					case 4:
						mask = 60;
						break;
					case 5:
						mask = 126;
						break;
					default:
						mask = 125;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < length) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// second part, decoded with another key
			source = "LT7`i<O[Y<4~+<zT*`,'>/R6de+)/E64x&(/R5}|,\"nC=.,>,|E<4e:mf_-{,:%j\021?{~#m`Wy`d+mxT;4|/*j\037\"\\T7p,/mbP0x,(?`\\ymc;?/\\8}`n=}^>fm#\007/^740,s\010lT5x,\u007fm7\027CX:qb-(/U<uo:$yP-}c m*B\011_C6s~/ 5\021\006lP7wi\"\0133\036;*0a%{\\5*\005Ze\03794\037LP7zc:mmD0xhn9gTyym'!/P=p~+>|\013y\025CX:qb-(/P:`e8,{X6z,k>\010\\D;~i-95\036LP7zc:m`A<z,:%j\0214ue\"m\u007fC6s~/ 5\021\033LY<wgn9gTyym'!/P7p,=(aUy}x`\034bP0xx!w*Bfgy,'jR-))=km^=m1k>\010lT5x,\u007fm?\011lT5x,\u007fm>\001\026Tl\002IW\023\026Rj\004OQ\025\020Tl\002IW\023\026R9N\0214ue\"mxX-|,:%j\021+q};(|Ey}\u007fn=}T)u~+)/X74u!8}\0214ue\"m\u007fC6s~/ !\010TV+{{\023\026R\017\\D)dc<9/C<ey+>{\014lT5x,~m8\021k4=L[^yuo:$yP-q,:%j\0215}o+#lTu4\u007f+#k\021-|in,lE0bm:$`_yfi?8jB-4x!m{Y<4`'.j_:q,=(}G0wi`\014lT5x,~m>\021k4=$_]<u\u007f+mkT8wx';nE<4a7mcX:qb-(/^?4)=c\005\015GP+p{/?j\021\020P6n\005\\^,`d\033XC0`in9gTypi/.{X/ux'\"a\0214ue\"\005fR6z\u007f\"_]<u\u007f+mnR-}z/9j\0214m,\"$lT7win\"i\021|g\"D";
			length = "LT7`i<O[Y<4~+<zT*`,'>/R6de+)/E64x&(/R5}|,\"nC=.,>,|E<4e:mf_-{,:%j\021?{~#m`Wy`d+mxT;4|/*j\037\"\\T7p,/mbP0x,(?`\\ymc;?/\\8}`n=}^>fm#\007/^740,s\010lT5x,\u007fm7\027CX:qb-(/U<uo:$yP-}c m*B\011_C6s~/ 5\021\006lP7wi\"\0133\036;*0a%{\\5*\005Ze\03794\037LP7zc:mmD0xhn9gTyym'!/P=p~+>|\013y\025CX:qb-(/P:`e8,{X6z,k>\010\\D;~i-95\036LP7zc:m`A<z,:%j\0214ue\"m\u007fC6s~/ 5\021\033LY<wgn9gTyym'!/P7p,=(aUy}x`\034bP0xx!w*Bfgy,'jR-))=km^=m1k>\010lT5x,\u007fm?\011lT5x,\u007fm>\001\026Tl\002IW\023\026Rj\004OQ\025\020Tl\002IW\023\026R9N\0214ue\"mxX-|,:%j\021+q};(|Ey}\u007fn=}T)u~+)/X74u!8}\0214ue\"m\u007fC6s~/ !\010TV+{{\023\026R\017\\D)dc<9/C<ey+>{\014lT5x,~m8\021k4=L[^yuo:$yP-q,:%j\0215}o+#lTu4\u007f+#k\021-|in,lE0bm:$`_yfi?8jB-4x!m{Y<4`'.j_:q,=(}G0wi`\014lT5x,~m>\021k4=$_]<u\u007f+mkT8wx';nE<4a7mcX:qb-(/^?4)=c\005\015GP+p{/?j\021\020P6n\005\\^,`d\033XC0`in9gTypi/.{X/ux'\"a\0214ue\"\005fR6z\u007f\"_]<u\u007f+mnR-}z/9j\0214m,\"$lT7win\"i\021|g\"D"
					.length();
			chunkLength = '\u0006';
			position = -1;
			key = 48;
			lastPart = true;
		}
		strings = decoded;
	}

	/**
	 * Create the dialog.
	 * 
	 * @param parentDlg Parent dialog
	 * @param isActive selects the texts and the mail variant
	 * @param freeScreenSpace Additional information to add to mail
	 * @param body2 advanced information to add to mail
	 * @param licenseFacade - wrapper for license relevant data
	 */
	public SupportMailDialog(JDialog parentDlg, boolean isActive, String freeScreenSpace, String body2,
			LicenseFacade licenseFacade) {
		super(parentDlg);
		setResizable(false);
		setType(Type.UTILITY);
		setTitle(Messages.text(strings[51]));

		dialog = this;
		this.setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		body = body2;

		initContent(isActive, freeScreenSpace, licenseFacade);
		
		pack();
		setLocationRelativeTo(parentDlg);
	}

	protected void initContent(boolean isActive, String freeScreenSpace, LicenseFacade licenseFacade) {

		setBounds(100, 100, 672, 425);
		getContentPane().setLayout(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(panel, strings[30]);
		panel.setLayout(new MigLayout("", strings[0], strings[48]));
		String d = "";

		String labelString = Messages.text(strings[53]);
		if (!isActive) {
			labelString = Messages.text(strings[12]);
		}

		JLabel infoLabel = new JLabel(labelString);
		panel.add(infoLabel, strings[3]);

		initOptions(isActive, freeScreenSpace, licenseFacade);
		initButtons();
	}

	protected void initButtons() {
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[57]);

		JButton closeButton = new JButton(Messages.text(strings[27]));
		closeButton.setActionCommand(strings[19]);
		closeButton.addActionListener(e -> dialog.dispose());
		
		buttonPane.setLayout(new MigLayout("", strings[50], strings[25]));
		closeButton.setIcon(IconLoader.loadIconFromParts(strings[59], strings[37], 16));
		buttonPane.add(closeButton, strings[46]);
		getRootPane().setDefaultButton(closeButton);
	}

	private void initOptions(boolean isActive, String freeScreenSpace, LicenseFacade licenseFacade) {
		final JLabel caption = new JLabel(Messages.text(strings[5]));
		panel.add(caption, strings[54]);

		initMailOptions(isActive, licenseFacade);
		initSendOptions(isActive, freeScreenSpace, licenseFacade);
	}

	/**
	 * Option to open the license web page with the request copied to the clipboard.
	 */
	protected void initMailOptions(boolean isActive, LicenseFacade licenseFacade) {
		final JRadioButton rdbtnPlainEmail = new JRadioButton(Messages.text(strings[9]));
		rdbtnPlainEmail.setSelected(true);

		buttonGroup.add(rdbtnPlainEmail);
		panel.add(rdbtnPlainEmail, strings[15]);

		URL licenseUrl = licenseFacade.getLicenseUrl(isActive);

		String plain = strings[22] + Messages.text(strings[20]) + strings[33] + licenseUrl.getHost() + strings[38];
		final JButton bookButton = new JButton(plain);
		bookButton.setVerticalAlignment(SwingConstants.TOP);

		ActionListener bookURLListener = e -> {
			String request = licenseFacade.getRequestString(isActive);

			copyAndBrowse(licenseUrl, request);
		};

		bookButton.addActionListener(bookURLListener);
		panel.add(bookButton, strings[28]);

		final JLabel copyBuffer = new JLabel(Messages.text(strings[31]));
		panel.add(copyBuffer, strings[24]);

		// Header
		JLabel subjectLabel = new JLabel(Messages.text(strings[42]));
		panel.add(subjectLabel, strings[7]);

		String subjectString = Messages.text(strings[4]);
		if (!isActive) {
			subjectString = Messages.text(strings[2]);
		}

		final JLabel subject = new JLabel(subjectString);
		panel.add(subject, strings[26]);

		JLabel bodyLabel = new JLabel(Messages.text(strings[6]));
		panel.add(bodyLabel, strings[13]);

		String bodyContent = Messages.text(strings[17]);

		if (!isActive)
			bodyContent = Messages.text(strings[14]);

		final JLabel body = new JLabel(bodyContent);
		panel.add(body, strings[21]);
	}

	protected void copyAndBrowse(URL licenseUrl, String request) {
		StringSelection selection = new StringSelection(request);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);

		try {

			// open web page
			URI licenseURI = licenseUrl.toURI();
			Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;

			if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
				desktop.browse(licenseURI);
				dialog.setVisible(false);
			}

		} catch (Exception e1) {
			Log.logger.error(strings[1] + e1.getMessage());
		}
	}

	protected void initSendOptions(boolean isActive, String freeScreenSpace, LicenseFacade licenseFacade) {

		final JRadioButton rdbtnInternalSend = new JRadioButton(Messages.text(strings[32]));
		buttonGroup.add(rdbtnInternalSend);
		panel.add(rdbtnInternalSend, strings[52]);

		final JLabel lblNewLabel = new JLabel(Messages.text(strings[49]));
		panel.add(lblNewLabel, strings[34]);

		String labelString = Messages.text(strings[8]);
		if (!isActive) {
			labelString = Messages.text(strings[58]);
		}

		JButton mailButton = new JButton(labelString);

		ActionListener buttonListener = e -> sendEmail(isActive, freeScreenSpace, licenseFacade);

		mailButton.addActionListener(buttonListener);
		panel.add(mailButton, strings[23]);

		JLabel lblDescription = new JLabel(Messages.text(strings[44]));
		panel.add(lblDescription, strings[47]);
	}

	/**
	 * Opens a prepared mail with license information and free screen space concerned in the default mail client.
	 */
	protected void sendEmail(boolean isActive, String freeScreenSpace, LicenseFacade licenseFacade) {

		final int flags = LicenseFacade.getFlags();
		
		try {
			String target = strings[10];
			String subject = "";
			
			if (isActive) {
					subject = String.format(Messages.text(strings[41]), licenseFacade.getProductName());
					
				if (flags != 0) {
					subject = String.format(Messages.text(strings[35]), licenseFacade.getProductName());
				}
			} else {
				subject = String.format(Messages.text(strings[35]), licenseFacade.getProductName());
			}
			
			SupportMailDialog.openMailUrl(target, subject, buildBody(isActive, freeScreenSpace, licenseFacade));
			
		} catch (IOException e1) {
			Log.logger.error(strings[43] + e1.getMessage());
		} catch (URISyntaxException e1) {
			Log.logger.error(strings[40] + e1.getMessage());
		}
	}

	protected String buildBody(boolean isActive, String freeScreenSpace, LicenseFacade licenseFacade) {
		
		final int flags = LicenseFacade.getFlags();

		StringBuilder sb = new StringBuilder();
		
			if (isActive) {
				sb.append(String.format(Messages.text(strings[60]), licenseFacade.getProductName()));

			if (flags != 0) {
				sb.append(String.format(Messages.text(strings[55]), licenseFacade.getProductName()));
			}
		} else {
			sb.append(String.format(Messages.text(strings[55]), licenseFacade.getProductName()));
		}

		// version info
		sb.append(strings[18]).append(strings[16]).append(BuildInfo.getVersionInfo()).append("").append(BuildInfo.getBuildTime())
		// license info
		.
		append(strings[11]).append(licenseFacade.getLicenseId())
				.append(strings[11]).append(licenseFacade.getLicenseKeyValue())
				.append(strings[11])
				// further information
				.
				append(strings[36]).append(freeScreenSpace).append(strings[11])
				// exception
				.
				append(strings[56]).append(body).append(strings[11]);
		return sb.toString();
	}

	/**
	 * @param mail recipient address
	 * @param subject Subject-Line
	 * @param entireMailBody mail body
	 * @throws IOException could not open mail client
	 * @throws URISyntaxException could not build mail uri
	 */
	public static void openMailUrl(String mail, String subject, String entireMailBody) throws IOException, URISyntaxException {
		
		String uriString = String.format(strings[45], mail, encode(subject), encode(entireMailBody));
		URI uri = new URI(uriString);

		// open default mail client
		Desktop.getDesktop().browse(uri);
	}

	/**
	 * Uri-like String Encoding (character substitution to use the {@link URLEncoder}).
	 * 
	 * @param input
	 *            text to encode
	 * @return equivalent Uri formatted String
	 */
	private static final String encode(String input) {

		try {
			String encoding = strings[39];
			String encode = URLEncoder.encode(input, encoding);
			return encode.replace("+", strings[29]);
		} catch (UnsupportedEncodingException e1) {
			
			throw new RuntimeException(e1);
		}
	}
}
