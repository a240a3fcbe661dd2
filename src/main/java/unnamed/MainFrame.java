package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class MainFrame extends JFrame {

	private JPanel contentPane;
	static ColorPickerPanel canvas;
	private JTextField nameField;
	private JCheckBox checkBox;
    private static final String[] strings;

	public static void main(String[] args) {
		EventQueue.invokeLater(() ->{
			try {
				MainFrame frame = new MainFrame();
				frame.setVisible(true);
			} catch (Exception e) {
				Log.logger.error(e);
			}
		}
		);
	}

	public MainFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		int state = ColorPickerPanel.getMode();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);

		JPanel panel = new JPanel();
		contentPane.add(panel, strings[4]);
		panel.setLayout(new MigLayout("", strings[5], strings[6]));

		canvas.setBounds(0, 0, 32, 32);
		LineBorder lb = new LineBorder(Color.black, 2);
		canvas.setBorder(lb);
		canvas.addActionListener( new ColorChoiceListener(this, null, strings[3], canvas));
		panel.add(canvas, strings[0]);

		checkBox = new JCheckBox(strings[7]);
		panel.add(checkBox, strings[1]);

		nameField = new JTextField();
		panel.add(nameField, strings[2]);
		nameField.setColumns(10);
		if (state == 0) {
			int x = Counter.read() + 1;
			Counter.write(x);
		}
	}
    static {
        String[] ss = new String[8];
        int count = 0;
        String data = "mi1anl\011>\010mi1anm\011>\016mi1ann\011> :\u007f!+Q\014mc1b<\037Aob:h*\006Mi3y+.";
        int dataLength = "mi1anl\011>\010mi1anm\011>\016mi1ann\011> :\u007f!+Q\014mc1b<\037Aob:h*\006Mi3y+.".length();
        char chunkLength = '\u0008';
        int pos = -1;
        int key = 122;
        boolean secondBlock = false;
        // Decrypt the obfuscated strings
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            ss[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "nj=k.\000`Z@;\002nj\015f_\011AU\023zP\027\010W\030\002";
            dataLength = "nj=k.\000`Z@;\002nj\015f_\011AU\023zP\027\010W\030\002".length();
            chunkLength = '\n';
            pos = -1;
            key = 65;
            secondBlock = true;
        }
        strings = ss;
        canvas = new ColorPickerPanel();
    }

}
