/*
 * Panel that pairs a slider over 1 to 100, drawn by SliderUI, with a text field beside it.
 */
package unnamed;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

public class SliderPanel extends JPanel
{

	private JSlider slider = new JSlider(1, 100);
	private JTextField textField;

	public SliderPanel()
	{
		slider.setUI(new SliderUI(slider));
		
		add(slider);
		textField = new JTextField();
		add(textField);

	}

}
