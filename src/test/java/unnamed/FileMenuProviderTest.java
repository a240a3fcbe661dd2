package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file menu of a session: the panel of the items FileMenuProvider builds for it, shown by an
 * AbstractPanel that has the provider registered for sessions.
 */
class FileMenuProviderTest {

	/**
	 * A depth-first search in component order that returns the first match, or null. Buttons are
	 * containers too, so the search also looks inside them.
	 */
	static AbstractButton find(Container root, Predicate<AbstractButton> test) {
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton && test.test((AbstractButton) c)) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton found = find((Container) c, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static AbstractButton button(Container root, String text) {
		// text.equals is used, so buttons without text never match, but text itself must not be
		// null.
		return find(root, b -> text.equals(b.getText()));
	}

	/**
	 * register and refresh build Swing items, so callers run this on the event thread.
	 */
	static SettingsFormTest.FormPanel fileMenuOf(Session session) {
		SettingsFormTest.FormPanel panel = new SettingsFormTest.FormPanel();
		panel.register(Session.class, new FileMenuProvider());
		panel.setTarget(session);
		panel.refresh();
		return panel;
	}

	@Test
	void fileMenuOfAnAssemblyWritesItsSwitchesToTheSession() throws Exception {
		Session assembly = new Session(null);
		// Making a member with the assembly as its parent turns the assembly into an assembly. The
		// member itself is not kept.
		new Session(null, assembly);
		SwingUtilities.invokeAndWait(() -> {
			SettingsFormTest.FormPanel panel = fileMenuOf(assembly);
			assertNotNull(button(panel, "Export"));
			AbstractButton share = button(panel, "Share");
			// Share is enabled exactly when the Sharing feature is.
			assertEquals(Feature.Sharing.isEnabled(), share.isEnabled());

			// the lock: an icon toggle whose tooltip tells the state
			AbstractButton lock = find(panel, b -> b instanceof JToggleButton && "Unlocked".equals(b.getToolTipText()));
			lock.doClick();
			assertTrue(assembly.isLocked());

			// the columns listed for the members of the assembly
			button(panel, MeasureKind.DIAMETER.getName()).doClick();
			assertEquals(List.of(MeasureKind.DIAMETER), assembly.get(ShareKey.LIST_ASSEMBLY));
			assertTrue(button(panel, MeasureKind.DIAMETER.getName()) instanceof JCheckBox);
		});
		// describe works from the session alone, with no panel.
		String menu = new FileMenuProvider().describe(assembly);
		assertTrue(menu.startsWith("File: " + assembly.getName()), menu);
		assertTrue(menu.contains("[Locked] true"), menu);
		assertTrue(menu.contains("Assembly columns: DIAMETER"), menu);
	}

	@Test
	void aSingleSessionHasNoColumnsAndAMemberForgetsItsOwn() throws Exception {
		Session assembly = new Session(null);
		Session member = new Session(null, assembly);
		// The member's own listing is dropped once its menu is built.
		member.put(ShareKey.LIST_ASSEMBLY, List.of(ValueKind.NAME));
		SwingUtilities.invokeAndWait(() -> {
			SettingsFormTest.FormPanel panel = fileMenuOf(member);
			assertNull(button(panel, ValueKind.NAME.getName()));
			assertNotNull(button(panel, "Export"));
		});
		// a member of an assembly is shown with the columns of its own listing dropped
		assertNull(member.get(ShareKey.LIST_ASSEMBLY));
		assertFalse(member.isAssembly());
	}

	@Test
	void exportWritesTheMenuAndTheListingOfTheSession(@TempDir Path dir) throws Exception {
		Session session = new Session(null);
		FileMenuProvider provider = new FileMenuProvider();
		Path file = dir.resolve("out.txt");
		// The export writes the menu text plus the session's listing. It returns false when the
		// target's folder does not exist.
		assertTrue(new ExportAction(provider, "Export", session).export(file));
		String text = Files.readString(file);
		assertTrue(text.startsWith("File: " + session.getName()), text);
		assertTrue(text.contains(session.getName() + " (0 components)"), text);
		assertFalse(new ExportAction(provider, "Export", session).export(dir.resolve("missing").resolve("out.txt")));
	}
}
