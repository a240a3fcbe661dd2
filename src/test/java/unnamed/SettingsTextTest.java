package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The settings read from text lines: key=value lines and the editor lines of SettingEditorFactory. */
class SettingsTextTest {

	@Test
	void aValueThatHoldsTheSeparatorIsReadWhole() throws Exception {
		Settings settings = new Settings();
		settings.readFrom(new StringReader("query=a=b\n"));
		assertEquals("a=b", settings.getString("query"));

		TextSettings text = new TextSettings();
		text.readFrom(new StringReader("query=a=b\n"));
		assertEquals("a=b", text.get("query"));
	}

	@Test
	void editorLinesAreParsedIntoTheirEntries() {
		PropertyMap settings = new PropertyMap();
		PropertyMap reference = new PropertyMap();
		List<String> keys = new ArrayList<>();
		SettingEditorFactory.parseSettings(new String[] { "field=radius; suffix=mm; header=Size=Radius; editable=true", "field=x" },
				settings, reference, keys);
		assertEquals(List.of("radius"), keys);
		assertEquals("mm", settings.get("radius"));
		assertEquals(Boolean.TRUE, settings.getMeta("radius"));
		assertEquals("Size=Radius", reference.get("radius"));
	}
}
