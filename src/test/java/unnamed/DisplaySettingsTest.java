package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DisplaySettingsTest {

    @Test
    void theShownPartsAreReadBackAsWritten() throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("settings");
        document.appendChild(root);
        DisplaySettings written = new DisplaySettings();
        written.setShowGrid(true);
        written.setShowAxes(true);
        written.setShowBounds(false);
        written.writeXml(root, "display");

        DisplaySettings read = new DisplaySettings();
        read.setShowGrid(false);
        read.setShowBounds(true);
        read.readXml(root, "display");
        assertTrue(read.isShowGrid());
        assertTrue(read.isShowAxes());
        assertFalse(read.isShowBounds());
    }
}
