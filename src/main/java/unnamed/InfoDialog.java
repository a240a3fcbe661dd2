package unnamed;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class InfoDialog extends JDialog {

	private Application session = null;
	
	private static final long serialVersionUID = -1544412928926339905L;
	
	private Application locator;

	Window owner = null;
	
	ActionListener escapeAction = e -> setVisible(false);
	
	public InfoDialog(Application session, Window owner, Application locator) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);

		this.session = session;
		
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		getRootPane().registerKeyboardAction(escapeAction, escapeKeyStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		addComponentListener(new DialogComponentListener(this));
		
		this.owner = owner;
		setResizable(false);
		setTitle(Messages.translate(strings[21]));
		setType(Type.UTILITY);

		this.locator = locator;
		getContentPane().setLayout(null);
		{
			JPanel panel = new JPanel();
			panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			panel.setBackground(UIManager.getColor(strings[1]));
			panel.setBounds(10, 102, 528, 256);
			panel.setLayout(null);
			getContentPane().add(panel);
			{
				
				SyncFolder project = Application.getContext().getProject();
				if (project != null) {
					addDetailLabels(panel, project);
				} else {
					Log.logger.warn(strings[15]);
				}
				
				// Path resolved by the locator for the current project
				SyncFolder prj = Application.getContext().getProject();
				Path p = this.locator.resolvePath(prj, false);
				JLabel jItf = new JLabel(p.toString());
				jItf.setToolTipText(p.toString());
				jItf.addMouseListener(new SettingsPathMouseListener(this, p));
				jItf.setFont(new Font(strings[4], Font.PLAIN, 10));
				jItf.setBounds(62, 205, 342, 14);
				panel.add(jItf);
				
				JLabel lblFile = new JLabel(Messages.translate(strings[0]));
				lblFile.setBounds(10, 116, 56, 14);
				panel.add(lblFile);
				lblFile.setFont(new Font(strings[4], Font.PLAIN, 10));
				
				JLabel jFile = new JLabel((String) null);
				jFile.setBounds(62, 116, 342, 14);
				panel.add(jFile);
				jFile.setFont(new Font(strings[4], Font.PLAIN, 10));
				
				JLabel lblTypind = new JLabel(Messages.translate(strings[17]));
				lblTypind.setFont(new Font(strings[4], Font.PLAIN, 10));
				lblTypind.setBounds(10, 133, 56, 14);
				panel.add(lblTypind);
				
				JLabel lblJarVersion = new JLabel(Messages.translate(strings[20]));
				lblJarVersion.setFont(new Font(strings[4], Font.PLAIN, 10));
				lblJarVersion.setBounds(10, 150, 95, 14);
				panel.add(lblJarVersion);
				
				String href = strings[7];
				JLabel labelLinkSelf = new JLabel(href);
				labelLinkSelf.addMouseListener(new SelfLinkMouseListener(this, href));
				labelLinkSelf.setForeground(Color.BLUE);
				labelLinkSelf.setFont(new Font(strings[4], Font.ITALIC, 10));
				labelLinkSelf.setBounds(98, 150, 112, 14);
				panel.add(labelLinkSelf);
				
				JLabel lblDateTime = new JLabel(Messages.translate(strings[14]));
				lblDateTime.setFont(new Font(strings[4], Font.PLAIN, 10));
				lblDateTime.setBounds(10, 223, 95, 14);
				panel.add(lblDateTime);
				
				String href2 = strings[19];
				JLabel labelLinkIssues = new JLabel(href2);
				labelLinkIssues.addMouseListener(new IssuesLinkMouseListener(this, href));
				labelLinkIssues.setForeground(Color.BLUE);
				labelLinkIssues.setFont(new Font(strings[4], Font.ITALIC, 10));
				labelLinkIssues.setBounds(98, 223, 112, 14);
				panel.add(labelLinkIssues);
				
				JLabel lblTypindLabels = new JLabel(this.locator.getSettings().getDefaults().getLabel());
				lblTypindLabels.setFont(new Font(strings[4], Font.PLAIN, 10));
				lblTypindLabels.setBounds(62, 133, 342, 14);
				panel.add(lblTypindLabels);
				
				{
					JPanel panel2 = new JPanel();
					panel2.setBorder(null);
					panel2.setBounds(10, 11, 528, 92);
					getContentPane().add(panel2);
					panel2.setLayout(null);
					{
						JLabel lblNewLabel = new JLabel();
						lblNewLabel.setText(Messages.translate(strings[8]) + BuildInfo.getVersionInfo() + " " + BuildInfo.getBuildTime());
						lblNewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
						lblNewLabel.setFont(new Font(strings[13], Font.PLAIN, 10));
						lblNewLabel.setBounds(32, 68, 486, 24);
						panel2.add(lblNewLabel);
					}
					{
						JLabel lblNewLabel = new JLabel("");
						lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
						lblNewLabel.setIcon(AppResourceLocator.getIcon(false));
						lblNewLabel.setBounds(0, 0, 528, 72);
						panel2.add(lblNewLabel);
					}
				}
			}
		}
		
		setSize(552, 395);
		setLocationRelativeTo(this.owner);
	}

	private void addDetailLabels(JPanel panel, SyncFolder project) {
		{
			JLabel jtitle = new JLabel(project.getTitle());
			jtitle.setHorizontalAlignment(SwingConstants.CENTER);
			jtitle.setFont(new Font(strings[11], Font.BOLD, 14));
			jtitle.setBounds(10, 8, 528, 18);
			panel.add(jtitle);
		}
		{
			JLabel subtitle = new JLabel(project.getSubtitle());
			subtitle.setHorizontalAlignment(SwingConstants.CENTER);
			subtitle.setFont(new Font(strings[13], Font.BOLD, 14));
			subtitle.setBounds(10, 28, 528, 18);
			panel.add(subtitle);
		}
		{
			JLabel jversion = new JLabel(project.getVersion());
			jversion.setHorizontalAlignment(SwingConstants.CENTER);
			jversion.setFont(new Font(strings[13], Font.BOLD, 14));
			jversion.setBounds(10, 48, 528, 18);
			panel.add(jversion);
		}
		{
			JLabel l = new JLabel(Messages.translate(strings[18])+strings[9]+project.getAuthor());
			l.setHorizontalAlignment(SwingConstants.CENTER);
			l.setFont(new Font(strings[13], Font.BOLD, 14));
			l.setBounds(10, 68, 528, 18);
			panel.add(l);
		}
		{
			JLabel lblFile = new JLabel(Messages.translate(strings[12]));
			lblFile.setFont(new Font(strings[3], Font.PLAIN, 10));
			lblFile.setBounds(10, 178, 56, 14);
			panel.add(lblFile);
		}
		{
			JLabel d = new JLabel(Messages.translate(strings[16]));
			d.setFont(new Font(strings[4], Font.PLAIN, 10));
			d.setBounds(10, 191, 56, 14);
			panel.add(d);
		}
		{
			JLabel lblLocationFile = new JLabel(Messages.translate(strings[5]));
			lblLocationFile.setFont(new Font(strings[4], Font.PLAIN, 10));
			lblLocationFile.setBounds(10, 205, 56, 14);
			panel.add(lblLocationFile);
		}
		{
			JLabel description = new JLabel(this.locator.getDescription());
			description.setFont(new Font(strings[4], Font.PLAIN, 10));
			description.setBounds(62, 178, 276, 14);
			panel.add(description);
		}
		{
			Path path = project.getPath();
			JLabel jlocation = new JLabel(path.toString());
			jlocation.setToolTipText(path.toString());
			jlocation.addMouseListener(new ProjectPathMouseListener(this, path));
			jlocation.setFont(new Font(strings[4], Font.PLAIN, 10));
			jlocation.setBounds(62, 191, 342, 14);
			panel.add(jlocation);
		}
	}

	public static void openInBrowser(String root, String resource, String query) throws IOException, URISyntaxException {
		
		String href = String.format(strings[10], root, urlEncode(resource), urlEncode(query));

		Desktop d = Desktop.isDesktopSupported() == true ? Desktop.getDesktop() : null;
		if (d == null) {
			return;
		}
		if (d.isSupported(Desktop.Action.BROWSE) == true) {
			Desktop.getDesktop().browse(new URI(href));
		}
	}

	private static final String urlEncode(String input) {
		try {
			return URLEncoder.encode(input, strings[6]).replace("+", strings[2]);
		}
		catch(UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setVisible(boolean b) {
		if (b == true) {
			session.open();
		}
		else {
			session.close();
		}
		super.setVisible(b);
	}
	
	private static final String[] strings;

	static {
		// Two packed blobs; every entry is preceded by a character holding its length
		String[] decoded = new String[22];
		int count = 0;
		String packed = "3Ab@B\020%I`@\024\022r\024KeB\012Se\033L\003P\032>\0061AoI\027[\0061AoI\027[\0073GbA\035N*\005 |H\010@\035\035\\zU\013\006?Z[mD\026K\u007f\007Cl@\026_x[MvD\025L|\020\010#M|V\021S~U\002O\010\010P[!\000\013\0035\006";
		int packedLength = "3Ab@B\020%I`@\024\022r\024KeB\012Se\033L\003P\032>\0061AoI\027[\0061AoI\027[\0073GbA\035N*\005 |H\010@\035\035\\zU\013\006?Z[mD\026K\u007f\007Cl@\026_x[MvD\025L|\020\010#M|V\021S~U\002O\010\010P[!\000\013\0035\006".length();
		char partLength = '\u0005';
		int pos = -1;
		int key = 86;
		boolean secondBlob = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 35;
						break;
					case 1:
						mask = 126;
						break;
					case 2:
						mask = 88;
						break;
					case 3:
						mask = 115;
						break;
					case 4:
						mask = 46;
						break;
					case 5:
						mask = 106;
						break;
					default:
						mask = 70;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
			} else if (!secondBlob) {
				packed = "z\012$\002\\\020\010n\021*\011A\0266\004\006z\012$\002\\\020\007w\0206\033V\004a\023p\014e\036A\0301[\0001NZ\004{Q\023 \000\035\011r\014&\017G\0364PY\005j\0325\013\011\006\u007f\0261\006\\\005\017l\0065\001A\003{_\015e\007@\004.[\011i\006'N@\036/[Y\005\u007f\001*\033G";
				packedLength = "z\012$\002\\\020\010n\021*\011A\0266\004\006z\012$\002\\\020\007w\0206\033V\004a\023p\014e\036A\0301[\0001NZ\004{Q\023 \000\035\011r\014&\017G\0364PY\005j\0325\013\011\006\u007f\0261\006\\\005\017l\0065\001A\003{_\015e\007@\004.[\011i\006'N@\036/[Y\005\u007f\001*\033G".length();
				partLength = '\u0006';
				pos = -1;
				key = 29;
				secondBlob = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
	
}
