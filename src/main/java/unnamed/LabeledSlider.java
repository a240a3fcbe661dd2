package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A labeled slider paired with a spinner or combo box that mirrors
 * its value. Action listeners are notified when the value changes.
 */
public class LabeledSlider extends JPanel {
	private static final long serialVersionUID = 1L;

	private JSlider slider;
	private JSpinner spinner;
	private JLabel label;
	private boolean adjustingFromOther;
	private boolean settingValue;
	private int value;
	private JPanel panel;
	private JComboBox<String> comboBox;
	private JComponent valueControl;
	private final List<ActionListener> listeners;

	public LabeledSlider(String text, String[] entries, int s) {
		listeners = new ArrayList<>();
		init(text, 0, entries.length - 1, s);
		comboBox = new JComboBox<String>(entries);
		comboBox.setSelectedIndex(s);
		comboBox.addActionListener(e -> {
			int index = comboBox.getSelectedIndex();
			if(index >= entries.length || index < 0)
				return;
			if (adjustingFromOther == false) {
				adjustingFromOther = true;
				slider.setValue(index);
				adjustingFromOther = false;
			}
		});
		String longest = "";
		for(String e : entries) { 
			if(e.length() > longest.length()) {
				longest = e;
			}
		}
		comboBox.setPrototypeDisplayValue(longest + strings[0]);
		spinner = null;
		panel.add(comboBox);
		valueControl = comboBox;
	}
	
	public LabeledSlider(String text, int min, int max, int s) {
		listeners = new ArrayList<>();
		init(text, min, max, s);
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(value, min, max, 1);
		spinner = new JSpinner(spinnerModel);
		spinner.addChangeListener(e -> {
			int c = (Integer) spinner.getValue();
			if(c > max || c < min) {
				return;
			}
			if (settingValue == false) {
				adjustingFromOther = true;
				slider.setValue(c);
				adjustingFromOther = false;
			}
		});
		spinner.setAlignmentY(0.5f);
		
		comboBox = null;
		panel.add(spinner);
		valueControl = spinner;
		
	}
	
	private void init(String text, int min, int max, int s) {
		if(s > max) {
			s = max;
		} if(s < min) {
			s = min;
		}
		value = s;
		slider = new JSlider(min, max, s);
		
		slider.addChangeListener(e -> {
				int check = slider.getValue();
				if (adjustingFromOther == false) {
					adjustingFromOther = true;
					if(spinner != null)
						spinner.setValue(check);
					if(comboBox != null)
						comboBox.setSelectedIndex(check);
					adjustingFromOther = false;
				}
				if(settingValue == false && check != value) {
					value = check;
					if(listeners.size() > 0) {
						ActionEvent event = new ActionEvent(LabeledSlider.this, 
								0, strings[1], value);
						for(ActionListener l : listeners)
							l.actionPerformed(event);
					}
					
				}
		});

		JPanel top = new JPanel();
		label = new JLabel(text);
		label.setHorizontalAlignment(JLabel.LEFT);

		top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		Component glue = Box.createHorizontalGlue();
		top.add(label);
		top.add(glue);
		top.setAlignmentX(0.5f);
		panel = top;

		add(top);
		add(slider);
	}
    
    @Override
    public void setEnabled(boolean active) {
    	super.setEnabled(active);
    	valueControl.setEnabled(active);
    	slider.setEnabled(active);
    	label.setEnabled(active);
    }
	
	@Override
	public void doLayout() {
		slider.setSize(getWidth(), slider.getPreferredSize().height);
		valueControl.setMaximumSize(new Dimension((int) (getWidth() * 0.6), 25));
		valueControl.setMinimumSize(new Dimension((int) (getWidth() * 0.4), 25));
		panel.setMinimumSize(new Dimension(getWidth(), valueControl.getPreferredSize().height));
		
		super.doLayout();
	}

	
	/**
	 * Retrieves the maximum of the slider
	 * 
	 * @return a number
	 */
	public Integer getMaximum() {
		return slider.getMaximum();
	}
	/**
	 * Retrieves the minimum of the slider
	 * 
	 * @return a number
	 */
	public Integer getMinimum() {
		return slider.getMinimum();
	}
	/**
	 * Retrieves the current value
	 * 
	 * @return a number
	 */
	public Integer getValue() {
		return value;
	}
	
	
	/**
	 * Sets the value of the controls without notifying listeners
	 * @param newValue
	 */
	public void setValue(int newValue) {
		settingValue = true;
		if(spinner != null)
			spinner.setValue(newValue);
		if(comboBox != null)
			comboBox.setSelectedIndex(newValue);
		slider.setValue(newValue);
		value = slider.getValue();
		settingValue = false;
	}
	
	public void setSliderValue(int newValue) {
		slider.setValue(newValue);
	}
	
	public void setMaximum(int newValue) {
		slider.setMaximum(newValue);
	}
	
	public void setMinimum(int newValue) {
		slider.setMinimum(newValue);
	}
	
	public void addActionListener(ActionListener listener) {
		if(listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}
	
	public void removeActionListener(ActionListener listener) {
		listeners.remove(listener);
	}

	private static final String[] strings;
	// Decodes the XOR-encoded string table.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = ",KU\012\014\027gt2(gH\000h\u007f\")";
		int dataLength = ",KU\012\014\027gt2(gH\000h\u007f\")".length();
		char chunkLength = '\u0004';
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 105;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 10;
					break;
				default:
					mask = 14;
					break;
				}
				chars[index] = (char) (chars[index] ^ (46 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(position);
		}
		strings = decoded;
	}
	/** Same as getValue. */
	public Integer getSliderValue() {
		return getValue();
	}

	/** Same as addActionListener: the listener is told when the value changes. */
	public void addSliderListener(ActionListener listener) {
		addActionListener(listener);
	}
}
