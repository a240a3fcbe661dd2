package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** The tuning settings read from the configuration's keys. */
class TuningTest {

	@Test
	void configurationKeysFillTheSettings() {
		PropertyMap config = new PropertyMap();
		// Comma-separated entries become the array in the same order.
		config.put("tuning.entries", "fast,fine");
		// Settings are newline-separated key=value pairs; state=OFF is what makes isActive false.
		config.put("tuning.settings", "level=3\nstate=OFF\nlabel=Fine");
		// Items are split on | and their fields on ;, so the second item holds only name.
		config.put("tuning.items", "name=a;weight=1|name=b");
		config.put("tuning.map", "x=1;y=2");
		config.put("tuning.name", "profile");
		// Stored as a double 0.5 but read back as the float 0.5f.
		config.put("tuning.learningRate", 0.5d);
		config.put("tuning.enabled", false);
		// Tuning holds static state, so this load stays in effect for later tests in the JVM.
		Tuning.load(config);

		assertArrayEquals(new String[] { "fast", "fine" }, Tuning.getEntries());
		assertEquals(3, Tuning.getLevel());
		assertFalse(Tuning.isActive());
		assertEquals("Fine", Tuning.getLabel());
		assertEquals("profile", Tuning.getName());
		assertEquals(2, Tuning.getItems().size());
		assertEquals("b", Tuning.getItems().get(1).get("name"));
		assertEquals("2", Tuning.getSettings().get("y"));
		assertEquals(0.5f, Tuning.learningRate);
		assertFalse(Tuning.enabled);
	}
}
