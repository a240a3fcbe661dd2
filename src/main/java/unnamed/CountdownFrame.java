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
        String datablock = "";
        // Decodes the string table used throughout this class.
        int dataLength = "".length();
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
            datablock = "";
            dataLength = "".length();
            chunkLength = '\u000f';
            offset = -1;
            key = 84;
            secondBlock = true;
        }
    }

    public String getUnitText() {
        String[] flags = Session2.getFlags();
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
        String[] flags = Session2.getFlags();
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
        this.setDefaultCloseOperation(2);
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
            String[] unitFlags = Session2.getFlags();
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
        buttonPanel.setLayout(new FlowLayout(2));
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
