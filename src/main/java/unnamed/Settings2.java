package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class Settings2 extends JDialog {

    private static final String empty = "";
    protected static final String fileNameSuffix;
    protected static final String defaultExtension;
    protected static final String extension;
    
    private final JPanel contentPanel = new JPanel();
    private ProjectPathPanel fileSelector;
    private JComboBox<String> deviceSelector;
    private ScreenRecorder recordingSession;
    
    /**
     * Groups the record, pause and finish buttons.
     */
    private final ButtonGroup modeGroup = new ButtonGroup();
    
    private AbstractButton finishButton = new JButton();
    private AbstractButton pauseButton = new JToggleButton();
    private AbstractButton recordButton = new JToggleButton();
    
    private RecordingState state = RecordingState.READY;
    private Map<String, AudioDevice> devicesByName = new HashMap<>();
    private CellPanel progressBar = new CellPanel();
    private static boolean debugMode;
    private static final String[] strings;

    // Decodes the string table
    static {
        setDebug(true);
        String[] decoded = new String[49];
        int count = 0;
        String blob = "";
        int key = 114;
        int chunkLength = 7;
        int index = -1;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = blob.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[pos] ^= key ^ mask;
            }
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < blob.length()) {
                chunkLength = blob.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            blob = "";
            key = 58;
            chunkLength = '$';
            index = -1;
        }
        strings = decoded;
        extension = strings[28];
        defaultExtension = strings[32];
        fileNameSuffix = strings[35];
    }
    
    /**
     * Create the dialog.
     */
    public Settings2(Window owner) {
    	super(owner);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(new Dimension(650, 530));
        if (owner != null) {
            setLocationRelativeTo(owner);
        }
        getContentPane().setLayout(new MigLayout("", 
            strings[26],
            strings[17]));
        {
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(contentPanel, strings[34]);
            contentPanel.setLayout(new MigLayout("", 
                strings[45],
                strings[40]));
            {
                addWindowFocusListener(new WindowFocusHandler(this));

                JPanel panel = new JPanel();
                panel.setBorder(new TitledBorder(null, strings[29], TitledBorder.LEADING,
                    TitledBorder.TOP, null, null));
                contentPanel.add(panel, strings[10]);
                panel.setLayout(new MigLayout("", strings[27],
                    strings[8]));
                {
                    JLabel deviceLabel = new JLabel(strings[11]);
                    panel.add(deviceLabel, strings[18]);
                }
                {
                    // Populates the device list with the available devices
                    AudioDevice[] devices = ApplicationContext.getInstance().getAudioDevices()
                        .toArray(new AudioDevice[0]);
                    for (AudioDevice device : devices) {
                        this.devicesByName.put(device.getName(), device);
                    }
                    DefaultComboBoxModel<String> items = new DefaultComboBoxModel<>(devicesByName.keySet()
                        .toArray(new String[0]));
                    deviceSelector = new JComboBox<>(items);
                    deviceSelector.addActionListener(act -> selectDevice(
                        devicesByName.get(deviceSelector.getSelectedItem())));
                    panel.add(deviceSelector, strings[43]);
                }
                {
                    // Represents the file selection element
                    CoordinateConverter2 xcon = Application.getInstance().getConverter();
                    Path dir = Application.getInstance().getDirectory(xcon);
                    String df = dir.resolve(strings[37]).toString();

                    fileSelector = new ProjectPathPanel(this, null, null, strings[42],
                        df, strings[46], false, false, true);
                    fileSelector.setDescription(strings[9]);
                    fileSelector.setPath(df);
                    contentPanel.add(fileSelector, strings[41]);
                }
                {
                    JPanel statusPanel = new JPanel();
                    statusPanel.setLayout(new MigLayout("", strings[44],
                        strings[13]));
                    {
                        progressBar.setLabel(strings[36]);
                        progressBar.setProgressVisible(false);
                        progressBar.setValue(0);
                        statusPanel.add(progressBar, strings[10]);
                    }
                    contentPanel.add(statusPanel, strings[15]);
                }
                {
                    JPanel controlPanel = new JPanel();
                    FlowLayout flowLayout = (FlowLayout) controlPanel.getLayout();
                    flowLayout.setVgap(0);
                    flowLayout.setHgap(0);
                    contentPanel.add(controlPanel, strings[47]);
                    
                    JPanel panelRecord = new JPanel();
                    panelRecord.setBorder(new TitledBorder(null, strings[0],
                        TitledBorder.LEADING, TitledBorder.TOP, null, null));
                    controlPanel.add(panelRecord);
                    {
                        modeGroup.add(recordButton);
                        recordButton.setBounds(new Rectangle(2, 2, 2, 2));
                        panelRecord.add(recordButton);
                        {
                            recordButton.setPreferredSize(new Dimension(100, 100));
                            recordButton.setToolTipText(strings[38]);
                            recordButton.setIcon(IconLoader.loadIconFromParts(strings[33], strings[25],
                                100));
                            recordButton.setSelectedIcon(IconLoader.loadIconFromParts(strings[6],
                                strings[21], 100));
                            recordButton.addActionListener(act -> toggleRecording());
                        }
                    }
                    {
                        modeGroup.add(pauseButton);
                        pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
                        panelRecord.add(pauseButton);
                        {
                            pauseButton.setPreferredSize(new Dimension(100, 100));
                            pauseButton.setToolTipText(strings[16]);
                            pauseButton.setIcon(IconLoader.loadIconFromParts(strings[6], strings[20],
                                100));
                            pauseButton.setSelectedIcon(IconLoader.loadIconFromParts(strings[6],
                                strings[39], 100));
                            pauseButton.addActionListener(act -> pauseRecording());
                        }
                    }
                    {
                        modeGroup.add(finishButton);
                        finishButton.setBounds(new Rectangle(2, 2, 2, 2));
                        panelRecord.add(finishButton);
                        {
                            finishButton.setPreferredSize(new Dimension(100, 100));
                            finishButton.setToolTipText(strings[19]);
                            finishButton.setIcon(IconLoader.loadIconFromParts(strings[6], strings[22],
                                100));
                            finishButton.setPressedIcon(IconLoader.loadIconFromParts(strings[6],
                                strings[23], 100));
                            finishButton.addActionListener(act -> finishRecording());
                        }
                    }
                }
            }
        }
        {
            JPanel buttonPane = new JPanel();
            getContentPane().add(buttonPane, strings[1]);
            buttonPane.setLayout(new MigLayout("", strings[31],
                strings[2]));
            {
                JButton okButton = new JButton(strings[24]);
                okButton.setActionCommand(strings[4]);
                okButton.addActionListener(act -> closeDialog());
                buttonPane.add(okButton, strings[30]);
            }
        }
        applyState(null);
        this.setVisible(true);
    }
    
    /**
     * Updates the UI based on the current program state.
     * 
     * @param state
     * The state to set the program in, or null to keep the current one.
     */
    private void applyState(RecordingState state) {
        if (state != null) {
            this.state = state;
        }
        pauseButton.setVisible(false);
        switch (this.state) {
            case REINITIALIZING:
                progressBar.setValue(0);
                progressBar.setProgressVisible(false);
                recordButton.setEnabled(false);
                pauseButton.setEnabled(false);
                finishButton.setEnabled(false);
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);
                applyState(RecordingState.READY);
                break;
            case RECORDING:
                recordButton.setEnabled(true);
                recordButton.setDisabledIcon(recordButton.getSelectedIcon());
                pauseButton.setEnabled(true);
                finishButton.setEnabled(true);
                recordButton.setSelected(true);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);
                fileSelector.setEnabled(false);
                break;
            case PAUSED:
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                finishButton.setEnabled(true);
                recordButton.setSelected(false);
                pauseButton.setSelected(true);
                finishButton.setSelected(false);
                break;
            case READY:
                deviceSelector.setEnabled(true);
                fileSelector.setEnabled(true);
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                finishButton.setEnabled(false);
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);
                break;
            case FINALIZING:
                progressBar.setVisible(true);
                progressBar.setRunning(true);
                setControlsEnabled(false);
                recordButton.setDisabledIcon(recordButton.getIcon());
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);
                break;
            default:
                Log.logger.error(strings[14]);
                break;
        }
        revalidate();
        repaint();
    }
    
    private void selectDevice(AudioDevice device) {
        if (recordingSession != null && !recordingSession.getDevice().equals(device)) {
            recordingSession.setDevice(device);
        }
    }

    private void toggleRecording() {
        if (startRecording()) {
            applyState(RecordingState.RECORDING);
            return;
        }
        this.modeGroup.clearSelection();
    }
    
    private boolean startRecording() {
        Path nl = fileSelector.getPath();
        if (nl.toFile().isDirectory()) {
            File f;
            int idx = 0;
            String existIdx = empty;
            do {
                f = new File(nl.toString() + empty + strings[7] + existIdx + empty
                    + strings[3].toLowerCase());
                idx = idx + 1;
                existIdx = Integer.toString(idx);
            } while (f.exists());
            nl = Paths.get(f.toString());
        } else if (nl.toFile().exists()) {
            File f;
            int idx = 0;
            String existIdx = empty;
            do {
                f = new File(FilenameUtils.getFullPath(nl.toString()) + empty
                   + FilenameUtils.getBaseName(nl.toString())
                   + existIdx + strings[12]);
                idx = idx + 1;
                existIdx = Integer.toString(idx);
            } while (f.exists());
            nl = Paths.get(f.toString());
        } else if (!FilenameUtils.getExtension(nl.toString())
                .equalsIgnoreCase(extension)) {
            if (empty.equals(FilenameUtils.getExtension(nl.toString()))) {
                JOptionPane.showMessageDialog(this,
                    strings[48],
                    strings[5],
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            nl = Paths.get(FilenameUtils.getFullPath(nl.toString())
                + FilenameUtils.getBaseName(nl.toString())
                + defaultExtension);
        }
        Consumer<Float> listener;
        listener = progress -> {
            progressBar.setProgress(progress.floatValue());
            if (progress >= 100f) {
                applyState(RecordingState.REINITIALIZING);
            }
        };
        if (recordingSession == null) {
            recordingSession = new ScreenRecorder(devicesByName.get(
                deviceSelector.getSelectedItem().toString()), listener);
            return recordingSession.start(nl);
        }
        return false;
    }

    private void finishRecording() {
        modeGroup.clearSelection();
        if (stopEncoder()) {
            applyState(RecordingState.FINALIZING);
        }
    }
    
    private boolean stopEncoder() {
        if (recordingSession.stop()) {
            recordingSession = null;
            return true;
        }
        return false;
    }

    private void pauseRecording() {
        applyState(RecordingState.PAUSED);
        resumeRecording();
    }
    
    private boolean resumeRecording() {
        return false;
    }

    private void closeDialog() {
        state = RecordingState.READY;
        if (recordingSession != null) {
            recordingSession.stop();
        }
        setVisible(false);
    }
    
    //***************************************************************************
    // Internal helper methods
    
    /**
     * Enables or disables the control buttons and the device selector.
     * 
     * @param control
     * Whether the controls should be enabled.
     */
    private void setControlsEnabled(boolean control) {
        for (Enumeration<AbstractButton> e = modeGroup.getElements(); e.hasMoreElements();) {
            AbstractButton button = e.nextElement();
            button.setEnabled(control);
        }
        deviceSelector.setEnabled(control);
    }

	public static void setDebug(boolean debugMode) {
		Settings2.debugMode = debugMode;
	}

	public static boolean isDebug() {
		return debugMode;
	}

	public static boolean isNotDebug() {
		if (!isDebug()) {
			return true;
		}
		
		return false;
	}

}
