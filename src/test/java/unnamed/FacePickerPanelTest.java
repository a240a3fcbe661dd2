package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Apply in the face picker (ActionDispatchListener) makes the chosen component the face of the session. */
class FacePickerPanelTest {

	static GeometricComponent part(String name) {
		GeometricComponent part = new PlaneFit();
		part.setName(name, false);
		return part;
	}

	@Test
	void applyMakesTheChosenComponentTheFace() throws Exception {
		Session session = new Session(null);
		GeometricComponent first = part("first");
		GeometricComponent second = part("second");
		session.add(first);
		session.add(second);
		// The panel is built and clicked on the event thread. The session is checked once
		// invokeAndWait returns.
		SwingUtilities.invokeAndWait(() -> {
			FacePickerPanel panel = new FacePickerPanel(session);
			// The chooser starts on the first component added to the session.
			assertSame(first, panel.itemChooser.getSelected());
			panel.itemChooser.setSelectedItem(second);
			((JButton) FileMenuProviderTest.button(panel, "Apply")).doClick();
		});
		assertSame(second, session.primary());
		// FormUtil.asFace must agree with session.primary.
		assertSame(second, FormUtil.asFace(session));
	}
}
