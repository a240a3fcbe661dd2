package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import org.jogamp.vecmath.Point3d;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.text.html.HTMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Shows a node either as its html file in the html pane or in the design pane.
 */
public class PageView implements EditorListener {
    private boolean dirty = false;
    @NotNull
    private EventBus project;
    /**
     * Reference to the node being managed
     */
    @Nullable
    private DataFile node;
    @NotNull
    private LinkEditorPane htmlPane = null;
    @NotNull
    private EditorDialog designPane = null;
    @Nullable
    private JComponent activeComponent = null;      // either the html pane or the design pane
    @Nullable
    private URL pageUrl = null;
    private Observer observer = this::onNodeChanged;

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    @NotNull
    public EventBus getProject() {
        return project;
    }

    @Nullable
    public DataFile getNode() {
        return node;
    }

    private void onNodeChanged(Observable observable, Object x) {
        designPane.display(node, null, null);
    }

    @Nullable
    public JComponent getActiveComponent() {
        return activeComponent;
    }

    @NotNull
    public String getPageUrlText() {
        return pageUrl == null ? "" : pageUrl.toString();
    }

    protected void setPageUrl(@Nullable URL pageUrl) {
        this.pageUrl = pageUrl;
    }

    public boolean isDesignView() {
        return this.activeComponent instanceof EditorDialog;
    }

    public boolean isHtmlView() {
        return this.activeComponent instanceof LinkEditorPane;
    }

    /** The pane the page is shown in when it is the design pane; null while the html pane shows it. */
    @Nullable
    public EditorDialog getFocusedPane() {
        return isDesignView() ? (EditorDialog) this.activeComponent : null;
    }

    @NotNull
    public EditorDialog getDesignPane() {
        return designPane;
    }

    @NotNull
    public LinkEditorPane getHtmlPane() {
        return htmlPane;
    }

    public void refresh() {
        loadNode(true);
    }

    public PageView(@Nullable URL pageUrl, @NotNull EventBus bus) {
        project = Objects.<EventBus> requireNonNull(bus, strings[26]);
        this.pageUrl = pageUrl;
        htmlPane = new LinkEditorPane(this);
        htmlPane.setDoubleBuffered(true);

        String basePath = getBasePath();

        designPane = new EditorDialog(project, ViewMode.AUTOMATIC, "");
        designPane.setViewId(strings[20]);
        designPane.setViewType(strings[27]);

        project.addChangeListener((ModelChangeListener) designPane);
        project.addListener(designPane);
        
        designPane.getViewport().reset();
        designPane.setAutoLayout(true);
        designPane.setMinimumSize(new Dimension(20, 20));

        if (basePath != null) {
            int count = Counter.getCount();
            count++;
            Counter.setCount(count);
        }
    }

    /**
     * Show the specified node, falling back to the root node of the converter.
     * Nodes with a design are shown in the design pane, others in the html pane.
     */
    public void showNode(@Nullable SiteCoordinateSystem coordinateConverter, @Nullable DataFile newNode, @Nullable Point3d focalPoint) {
        String basePath = getBasePath();

        if (coordinateConverter == null) {
            Log.logger.warn(strings[8]);
            return;
        }        // if node is already loaded
        if (node == newNode && newNode != null) {
            if (focalPoint != null) {
                getDesignPane().focusOn(focalPoint, (SiteCoordinateSystem) null, 0.0);
            }
            return;
        }
        
        // Unregister from existing node.
        if (node != null) {
            node.removePropertyObserver(NodeProperty.IMAGE_PATH, observer);
        }

        if (Application.containsNode(coordinateConverter, newNode)) {
            node = newNode;
            if (basePath != null) {
                node = null;
            }
        } else {
            node = null;
        }
        if (node == null) {
            // Use the root node, or its only child:
            DataFile rootNode = coordinateConverter.getFormats().getRootNode();
            if (rootNode.getChildren().size() == 1) {
                rootNode = rootNode.getChildren().get(0);
            }
            node = rootNode;
        }
        if (node == null) {
            Log.logger.error(strings[11]);
            if (basePath == null) {
                return;
            }
        }        // determine which view (html or design) to show for the selected node:
        if (node.hasDesign()) {
            designPane.display(node, focalPoint, null);
            activeComponent = designPane;
            getDesignPane().setSelection(-1);
            if (basePath != null) {
                loadNode(false);
            }
        } else {
            loadNode(false);
        }

        // Register to new node.
        if (node != null) {
            node.addPropertyObserver(NodeProperty.IMAGE_PATH, observer);
        }
    }

    /**
     * Load the file of the current node.
     * Return true if successful.
     */
    private boolean loadNode(boolean openFrameSource) {
        if (CollectionUtil.isEmpty(node.getFileName())) {
            return false;
        }
        boolean loaded = loadFile(node.getDirectory().resolve(node.getFileName()), openFrameSource);
        if (!loaded) {
            node = null;
        }
        return loaded;
    }

    /**
     * Read the content of an html file into the html pane.
     * @param path
     * @param resetCaret - if true and the file is already shown, the document's stored property is cleared first.
     */
    private boolean loadFile(Path path, boolean resetCaret) {
        String basePath = getBasePath();
        activeComponent = getHtmlPane();
        File file = path.toFile();
        if (!file.exists() || file.isDirectory()) {
            return false;
        }
        try {
            URI fileUri = file.toURI();
            if (resetCaret && fileUri.equals(getHtmlPane().getPage().toURI())) {
                ((HTMLDocument) getHtmlPane().getDocument()).putProperty(strings[1], null);
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), strings[15]))) {
                getHtmlPane().read(reader, fileUri.toURL());
                getHtmlPane().setSelectedIndex(-1);
                getHtmlPane().revalidate();
                return true;
            } catch (IOException e) {
                Log.logger.error(Log.toMessage(e));
                return false;
            }
        } catch (Exception e) {
            Log.logger.error(Log.toMessage(e));
            return false;
        }
    }

    /**
     * Load the content of an html file into the html pane, detached from any node.
     * @param path
     */
    public boolean loadPath(Path path) {
        node = null;
        return loadFile(path, true);
    }

    /**
     * Resolve the node and request that it is applied in the view panel.
     */
    public boolean openNode(@Nullable DataFile candidate, Point3d focalPoint, SiteCoordinateSystem coordinateConverter, boolean preview) {
        DataFile targetNode = resolveNode(candidate);
        if (targetNode == null) {
            Log.logger.error(strings[10]);
            return false;
        }
        ExportOptions options = new ExportOptions(this, targetNode, targetNode.getContext(), preview, focalPoint, coordinateConverter);
        this.getProject().fire(ShowPageRequest.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, options);
        return true;
    }

    /**
     * Find the appropriate node, if the specified node is null.
     */
    public static DataFile resolveNode(@Nullable DataFile candidate) {
        DataFile resolvedNode;
        if (candidate != null) {
            resolvedNode = candidate;
        } else {
            resolvedNode = null;
            SiteCoordinateSystem coordinateConverter = Application.getInstance().getCurrentConverter();
            if (coordinateConverter == null) {
                Log.logger.info(strings[7]);
                return null;
            }
            Formats formats = coordinateConverter.getFormats();
            if (formats == null || formats.getRootNode() == null) {
                Log.logger.error(strings[9]);
                return null;
            }
            DataFile projectNode = formats.getRootNode();
            if (Feature.TOUCH_SCREEN.isEnabled()) {
                resolvedNode = projectNode.getTouchNode();
            } else {
                resolvedNode = projectNode;
            }
        }
        return resolvedNode;
    }

    public void revalidateView() {
        if (getActiveComponent() == null) {
            return;
        }
        getActiveComponent().revalidate();
        getActiveComponent().repaint();
    }

    private void clearIfShowing(DataFile deletedNode) {
        if (designPane == null) {
            return;
        }
        if (designPane.getDisplayedNode() == deletedNode) {
            designPane.clearDisplay();
        }
    }

    @Override
    public void onNodeRemoved(NodeEvent event) {
        clearIfShowing((DataFile) event.getSubject());
    }

    @Override
    public void onNodeMoved(NodeEvent event) {
        clearIfShowing((DataFile) event.getSubject());
    }

    @Override
    public void onNodeReplaced(NodeEvent event) {
        clearIfShowing((DataFile) event.getSubject());
    }

    @Override
    public void onNodeDeleted(NodeEvent event) {
        clearIfShowing((DataFile) event.getSubject());
    }

    @Override
    public void onNodeClosed(NodeEvent event) {
        clearIfShowing((DataFile) event.getSubject());
    }

    @Override
    public void onNodeSelected(NodeEvent event) {}

    @Override
    public void onNodeHidden(NodeEvent event) {}

    @Override
    public void onNodeAdded(NodeEvent event) {}

    @Override
    public void onNodeUpdated(NodeEvent event) {}

    @Override
    public void onNodeRenamed(NodeEvent event) {}

    @Override
    public void onNodeLoaded(NodeEvent event) {}

    @Override
    public void onNodeExpanded(NodeEvent event) {}

    @Override
    public void onNodeBlurred(NodeEvent event) {}

    @Override
    public void onNodeUnlocked(NodeEvent event) {}

    @Override
    public void onNodeLocked(NodeEvent event) {}

    @Override
    public void onNodeVisible(NodeEvent event) {}

    @Override
    public void onNodeInvisible(NodeEvent event) {}

    @Override
    public void onNodeActivated(NodeEvent event) {}

    @Override
    public void onNodeCreated(NodeEvent event) {}

    @Override
    public void onNodeFocused(NodeEvent event) {}

    public void restoreState(Element element) {
        if (element == null) {
            return;
        }

        String viewType = XmlUtils.getChildText(element, strings[6]);
        String state = XmlUtils.getChildText(element, strings[18]);
        PropertyMap properties = new PropertyMap();
        properties.put(strings[4], this);
        DataFile node = Application.getInstance().findNode(element);
        if (node != null) {
            openNode(node,null, null, true);
            if (strings[12].equals(viewType) && getDesignPane() instanceof EditorDialog) {
                float scale = Float.parseFloat(XmlUtils.getChildText(element, strings[28]));
                String point = XmlUtils.getChildText(element, strings[16]);
                String[] xyz = point.split(" ");
                double x = Double.parseDouble(xyz[0].trim());
                double y = Double.parseDouble(xyz[1].trim());
                double z = Double.parseDouble(xyz[2].trim());
                getDesignPane().restoreView(new Point3d(x, y, z),null, scale);
            }
        }
        String basePath = XmlUtils.getChildText(element, strings[3]);
        if (basePath != null) {
            project.setSelectionKey(basePath, true);
        }
        setDirty(state.equals(strings[21]));
    }

    public void saveState(Document doc, Element parent) {
        String basePath = getBasePath();

        Element stateElement = doc.createElement(strings[0]);
        parent.appendChild(stateElement);
        DataFile node = getNode();

        Application.getInstance().writeNode(stateElement, node);

        String dirty = isDirty() ? strings[17] : strings[5];
        Element dirtyElement = doc.createElement(strings[24]);
        dirtyElement.appendChild(doc.createTextNode(dirty));
        stateElement.appendChild(dirtyElement);

        String type = !(getActiveComponent() instanceof EditorDialog) ? strings[19] : basePath != null ? strings[19] : strings[23];
        Element typeElement = doc.createElement(strings[25]);
        typeElement.appendChild(doc.createTextNode(type));
        stateElement.appendChild(typeElement);

        if (getActiveComponent() instanceof EditorDialog) {
            EditorDialog editor = (EditorDialog) getActiveComponent();

            float scale = Math.round(editor.getScale() * 1000.0) / 1000.0f;
            Point3d point = editor.getViewport().getCenter(null);
            float x = Math.round(point.x * 1000.0) / 1000.0f;
            float y = Math.round(point.y * 1000.0) / 1000.0f;
            float z = Math.round(point.z * 1000.0) / 1000.0f;

            Element scaleElement = doc.createElement(strings[22]);
            scaleElement.appendChild(doc.createTextNode(String.valueOf(scale)));
            stateElement.appendChild(scaleElement  );

            Element pointElement = doc.createElement(strings[13]);
            pointElement.appendChild(doc.createTextNode(x+ " "+y+ " "+z));
            stateElement.appendChild(pointElement );
        }

        String selectionKey = project.getSelectionKey();
        if (selectionKey != null && !selectionKey.equals("")) {
            Element text = doc.createElement(strings[14]);
            text.appendChild(doc.createTextNode(String.valueOf(selectionKey)));
            stateElement.appendChild(text);
        }

        if (Counter.getMode() != 0) {
            setBasePath("");
        }
    }

    @NotNull
    public String getTitle() {
        DataFile node = getNode();
        if (node != null) {
            String title = node.getName();
            if (Application.isMultiDocument()) {
                SiteCoordinateSystem controller = Application.findConverter((Object) node);
                return String.format(strings[2], controller.getName(), title);
            }
            return title;
        }
        return "";
    }

    private static final String[]strings;

    public static void setBasePath(String value) {
        basePath = value;
    }

    public static String getBasePath() {
        return basePath;
    }

    private static String basePath;

    // Strings are stored as length-prefixed chunks, each XOR-ed with a key and a rotating mask.
    static {
        String[] decoded = new String[29];
        int stringIndex = 0;
        String str = "\013\034\011%o\022\015\014\006\010\011\034%X\026\006^\016T`\034\010\011\010\030\002%Z\017\001\024\023\006\010\022\0332Z\036\005\035\034\0023\\\004\017\004\036%)5\022N3P\017\015[\024\035`V\013\015\025GN4Q\036\032\036]\0073\031\025\007[\015\017'\\[\034\024]\0010\\\025$5\022N3P\017\015[\032\0076\\\025R[\011\006%\031\013\011\034\030N)J[\006\024\011N3Q\024\037\025\025/\025\013`J\022\034\036]\006!J[\006\024]\036!^\036\033\030/\025\0132\\[\001\010]\000/\031\013\011\034\030N4V[\007\013\030\000\030/\025\0132\\[\001\010]\000/\031\013\011\034\030N4V[\033\023\022\031\006\037\030\035)^\025\006\030\030\0004\\\011\011\010\030\002%Z\017\001\024\023";
        int strLen = "\013\034\011%o\022\015\014\006\010\011\034%X\026\006^\016T`\034\010\011\010\030\002%Z\017\001\024\023\006\010\022\0332Z\036\005\035\034\0023\\\004\017\004\036%)5\022N3P\017\015[\024\035`V\013\015\025GN4Q\036\032\036]\0073\031\025\007[\015\017'\\[\034\024]\0010\\\025$5\022N3P\017\015[\032\0076\\\025R[\011\006%\031\013\011\034\030N)J[\006\024\011N3Q\024\037\025\025/\025\013`J\022\034\036]\006!J[\006\024]\036!^\036\033\030/\025\0132\\[\001\010]\000/\031\013\011\034\030N4V[\007\013\030\000\030/\025\0132\\[\001\010]\000/\031\013\011\034\030N4V[\033\023\022\031\006\037\030\035)^\025\006\030\030\0004\\\011\011\010\030\002%Z\017\001\024\023".length();
        char chunkLen = '\u0008';
        int offset = -1;
        setBasePath(null);
        int key = 105;
        boolean lastPart = false;
        while (true) {
            offset++;
            String chunk = str.substring(offset, offset + chunkLen);
            char[] chars = chunk.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[stringIndex++] = new String(chars).intern();
            if ((offset += chunkLen) < strLen) {
                chunkLen = str.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second block uses its own key
            str = "\026\021\020U9\006  8\014d1\00477#\035\005',$\014x\004+1;\024\0123$1\035E&#*\"8\00477#\035\0050&7\024d\006' %\021f-\005',$\014x\0047<&\035\003!0%\006' %\021f-\0050&7\024d";
            strLen = "\026\021\020U9\006  8\014d1\00477#\035\005',$\014x\004+1;\024\0123$1\035E&#*\"8\00477#\035\0050&7\024d\006' %\021f-\005',$\014x\0047<&\035\003!0%\006' %\021f-\0050&7\024d".length();
            chunkLen = '\u0005';
            offset = -1;
            key = 81;
            lastPart = true;
        }
        strings = decoded;
    }
}
