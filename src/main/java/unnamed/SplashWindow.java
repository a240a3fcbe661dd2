/*
 * Shows an undecorated, mouse-draggable startup window that describes a sync folder and the
 * current session, with a status line and a progress bar. Callers update these through setStatus
 * and setProgress and hide the window with dismiss. A static initializer fills a 50-entry string
 * table before any instance exists, and the constructor looks up that table by index for layout
 * constraints, font names, message keys and text pieces. Every key event is reported as consumed.
 */
package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;
import javax.swing.WindowConstants;

/**
 * Any failure inside the constructor's try block ends the process rather than leaving a half-built
 * window.
 */
public class SplashWindow extends JFrame implements ProgressView, KeyHandler {

	private static final long serialVersionUID = 1L;
	/**
	 * The application context passed to the constructor; it supplies the owner name, the folder
	 * description and the settings profile name.
	 */
	private Application session;
	/**
	 * Created once at class load, right after the string table is filled.
	 */
	static AppResourceLocator gaia;

	static boolean initialized;
	private TaskProgressPanel progressBar;
	private JLabel statusLabel;

	/**
	 * Static and shared by every instance; each constructor sets it back to null.
	 */
	static Point lastMousePoint;
	/**
	 * Filled once by the static initializer and read only by index, so reordering its entries
	 * changes which constraint or text each lookup gets.
	 */
	private static final String[] strings;

	static {
		// Decodes the string table from two encoded blocks of length-prefixed segments
		String[] strtab = new String[50];
		// Next free slot in strtab; one entry is written per decoded segment.
		int idx = 0;
		String str = "!F`W\007\014fx\026+M\u007f^SOfz\004r^\032\030(0\010pW\035\013#:\011;IuWS\022),M\016+M\u007f^SOfy\004t@\034\010>\010\023uHU\001\0201\025\006\014Ar^\034\030\010+M\u007f^SNfx\026+M\u007f^SOfx\004r^\032\030(0\010pW\035\013#:\006\023Oa]\004\"\026+M\u007f^SOfy\004r^\032\030(0\010pW\035\013#:\032+M\u007f^SOfx\010!\022BS'$At\\\013_%-FgW\001\020\030I}W\037Q$)KxU\001\0203&L\006\023uHo(\"\004\023uHo\006\014Ar^\034\030\006\023Oa]\004\"\"\034@v\022\000\017*)[{\022\004\026(,Gd\022\020\036(&Gg\022\021\032f;@|E\035Q\006\014Ar^\034\030\003hT3\011\030Z|T\032\023#r\010\006\023Oa]\004\"\016+M\u007f^SOfy\004t@\034\010>\014\023Oa]\004\"\035/Z|E.\002r\010\010+M\u007f^SNfy";
		int len = str.length();
		// Only the first segment of each block has a fixed length; every later length comes from
		// the character just before that segment.
		int segmentLength = 8;
		int key = 86;
		// Starts at -1 because the loop increments before reading, so the first segment begins at
		// index 0 and later segments skip their length character.
		int pos = -1;
		boolean secondBlock = false;
		while (true) {
			pos++;
			char[] values = str.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			// at least the first character is always decoded
			do {
				int mask;
				// The mask cycles through seven values by character position, so the same input
				// character decodes differently depending on where it sits in its segment.
				switch (i % 7) {
				case 0:
					mask = 30;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 37;
					break;
				case 5:
					mask = 41;
					break;
				default:
					mask = 16;
					break;
				}
				// Each character is XORed with key ^ mask; for example, position 1 in the first
				// block uses 86 ^ 126 = 40.
				values[i] = (char) (values[i] ^ (key ^ mask));
				i++;
			} while (values.length > i);
			// Interning makes equal entries share one String instance.
			strtab[idx++] = new String(values).intern();
			// This moves pos onto the length character of the next segment, or past the end of the
			// block.
			pos += segmentLength;
			if (pos < len) {
				// The loop's pos++ then steps over this length character to the start of the next
				// segment.
				segmentLength = str.charAt(pos);
				continue;
			}
			// The second pass through this check ends decoding, so there are exactly two blocks.
			if (secondBlock)
				break;
			// Decoding continues with a second block that has its own first-segment length, key
			// and starting position.
			str = "-l\030i*;\007\006`L9>;\037CwP|x'\035\017bKqx#\004\015gWnv\0130wYk,=\003\004-\0267\010\000fTuxdMS\025\000fTuxeMR/Yu13\003\033#Jp?<\031\0068^cD\003\011\003C\u007f\030\010\000fTuxdMQ\006'jYu73\010\000fTuxdMR\015\000fTuxdMS/_k7#\015\000fTuxdMR/_k7#\0068dJv/\011\007CaMp40M\010\000fTuxeMQ\016\000fTuxdMQ/_k7#\025\0068^cD\003\011\005!vQu<\016\000fTuxdMS/_k7#\025\011/l[x,=\002\0159\010\000fTuxdMR\0048^cD\0048^cD\016\000fTuxdMS/_k7#\025\014/j[|6'\010\007#Lvb\0103qWs=7\031Y";
			len = str.length();
			segmentLength = 33;
			key = 125;
			pos = -1;
			secondBlock = true;
		}
		strings = strtab;
		gaia = new AppResourceLocator();
	}

	// ----------------------------------------------------------

	@Override
	public void setStatus(final String msg) {
		// A trailing space is always appended, so an empty message still leaves a non-empty label.
		statusLabel.setText(msg + " ");
	}

	// ----------------------------------------------------------

	@Override
	public void setProgress(double fraction) {
		int maximum = progressBar.getBar().getMaximum();
		int minimum = progressBar.getBar().getMinimum();
		// Maps a fraction onto the bar's range; with min 0 and max 100, 0.37 gives 37, and the int
		// cast truncates, so 0.999 gives 99.
		progressBar.getBar().setValue((int) (minimum + (maximum - minimum) * fraction));
	}

	// ----------------------------------------------------------

	@Override
	public void dismiss() {
		setVisible(false);
	}

	// ----------------------------------------------------------

	public SplashWindow(final Application context, final String title, SyncFolder folder) {
		super();

		try {
			setIconImage(
					Toolkit.getDefaultToolkit().getImage(AppResourceLocator.getLogoUrl()));

			session = context;

			final Container contentPane = getContentPane();
			// Closing this window ends the whole JVM, not just the splash.
			setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			setTitle(title);
			// Without a title bar, the drag listeners below are the only way to move the window.
			this.setUndecorated(true);

			lastMousePoint = null;

			// Allow app move when dragged with mouse (no title bar)
			addMouseListener(new DragStartListener(this));
			addMouseMotionListener(new DragMoveListener(this));

			getContentPane().setLayout(new MigLayout("", strings[15], strings[40]));

			JPanel jPanel;
			jPanel = new JPanel();
			jPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			jPanel.setBackground(UIManager.getColor(strings[11]));
			contentPane.add(jPanel, strings[34]);
			jPanel.setLayout(new MigLayout("", strings[8], strings[45]));

			JPanel profilePanel = new JPanel();
			jPanel.add(profilePanel, strings[47]);
			profilePanel.setLayout(new MigLayout("", strings[36], strings[29]));

			// A null folder is caught here and ends the process with status 1 before any folder
			// getter below would be called on it.
			if (folder == null) {
				Log.logger.error(strings[25]);
				System.exit(1);
			}

			JLabel buildLabel = new JLabel(folder.getTitle());
			profilePanel.add(buildLabel, strings[7]);
			buildLabel.setHorizontalAlignment(SwingConstants.CENTER);
			buildLabel.setFont(new Font(strings[32], Font.BOLD, 14));

			// Shows the folder version and build joined by a separator from the table.
			JLabel profileLabel = new JLabel(folder.getVersion() + strings[37] + folder.getBuild());
			profilePanel.add(profileLabel, strings[9]);
			profileLabel.setHorizontalAlignment(SwingConstants.CENTER);
			profileLabel.setFont(new Font(strings[5], Font.BOLD, 14));

			JLabel infoLabel = new JLabel(Messages.getString(strings[41]) + strings[23] + folder.getBuild());
			profilePanel.add(infoLabel, strings[1]);
			infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
			infoLabel.setFont(new Font(strings[5], Font.BOLD, 14));

			final JPanel statusPanel = new JPanel();
			jPanel.add(statusPanel, strings[35]);
			statusPanel.setLayout(new MigLayout("", strings[4], strings[12]));

			JLabel appTitleLabel = new JLabel(Messages.getString(strings[48]));
			statusPanel.add(appTitleLabel, strings[27]);
			appTitleLabel.setFont(new Font(strings[17], Font.PLAIN, 10));

			JLabel ownerLabel = new JLabel(session.getOwnerName());
			statusPanel.add(ownerLabel, strings[6]);
			ownerLabel.setFont(new Font(strings[14], Font.PLAIN, 10));

			JLabel locationCaptionLabel = new JLabel(Messages.getString(strings[43]));
			statusPanel.add(locationCaptionLabel, strings[44]);
			locationCaptionLabel.setFont(new Font(strings[14], Font.PLAIN, 10));

			JLabel locationLabel = new JLabel(folder.getLocation());
			statusPanel.add(locationLabel, strings[24]);
			// The full text goes into the tooltip because the 430-pixel maximum width below can
			// cut off the visible label.
			locationLabel.setToolTipText(locationLabel.getText());
			locationLabel.setFont(new Font(strings[14], Font.PLAIN, 10));
			locationLabel.setMaximumSize(new Dimension(430, 20));

			JLabel designStatsLabel = new JLabel(Messages.getString(strings[49]));
			statusPanel.add(designStatsLabel, strings[31]);
			designStatsLabel.setFont(new Font(strings[14], Font.PLAIN, 10));

			// Passes false to describe and shows the result as text; the tooltip again holds the
			// full string.
			JLabel profileStatsLabel = new JLabel(session.describe(folder, false).toString());
			statusPanel.add(profileStatsLabel, strings[38]);
			profileStatsLabel.setToolTipText(profileStatsLabel.getText());
			profileStatsLabel.setFont(new Font(strings[14], Font.PLAIN, 10));
			profileStatsLabel.setMaximumSize(new Dimension(430, 20));

			// Marks the app and brand
			final JPanel brandPanel = new JPanel();
			brandPanel.setBorder(null);
			getContentPane().add(brandPanel, strings[21]);
			brandPanel.setLayout(new MigLayout("", strings[22], strings[13]));

			JLabel brandLabel = new JLabel("");
			brandLabel.setIcon(AppResourceLocator.getIcon(false));
			brandPanel.add(brandLabel, strings[10]);

			Locale locale = Messages.getLocale();
			// The language name is written in the locale's own language.
			String lang = locale.getDisplayLanguage(locale);
			JLabel appVersion = new JLabel();
			appVersion.setText(lang);
			appVersion.setHorizontalAlignment(SwingConstants.LEFT);
			appVersion.setFont(new Font(strings[5], Font.ITALIC, 9));
			brandPanel.add(appVersion, strings[33]);

			JLabel versionLabel = new JLabel();
			// The profile name, version info and build time are joined with the same separator
			// entry.
			String msg = Messages.format(strings[19], new Object[0]) + session.getSettings().getProfile().getName()
					+ strings[30] + BuildInfo.getVersionInfo() + strings[30] + BuildInfo.getBuildTime();
			// In safe mode a further separator and formatted message are appended to the version
			// line.
			if (Feature.SafeMode.isEnabled())
				msg += strings[18] + Messages.format(strings[2], new Object[0]) + "";
			versionLabel.setText(msg);
			versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			versionLabel.setFont(new Font(strings[5], Font.ITALIC, 9));

			brandPanel.add(versionLabel, strings[28]);

			// Status label + progress bar
			final JPanel barPanel = new JPanel();
			getContentPane().add(barPanel, strings[39]);
			barPanel.setLayout(new MigLayout(strings[0], strings[20], strings[46]));

			statusLabel = new JLabel(strings[26]);
			statusLabel.setFont(new Font(strings[14], Font.ITALIC, 10));
			barPanel.add(statusLabel, strings[42]);

			// Wrapper for progress bar
			progressBar = new TaskProgressPanel();
			// The wait cursor is set on the wrapper panel, but only its inner bar is added to the
			// window below.
			progressBar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			progressBar.getBar().setBounds(10, 260, 348, 18);
			barPanel.add(progressBar.getBar(), strings[3]);

			setSize(508, 375);
			pack();
			setLocationRelativeTo(null); // center over screen
			// On touch-screen setups the window is kept above other windows and brought to the
			// front.
			if (Feature.TOUCH_SCREEN.isEnabled()) {
				setAlwaysOnTop(true);
				toFront();
			}

		} catch (final IllegalArgumentException | SecurityException e) {
			Log.logger.error(e.getMessage());
			Log.logger.info(strings[16]);
			System.exit(0);
		}

	}

	/** Consumes every key event. */
	@Override
	public boolean handleKey(KeyEvent event) {
		// Returning true marks the event as handled, so no key reaches other handlers through this
		// window.
		return true;
	}
}
