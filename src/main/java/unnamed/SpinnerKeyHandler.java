package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Keys typed in a transform panel's value field: the step of its arrows follows the digit under the caret; Enter applies a step. */
class SpinnerKeyHandler extends KeyAdapter {

	private final TransformValuePanel panel;

	SpinnerKeyHandler(TransformValuePanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		panel.updateStepSize();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			panel.applyStep(TransformValuePanel.STEP_UP);
		}
	}
}
