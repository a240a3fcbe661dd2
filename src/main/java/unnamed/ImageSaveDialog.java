package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class ImageSaveDialog extends JDialog implements KeyHandler {

    private static final String[] texts;
    protected static final String defaultBaseName;
    /* unpacks the XOR-encoded string table: two packed strings of length-prefixed segments */
    static {
        String[] stringStorage = new String[20];
        int count = 0;
        String packed = "\033aYb,BAH\010\033aYb,CAH\0027O\011\013jT~\u007f\033\016\014w\010\033aYb,AAH\004#YnS\016\033aYb,CAI(R|c\004\031\002#Y\007+eCk,\007\016*,lP.j\034\015\034aG.c\001A\036mYk,\007\011\035$Ego\007\024\012a\025g\u007fS\022\031rPj,\007\016";
        int packedLength = packed.length();
        char segmentLength = '\u0008';
        int position = -1;
        int key = 99;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            stringStorage[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "X9\007-,H]_\006h2\010):R\005x8\023)7\006p0\0242(}\007m8\0240>T\010\027h6\01030T\022X6\0208\u007fTZNw\0264<TGY2\006p\012=\000\004}\006h6\010>:L\010X9\007-,H]_\016H2\0121\u007f\020\022\033{\001/0WJ";
            packedLength = packed.length();
            segmentLength = '\u0008';
            position = -1;
            key = 48;
            lastPart = true;
        }
        texts = stringStorage;
        defaultBaseName = stringStorage[18];
    }

	ActionListener escapeListener = this::onEscape;
	private final JPanel contentPanel = new JPanel();
    private final ButtonGroup formatGroup = new ButtonGroup();
    private ProjectPathPanel pathPanel;
    private AnnotationDialog owner;
    private ApplicationContext modalTracker;
	
	public ImageSaveDialog(AnnotationDialog owner, final BufferedImage image, ApplicationContext modalTracker) {
	
		super(owner);
		this.modalTracker = modalTracker;
		this.owner = owner;
		/* configure modality/type */
		setModal(true);
		setModalityType(ModalityType.APPLICATION_MODAL);
		/* configure default close operation */
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		/* escape closes the dialog while it has focus */
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 450, 247);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, texts[11]);
		contentPanel.setLayout(new MigLayout("", texts[13], texts[5]));
		/* path panel */
		JPanel p = new JPanel();
		pathPanel = new ProjectPathPanel(p, null, null, texts[8], texts[3], texts[9], false, false, true);
		contentPanel.add(pathPanel, texts[19]);
		/* format radio buttons */
		JPanel formatsPanel = new JPanel();
		formatsPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		contentPanel.add(formatsPanel, texts[6]);
		formatsPanel.setLayout(new MigLayout("", texts[16], texts[7]));
		JLabel labelBehaviour = new JLabel(texts[14]);
		formatsPanel.add(labelBehaviour, texts[1]);
		JRadioButton formatPNG = new JRadioButton(ImageFormat.PNG.toString());
		formatPNG.setActionCommand(ImageFormat.PNG.toString());
		formatGroup.add(formatPNG);
		formatPNG.setSelected(true);
		formatsPanel.add(formatPNG, texts[0]);
		JRadioButton formatJPG = new JRadioButton(ImageFormat.JPG.toString());
		formatJPG.setActionCommand(ImageFormat.JPG.toString());
		formatGroup.add(formatJPG);
		formatsPanel.add(formatJPG, texts[4]);
		/* button panel */
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, texts[12]);
		
		/* OK / Cancel buttons */
		
		JButton btnCancel = new JButton(texts[17]);
		btnCancel.addActionListener(event -> {setVisible(false);});
		buttonPane.add(btnCancel);
		JButton btnOK = new JButton(texts[2]);
		btnOK.addActionListener(event -> {
			ImageFormat format = ImageFormat.fromName(formatGroup.getSelection().getActionCommand());
			Path directory = pathPanel.getPath();
			File file = directory.toFile();
			/* a directory was chosen: pick the first numbered file name that does not exist yet */
			if(file.isDirectory()) {
				int number = 0;
				String suffix = (number != 0 ? "" + number : "");
				do {
					file = directory.resolve(new StringBuilder(texts[10]).append(suffix).append(format.getExtension()).toString()).toFile();
					suffix = "" + (++number);
				} while (file.exists());
			}
			saveImage(image, file, format);
		});
		buttonPane.add(btnOK);
		getRootPane().setDefaultButton(btnOK);
		if(AnnotationDialog.getGuard() == null) {
			int value = Counter.getValue();
			value++;
			Counter.setValue(value);
		}
	}
	@Override
	public boolean handleKey(KeyEvent event) {
		return true;
	}
    public void saveImage (BufferedImage image, File file, ImageFormat format) {
        if (!ImageWriter.write(image, file, format)) {
            Log.logger.error(texts[15]);
            return;
        }
        owner.setSavedPath(file.toPath());
        owner.close();
		setVisible(false);
    }
	@Override
	public void setVisible(boolean visible) {
		Counter[] guard = AnnotationDialog.getGuard();
		if(visible) {
			setLocationRelativeTo(owner);
			modalTracker.register(this);
			if(guard == null) {modalTracker.unregister(this);} 
		}
		/* unregister from modal tracker */
		else {
			modalTracker.unregister(this);
		}
		super.setVisible(visible);
	}
	private void close() {
		setVisible(false);
	}
	private void onEscape(ActionEvent event) {
		close();
	}

}
