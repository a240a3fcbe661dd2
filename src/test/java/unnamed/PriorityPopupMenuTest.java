package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Popup menus built from their entries, of which the one of the highest priority is shown (needs a display). */
class PriorityPopupMenuTest {

	private static MenuModel model(Accessor source, List<String> ran) {
		MenuModel model = new MenuModel(source);
		model.addEntry("Title");
		model.addEntry(new PopupMenuEntry("Measure", () -> ran.add("measure"), false));
		model.addEntry(new PopupMenuEntry("Export", () -> ran.add("export"), true));
		return model;
	}

	@Test
	void entriesBecomeItemsAndSecondaryOnesWaitBehindTheToggle() throws Exception {
		List<String> ran = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			PriorityPopupMenu menu = new PriorityPopupMenu(model(new Accessor() {
			}, ran));
			Component[] items = menu.getComponents();
			assertEquals(3, items.length); // title, measure, then the toggle of the secondary entries
			assertEquals("Title", ((RunnableMenuItem) items[0]).getText());
			((RunnableMenuItem) items[0]).doClick(); // a title has no task
			((RunnableMenuItem) items[1]).doClick();
			assertEquals(List.of("measure"), ran);
			JButton toggle = (JButton) items[2];
			String collapsed = toggle.getText();
			toggle.doClick();
			assertEquals(4, menu.getComponentCount()); // the panel of secondary entries is in
			toggle.doClick();
			assertEquals(3, menu.getComponentCount());
			assertEquals(collapsed, toggle.getText());
		});
	}

	@Test
	void theHigherPriorityMenuIsShownAndTheLowerComesBackWhenItCloses() throws Exception {
		Accessor source = new Accessor() {
		};
		SwingUtilities.invokeAndWait(() -> {
			PriorityPopupMenu low = new PriorityPopupMenu(model(source, new ArrayList<>()), Priority.LOW);
			PriorityPopupMenu high = new PriorityPopupMenu(model(source, new ArrayList<>()), Priority.HIGH);
			low.setVisible(true);
			high.setVisible(true);
			assertTrue(high.isVisible());
			assertNotNull(high.getSource());
			high.setVisible(false);
			assertFalse(high.isVisible());
			assertNull(high.getSource());
			assertTrue(low.isVisible());
			low.setVisible(false);
			assertFalse(low.isVisible());
			assertTrue(PriorityPopupMenu.instances.isEmpty());

			MenuModel same = model(source, new ArrayList<>());
			low.setSource(same, 0); // the same source: the menu keeps its items
			assertEquals(3, low.getComponentCount());
		});
	}

	@Test
	void aMenuShownNearAComponentOutsideThePointerOpensAtItsCorner() throws Exception {
		new java.awt.Robot().mouseMove(0, 0);
		JFrame frame = new JFrame("invoker");
		PriorityPopupMenu[] menu = { null };
		try {
			SwingUtilities.invokeAndWait(() -> {
				frame.setBounds(300, 200, 200, 100);
				frame.setVisible(true);
				menu[0] = new PriorityPopupMenu(model(new Accessor() {
				}, new ArrayList<>()));
				menu[0].showNear(frame.getContentPane());
			});
			assertTrue(menu[0].isVisible());
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				menu[0].setVisible(false);
				frame.dispose();
			});
		}
	}
}
