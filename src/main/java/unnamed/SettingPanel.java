package unnamed;

import app.input.ModifierMask;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * Edits one modifier state of a key or mouse binding: the Shift, Ctrl, Alt and Meta keys and the mouse
 * button that go with it. Each change is written to the mask at once and the callback is run.
 */
public class SettingPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final ModifierMask mask;
	private final Runnable callback;
	private final JCheckBox shift = new JCheckBox("Shift");
	private final JCheckBox ctrl = new JCheckBox("Ctrl");
	private final JCheckBox alt = new JCheckBox("Alt");
	private final JCheckBox meta = new JCheckBox("Meta");
	private final JSpinner button = new JSpinner(new SpinnerNumberModel(0, 0, 20, 1));

	public SettingPanel(ModifierMask mask, String label, Runnable callback) {
		super(new MigLayout("insets 0", "[][][][][][]", "[]"));
		this.mask = mask;
		this.callback = callback;
		add(new JLabel(label));
		add(shift);
		add(ctrl);
		add(alt);
		add(meta);
		add(button);
		shift.setSelected(mask.getShift());
		ctrl.setSelected(mask.getCtrl());
		alt.setSelected(mask.getAlt());
		meta.setSelected(mask.getMeta());
		button.setValue(mask.firstSetBit());
		shift.addActionListener(e -> changed());
		ctrl.addActionListener(e -> changed());
		alt.addActionListener(e -> changed());
		meta.addActionListener(e -> changed());
		button.addChangeListener(e -> changed());
	}

	private void changed() {
		mask.setShift(shift.isSelected());
		mask.setCtrl(ctrl.isSelected());
		mask.setAlt(alt.isSelected());
		mask.setMeta(meta.isSelected());
		mask.setButton((Integer) button.getValue(), true, true);
		if (callback != null) {
			callback.run();
		}
	}

	public ModifierMask getMask() {
		return mask;
	}

	/** Whether the binding can be used: a key or a button is set. */
	public boolean isReady() {
		return mask.hasAnyFlag();
	}
}
