package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SheetTest {

    @Test
    void aPlanSheetReadsBackWhatItWrote() throws Exception {
        Sheet sheet = new Sheet();
        sheet.setPath(Paths.get("plan.png"));
        sheet.setState(SheetState.RAW);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element tab = doc.createElement("tab");
        doc.appendChild(tab);
        sheet.writeXml(doc, tab, 1);

        Sheet read = new Sheet();
        read.readXml(tab);
        assertTrue(read.isLoaded(), "all four frame points were read");
        assertEquals(Paths.get("plan.png"), read.getPath());
        assertEquals(SheetState.RAW, read.getState());
        assertEquals(sheet.getFrameA(), read.getFrameA());
        assertEquals(sheet.getFrameD(), read.getFrameD());
        Point3d corner = read.toPageSpace(511, 511);
        assertEquals(sheet.getFrameC().x, corner.x, 1e-3);
        assertEquals(sheet.getFrameC().z, corner.z, 1e-3);
    }

    @Test
    void aCopiedSheetMapsLikeItsSource() {
        Sheet sheet = new Sheet();
        sheet.getFrameC().scale(2);
        sheet.markDirty();
        for (Sheet copy : new Sheet[] { new Sheet(sheet), Sheet.copyOf(sheet) }) {
            assertEquals(sheet.getScale(), copy.getScale(), 1e-9);
            assertEquals(sheet.getFrameC().x, copy.toPageSpace(511, 511).x, 1e-3);
        }
    }
}
