package unnamed;

import java.awt.EventQueue;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;
import javax.swing.WindowConstants;

public class CountdownFrame extends JFrame {

    private static final String[] strings;
    private final JPanel contentPanel;
    private final JPanel toolbarPanel;
    JButton rewindButton;
    JButton pauseButton;
    private JButton stopButton;
    JButton resumeButton;
    JButton modeButton;
    private JButton skipButton;
    private JButton resetButton;
    private JButton muteButton;
    TimerListener intervalListener;
    MainWindow mainWindow;
    final String labelPrefix;
    final String labelSuffix;
    private JLabel statusLabel;
    private LabeledSlider unitSelector;
    private LabeledSlider valueSpinner;

    public static void main(String[] args) { EventQueue.invokeLater(new LauncherTask()); }

    static {
        String datablock = "\033,\0107\002c\015\033=dd\002\017:\017\004\006z\022^-0<\002/\002Wb'?\021 \010`\015Yl6z\024{\016K#-7\010a\0107\002c\015\033=d`\0167\002c\015\033=dfKh\023Tz<\005\007\027j\004_\023 \010`\015Yl6z\025j\026Rc z\016l\016U\023 \010`\015Yl6z\025j\022N`!z\016l\016U\0107\002c\015\033=de\0030\006v\002\033,\0167\002c\015\033=dgKh\023Tz<\0131\006l\011\033~!7\010a\005\0069\016a\024Oh\023 \010`\015Yl6z\025j\022N`!z\016l\016U\021 \010`\015Yl6z\012`\005^#-7\010a\022 \010`\015Yl6z\027n\024Hhj=\004`\017\020\000\017jAXa+7\014/\014T{!'G\006'\002l\016Ui\022 \010`\015Yl6z\027n\024Hhj=\004`\017\004<\010z\023\007'\002l\016Ui7\021 \010`\015Yl6z\012`\005^#-7\010a";
        // Decodes the string table used throughout this class.
        int dataLength = "\033,\0107\002c\015\033=dd\002\017:\017\004\006z\022^-0<\002/\002Wb'?\021 \010`\015Yl6z\024{\016K#-7\010a\0107\002c\015\033=d`\0167\002c\015\033=dfKh\023Tz<\005\007\027j\004_\023 \010`\015Yl6z\025j\026Rc z\016l\016U\023 \010`\015Yl6z\025j\022N`!z\016l\016U\0107\002c\015\033=de\0030\006v\002\033,\0167\002c\015\033=dgKh\023Tz<\0131\006l\011\033~!7\010a\005\0069\016a\024Oh\023 \010`\015Yl6z\025j\022N`!z\016l\016U\021 \010`\015Yl6z\012`\005^#-7\010a\022 \010`\015Yl6z\027n\024Hhj=\004`\017\020\000\017jAXa+7\014/\014T{!'G\006'\002l\016Ui\022 \010`\015Yl6z\027n\024Hhj=\004`\017\004<\010z\023\007'\002l\016Ui7\021 \010`\015Yl6z\012`\005^#-7\010a".length();
        strings = new String[49];
        int idx = 0;
        int chunkLength = 2;
        int offset = -1;
        int key = 102;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] line = datablock.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int t = pos % 7;
                int mask = t != 3 ? (t != 4 ? (t != 5 ? (t != 6 ? (t != 0 ? (t != 1 ? 105 : 1) : 50) : 34) : 107) : 93) : 7;
                line[pos] = (char)(line[pos] ^ (key ^ mask));
                ++pos;
            } while (pos < line.length);
            String result = new String(line).intern();
            strings[idx++] = result;
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = datablock.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The first block is exhausted; continue with the second one.
            datablock = "\016:H!z\0354 Ss}W\023F'\\=nZV\0072\\:g\037\027\0101\0352n^\037\010\023\022:R?k^\004H3R?eP\001H<^<g+5!R#)K\036\003u^?f\\\035F4S7)O\003\022uT')]\027\005>\035'f\037\002\0160\035 }^\004\022\004\0024D \013\0034^;)L\023\005:S7\006\0250^<g[\0202=XsjS\031\005>\035>fI\023\025u\0043;T'\007\0250^<g[\005\007\013<S&}Z\005\006=2O<~b$2=XsjS\031\005>\035>fI\023\025u\014szZ\025\011;Ysl^\025\016uN6jP\030\002\025\0050Q?)\017VSy\\?`X\030\036uO:nW\002\036*0Is}W\023F#T6~LV\000:Q?fHV\022=XsjS\031\005>\005%9R l\006=2O<~b\023\022:R?k^\004H'X$`Q\022H<^<g\005%9R l\014=\010f\016Rb-;\016`\010T\0376 Is}W\023F6Q<jTV\0044^8)K\031F!U6)L\002\007'I\021\022:R?k^\004H&I<y\021\037\005:S\021*0Is}W\023F6Q<jTV\024 S\023\022:R?k^\004H3R?eP\001H<^<g";
            dataLength = "\016:H!z\0354 Ss}W\023F'\\=nZV\0072\\:g\037\027\0101\0352n^\037\010\023\022:R?k^\004H3R?eP\001H<^<g+5!R#)K\036\003u^?f\\\035F4S7)O\003\022uT')]\027\005>\035'f\037\002\0160\035 }^\004\022\004\0024D \013\0034^;)L\023\005:S7\006\0250^<g[\0202=XsjS\031\005>\035>fI\023\025u\0043;T'\007\0250^<g[\005\007\013<S&}Z\005\006=2O<~b$2=XsjS\031\005>\035>fI\023\025u\014szZ\025\011;Ysl^\025\016uN6jP\030\002\025\0050Q?)\017VSy\\?`X\030\036uO:nW\002\036*0Is}W\023F#T6~LV\000:Q?fHV\022=XsjS\031\005>\005%9R l\006=2O<~b\023\022:R?k^\004H'X$`Q\022H<^<g\005%9R l\014=\010f\016Rb-;\016`\010T\0376 Is}W\023F6Q<jTV\0044^8)K\031F!U6)L\002\007'I\021\022:R?k^\004H&I<y\021\037\005:S\021*0Is}W\023F6Q<jTV\024 S\023\022:R?k^\004H3R?eP\001H<^<g".length();
            chunkLength = '\u0005';
            offset = -1;
            key = 84;
            secondBlock = true;
        }
    }

    public String getUnitText() {
        String[] flags = MainWindowSession.getFlags();
        String result = "";
        if (this.unitSelector.getValue() == 0) {
            result = this.valueSpinner.getValue() == 1 ? strings[20] : strings[23];
            if (flags != null) return result;
        }
        if (this.unitSelector.getValue() == 1) {
            result = this.valueSpinner.getValue() == 1 ? strings[31] : strings[34];
            if (flags != null) return result;
        }
        if (this.unitSelector.getValue() == 2) {
            result = this.valueSpinner.getValue() == 1 ? strings[15] : strings[35];
            if (flags != null) return result;
        }
        if (this.unitSelector.getValue() == 3) {
            result = this.valueSpinner.getValue() == 1 ? strings[22] : strings[25];
            if (flags != null) return result;
        }
        if (this.unitSelector.getValue() == 4) {
            result = this.valueSpinner.getValue() == 1 ? strings[11] : strings[29];
        }

        return result;
    }

    public CountdownFrame(TimerListener listener, MainWindow window, String title) {
        this.intervalListener = null;
        this.mainWindow = null;
        this.contentPanel = new JPanel();
        this.toolbarPanel = new JPanel();
        String[] flags = MainWindowSession.getFlags();
        this.rewindButton = null;
        this.pauseButton = null;
        this.stopButton = null;
        this.resumeButton = null;
        this.modeButton = null;
        this.skipButton = null;
        this.resetButton = null;
        this.muteButton = null;
        this.labelPrefix = strings[32];
        this.labelSuffix = strings[14];
        this.intervalListener = listener;
        this.mainWindow = window;
        this.setAlwaysOnTop(true);
        this.setTitle(title);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setBounds(100, 100, 450, 300);
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.setContentPane(this.contentPanel);
        this.contentPanel.setLayout(new MigLayout("", strings[41], strings[44]));
        JPanel innerPanel = new JPanel();
        this.contentPanel.add(innerPanel, strings[1]);
        innerPanel.setLayout(new MigLayout("", strings[36], strings[2]));
        JToolBar toolBar = this.createToolBar();
        this.toolbarPanel.add(toolBar);
        this.contentPanel.add(this.toolbarPanel, strings[10]);
        DurationUnit[] units = DurationUnit.values();
        String[] unitNames = new String[units.length];
        for (int index = 0; index < units.length; index++) {
            unitNames[index] = units[index].name();
        }
        this.valueSpinner = new LabeledSlider(strings[7], 1, 60, 1);
        this.valueSpinner.addActionListener(event -> {
            int value = this.valueSpinner.getValue();
            if (this.intervalListener != null) {
                this.intervalListener.setInterval(value);
            }
            String text = strings[19] + (this.unitSelector.getValue() == 0 ? (double)value / 1000.0 : value) + " " + this.getUnitText() + " " + strings[30];
            this.statusLabel.setText(text);
        });
        this.contentPanel.add(this.valueSpinner, strings[6]);
        this.unitSelector = new LabeledSlider(strings[33], unitNames, DurationUnit.SECONDS.ordinal());
        this.intervalListener.setUnit(DurationUnit.SECONDS);
        this.unitSelector.addActionListener(event -> {
            String[] unitFlags = MainWindowSession.getFlags();
            DurationUnit unit = units[this.unitSelector.getValue()];
            this.valueSpinner.setSliderValue(1);
            sizing:
            {
                if (unit == DurationUnit.MILLISECONDS) {
                    this.valueSpinner.setMaximum(1000);
                    if (unitFlags != null) break sizing;
                }
                if (unit == DurationUnit.SECONDS || unit == DurationUnit.MINUTES) {
                    this.valueSpinner.setMaximum(60);
                    if (unitFlags != null) break sizing;
                }
                if (unit == DurationUnit.HOURS) {
                    this.valueSpinner.setMaximum(24);
                    if (unitFlags != null) break sizing;
                }
                if (unit == DurationUnit.DAY) {
                    this.valueSpinner.setMaximum(31);
                }
            }
            if (this.intervalListener != null) {
                this.intervalListener.setUnit(unit);
            }
            String text = strings[32] + (this.unitSelector.getValue() == 0 ? (double)this.valueSpinner.getValue() / 1000.0 : this.valueSpinner.getValue()) + " " + this.getUnitText() + " " + strings[14];
            this.statusLabel.setText(text);
        });
        this.contentPanel.add(this.unitSelector, strings[13]);
        this.statusLabel = new JLabel(strings[37]);
        this.contentPanel.add(this.statusLabel, strings[5]);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.getContentPane().add(buttonPanel, strings[38]);
        JButton defaultButton = new JButton(strings[0]);
        defaultButton.setActionCommand(strings[12]);
        defaultButton.addActionListener(event -> this.setVisible(false));
        buttonPanel.add(defaultButton);
        this.getRootPane().setDefaultButton(defaultButton);
        JButton secondButton = new JButton(strings[43]);
        secondButton.setActionCommand(strings[40]);
        secondButton.addActionListener(event -> this.setVisible(false));
        buttonPanel.add(secondButton);
    }

    private JToolBar createToolBar() {
        String emptyText = "";
        JToolBar toolBar = new JToolBar(0);
        toolBar.setFloatable(false);
        String icon = this.mainWindow.getLastSegment(strings[8]);
        String label = this.mainWindow.normalizeName(strings[42]);
        Messages messages = new Messages(strings[45]);
        this.rewindButton = ButtonFactory.create(null, icon, icon, icon, icon, label, null, new ToolbarActionFour(this, emptyText), messages, 32);
        this.rewindButton.setSelected(false);
        toolBar.add(this.rewindButton);
        icon = this.mainWindow.getLastSegment(strings[21]);
        label = this.mainWindow.normalizeName(strings[18]);
        messages = new Messages(strings[3]);
        this.pauseButton = ButtonFactory.create(null, icon, icon, icon, icon, label, null, new ToolbarActionFive(this, emptyText), messages, 32);
        this.pauseButton.setSelected(false);
        toolBar.add(this.pauseButton);
        icon = this.mainWindow.getLastSegment(strings[4]);
        label = this.mainWindow.normalizeName(strings[46]);
        messages = new Messages(strings[28]);
        this.stopButton = ButtonFactory.create(null, icon, icon, icon, icon, label, null, new ToolbarActionSix(this, emptyText), messages, 32);
        this.stopButton.setSelected(false);
        toolBar.add(this.stopButton);
        icon = this.mainWindow.getLastSegment(strings[16]);
        label = this.mainWindow.normalizeName(strings[9]);
        messages = new Messages(strings[47]);
        this.resumeButton = ButtonFactory.create(null, icon, icon, icon, icon, label, null, new ToolbarActionSeven(this, emptyText), messages, 32);
        this.resumeButton.setSelected(false);
        toolBar.add(this.resumeButton);
        icon = this.mainWindow.getLastSegment(strings[17]);
        label = this.mainWindow.normalizeName(strings[24]);
        messages = new Messages(strings[26]);
        this.modeButton = ButtonFactory.create(null, icon, icon, icon, icon, label, null, new ToolbarActionEight(this, emptyText), messages, 32);
        this.modeButton.setSelected(true);
        toolBar.add(this.modeButton);
        icon = this.mainWindow.getLastSegment(strings[48]);
        label = this.mainWindow.normalizeName(strings[27]);
        messages = new Messages(strings[39]);
        this.muteButton = ButtonFactory.create(null, icon, icon, icon, icon, label, null, new ToolbarActionNine(this, emptyText), messages, 32);
        this.muteButton.setSelected(false);
        toolBar.add(this.muteButton);
        return toolBar;
    }
}
