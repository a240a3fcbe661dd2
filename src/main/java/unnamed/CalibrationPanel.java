/*
 * Builds a Swing settings panel with up to three titled sections: an OpenCL device selector, demo
 * and patch buttons, and a collision calibration form. All its text and MigLayout constraints come
 * from a static string table that is unpacked once when the class loads. The constructor takes the
 * shared settings, device and calibration singletons and then builds the sections in a fixed
 * order. The first builder fills the device list, and the other two read it to disable their whole
 * section when no device exists. Button and slider listeners pass user choices on to the device
 * manager, a patch dialog or the calibration controller.
 */
package unnamed;

import com.jogamp.opencl.CLDevice;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import app.bench.DeviceManager;
import net.miginfocom.swing.MigLayout;

public class CalibrationPanel extends JPanel {
	private static final long serialVersionUID = 1L;

    /**
     * Set once in the constructor from the singleton accessors and used by the listeners later.
     */
    DeviceManager deviceManager;
    AppSettings appSettings;
	CalibrationController calibrationController;

    /**
     * Filled by buildDeviceSelector and read by every later builder and by the selector's listener
     * to map a combo index back to a device; transient keeps it out of the panel's serialized
     * form.
     */
    private transient List<CLDevice> devices;

    /**
     * Indexed by fixed positions throughout the class for MigLayout constraints, titles, suffixes
     * and keys passed to Messages.get.
     */
    private static final String[] strings;

    static {
        final String[] decoded = new String[48];
        int i = 0;

        // The first block fills the table from index 0, and the returned index is where the second
        // block starts writing, so the two blocks share one array without overlap.
        i = decode("8\003\034Y\006\017{N\035X\017I<,\007QS]\027k`\017{N\035X\017H<)\007QS]\027k`\013CL\003[XTzqG\035i\017NB\003@Z\031p8[\020@L\020yk\021\u007fY\036CWT<yG\030SA\001<lD\001\014{N\035X\017H<*\013C\024\036PLC\024\024L\020skN\037\024K\035jqH\024\024L\031rvD\005\024]\015r8_\031Q\017\033su[\004@N\014uwE\002\032\017,t}\013\001FJ\016uw^\002\024K\035jqH\024\024\\\014}aXQ]AXikN_\006Cv*it%\016HJ\005WGXxqX\005UA\033y\014CL\003[X%G\u007fY\036Cr", 5, 121, decoded, i);
        decode(")\032@\017dQ\002G\020V#7\030NLB\010t\u007f\022D[\003[E\023bs]\001E\020\003fq]\015N\002\\i\014dQ\002G\020W#7\024\\\013\001\010dQ\002G\020W#7\012CQ\003D\020\027bsW\006\016FA\011FU\011wbPNOQ\023b\005'\034\015F\031\013HV\004NS\023#t]\024N\005FD\036GI\013DU\002BR\025bs]\001E\005UQ\035ND\004'\032@\005\015\\i5LB\010t+R\007G\\:\017dQ\002G\020V#6\030NLB\010t\u007f\010dQ\002G\020V#6>S\\\013\013T\002nhGNYE\011#hZN_X\002#cQ\030BS\002#d\\\001XU\011#fV\001]UGbiPNFQ\036#sU\005N\020\006#p\\\007GUI\013S]\002NTGsf@\015C\010dQ\002G\020W#6\026\\S\034DGKenX\002vk\000qhCBMY\013oZ\006\\S\034DG:\012S]\002N\020\027bsW\006\010dQ\002G\020W#3\004K[\017O\004`F\001\\\010dQ\002G\020V#7\021CQ\003D\020/R'R\002JD\023fiQ\012\012@d;\013T\002unW\013\005`F\001\\H\023FP\012\013F\016qsA\017G\020\027bsW\006NC\020nZ\035ND\024#2\030N\\B\006s'\005\024CQ\030BS\002#i[\032\013C\022sw[\034_U\003\026dQ\002G\020V#5\030NJ\\\016diLNYY\000ks\005CQ\003DC\001\u2021\017dQ\002G\020W#4\030NLB\010t\u007f", 3, 102, decoded, i);

        strings = decoded;
    }

    /**
     * Unpacks length-prefixed XOR-masked strings into {@code out}, starting at {@code count}.
     * Returns the next free index.
     */
    private static int decode(String packed, int firstLength, int key, String[] out, int count) {
        // pos starts at -1 so that the pos++ at the top of each pass lands on 0 the first time and
        // afterwards skips the length character just read.
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            // The first string is firstLength characters long; for example, with firstLength 5 it
            // covers packed indexes 0 to 4, then pos becomes 5, charAt(5) gives the next length
            // and the next pass starts reading at 6.
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // j restarts at 0 for every string, so each one is unmasked with the same
                // per-position sequence, key ^ mask(j).
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            // The loop ends only when a string's last character is also the last character of
            // packed; a length read past that point would make substring throw.
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
        }
    }

    /**
     * Gives a per-position value that repeats with period 7; for example, mask(8) equals mask(1),
     * which is 82.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 97;
            case 1:
                return 82;
            case 2:
                return 8;
            case 3:
                return 77;
            case 4:
                return 86;
            case 5:
                return 1;
            default:
                return 101;
        }
    }


    /**
     * buildDeviceSelector must run before the other two builders, because it is the only place
     * devices is assigned and both later builders call devices.isEmpty().
     */
    public CalibrationPanel() {
		// MigLayout's three-argument constructor takes layout, column and row constraints, in that
		// order.
		setLayout(new MigLayout(strings[42], strings[3], strings[14]));
        appSettings = AppSettings.getInstance();
        deviceManager = DeviceManager.getInstance();
        calibrationController = CalibrationController.getInstance();

        //Choice of GPU Device for computations
        buildDeviceSelector();

        //Overall Demo
        buildDemoPanel();

        //Advanced Collision calibration section
        buildCollisionPanel();
	}

    private void buildDeviceSelector() {
        // An unavailable manager gives an empty list, which leaves the combo box empty and later
        // disables every section that checks devices.
        devices = deviceManager.isAvailable() ? deviceManager.getDevices() : new ArrayList<>();
		Vector<String> names = new Vector<>();
        // Stays -1 when the manager's current device is not among the listed ones, so the combo
        // box starts with nothing selected.
        int selected = -1;
        for (int i = 0; i < devices.size(); ++i) {
            names.add(devices.get(i).getName());

            // Compares by reference, so only the very same device object that the manager returns
            // is preselected.
            if (devices.get(i) == deviceManager.getDevice()) {
                selected = i;
            }
        }

        JPanel devSelPanel = new JPanel();
		devSelPanel.setBorder(new TitledBorder(null, strings[39], TitledBorder.LEADING, TitledBorder.TOP, null, null));
		devSelPanel.setLayout(new MigLayout("", strings[25], strings[32]));
		add(devSelPanel, strings[40]);

		JComboBox<String> deviceSelector;
		JLabel selectGPULabel = new JLabel(String.valueOf(Messages.get(strings[13])));
		devSelPanel.add(selectGPULabel, strings[16]);

		deviceSelector = new JComboBox<>(names);
		devSelPanel.add(deviceSelector, strings[12]);
		// The index is set before the listener is attached, so setting up the initial selection
		// does not call setDevice or reload the reactor.
		deviceSelector.setSelectedIndex(selected);

		deviceSelector.addActionListener(e -> {
			if (!deviceManager.isAvailable()) {
				return;
			}
			int i = deviceSelector.getSelectedIndex();
			// getSelectedIndex returns -1 when nothing is selected, and the size check keeps the
			// index in step with the devices list captured at build time.
			if (i < 0 || i >= devices.size()) {
				return;
			}
			Application appContext = Application.getInstance();
			// The manager decides whether to accept the switch; on success the engine's reactor is
			// reloaded, otherwise a warning dialog is shown over the application frame.
			boolean accept = deviceManager.setDevice(devices.get(i));

			if (accept) {
				Reactor reactor = appContext.getEngine().getReactor();
				reactor.reload();
			} else {
				JFrame startFrame = appContext.getFrame();
				JOptionPane.showMessageDialog(startFrame, strings[7], strings[43], JOptionPane.WARNING_MESSAGE);
			}
		});

		if (devices.isEmpty()) {
			ComponentUtils.setEnabledRecursive(devSelPanel, false);
		}
	}

	private void buildDemoPanel() {
		JPanel demoPanel = new JPanel();
		demoPanel.setBorder(new TitledBorder(null, Messages.get(strings[45]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(demoPanel, strings[36]);
		demoPanel.setLayout(new MigLayout("", strings[31], strings[14]));

		JLabel warningLabel = new JLabel(String.valueOf(Messages.get(strings[28])));
		demoPanel.add(warningLabel, strings[15]);

        //Demo Patch
		JButton demoPatchBtn = new JButton(new StringBuilder().append(Messages.get(strings[17])).append(strings[46]).toString());
		demoPanel.add(demoPatchBtn, strings[2]);
        demoPatchBtn.addActionListener(e -> {
            java.awt.Window baseWindow = SwingUtilities.getWindowAncestor(this);
            PatchOptionsDialog.show(baseWindow, PatchMode.DEMO_PATCH, true);
        });

        //Demo HQ Flattened
        JButton demoFlattenedBtn = new JButton(new StringBuilder().append(Messages.get(strings[38])).append(strings[11]).toString());
		demoPanel.add(demoFlattenedBtn, strings[26]);
        demoFlattenedBtn.addActionListener(e -> {
            java.awt.Window baseWindow = SwingUtilities.getWindowAncestor(this);
            PatchOptionsDialog.show(baseWindow, PatchMode.DEMO_HQ_FLATTEN, true);
        });
        // One feature flag enables the demo patch, HQ flatten and virtual patch buttons together.
        boolean premium = Feature.DEMOL_EDIT.isEnabled();
        demoPatchBtn.setEnabled(premium);
        demoFlattenedBtn.setEnabled(premium);

        //Virtual Patches
        demoPanel.add(new JLabel(String.valueOf(Messages.get(strings[4]))), strings[6]);
		JButton virtualPatchBtn = new JButton(new StringBuilder().append(Messages.get(strings[41])).append(strings[11]).toString());
        virtualPatchBtn.setEnabled(premium);
        demoPanel.add(virtualPatchBtn, strings[47]);
        virtualPatchBtn.addActionListener(e -> {
            java.awt.Window baseWindow = SwingUtilities.getWindowAncestor(this);
            PatchOptionsDialog.show(baseWindow, PatchMode.VIRTUAL, false);
        });

        //Load Augmented
        JLabel augmentedLabel = new JLabel(new StringBuilder().append(Messages.get(strings[18])).append("").toString());
        JButton augmentedBtn = new JButton(Messages.get(strings[35]) + strings[11]);
        demoPanel.add(augmentedLabel, strings[34]);
        demoPanel.add(augmentedBtn, strings[1]);
        augmentedBtn.addActionListener(e -> {
            java.awt.Window baseWindow = SwingUtilities.getWindowAncestor(this);
            PatchOptionsDialog.show(baseWindow, PatchMode.AUGMENT, false);
        });
        // The augmented label and button are always disabled, so their listener cannot fire.
        augmentedLabel.setEnabled(false);
        augmentedBtn.setEnabled(false);

        // Runs after the per-button enabling, so having no devices disables every component in the
        // section, whatever the feature flag says.
        if (devices.isEmpty()) {
            ComponentUtils.setEnabledRecursive(demoPanel, false);
        }
	}

    private void buildCollisionPanel() {
        // Without this feature the calibration section is never added to the panel.
        if (!Feature.COLLISION.isEnabled()) {
            return;
        }

        /*Calibration*/
		JPanel calibPanel = new JPanel();
		calibPanel.setBorder(new TitledBorder(null, Messages.get(strings[22]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(calibPanel, strings[5]);
		calibPanel.setLayout(new MigLayout("", strings[10], strings[8]));
        //Tiling Patch Checkbox
        JCheckBox tileCB = new JCheckBox(Messages.get(strings[29]));
        // The tiling checkbox is fixed as checked and cannot be changed, so it only shows a state.
        tileCB.setSelected(true);
        tileCB.setEnabled(false);
        calibPanel.add(tileCB, strings[30]);
        JButton calibTilePatchBtn = new JButton(new StringBuilder().append(Messages.get(strings[33])).append(strings[24]).toString());
        calibPanel.add(calibTilePatchBtn, strings[27]);

        // The patch slider's value is later read as centimetres and the object slider's as
        // millimetres; both are constructed with the arguments 0, 150 and 30.
        LabeledSlider calibPatchNS = new LabeledSlider(new StringBuilder().append(Messages.get(strings[9])).append(strings[19]).toString(), 0, 150, 30);
        calibPanel.add(calibPatchNS, strings[16]);
        LabeledSlider calibObjNS = new LabeledSlider(new StringBuilder().append(Messages.get(strings[20])).append(strings[0]).toString(), 0, 150, 30);
        calibPanel.add(calibObjNS, strings[37]);

		JButton calibClearBtn = new JButton(Messages.get(strings[23]));
		calibPanel.add(calibClearBtn, strings[44]);

        JButton calibSubmitBtn = new JButton(Messages.get(strings[21]));
		calibPanel.add(calibSubmitBtn, strings[44]);
		// Submit stays disabled until either slider fires an action, and it is disabled again
		// after each submit.
		calibSubmitBtn.setEnabled(false);

        if (devices.isEmpty()) {
            ComponentUtils.setEnabledRecursive(calibPanel, false);
        }

		// With no controller the section is still shown, but none of its buttons or sliders get
		// listeners.
		if (calibrationController == null) return;

        calibSubmitBtn.addActionListener(e2 -> {
            // Converts both slider values to metres before handing them on; for example, 30 cm
            // gives 0.3 for the patch distance and 30 mm gives 0.03 for the object size. Only the
            // second controller call passes true.
            int centimetre = calibPatchNS.getValue();
            Measure<LengthUnit> distance = new Measure<>(LengthUnit.CENTIMETER, centimetre);
            float metres = distance.to(LengthUnit.METRE).floatValue();
            calibrationController.setPatchDistance(metres, false);
            int millimetre = calibObjNS.getValue();
            Measure<LengthUnit> size = new Measure<>(LengthUnit.MILLIMETER, millimetre);

            float objectSize = size.to(LengthUnit.METRE).floatValue();
            calibrationController.setObjectSize(Float.valueOf(objectSize), null, true);

            calibSubmitBtn.setEnabled(false);
        });

		calibClearBtn.addActionListener(e2 -> {
            calibrationController.clear();
        });
        calibTilePatchBtn.addActionListener(e2 -> {
            calibrationController.tilePatch(true);
        });

        // Any change to either slider re-enables submit, so it is available only when there are
        // values that have not yet been sent.
        calibPatchNS.addActionListener(e2 -> {
            calibSubmitBtn.setEnabled(true);
        });
        calibObjNS.addActionListener(e2 -> {
            calibSubmitBtn.setEnabled(true);
        });
    }

}
