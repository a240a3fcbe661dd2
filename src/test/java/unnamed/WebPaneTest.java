package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.Test;

/** The embedded web page (JavaFX WebView) gets the program's parameters and its bridge (needs a display: Xvfb). */
class WebPaneTest {

    /**
     * executeScript must run on the FX thread; this waits at most 10 s, then throws
     * TimeoutException.
     */
    private static Object eval(WebView view, String script) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        Platform.runLater(() -> result.complete(view.getEngine().executeScript(script)));
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    void loadsThePageAndPassesTheParameters() throws Exception {
        String installDir = System.getProperty("install.dir");
        // install.dir points at the source resources so the page is found there; the old value is
        // restored in finally.
        System.setProperty("install.dir", new File("src/main/resources").getAbsolutePath());
        try {
            assertTrue(new ApplicationContext().ensureFxStarted());
            assertTrue(WebPane.isReady(), "the data folder of the page is there");
            CompletableFuture<WebView> made = new CompletableFuture<>();
            // The pane is built on the FX thread. Its first child is cast to WebView, so any other
            // first child fails here.
            Platform.runLater(() -> made.complete((WebView) new WebPane().getChildrenUnmodifiable().get(0)));
            WebView view = made.get(20, TimeUnit.SECONDS);
            String user = System.getProperty("user.name");
            // Gives '' until the page has loaded and filled userName.
            String script = "document.getElementById('userName') ? document.getElementById('userName').textContent : ''";
            // Polls for up to 200 × 100 ms = 20 s for the page to load.
            for (int i = 0; i < 200 && !user.equals(eval(view, script)); i++) {
                Thread.sleep(100);
            }
            assertEquals(user, eval(view, script));
            assertEquals(Application.getInstance().getAppPath(), eval(view, "document.getElementById('appPath').textContent"));
            // window.uploader is the bridge object that was handed to the page.
            assertEquals(MultipartUploader.resolveDataDir(), eval(view, "window.uploader.getDataDir()"));
        } finally {
            if (installDir == null) {
                System.clearProperty("install.dir");
            } else {
                System.setProperty("install.dir", installDir);
            }
        }
    }
}
