package app.input;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import unnamed.Messages;

class KeyComboTest {

	@Test
	void bindingIsDescribedParsedAndMatched() {
		ModifierMask first = new ModifierMask();
		first.setCtrl(true);
		first.setShift(true);
		ModifierMask second = new ModifierMask();
		second.setAlt(true);
		KeyCombo zoom = new KeyCombo("zoom", new Messages("Zoom"), first, second);

		String text = zoom.describe();
		// The name, then ': ', then the masks joined by ';', each mask's modifiers joined by '+'.
		assertEquals("zoom: Ctrl+Shift;Alt", text);

		ModifierMask a = new ModifierMask();
		ModifierMask b = new ModifierMask();
		// matches fills the masks it is given from the text, so a and b start empty.
		KeyCombo read = new KeyCombo("zoom", new Messages("Zoom"), a, b);
		// Split at ': ', the text gives the name and the masks.
		assertTrue(read.matches(Arrays.asList(text.split(": "))));
		assertTrue(a.getCtrl() && a.getShift() && !a.getAlt());
		assertTrue(b.getAlt() && !b.getCtrl());
		assertTrue(read.sameModifiers(zoom));

		// A different name does not match the same text.
		assertFalse(new KeyCombo("pan", new Messages("Pan"), new ModifierMask()).matches(Arrays.asList(text.split(": "))));
	}

	@Test
	void unknownModifierTextSetsNothing() {
		ModifierMask mask = new ModifierMask(java.awt.event.InputEvent.CTRL_DOWN_MASK);
		// An unknown modifier is rejected and clears the mask, even the Ctrl it started with.
		assertFalse(mask.parse("Hyper"));
		assertFalse(mask.hasAnyFlag());
	}
}
