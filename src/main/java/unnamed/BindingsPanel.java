/*
 * Builds a Swing settings panel: a scroll pane holds three OptionGroup sections built from
 * key-combo lists, then a fan panel and a temperature panel. Every control's listener goes to
 * notifyChanged, which runs the optional onChange callback and then re-sums the groups' c()
 * counts. Each of the two panels registers a Binding made of a lambda that copies stored settings
 * into its controls and a lambda that writes the controls back to the settings classes, the
 * AppHost fields and the engine. applyAll and saveAll visit every group first and reach the
 * bindings only if all groups pass. Layout constraints and message keys are looked up by index in
 * a table that the static initializer fills before any instance exists.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.input.KeyCombo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class BindingsPanel extends JPanel {
	private static final long serialVersionUID = 4624285160587398383L;
	@NotNull
	AppHost getConfig() {
		// Never null, because the constructor rejects a null host.
		return config;
	}
	@NotNull
	ApplicationContext getEngine() {
		// Looked up through the host on every call, not cached.
		return config.getContext();
	}
	/**
	 * May be null; notifyChanged checks it, and it is also handed to each OptionGroup.
	 */
	@Nullable protected Runnable onChange;
	/**
	 * Filled by addGroups; this order is the order applyAll and saveAll visit the groups.
	 */
	@NotNull protected java.util.List<OptionGroup> groups = new java.util.ArrayList<OptionGroup>();
	/**
	 * Gets one entry per createFanPanel or createTempPanel call, so calling either again adds a
	 * second Binding for the same controls.
	 */
	@NotNull java.util.List<Binding> bindings = new java.util.ArrayList<Binding>();
	private JCheckBox smoothCheck;
	private JCheckBox invertCheck;
	private JSpinner valueSpinner;
	private JCheckBox persistCheck;
	private JSpinner powerSpinner;
	private JCheckBox tempInvertCheck;
	private JSpinner tempSpinner;
	private JCheckBox tempCheck;
	private JSpinner intervalSpinner;
	@NotNull private AppHost config;
	BindingsPanel(AppHost config, @Nullable Runnable onChange) {
		// Fails fast with NullPointerException so later getConfig and getEngine calls cannot hit a
		// null host.
		this.config = Objects.requireNonNull(config); 
		this.onChange = onChange;
		setLayout(new MigLayout("", strings[13], strings[25]));
		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, strings[7]);
		JPanel panel = new JPanel();
		scrollPane.setViewportView(panel);
		panel.setLayout(new MigLayout(strings[0], strings[25], strings[43]));
		// After the two create calls below, this list holds two entries: fan first, temperature
		// second.
		bindings.clear();
		addGroups(panel);
		panel.add(createFanPanel());
		panel.add(createTempPanel());
		// JSpinner.setValue fires change listeners when the value differs, so onChange can already
		// run here; setSelected fires no action event.
		applyChanges();
	}
	protected void addGroups(JPanel panel) {
		// The list keeps only the groups from the latest call, although earlier ones stay on the
		// panel.
		groups.clear();
		panel.add(addGroup(FanSpeedSettings.n(),			FanSpeedSettings.o().toString()));
		panel.add(addGroup(FanModeSettings.o(),				FanModeSettings.p().toString()));
		panel.add(addGroup(MeasureToolBindings.n(),					MeasureToolBindings.o().toString()));
	}
	/**
	 * Sum of c() over all groups, as of the last updateCount.
	 */
	private int totalCount;
	private void notifyChanged() {
		if(onChange != null) {
			onChange.run();
		}
		// The count is recomputed after the callback, and the result is ignored here.
		updateCount();
	}
	/**
	 * With no groups the total is 0, which hasErrors reads as no error.
	 */
	protected int updateCount() {
		totalCount = 0;
		for(OptionGroup group : groups) {
			totalCount += group.c();
		}
		return totalCount;
	}
	private OptionGroup addGroup(@NotNull java.util.List<KeyCombo> list, @NotNull String title) {
		final OptionGroup optionGroup = new OptionGroup(list, title, onChange);
		groups.add(optionGroup);
		return optionGroup;
	}
	/**
	 * Refreshes the groups and bindings; stops at the first group that fails.
	 */
	public boolean applyAll() {
		for(OptionGroup group : groups) {
			if(!group.d()) {
				return false;
			}
		}
		// Reached only when every group returned true; the bindings' a() results are not checked.
		for(Binding binding : bindings) {
			binding.a();
		}
		return true;
	}
	/**
	 * Stores the groups and bindings; stops at the first group that fails.
	 */
	public boolean saveAll() {
		for(OptionGroup group : groups) {
			if(!group.e()) {
				return false;
			}
		}
		// Reached only when every group returned true; true is returned whatever the bindings do.
		for(Binding binding : bindings) {
			binding.b();
		}
		return true;
	}
	public final boolean trySave() {
		// A positive count blocks saving: the warning dialog is parented on the host's component
		// and saveAll is never called.
		if(hasErrors()) {
			JOptionPane.showMessageDialog(getConfig().getComponent(), //
						Messages.a(strings[10]), Messages.a(strings[16]), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return saveAll();
	}
	private boolean hasErrors() {
		return updateCount() > 0;
	}
	public final boolean applyChanges() {
		// The result of applyAll is discarded, so callers always get true, even when a group
		// failed.
		applyAll();
		return true;
	}
	public final JPanel createFanPanel() {
		JPanel p1 = new JPanel();
		p1.setBorder(new TitledBorder(UIManager.getBorder(strings[28]), Messages2.f(strings[34]), TitledBorder.LEADING, TitledBorder.TOP, null));
		p1.setLayout(new MigLayout("", strings[26], strings[40]));
		smoothCheck = new JCheckBox(Messages2.f(strings[9]));
		smoothCheck.addActionListener(e -> notifyChanged());
		p1.add(smoothCheck, strings[15]);
		JLabel lValue = new JLabel(Messages2.f(strings[14]));
		p1.add(lValue, strings[21]);
		valueSpinner = new JSpinner();
		valueSpinner.setToolTipText(Messages.a(strings[41], 1, MAX_LEVEL));
		valueSpinner.addChangeListener(e -> notifyChanged());
		// Starts at MAX_LEVEL / 8 = 40 / 8 = 5, allowed range 1 to 40 in steps of 1; the int
		// constructor makes the values Integer, matching the casts in getFanSpeed.
		valueSpinner.setModel(new SpinnerNumberModel(MAX_LEVEL / 8, MIN_LEVEL, MAX_LEVEL, 1));
		p1.add(valueSpinner, strings[2]);
		invertCheck = new JCheckBox(Messages2.f(strings[42]));
		invertCheck.addActionListener(e -> notifyChanged());
		p1.add(invertCheck, strings[1]);
		persistCheck = new JCheckBox(Messages2.f(strings[27]));
		persistCheck.setEnabled(true);
		persistCheck.addActionListener(e -> notifyChanged());
		p1.add(persistCheck, strings[46]);
		JLabel lPower = new JLabel(Messages2.f(strings[17]));
		p1.add(lPower, strings[35]);
		powerSpinner = new JSpinner();
		powerSpinner.setEnabled(true);
		powerSpinner.setToolTipText(Messages.a(strings[20], 1, MAX_LEVEL));
		powerSpinner.addChangeListener(e -> notifyChanged());
		// The same start of 5 and step, with the lower bound written as 1 instead of MIN_LEVEL.
		powerSpinner.setModel(new SpinnerNumberModel(MAX_LEVEL / 8, 1, MAX_LEVEL, 1));
		bindings.add(new Binding(() -> {
			smoothCheck.setSelected(FanModeSettings.q() == FanMode.SMOOTH);
			int sp = getSpeedTarget();
			// The sign of the stored target picks the checkbox: -12 ticks invert and puts 12 in
			// the spinner.
			invertCheck.setSelected(sp < 0);
			valueSpinner.setValue(Math.abs(sp));
			powerSpinner.setValue(Math.abs(getPowerLimit()));
			persistCheck.setSelected(config.powerThreshold);
		}, () -> {
			FanModeSettings.a(smoothCheck.isSelected() ? FanMode.SMOOTH : FanMode.MANUAL);
			FanModeSettings.b(getFanSpeed());
			int limit = (Integer) powerSpinner.getValue();
			// The limit goes to both the engine and the host field, so they stay in step.
			getEngine().setPowerLimit(limit);
			config.powerLimit = limit;
			config.powerThreshold = persistCheck.isSelected();
			getEngine().setPowerThreshold(persistCheck.isSelected());
		}));
		p1.add(powerSpinner, strings[33]);
		return p1;
	}
	public final JPanel createTempPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder(strings[3]), Messages2.f(strings[11]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.setLayout(new MigLayout("", strings[24], strings[19]));
		tempInvertCheck = new JCheckBox(Messages2.f(strings[36]));
		tempInvertCheck.addActionListener(e -> notifyChanged());
		panel.add(tempInvertCheck, strings[18]);
		JLabel lval = new JLabel(Messages2.f(strings[8]));
		panel.add(lval, strings[22]);
		tempSpinner = new JSpinner();
		tempSpinner.setToolTipText(Messages.a(strings[37], 1, MAX_LEVEL));
		tempSpinner.addChangeListener(e -> notifyChanged());
		// Starts at 5 within 1 to 40, although the tooltip is built with MAX_LEVEL.
		tempSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
		panel.add(tempSpinner, strings[31]);
		tempCheck = new JCheckBox(Messages2.f(strings[4]));
		tempCheck.setEnabled(true);
		tempCheck.addActionListener(e -> notifyChanged());
		panel.add(tempCheck, strings[30]);
		JLabel intervalLabel = new JLabel(Messages2.f(strings[38]));
		panel.add(intervalLabel, strings[5]);
		intervalSpinner = new JSpinner();
		intervalSpinner.setToolTipText(Messages.a(strings[32], 1, MAX_LEVEL));
		intervalSpinner.setEnabled(true);
		intervalSpinner.addChangeListener(e -> notifyChanged());
		intervalSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
		panel.add(intervalSpinner, strings[44]);
		JLabel exponentLabel
		= new JLabel(Messages2.f(strings[6]));
		panel.add(exponentLabel, strings[23]);
		JSpinner exponentSpinner = new JSpinner();
		exponentSpinner.setToolTipText(Messages.a(strings[39], 1, MAX_LEVEL));
		exponentSpinner.setEnabled(true);
		exponentSpinner.addChangeListener(e -> notifyChanged());
		// The double literal 0.001 selects the double constructor, so values are Double, as the
		// cast when storing expects.
		exponentSpinner.setModel(new SpinnerNumberModel(FanModeSettings.getExponent(), 0.001, MAX_LEVEL, 1));
		panel.add(exponentSpinner, strings[47]);
		JSpinner ppval = new JSpinner();
		// The float tempThreshold widens to double here and is narrowed back with floatValue when
		// stored; range 0.1 to 10 in steps of 0.2.
		ppval.setModel(new SpinnerNumberModel(config.tempThreshold, 0.1,10, 0.2));
		// This label uses the table entry as it is, without going through Messages2.f like the
		// others.
		panel.add(new JLabel(strings[45]), strings[12]);
		panel.add(ppval, strings[29]);
		ppval.addChangeListener(e -> {notifyChanged();});
		bindings.add(new Binding(() -> {
			int temp = getTempLimit();
			tempSpinner.setValue(Math.abs(temp));
			// The sign works the opposite way from the fan speed: a stored 7 ticks the box, a
			// stored -7 leaves it clear.
			tempInvertCheck.setSelected(temp > 0);
			intervalSpinner.setValue(Math.abs(getInterval()));
			tempCheck.setSelected(config.tempMode);
		}, () -> {
			int temp = (Integer)tempSpinner.getValue();
			// Mirrors the load step: ticked stores the spinner value as positive, clear stores it
			// as negative.
			if(tempInvertCheck.isSelected()) {
				FanSpeedSettings.b(temp);
			} else {
				FanSpeedSettings.b(-temp);
			}
			config.interval = ((Integer)intervalSpinner.getValue());
			getEngine().setInterval(((Integer)intervalSpinner.getValue()));
			config.tempMode = tempCheck.isSelected();
			getEngine().setTempMode(tempCheck.isSelected());
			// exponentSpinner is an effectively final local, so only this lambda can still read
			// it.
			FanModeSettings.b((Double) exponentSpinner.getValue());
			config.tempThreshold = ((Double)ppval.getValue()).floatValue();
		}));
		return panel;
	}
	/**
	 * Upper bound for the level spinners and the number passed to their tooltips; MIN_LEVEL is the
	 * lower bound of the value spinner only.
	 */
	private static final int MAX_LEVEL = 40;
	private static final int MIN_LEVEL = 1;
	private int getInterval() {
		// Zero counts as unset and falls back to DEFAULT_INTERVAL.
		return (config.interval == 0) ? DevicePreferences.DEFAULT_INTERVAL : config.interval;
	}
	private int getTempLimit() {
		// A zero from s() falls back to DEFAULT_TEMP_LIMIT; otherwise s() is called a second time
		// for the result.
		return (FanSpeedSettings.s() == 0) ? DevicePreferences.DEFAULT_TEMP_LIMIT : FanSpeedSettings.s();
	}
	private int getFanSpeed() {
		int temp = ((Integer)valueSpinner.getValue());
		// Invert negates the spinner value: 12 becomes -12, which the fan binding's load step
		// reads back as ticked invert and 12.
		if (invertCheck.isSelected()) {
			temp = -temp;
		}
		return temp;
	}
	private int getSpeedTarget() {
		// Zero falls back to DEFAULT_SPEED.
		return (FanModeSettings.r() == 0) ? DevicePreferences.DEFAULT_SPEED : (int)(FanModeSettings.r());
	}
	private int getPowerLimit() {
		// Zero falls back to DEFAULT_POWER_LIMIT.
		return (config.powerLimit == 0) ? DevicePreferences.DEFAULT_POWER_LIMIT : config.powerLimit;
	}
	private static final String[] strings;
	static {
		// Exactly 48 slots; both data strings together must yield no more chunks than this, or the
		// next store throws ArrayIndexOutOfBoundsException.
		String[] decoded = new String[48];
		int count = 0;
		String data = "VX\033'<;;\001C\024$y~d\001\036\014RA\023'<;;\001]\0106l\004VX\033'\023uC\016;ynUNX\0362n$uNX\0362n\034gE\026;s}7UB\037whozQO\0106h\u007feD\012\026>qcc\014@F\0230rr7SC\035?h\033dR\0128royU\012\0251<~\u007fD\012\011:secI\012\0278xo\004FX\025 \021uO\027'yxvU_\0102<f~LC\016\014rG\0258hb7RZ\0372xbrE\0272<h~ON\0239{y7BK\0249s~7COZ\"oos\033\012\0376\u007fb7OO\0373o*v\001A\037.<ee\001KZ5i~cNDVw}ds\001D\025wh}x\001E\034w}*pSE\017'<gvX\012\0302<~\u007fD\012\0116qo9\013uO\027'yxvU_\0102\014@F\0230rr7SC\035?h\013zM\0108k&qHF\026\012\014rZ\0372x*c@X\0352h\014RZ\0339<8;\001]\0106l\010cC\0243udpR\013qE\0152n*{HG\023#\014RZ\0339<8;\001]\0106l\014zw!\012GWL|q'\014A\017gX\025:<q'\\\012\0168<q&\\\014@F\0230rr7SC\035?h\014@F\0230rr7SC\035?h\014@F\0230rr7SC\035?h";
		int dataLength = data.length();
		// Only the first chunk has its length given here; each later chunk is preceded in the data
		// by one char holding its length.
		char chunkLength = '\u0010';
		int position = -1;
		decode: while (true) {
			int key = 48;
			// Moving from -1 to 0 starts at the first chunk, and after a length char this step
			// skips past it.
			position++;
			String chunk = data.substring(position, position + chunkLength);
			// Stage -1 marks the first data string, which is read with key 48.
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				// each character is XORed with the key and a mask cycling over seven values
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 17;
						break;
					case 1:
						mask = 26;
						break;
					case 2:
						mask = 74;
						break;
					case 3:
						mask = 103;
						break;
					case 4:
						mask = 44;
						break;
					case 5:
						mask = 58;
						break;
					default:
						mask = 39;
						break;
					}
					// The char is XORed with key ^ mask; for index 8 in the first string, 8 % 7 =
					// 1 picks mask 26, giving 48 ^ 26 = 42.
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				// Interning makes each table entry the pooled instance of equal strings.
				String value = new String(chars).intern();
				switch (stage) {
				case 0:
					decoded[count++] = value;
					// Stage 0 entries go on until the second string runs out, then the outer loop
					// ends.
					if ((position += chunkLength) < dataLength) {
						chunkLength = data.charAt(position);
						break;
					}
					break decode;
				default:
					decoded[count++] = value;
					if ((position += chunkLength) < dataLength) {
						chunkLength = data.charAt(position);
						continue decode;
					}
					// When the first string is used up, reading restarts at the second one with a
					// first chunk of 18 chars.
					data = "\030:qR\026\034(\030/jZ\011D\023*$th\013\030/jZ\011D\023*$th\022\030:qR\026\034(\030/jZ\011D\023*$th$\010-}E^\034\035&hhZ\011\015\007c$qX\027\034U\".lP\014H\024c:}F\012\011\0077\023\027!lY\033\0147,:|P\014F\027,:|P\014\0044:yE\01408y[^ZYc?jT\016\0044:yE\017\005:wX^\023E>hlZ^\023D>\0044:yE\005\0208}P\032\014\"$qR\020\020U1!\u007f]\012\017\002*wC\033H\001+-8Y\027\005\0347\017\005:wX^\023E>hlZ^\023D>\022\000 }V\025H\034-<}G\010\011\031c`k\034\017\005:wX^\023E>hlZ^\023D>\012\030\025Ch%5.\036\023E\017\005:wX^\023E>hlZ^\023D>\010\021-nP\014\033\020'\002\030\025\0044:yE\025\027-uE\033\032\0247=jP^\034\0351-k]\021\004\021\01408y[^ZYc?jT\016\0044:yE";
					dataLength = data.length();
					chunkLength = '\u0012';
					position = -1;
					break;
				}
				// Every chunk of the second string is read with key 82.
				key = 82;
				position++;
				chunk = data.substring(position, position + chunkLength);
				stage = 0;
			}
		}
		// Assigned once, after all 48 slots are filled.
		strings = decoded;
	}
}
