package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotations.EventHandler;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkEvent.EventType;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Project pages shown from their files: html pages with links that open views and pages, and 2D designs. */
class PageViewTest {
    @TempDir
    Path dir;
    private SiteCoordinateSystem site;
    private DataFile index;
    private DataFile second;
    private DataFile plan;
    private final ApplicationContext bus = new ApplicationContext();
    private final List<String> requests = new ArrayList<>();

    /** Takes the requests the pages send to the host. */
    public class Recorder {
        @EventHandler
        public void onRequest(ActionKind kind, Item item) {
            requests.add(kind + " " + item.getName());
        }
    }

    @BeforeEach
    void makeSite() throws Exception {
        Files.createDirectories(dir.resolve("pages"));
        Files.writeString(dir.resolve("pages/index.html"), "<html><body><h1>Site index</h1>"
                + "<a href=\"/scans/s1.pos#pov\">Scan 1</a> <a href=\"second.html\">Second page</a></body></html>");
        Files.writeString(dir.resolve("pages/second.html"), "<html><body><p>The second page</p></body></html>");
        index = new DataFile(SyncFolder.fromPath(dir.resolve("pages"), false), "Site", "index.html");
        second = new DataFile(index, "Second", "second.html");
        plan = new DataFile(index, "Plan", null);
        Item scan = new Item(Paths.get("scans/s1.pos"));
        scan.setPosition(new Point3d(10, 20, 0));
        index.getItems().add(scan);
        plan.getItems().add(scan);
        site = new SiteCoordinateSystem("site", null);
        site.setFormats(new Formats(index));
        Application.getInstance().setCurrentConverter(site);
        bus.register(new Recorder());
    }

    private static String text(PageView view) throws Exception {
        HTMLDocument doc = (HTMLDocument) view.getHtmlPane().getDocument();
        return doc.getText(0, doc.getLength());
    }

    private static void follow(PageView view, EventType type, String href) throws Exception {
        view.getHtmlPane().hyperlinkUpdate(new HyperlinkEvent(view.getHtmlPane(), type, new URL(view.getHtmlPane().getPage(), href)));
    }

    @Test
    void showsAnHtmlPageAndFollowsItsLinks() throws Exception {
        PageView view = new PageView(null, bus);
        view.showNode(site, null, null);
        assertSame(index, view.getNode(), "no page asked for: the site's first page");
        view.showNode(site, index, null);
        assertTrue(view.isHtmlView());
        assertEquals("Site", view.getTitle());
        assertTrue(text(view).contains("Site index"));
        List<String> hrefs = new ArrayList<>();
        HTMLDocument doc = (HTMLDocument) view.getHtmlPane().getDocument();
        for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid(); it.next()) {
            hrefs.add((String) it.getAttributes().getAttribute(HTML.Attribute.HREF));
        }
        assertEquals(List.of("/scans/s1.pos#pov", "second.html"), hrefs);

        // the point of view link: the item under the mouse is selected, a click asks for its window
        follow(view, EventType.ENTERED, hrefs.get(0));
        assertEquals(0, view.getHtmlPane().getSelectedIndex());
        follow(view, EventType.ACTIVATED, hrefs.get(0));
        assertEquals(List.of("CREATE_POV_WINDOW s1"), requests);
        follow(view, EventType.EXITED, hrefs.get(0));
        assertEquals(-1, view.getHtmlPane().getSelectedIndex());
        // the page link: the linked page is shown in the same view
        follow(view, EventType.ACTIVATED, hrefs.get(1));
        assertSame(second, view.getNode());
        assertTrue(text(view).contains("The second page"));
    }

    @Test
    void showsADesignAndKeepsTheViewStateInXml() throws Exception {
        PageView view = new PageView(null, bus);
        view.getDesignPane().setSize(200, 200);
        view.showNode(site, plan, new Point3d(10, 20, 0));
        assertTrue(view.isDesignView());
        assertEquals(0, view.getDesignPane().itemAt(new java.awt.Point(100, 100)), "the focal item is in the middle");
        assertEquals(-1, view.getDesignPane().itemAt(new java.awt.Point(10, 10)));

        view.getDesignPane().getViewport().setScale(2.5);
        view.setDirty(true);
        bus.setSelectionKey("s1", false);
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = xml.createElement("views");
        view.saveState(xml, root);
        Element state = (Element) root.getFirstChild();
        assertEquals("Site/Plan", state.getAttribute("node"));
        PageView restored = new PageView(null, bus);
        bus.setSelectionKey(null, false);
        restored.restoreState(state);
        assertSame(plan, restored.getNode());
        assertTrue(restored.isDirty());
        assertEquals(2.5, restored.getDesignPane().getScale(), 1e-6);
        assertEquals("s1", bus.getSelectionKey());
    }

    @Test
    void findsPagesByTheirFiles() {
        assertFalse(index.hasDesign());
        assertTrue(plan.hasDesign(), "a page without an html file is a design");
        assertFalse(new DataFile(index, "Upper", "UPPER.HTM").hasDesign());
        String page = dir.resolve("pages").resolve("second").toString();
        assertSame(second, Application.getInstance().findFile(page));
        assertSame(second, Application.getInstance().findFile(page.substring(1)), "the leading slash does not matter");
        assertNull(Application.getInstance().findFile(page + ".html"), "the name is given without extension");
        assertSame(site, second.getContext());
        assertSame(index, PageView.resolveNode(null));
    }
}
