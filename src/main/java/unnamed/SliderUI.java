package unnamed;

import java.util.Hashtable;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * The look of the forms' sliders: the basic slider, whose value labels (when a labeler is set) are the
 * labeler's texts for the values at the major ticks, or at the ends and the quarters without ticks.
 */
public class SliderUI extends BasicSliderUI {

	private final JSlider target;
	private Function<Integer, String> labeler;

	public SliderUI(JSlider slider) {
		super(slider);
		this.target = slider;
	}

	/** Labels the slider's values with the labeler's texts; null keeps the slider's own labels. */
	public void setLabels(Function<Integer, String> labeler) {
		this.labeler = labeler;
		if (labeler == null) {
			return;
		}
		int min = target.getMinimum();
		int max = target.getMaximum();
		int step = target.getMajorTickSpacing() > 0 ? target.getMajorTickSpacing() : Math.max(1, (max - min) / 4);
		Hashtable<Integer, JComponent> labels = new Hashtable<Integer, JComponent>();
		for (int value = min; value < max; value += step) {
			labels.put(Integer.valueOf(value), label(value));
		}
		labels.put(Integer.valueOf(max), label(max));
		target.setLabelTable(labels);
		target.setPaintLabels(true);
	}

	private JLabel label(int value) {
		JLabel label = new JLabel(labeler.apply(Integer.valueOf(value)));
		label.setFont(target.getFont());
		return label;
	}
}
