/*
 * Hosts a WebView in a JavaFX Region that loads a local page resolved under the application's web
 * root. When that page loads, the pane passes user name, version and app path to the page through
 * a document method and exposes a MultipartUploader as a window member. Static ensureStarted
 * either shows the pane inside the host Swing frame through a JFXPanel, or hands over to
 * DesktopOpener, depending on ready and on FileChecker. The static initializer first decodes the
 * string table, then resolves the data directory and builds pageFile, which depends on that table.
 * Page confirm() calls and requestClose share the same modal confirm dialog.
 */
package unnamed;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Optional;

import javafx.application.Platform;
import javafx.concurrent.Worker.State;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/**
 * Web UI backed by JavaFX WebView.
 */
public class WebPane extends Region {

    /**
     * Set only by the static initializer: true when resolveDataDir returned without an
     * IOException.
     */
    private static boolean ready;
    /**
     * Holds the result of resolveDataDir; it stays null when that call threw.
     */
    private static String dataDir;

    private final WebView webView = new WebView();
    private final WebEngine engine = webView.getEngine();

    /**
     * A relative path that toFileUri resolves against the application's web root.
     */
    private static final Path pageFile;
    /**
     * Replaced with a new instance on each successful load of the page.
     */
    private MultipartUploader bridge; // object exposed to the page's JavaScript

    /**
     * Creates the web view and loads the page.
     */
    public WebPane() {
        Log.logger.info(strings[19], pageFile.toString());
        // Routes the page's JavaScript confirm() calls to the modal dialog in confirm.
        engine.setConfirmHandler(msg -> confirm(msg));
        engine.getLoadWorker().stateProperty().addListener((value, oldValue, newValue) -> {
            // Ignores load-state changes for any location whose last path segment differs from
            // pageFile's file name, such as navigation to another page.
            if (!new File(engine.getLocation()).getName().equals(pageFile.getFileName().toString())) {
                return;
            }
            if (State.SUCCEEDED == newValue) {
                Log.logger.info(strings[2]);
                JSObject window = (JSObject) engine.executeScript(strings[7]);
                JSObject document = (JSObject) engine.executeScript(strings[13]);
                try {
                    Log.logger.info(strings[20]);
                    HashMap<String, String> pageParams = buildPageParams();
                    // Each entry becomes one call to the document method strings[18] with key and
                    // value; HashMap iteration does not fix the order of these calls.
                    pageParams.entrySet().forEach(entry -> {
                        document.call(strings[18], entry.getKey(), entry.getValue());
                    });

                    bridge = new MultipartUploader();
                    window.setMember(strings[14], bridge);
                } catch (IOException | JSException ex) {
                    Log.logger.error(ex.getMessage());
                }
            }
        });

        // setDefaultListener is static, so the most recently built WebPane receives console
        // messages from every WebView.
        WebConsoleListener.setDefaultListener(new ConsoleBridge(this));
        // Loading starts after the state listener is registered, so the first load's state changes
        // are seen.
        engine.load(toFileUri(pageFile.toString()));
        Log.logger.info(strings[12], engine.getUserAgent());
        Log.logger.info(strings[22], com.sun.javafx.runtime.VersionInfo.getVersion());
        Log.logger.info(strings[16], VersionInfo.getRuntimeVersion());
        getChildren().add(webView);
    }

    private static String toFileUri(String path) {
        Path appPath = Paths.get(Application.getInstance().getWebRoot());
        Path pagesPath = appPath.resolve(path);
        return pagesPath.toUri().toString();
    }

    /**
     * Blocks in showAndWait, which JavaFX allows only on the FX application thread; the result is
     * true only for the YES button, whose ButtonData counts as a default button, and false for NO.
     */
    private static Boolean confirm(String message) {
        Log.logger.info(strings[23], message);
        Dialog dialog = new Dialog<>();
        dialog.getDialogPane().setContentText(message);
        String okBtn = Messages.get(strings[21]);
        String cancelBtn = Messages.get(strings[9]);
        dialog.getDialogPane().getButtonTypes().addAll(new ButtonType(okBtn, ButtonData.YES),
                new ButtonType(cancelBtn, ButtonData.NO));
        Optional<ButtonType> result = dialog.showAndWait();
        ButtonType defaultButton = result.get();
        return defaultButton.getButtonData().isDefaultButton();
    }

    @Override
    protected void layoutChildren() {
        double w = getWidth();
        double h = getHeight();
        // Gives the WebView the whole area of the region.
        layoutInArea(webView, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
    }

    @Override
    protected double computePrefWidth(double height) {
        // Matches the 750 by 500 scene size used in showInFrame.
        return 750;
    }

    @Override
    protected double computePrefHeight(double width) {
        return 500;
    }

    /**
     * The three values go under keys strings[10], strings[4] and strings[5]; the app path is also
     * written to the debug log.
     */
    private HashMap<String, String> buildPageParams() {
        String userNameValue = Application.getInstance().getUser().getName();
        String versionInfo = BuildInfo.getVersionInfo();
        String appPath = Application.getInstance().getAppPath();
        Log.logger.debug(strings[0] + appPath);
        HashMap<String, String> params = new HashMap<>();
        params.put(strings[10], userNameValue);
        params.put(strings[4], versionInfo);
        params.put(strings[5], appPath);
        return params;
    }

    /**
     * Shows the embedded web page UI when it is ready; otherwise hands over
     * to the launcher.
     */
    public static void ensureStarted() {
        // FileChecker.check always runs first; when ready, the frame is shown and the method
        // returns only if check returned null, so a non-null result also triggers the launcher.
        int[] numbers = FileChecker.check();
        if (ready) {
            showInFrame();
            if (numbers == null) {
                return;
            }
        }
        DesktopOpener.launch(DesktopOpener.create(strings[6], true));
    }

    /**
     * Must run on the FX thread because of confirm; on agreement the host window listener receives
     * windowClosing with a null event.
     */
    public static void requestClose() {
        String msg = Messages.get(strings[1]);
        if (confirm(msg)) {
            HostFrameProvider.getWindowListener().windowClosing(null);
        }
    }

    private static void showInFrame() {
        JFrame frame = HostFrameProvider.getFrame();
        Log.logger.info(strings[11]);
        // The JFXPanel is added to the frame on the calling thread; the WebPane is built later on
        // the FX thread, where JavaFX nodes must be created.
        JFXPanel panel = new JFXPanel();
        frame.add(panel);
        Platform.runLater(() -> {
            Log.logger.info(strings[17]);
            WebPane webPane = new WebPane();
            panel.setScene(new Scene(webPane, 750, 500));
        });
        // Keeps the JavaFX runtime running after its last window closes, so later panels can still
        // use it.
        Platform.setImplicitExit(false);
    }

    /**
     * @return true if the data directory was resolved at startup; false otherwise.
     */
    public static boolean isReady() {
        return ready;
    }

    /**
     * Hard-coded strings for this class.
     */
    private static final String[] strings;
    static {
        // decodes the string table chunk by chunk, each chunk xor-ed with a rotating key
        String[] decoded = new String[25];
        int count = 0;
        String data = "CHl\022;1+3Jb\001!jf!WU#\014&%fd[m\001i$)3Yo\032:5fgRfU9\")tHb\030v\026GRfU>5$3Jb\022,p/`\032o\032(4#w\003d_a\007e_q\006 ?(\007rJs%($.\027d_aZ<9ic[d\020:\u007f/}^f\015g82~V\006dSm\021&'\002fS\006P[m\026,<\010fIf\007\0071+v'@Rl\002 >!3Nk\020i'#q\032s\024.5fzT#\001!5f~[j\033i'/}^l\002";
        int dataLength = "CHl\022;1+3Jb\001!jf!WU#\014&%fd[m\001i$)3Yo\032:5fgRfU9\")tHb\030v\026GRfU>5$3Jb\022,p/`\032o\032(4#w\003d_a\007e_q\006 ?(\007rJs%($.\027d_aZ<9ic[d\020:\u007f/}^f\015g82~V\006dSm\021&'\002fS\006P[m\026,<\010fIf\007\0071+v'@Rl\002 >!3Nk\020i'#q\032s\024.5fzT#\001!5f~[j\033i'/}^l\002".length();
        // The first chunk is 14 characters; each later length is read from the character that
        // follows the previous chunk.
        int chunkLength = 14;
        int pos = -1;
        int seed = 18;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int xorKey;
                switch (index % 7) {
                    case 0:
                        xorKey = 1;
                        break;
                    case 1:
                        xorKey = 40;
                        break;
                    case 2:
                        xorKey = 17;
                        break;
                    case 3:
                        xorKey = 103;
                        break;
                    case 4:
                        xorKey = 91;
                        break;
                    case 5:
                        xorKey = 66;
                        break;
                    default:
                        xorKey = 84;
                        break;
                }
                // Each character is XORed with seed ^ key, where the key depends on index % 7.
                chars[index] = (char) (chars[index] ^ (seed ^ xorKey));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "unPd\010\000\020G+G7\035\023WClW*\014[WYv\010FdQ1\025\004\031V\010W{^+\031\005\022P\005RjU!\013\022hjD%>9WP~\\0\021\014\022\030+I9\023ojY-\026\006WVcWd\017\004\025\002{S#\035\010QnF\024\031\023\026O\027ndS \021\017\020\002\u007fZ!X\026\022@+B%\037\004WYv0rjA7\021\017\020\002\u007fZ!X\021\005Ml@%\025F\004\002{S6\031\014\022Vn@7X\025\030\002\u007fZ!X\026\022@+B%\037\004\002m@\022hjD%>9WTn@7\021\016\031\030+I9\025vcWd\017\004\025\002{S#\035A\026Q`A~X\032\012\012KeV!\000O\037Vf^";
            dataLength = "unPd\010\000\020G+G7\035\023WClW*\014[WYv\010FdQ1\025\004\031V\010W{^+\031\005\022P\005RjU!\013\022hjD%>9WP~\\0\021\014\022\030+I9\023ojY-\026\006WVcWd\017\004\025\002{S#\035\010QnF\024\031\023\026O\027ndS \021\017\020\002\u007fZ!X\026\022@+B%\037\004WYv0rjA7\021\017\020\002\u007fZ!X\021\005Ml@%\025F\004\002{S6\031\014\022Vn@7X\025\030\002\u007fZ!X\026\022@+B%\037\004\002m@\022hjD%>9WTn@7\021\016\031\030+I9\025vcWd\017\004\025\002{S#\035A\026Q`A~X\032\012\012KeV!\000O\037Vf^".length();
            // The second data string is decoded with chunk length 23 and seed 35, and the loop
            // stops after it.
            chunkLength = 23;
            pos = -1;
            seed = 35;
            lastPart = true;
        }
        // The table must be assigned before the pageFile line below, which reads four of its
        // entries.
        strings = decoded;
        try {
            // An IOException leaves ready false, so ensureStarted hands over to DesktopOpener.
            dataDir = MultipartUploader.resolveDataDir();
            ready = true;
        } catch (IOException ex) {
            ready = false;
            Log.logger.error(ex.getMessage());
        }
        pageFile = Paths.get(strings[3], strings[8], strings[15], strings[24]);
    }

}
