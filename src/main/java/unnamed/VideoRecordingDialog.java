/*
 * Builds and runs a Swing dialog that records through a chosen audio device into a file. The
 * constructor lays out a device combo box, a path chooser, a progress panel and record, pause and
 * finish buttons, then shows itself. Button clicks move a RecordingState through applyState, the
 * one place that enables, selects and shows the controls for each state. startRecording turns the
 * chosen path into a target file, then creates and starts a ScreenRecorder with a progress
 * listener. finishRecording stops it, and the listener returns the dialog to READY once progress
 * reaches 100. All UI text and layout constraints are read from the strings table filled by the
 * static initializer.
 */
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

public class VideoRecordingDialog extends JDialog {

    /**
     * Serves as the counter value before any number is added, as a blank separator in file names,
     * and as the test for a path with no extension.
     */
    private static final String empty = "";
    protected static final String fileNameSuffix;
    /**
     * Set from the strings table at the end of the static block. startRecording appends it to a
     * path whose extension differs from extension.
     */
    protected static final String defaultExtension;
    protected static final String extension;
    
    private final JPanel contentPanel = new JPanel();
    private ProjectPathPanel fileSelector;
    private JComboBox<String> deviceSelector;
    /**
     * Holds null whenever no recording is running. startRecording creates a session only while
     * this is null, and stopEncoder clears it after a successful stop.
     */
    private ScreenRecorder recordingSession;
    
    /**
     * Groups the record, pause and finish buttons.
     */
    private final ButtonGroup modeGroup = new ButtonGroup();
    
    /**
     * A plain JButton, unlike the other two toggles, so it keeps no selected state; it gets a
     * pressed icon instead of a selected one.
     */
    private AbstractButton finishButton = new JButton();
    private AbstractButton pauseButton = new JToggleButton();
    private AbstractButton recordButton = new JToggleButton();
    
    /**
     * Starts as READY, and applyState(null) at the end of the constructor applies it to the
     * controls.
     */
    private RecordingState state = RecordingState.READY;
    /**
     * Keyed by device name, so two devices with the same name keep only the last one. The combo
     * box lists the keySet, so its order follows HashMap iteration.
     */
    private Map<String, AudioDevice> devicesByName = new HashMap<>();
    private TaskProgressPanel progressBar = new TaskProgressPanel();
    private static boolean debugMode;
    /**
     * Filled in order by the static block; every label, tooltip, icon part and layout constraint
     * below is looked up here by index.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        setDebug(true);
        // One slot per chunk, so the two blobs together must yield at most 49 chunks, or the write
        // at count++ throws.
        String[] decoded = new String[49];
        int count = 0;
        String blob = "3H@RJ\014v\017J\016\002HOQ\030X?P\001DOW\037g\002:p\004O`s\011\002.f\014/B\003[Q\004zAYZM]\005\010NLSK\012N_F^W\032{\010CD\002:p\0127DGXWHy\010AF\016\002HOQ\030X?Q\001DOW\037g\0057DFJ\002\004O@S\011\002:p\0274CHSW\037qA_F^W\032{\010CD\035K\034~\025H\016\002HOQ\030X?S\001DOW\037g\0051LVN]\010:JQRO5D<\030\002HOQ\030X?Q\001BQQ\017q\031\015WOY\001s\010CD\024'DMTK\000?\025EF\035J\015|\016_GTV\017\011\021LVN]Fo\017J\015\023H@RJ\014@\016C\015MV\017\010\022YLM\026\030q\006\020\022YLMg\030m\004^PX\\Fo\017J\002.f";
        // The key is XORed into every character of the first blob; the second blob gets its own
        // key further down.
        int key = 114;
        int chunkLength = 9;
        // Starts at -1 because the loop increments before reading, so the first chunk begins at
        // index 0.
        int index = -1;
        boolean secondPart = false;
        // Each pass takes chunkLength characters, transforms them, and stores one interned string.
        // The character right after the chunk gives the next chunk's length.
        while (true) {
            index++;
            char[] chars = blob.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // The mask cycles through seven values by position within the chunk, restarting at
                // 0 for each chunk.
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
                // The compound assignment narrows the int result back to char implicitly.
                chars[pos] ^= key ^ mask;
            }
            decoded[count++] = new String(chars).intern();
            // Moves index onto the length character, so the next increment skips past it to the
            // start of the next chunk.
            index += chunkLength;
            if (index < blob.length()) {
                chunkLength = blob.charAt(index);
                continue;
            }
            // secondPart limits the loop to exactly two blobs: the end of the first swaps in the
            // second, and the end of the second exits.
            if (secondPart) {
                break;
            }
            secondPart = true;
            blob = "[\000\010\032\002DyY\013\014\006r\002\031\032\007}\010r80\022\002O t\003D\025_\004\u007f\014\016\002\025J\000\007\031P\020w\031I\012\031\031G9QE\031\034\027H#\006r\002\031\032\007}\004\007\010\033A\005@\006\004\033\003\015J\000\007\031P\020w\031I\014\007\037W\012v\027\016\026\037R3@\013\014\022~\027\002\001\031N0\011\021\003\020PV>M\000\004O\015[\000\010\032\002D>G\002E\030\000\024\017z\021\012\007\004\000%L\006\004\007\024I9N\014Y\004\036\006\025\u007f8GK\033\033\027\014r80(+}\014N\027\004\002-\016J\000\007\031P\020w\030I\014\007\037W/\012\u007f\014\017\020\037\0001@\011\016\016J\000\007\031P\021w\031I\014\007\037W/\006r\002\031\032\007}\006r\002\031\032\007},}\015\016U\006I3L\012K\023\031L2\011M&%D\011w]\015\016U\006I2^E\002\006PR2J\012\031\021\025Dw]\012\026J\000\007\031P\020w\032I\012\031\031G9QE\010\020\036T2[*}\015\016U\026I;LE\003\024\003\0009FE\016\015\004E9Z\014\004\033J\0000@\023\016U\037N2\011ME\030\000\024~";
            key = 58;
            chunkLength = 10;
            // Reset to -1 for the same pre-increment reason as at the start.
            index = -1;
        }
        strings = decoded;
        // Assigned only after strings is set, since each field reads the finished table.
        extension = strings[28];
        defaultExtension = strings[32];
        fileNameSuffix = strings[35];
    }
    
    /**
     * Create the dialog.
     */
    public VideoRecordingDialog(Window owner) {
    	// The owner may be null. In that case the dialog is not positioned relative to anything
    	// and keeps its default location.
    	super(owner);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The size is fixed before setLocationRelativeTo, so the centring uses these dimensions.
        setSize(new Dimension(650, 530));
        if (owner != null) {
            setLocationRelativeTo(owner);
        }
        // The empty first argument leaves the layout constraints at their defaults; columns and
        // rows come from the table.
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
                    AudioDevice[] devices = ApplicationContext.getInstance().getDevices()
                        .toArray(new AudioDevice[0]);
                    for (AudioDevice device : devices) {
                        this.devicesByName.put(device.getName(), device);
                    }
                    DefaultComboBoxModel<String> items = new DefaultComboBoxModel<>(devicesByName.keySet()
                        .toArray(new String[0]));
                    deviceSelector = new JComboBox<>(items);
                    // Looks up the device object by the selected name and hands it to selectDevice
                    // on every combo box action.
                    deviceSelector.addActionListener(act -> selectDevice(
                        devicesByName.get(deviceSelector.getSelectedItem())));
                    panel.add(deviceSelector, strings[43]);
                }
                {
                    // Represents the file selection element
                    SiteCoordinateSystem xcon = Application.getInstance().getConverter();
                    // The default path is the application directory for the current converter,
                    // resolved against a fixed name from the table. The same string is used as the
                    // chooser's initial path.
                    Path dir = Application.getInstance().getDirectory(xcon);
                    String df = dir.resolve(strings[37]).toString();

                    fileSelector = new ProjectPathPanel(this, null, null, strings[42],
                        df, strings[46], false, false, true);
                    fileSelector.setTitle(strings[9]);
                    fileSelector.setPathString(df);
                    contentPanel.add(fileSelector, strings[41]);
                }
                {
                    JPanel statusPanel = new JPanel();
                    statusPanel.setLayout(new MigLayout("", strings[44],
                        strings[13]));
                    {
                        // The progress panel starts hidden at zero; FINALIZING makes it visible
                        // and running.
                        progressBar.setLabel(strings[36]);
                        progressBar.setProgressVisible(false);
                        progressBar.setValue(0);
                        statusPanel.add(progressBar, strings[10]);
                    }
                    contentPanel.add(statusPanel, strings[15]);
                }
                {
                    JPanel controlPanel = new JPanel();
                    // The cast relies on a new JPanel defaulting to FlowLayout. The gaps are
                    // zeroed so the titled record panel sits flush.
                    FlowLayout flowLayout = (FlowLayout) controlPanel.getLayout();
                    flowLayout.setVgap(0);
                    flowLayout.setHgap(0);
                    contentPanel.add(controlPanel, strings[47]);
                    
                    JPanel panelRecord = new JPanel();
                    panelRecord.setBorder(new TitledBorder(null, strings[0],
                        TitledBorder.LEADING, TitledBorder.TOP, null, null));
                    controlPanel.add(panelRecord);
                    {
                        // All three buttons share one ButtonGroup, so selecting one toggle
                        // deselects the other, and clearSelection resets all of them at once.
                        modeGroup.add(recordButton);
                        // The FlowLayout of panelRecord repositions the button itself, so the
                        // preferred size set below is what governs its footprint.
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
                // OK runs closeDialog, which hides the dialog rather than disposing it.
                okButton.addActionListener(act -> closeDialog());
                buttonPane.add(okButton, strings[30]);
            }
        }
        // Passing null keeps the initial READY state but still syncs every control. A JDialog
        // built from a Window is modeless, so setVisible returns immediately.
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
        // With null the stored state is kept, and only the controls are refreshed.
        if (state != null) {
            this.state = state;
        }
        // Runs before the switch, and no case shows the button again, so the pause button stays
        // hidden in every state.
        pauseButton.setVisible(false);
        switch (this.state) {
            // A transient state: it resets the progress and clears every button, then recurses
            // with READY. The stored state therefore always ends as READY, with record, device and
            // file controls re-enabled.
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
                // Copies the selected look into the disabled icon, so the record button still
                // looks pressed if FINALIZING later disables it.
                recordButton.setDisabledIcon(recordButton.getSelectedIcon());
                pauseButton.setEnabled(true);
                finishButton.setEnabled(true);
                recordButton.setSelected(true);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);
                // Locks the path while recording. The device selector stays enabled, so
                // selectDevice can switch the device of the running session.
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
                // READY re-enables the file selector and device list that RECORDING and FINALIZING
                // turned off.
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
                // Disables all three grouped buttons and the device list. The file selector is
                // still disabled from RECORDING.
                setControlsEnabled(false);
                // Swaps the disabled icon back to the normal icon, so the disabled record button
                // no longer looks pressed.
                recordButton.setDisabledIcon(recordButton.getIcon());
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);
                break;
            default:
                Log.logger.error(strings[14]);
                break;
        }
        // Needed because setVisible and setEnabled changes inside the nested panels must be laid
        // out and repainted again.
        revalidate();
        repaint();
    }
    
    /**
     * Takes effect only on a running session whose device differs. Otherwise the next
     * startRecording reads the combo box directly.
     */
    private void selectDevice(AudioDevice device) {
        if (recordingSession != null && !recordingSession.getDevice().equals(device)) {
            recordingSession.setDevice(device);
        }
    }

    /**
     * On failure the group selection is cleared so the record toggle pops back out. startRecording
     * also returns false while a session exists, so clicking again during a recording only clears
     * the selection.
     */
    private void toggleRecording() {
        if (startRecording()) {
            applyState(RecordingState.RECORDING);
            return;
        }
        this.modeGroup.clearSelection();
    }
    
    private boolean startRecording() {
        // Resolves the target file in four cases, each described on its branch.
        Path nl = fileSelector.getPath();
        // Directory: tries the directory path joined with a fixed name and a lowercase suffix,
        // first with no number, then with 1, 2 and so on. If the unnumbered candidate and the one
        // numbered 1 both exist, the candidate numbered 2 is used.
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
            // A new path with no extension is rejected with an error dialog, and no session is
            // created.
            if (empty.equals(FilenameUtils.getExtension(nl.toString()))) {
                JOptionPane.showMessageDialog(this,
                    strings[48],
                    strings[5],
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Any other extension is replaced by defaultExtension, keeping the folder and base
            // name.
            nl = Paths.get(FilenameUtils.getFullPath(nl.toString())
                + FilenameUtils.getBaseName(nl.toString())
                + defaultExtension);
        }
        Consumer<Float> listener;
        // The recorder reports progress through this listener. At 100 or more it applies
        // REINITIALIZING, which resets the controls and lands on READY.
        listener = progress -> {
            progressBar.setProgress(progress.floatValue());
            if (progress >= 100f) {
                applyState(RecordingState.REINITIALIZING);
            }
        };
        if (recordingSession == null) {
            recordingSession = new ScreenRecorder(devicesByName.get(
                deviceSelector.getSelectedItem().toString()), listener);
            if (recordingSession.start(nl)) {
                return true;
            }
            // A failed start discards the session, so the next click on record can create a fresh
            // one.
            recordingSession = null;
        }
        return false;
    }

    private void finishRecording() {
        // Clears the selection before stopping, so the buttons reset even if the stop fails and
        // the state stays unchanged.
        modeGroup.clearSelection();
        if (stopEncoder()) {
            applyState(RecordingState.FINALIZING);
        }
    }
    
    /**
     * Dereferences recordingSession directly. The finish button is enabled only in RECORDING and
     * PAUSED, after startRecording has created a session.
     */
    private boolean stopEncoder() {
        if (recordingSession.stop()) {
            // Clearing the session on success lets startRecording create a new one later. On
            // failure the session is kept.
            recordingSession = null;
            return true;
        }
        return false;
    }

    /**
     * Changes only the UI to PAUSED. resumeRecording always returns false, and its result is not
     * used.
     */
    private void pauseRecording() {
        applyState(RecordingState.PAUSED);
        resumeRecording();
    }
    
    private boolean resumeRecording() {
        return false;
    }

    private void closeDialog() {
        // Sets the field directly rather than through applyState, so the controls are not
        // refreshed before hiding.
        state = RecordingState.READY;
        if (recordingSession != null) {
            // Stops any running session but keeps the reference, and the stop result is ignored.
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
        // Walks the ButtonGroup members, which are exactly the three control buttons; the file
        // selector is not touched here.
        for (Enumeration<AbstractButton> e = modeGroup.getElements(); e.hasMoreElements();) {
            AbstractButton button = e.nextElement();
            button.setEnabled(control);
        }
        deviceSelector.setEnabled(control);
    }

	/**
	 * Shared across all instances. The static initializer sets it to true before any dialog is
	 * built.
	 */
	public static void setDebug(boolean debugMode) {
		VideoRecordingDialog.debugMode = debugMode;
	}

	public static boolean isDebug() {
		return debugMode;
	}

	/**
	 * Returns the negation of isDebug.
	 */
	public static boolean isNotDebug() {
		if (!isDebug()) {
			return true;
		}
		
		return false;
	}

}
