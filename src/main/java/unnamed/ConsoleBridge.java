package unnamed;

import com.sun.javafx.webkit.WebConsoleListener;

import javafx.scene.web.WebView;

/**
 * Writes what the embedded web page writes to its JavaScript console into the program's log.
 */
class ConsoleBridge implements WebConsoleListener {
    private final WebPane pane;

    ConsoleBridge(WebPane pane) {
        this.pane = pane;
    }

    @Override
    public void messageAdded(WebView webView, String message, int lineNumber, String sourceId) {
        // Every console message is logged at info level, whatever level the page used.
        Log.logger.info("Web page console (" + sourceId + ":" + lineNumber + "): " + message);
    }
}
