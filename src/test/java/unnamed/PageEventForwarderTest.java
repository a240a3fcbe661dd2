package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A page opened in a page view: the bus that started the program writes its quality settings file again. */
class PageEventForwarderTest {
    @TempDir
    Path dir;

    @Test
    void openingAPageWritesTheBussQualitySettings() throws Exception {
        // The home directory is moved into the temporary folder so the settings file is written
        // there; the old value is put back in finally.
        String oldHome = System.setProperty("user.home", dir.resolve("home").toString());
        ApplicationContext bus = new ApplicationContext();
        try {
            Path file = Application.getInstance().getDataDir().resolve(QualityFlags.configFileName);
            Files.createDirectories(file.getParent());
            Files.createDirectories(dir.resolve("pages"));
            Files.writeString(dir.resolve("pages/index.html"), "<html><body>Index</body></html>");
            Files.writeString(dir.resolve("pages/second.html"), "<html><body>Second</body></html>");
            DataFile index = new DataFile(SyncFolder.fromPath(dir.resolve("pages"), false), "Site", "index.html");
            DataFile second = new DataFile(index, "Second", "second.html");
            SiteCoordinateSystem site = new SiteCoordinateSystem("site", null);
            site.setFormats(new Formats(index));
            Application.getInstance().setCurrentConverter(site);

            bus.initialize();
            // Only limitA and scaleB are set; the other lines in the file are the values the bus
            // already had.
            bus.setLimitA(4.5, false);
            bus.setScaleB(0.05, false);
            PageView view = new PageView(null, bus);
            view.showNode(site, index, null);
            // Showing the first page writes no settings file; only opening another page does.
            assertFalse(Files.exists(file), "showing a page in its view opens none");

            view.openNode(second, null, site, false);
            assertSame(second, view.getNode());
            // The whole file is compared line by line, so the keys must come in this order.
            assertEquals(List.of("limitA=4.5", "limitB=10.0", "scaleA=0.1", "scaleB=0.05", "show_guides=true"),
                    Files.readAllLines(file));
        } finally {
            bus.shutdown();
            System.setProperty("user.home", oldHome);
        }
    }
}
