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

    private static boolean ready;
    private static String dataDir;

    private final WebView webView = new WebView();
    private final WebEngine engine = webView.getEngine();

    private static final Path pageFile;
    private MultipartUploader bridge; // object exposed to the page's JavaScript

    /**
     * Creates the web view and loads the page.
     */
    public WebPane() {
        Log.logger.info(strings[19], pageFile.toString());
        engine.setConfirmHandler(msg -> confirm(msg));
        engine.getLoadWorker().stateProperty().addListener((value, oldValue, newValue) -> {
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

        WebConsoleListener.setDefaultListener(new ConsoleBridge(this));
        engine.load(toFileUri(pageFile.toString()));
        Log.logger.info(strings[12], engine.getUserAgent());
        Log.logger.info(strings[22], com.sun.javafx.runtime.VersionInfo.getVersion());
        Log.logger.info(strings[16], VersionInfo.getRuntimeVersion());
        getChildren().add(webView);
    }

    private static String toFileUri(String path) {
        Path appPath = Paths.get(AppContext.getInstance().getWebRoot());
        Path pagesPath = appPath.resolve(path);
        return pagesPath.toUri().toString();
    }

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
        layoutInArea(webView, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
    }

    @Override
    protected double computePrefWidth(double height) {
        return 750;
    }

    @Override
    protected double computePrefHeight(double width) {
        return 500;
    }

    private HashMap<String, String> buildPageParams() {
        String userNameValue = AppContext4.getInstance().getUser().getName();
        String versionInfo = BuildInfo.getVersionInfo();
        String appPath = AppContext.getInstance().getAppPath();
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
        int[] numbers = FileChecker.check();
        if (ready) {
            showInFrame();
            if (numbers == null) {
                return;
            }
        }
        Launcher3.launch(Launcher3.create(strings[6], true));
    }

    public static void requestClose() {
        String msg = Messages.get(strings[1]);
        if (confirm(msg)) {
            MainWindow3.getWindowListener().windowClosing(null);
        }
    }

    private static void showInFrame() {
        JFrame frame = MainWindow3.getFrame();
        Log.logger.info(strings[11]);
        JFXPanel panel = new JFXPanel();
        frame.add(panel);
        Platform.runLater(() -> {
            Log.logger.info(strings[17]);
            WebPane webPane = new WebPane();
            panel.setScene(new Scene(webPane, 750, 500));
        });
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
        String data = "";
        int dataLength = "".length();
        int chunkLength = 32;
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
            data = "";
            dataLength = "".length();
            chunkLength = 22;
            pos = -1;
            seed = 35;
            lastPart = true;
        }
        strings = decoded;
        try {
            dataDir = MultipartUploader.resolveDataDir();
            ready = true;
        } catch (IOException ex) {
            ready = false;
            Log.logger.error(ex.getMessage());
        }
        pageFile = Paths.get(strings[3], strings[8], strings[15], strings[24]);
    }

}
