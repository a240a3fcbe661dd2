package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;

import javax.swing.JLabel;

/**
 * A label whose text colour can be animated: mode 3 runs through the hues, mode 4 pulses between the two
 * colours of a gradient. A {@link GradientAnimator} thread drives the animation.
 */
public class StyledLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	/** the animation runs while this is set */
	volatile boolean animating;
	/** 3: hue cycle, 4: gradient pulse */
	volatile int mode;
	/** the current hue in degrees (mode 3) */
	volatile float hue;
	/** the two colours of the pulse (mode 4) */
	volatile GradientPaint gradient;
	/** the time between two steps, in milliseconds */
	volatile long delay = 100;

	public StyledLabel(String text) {
		super(text);
	}

	public StyledLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public void setLabelFont(Font font) {
		setFont(font);
	}

	public void applyFont(Font font) {
		setLabelFont(font);
	}

	/**
	 * starts animating the text colour in the mode (3: hue cycle, 4: pulse between the gradient's colours)
	 */
	public synchronized void animate(int mode, GradientPaint gradient) {
		this.mode = mode;
		this.gradient = gradient;
		if (animating) {
			return;
		}
		animating = true;
		GradientAnimator animator = new GradientAnimator(this);
		animator.setDaemon(true);
		animator.start();
	}

	/** stops the animation; the text keeps its last colour */
	public synchronized void stopAnimation() {
		animating = false;
	}

	/** in the hue cycle, the colour of the current hue */
	@Override
	public Color getForeground() {
		if (animating && mode == 3) {
			return Color.getHSBColor((hue % 360f) / 360f, 0.9f, 0.8f);
		}
		return super.getForeground();
	}
}
