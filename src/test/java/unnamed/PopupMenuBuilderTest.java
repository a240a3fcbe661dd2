package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/** Right-click menus built from their items: the default item, groups and toggles. */
class PopupMenuBuilderTest {

	@Test
	void theBoldItemIsTheDefaultAction() {
		List<String> ran = new ArrayList<>();
		List<MenuItem> items = new ArrayList<>();
		items.add(new IndentedMenuItem(new Messages("Open"), false, "", () -> ran.add("open")));
		items.add(PopupMenuBuilder.createSeparator());
		items.add(null); // an item source may leave a gap
		items.add(new IndentedMenuItem(new Messages("Select"), true, "", () -> ran.add("select")));
		new PopupMenuBuilder(items).execute();
		assertEquals(List.of("select"), ran);

		ran.clear();
		new PopupMenuBuilder(new IndentedMenuItem("Open", () -> ran.add("open"))).execute();
		assertTrue(ran.isEmpty(), "no bold item, no default action");

		MenuItem plain = new IndentedMenuItem(new Messages("Select"), true, "", () -> ran.add("select")).setEnabled(false);
		assertFalse(plain.isEnabled());
		new PopupMenuBuilder(plain).execute();
		assertTrue(ran.isEmpty(), "set back to plain, it is no default item");
	}

	@Test
	void aGroupOpensItsChildrenAndRunsItsDefaultChild() {
		List<String> ran = new ArrayList<>();
		MenuGroup group = PopupMenuBuilder.createButton(new Messages("View"), "",
				new IndentedMenuItem(new Messages("Top"), false, "", () -> ran.add("top")),
				new IndentedMenuItem(new Messages("Front"), true, "", () -> ran.add("front")));
		JMenu menu = (JMenu) group.getComponent();
		assertEquals("View", menu.getText());
		assertEquals(2, menu.getItemCount());
		assertEquals("Front", menu.getItem(1).getText());
		assertTrue(menu.getItem(1).getFont().isBold());

		menu.getItem(0).doClick(); // choosing an item runs its action
		group.getAction().run();
		assertEquals(List.of("top", "front"), ran);
	}

	@Test
	void aToggleFollowsItsConditionAndFlipsItOnAPress() {
		AtomicBoolean on = new AtomicBoolean(false);
		ConditionalMenuEntry entry = PopupMenuBuilder.createToggle(new Messages("Hide grid"), new Messages("Show grid"),
				on::set, on::get);
		JComponent component = entry.getComponent();
		JMenuItem item = (JMenuItem) component;
		assertEquals("Show grid", item.getText());
		assertFalse(item.isSelected());

		item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		assertTrue(on.get());
		assertEquals("Hide grid", item.getText());
		assertTrue(item.isSelected());
		assertEquals(ConditionalMenuEntry.getIcon(true), item.getIcon());

		entry.getAction().run();
		assertFalse(on.get());
	}
}
