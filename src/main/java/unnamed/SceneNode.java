/*
 * Models a node in a tree: a name, a display label, a position clamped to the unit square, an
 * optional image with its texture view, and a parent and child list that addChild keeps linked.
 * Label and image changes can notify every listener of the owning model. The node also builds its
 * own XML subtree, recursing into children, and provides an editor panel plus a method that fills
 * that panel back in. A static int array, set by the first constructor call while Counter is zero,
 * changes how setParent, applyEditorValues and buildTree behave for all nodes. All textures share
 * one static ContentHolder cache.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.java3d.Texture;

import org.jogamp.vecmath.Point2d;
import app.text.ContentLoader;
import app.text.ContentHolder;
import app.text.LoadedImage;
import app.text.TextureHandle;
import javax.swing.SwingConstants;

// model node
public class SceneNode implements NamedPropertySource, XmlExportable, NodeValue {
    /**
     * Free-form key/value store behind getAttribute, getAttributeString and setAttribute.
     */
    private Settings attributes = new Settings();
    private String name;
    private String label;
    private Point2d position;
    private String parentName;
    /**
     * Used only for its listeners when setLabel or setImage is asked to notify, so it must be
     * non-null in that case.
     */
    private Model model;
    /**
     * Stays null until the first addChild call. Readers such as findDescendant and buildTree
     * handle null.
     */
    private List<SceneNode> children;
    private BufferedImage image;
    /**
     * A single cache shared by every node. setImage detaches a node's old view from it before
     * attaching the new one.
     */
    private static final ContentHolder<Texture> textureCache;
    private SceneNode parent;
    /**
     * Null until setImage runs, so getView needs an image to have been set first.
     */
    private TextureHandle view;
    private static final String defaultLabel;
    private static final String strings[];
    /**
     * Null or a two-int array shared by all nodes. Only null versus non-null matters to the code
     * here.
     */
    private static int sharedInts[];
    
    static {
        final String[] table = new String[14];
        int count = 0;
        // Starts null. The first constructor call may replace it, depending on Counter.
        setSharedInts(null);
        String packed = "7\022\002MZ\012\024\020\011FSDn(\027\011\006\"\027\005\\Y\026\002.\027\017&\003\034DO*o#\026)L_\020o5\004)\022\001M\034\004\022\002FY\020 \"\013\034GD\020 3\033\011\010E\007e)\026LFY\000e";
        int packedLength = packed.length();
        // This is the chunk length for the first packed string only. The second string starts
        // again with a length of 4.
        int chunkLength = 5;
        // The base is part of each mask, base ^ key. The second string switches it to 13, so the
        // same key cycle gives different masks.
        int base = 27;
        int offset = -1;
        // Records whether the second packed string is being read, so that finishing it ends the
        // loop instead of switching again.
        boolean secondPart = false;
        while (true) {
            offset++;
            final char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 119;
                        break;
                    case 3:
                        key = 51;
                        break;
                    case 4:
                        key = 45;
                        break;
                    case 5:
                        key = 127;
                        break;
                    default:
                        key = 27;
                        break;
                }
                // For example, at index 0 of the first string the mask is 27 ^ 92 = 71.
                chunk[index] = (char) (chunk[index] ^ (base ^ key));
                index++;
            } while (index < chunk.length);
            table[count++] = new String(chunk).intern();
            // When characters remain, the one right after the chunk gives the next chunk's length.
            // The offset++ at the top of the loop skips past it.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the second packed part is decoded with another base
            secondPart = true;
            // Entries from both strings go into the same 14-slot table, one after another,
            // continuing from count.
            packed = "\037\012\036[\005=\004\030[L\012\002\006\037PERx>\001\037\006\035\004\030[LH\012?\012\036[e\026\u007f%\012\010\010\037\000\015\036N\035r4\004?\012\036[";
            packedLength = packed.length();
            chunkLength = 4;
            base = 13;
            offset = -1;
        }
        strings = table;
        // Copied from table entry 7 once the whole table is filled, so this must run after strings
        // is set.
        defaultLabel = SceneNode.strings[7];
        textureCache = ContentHolder.create();
    }

    public Model getModel() {
        return this.model;
    }

    public Settings getAttributes() {
        return this.attributes;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public Object getProperty(final String key, final String... array) {
        // The hash code picks the candidate key and equals confirms it, because different strings
        // can share a hash code. Any other key, and the varargs, give null.
        switch (key.hashCode()) {
            case 3373707: {
                if (key.equals(SceneNode.strings[5])) {
                    return this.getLabel();
                }
                break;
            }
            case 3355: {
                if (key.equals(SceneNode.strings[3])) {
                    return this.getName();
                }
                break;
            }
        }
        return null;
    }


    public Object getAttribute(final String s) {
        return this.attributes.get(s);
    }

    public String getAttributeString(final String s) {
        return this.attributes.getString(s);
    }

    public Object resolveExpression(final String expression) {
        return Evaluator.evaluate(expression, this);
    }

    public String getTypeName() {
        return SceneNode.strings[1];
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Builds the path from the parent's labels, not this node's own label. For root R labelled a,
     * child C labelled b and grandchild G, G.getPath() is a/b, C.getPath() is a, and R.getPath()
     * is empty.
     */
    public Path getPath() {
        if (this.getParent() == null) {
            return Paths.get("");
        }
        return this.getParent().getPath().resolve(this.getParent().getLabel());
    }

    public TextureHandle getView() {
        // Reattaches the view to the shared cache and loads it only when it is not ready, so
        // repeated calls reuse the same loaded texture.
        if (!this.view.isReady()) {
            this.view.attach(SceneNode.textureCache).load();
        }
        return this.view;
    }

    public void setAttribute(final String key, final Object value) {
        this.attributes.put(key, value);
    }

    public String getParentName() {
        return this.parentName;
    }

    public SceneNode getParent() {
        return this.parent;
    }

    public List<SceneNode> getChildren() {
        return this.children;
    }

    public Icon getIcon() {
        if (this.image == null) {
            return null;
        }
        return new ImageIcon(this.image);
    }

    /**
     * An image whose height is at most n comes back at full size. A taller one is scaled to n by n
     * with smooth scaling (hint 4), which ignores the aspect ratio.
     */
    public Icon getScaledIcon(final int n) {
        if (this.image == null) {
            return null;
        }
        if (this.image.getHeight() <= n) {
            return this.getIcon();
        }
        return new ImageIcon(this.image.getScaledInstance(n, n, 4));
    }

    public Point2d getPosition() {
        return this.position;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setParentName(final String parentName) {
        this.parentName = parentName;
    }

    /**
     * Traced by case: a null parent gives an empty parentName; a non-null parent with the shared
     * array set copies the parent's name; a non-null parent without the array copies the name and
     * then replaces it with an empty string.
     */
    public void setParent(final SceneNode parent) {
        final int[] flags = getSharedInts();
        this.parent = parent;
        if (this.parent != null) {
            this.parentName = this.parent.name;
            if (flags != null) {
                return;
            }
        }
        this.parentName = "";
    }

    /**
     * Each coordinate is clamped separately to 0..1. For example, (1.4, -0.2) becomes (1.0, 0.0).
     */
    public void setPosition(final double x, final double y) {
        this.position.x = CollectionUtil.clamp(x, 0.0, 1.0);
        this.position.y = CollectionUtil.clamp(y, 0.0, 1.0);
    }

    /**
     * Adds the child and then sets its parent to this node, so both links stay consistent. Adding
     * the same node twice lists it twice.
     */
    public void addChild(final SceneNode sceneNode) {
        if (this.children == null) {
            this.children = new ArrayList<SceneNode>();
        }
        this.children.add(sceneNode);
        sceneNode.setParent(this);
    }

    /**
     * An unnamed node, with a null or empty name, matches only a null or empty s. A named node
     * needs an exact, case-sensitive match.
     */
    public boolean matchesName(final String s) {
        if (CollectionUtil.isNullOrEmpty(this.name)) {
            return CollectionUtil.isNullOrEmpty(s);
        }
        return this.name.equals(s);
    }

    public boolean hasNoChildren() {
        return CollectionUtil.isEmpty(this.children);
    }

    /**
     * Searches depth-first in child order and returns the first match. This node itself is never
     * tested, only its descendants.
     */
    public SceneNode findDescendant(final String s) {
        if (this.children == null) {
            return null;
        }
        if (this.children.isEmpty()) {
            return null;
        }
        for (final SceneNode parent : this.children) {
            if (parent.matchesName(s)) {
                return parent;
            }
            final SceneNode descendant = parent.findDescendant(s);
            if (descendant != null) {
                return descendant;
            }
        }
        return null;
    }

    public void setLabel(final String label, final boolean b) {
        this.label = label;
        // Without notification only the field changes, so the model is not touched and may be
        // null.
        if (!b) {
            return;
        }
        // The event is created lazily on the first listener and then shared. With no listeners
        // none is built.
        NodeEvent event = null;
        final ModelListener[] listeners = this.model.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            final ModelListener listener = listeners[i];
            if (event == null) {
                event = new NodeEvent(this, null);
            }
            listener.labelChanged(event);
        }
    }

    public void setImage(final LoadedImage loadedImage, final boolean b) {
        this.image = loadedImage.getImage();
        // Detaches the previous view from the shared cache before replacing it, so the cache does
        // not keep a view that is no longer used.
        if (this.view != null) {
            this.view.detach(SceneNode.textureCache);
        }
        // The new texture is attached to the shared cache and updated right away. getView later
        // loads it only if it is not ready.
        this.view = ContentLoader.shared.createTexture(loadedImage).attach(SceneNode.textureCache);
        this.view.update();
        if (b) {
            NodeEvent event = null;
            final ModelListener[] listeners = this.model.getListeners();
            for (int i = 0; i < listeners.length; i++) {
                final ModelListener listener = listeners[i];
                if (event == null) {
                    event = new NodeEvent(this, null);
                }
                listener.imageChanged(event);
            }
        }
    }

    /**
     * Returns the evaluator-rendered panel when there is one, and otherwise builds a default 300
     * by 100 panel holding one labelled 15-column text field.
     */
    public static JPanel createEditorPanel(final PropertyMap propertyMap, final AbstractPanel abstractPanel) {
        final JPanel jPanel = (JPanel)new Evaluator(SceneNode.strings[11], abstractPanel).render(propertyMap);
        if (jPanel != null) {
            return jPanel;
        }
        final JPanel jPanel2 = new JPanel();
        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.PAGE_AXIS));
        jPanel2.setOpaque(true);
        jPanel2.setPreferredSize(new Dimension(300, 100));
        final JPanel panel2 = new JPanel(new GridBagLayout());
        panel2.setOpaque(true);
        jPanel2.add(panel2);
        panel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(SceneNode.strings[9]), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        panel2.add(new JLabel(SceneNode.strings[10], SwingConstants.LEFT), ComponentUtils.constraints(0, 0));
        final GridBagConstraints constraints = ComponentUtils.constraints(1, 0);
        final JTextField field = new JTextField(15);
        panel2.add(field, constraints);
        // Stores the field in the map so that applyEditorValues can find it under the same key.
        propertyMap.put(SceneNode.strings[8], field);
        return jPanel2;
    }

    /**
     * Gives the evaluator a map that holds both the editor map and this node. If prepare returns
     * null, the text field stored by createEditorPanel is filled with the label, so that field
     * must be in the map under that key.
     */
    public void applyEditorValues(final PropertyMap propertyMap) {
        final int[] flags = getSharedInts();
        final PropertyMap propertyMap2 = new PropertyMap();
        propertyMap2.put(SceneNode.strings[2], propertyMap);
        propertyMap2.put(SceneNode.strings[13], this);
        final AbstractPanel abstractPanel = (AbstractPanel)propertyMap.get(SceneNode.strings[0]);
        final Evaluator evaluator = new Evaluator(SceneNode.strings[4], abstractPanel);
        if (evaluator.prepare(abstractPanel, propertyMap2) != null) {
            evaluator.render(propertyMap2);
            return;
        }
        ((JTextField)propertyMap.get(SceneNode.strings[8])).setText(this.getLabel());
        // Only when the shared array is set is Counter increased by one.
        if (flags != null) {
            Counter.setCount(Counter.getCount() + 1);
        }
    }

    public static void setSharedInts(final int[] sharedInts) {
        SceneNode.sharedInts = sharedInts;
    }
    
    public static int[] getSharedInts() {
        return SceneNode.sharedInts;
    }
    
    /**
     * Every child subtree is built with false, so at most the top-level node gets an XML
     * declaration.
     */
    @Override
    public XmlNode buildTree(final boolean b) {
        final XmlNode xmlNode = new XmlNode();
        final int[] sharedInts = getSharedInts();
        xmlNode.setInfo(new NodeInfo(this));
        if (this.children != null) {
            final Iterator<SceneNode> iterator = this.children.iterator();
            // with the flags set, the first child is taken without a hasNext check
            boolean checkNext = sharedInts == null;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                final SceneNode sceneNode = iterator.next();
                // A child that fails is logged with its stack trace and left out, and the
                // remaining siblings are still added.
                try {
                    xmlNode.addChild(sceneNode.buildTree(false));
                }
                catch (Exception ex) {
                    Log.logger.error(SceneNode.strings[6]);
                    Log.logger.error(Log.stackTraceOf(ex));
                }
            }
        }
        if (b) {
            xmlNode.addDeclaration();
        }
        return xmlNode;
    }

    /**
     * Both directions test only that the other value is a SceneNode, so any two nodes accept each
     * other.
     */
    @Override
    public boolean accepts(final NodeValue nodeValue) {
        return nodeValue instanceof SceneNode;
    }
    
    @Override
    public boolean isAcceptedBy(final NodeValue nodeValue) {
        return nodeValue instanceof SceneNode;
    }
    
    /**
     * The label starts as table entry 12 and the position at the centre (0.5, 0.5). There are no
     * children or parent until addChild or setParent.
     */
    public SceneNode(final Model model) {
        this.label = SceneNode.strings[12];
        this.position = new Point2d(0.5, 0.5);
        this.children = null;
        this.parent = null;
        this.model = model;
        // While Counter reads zero, each new node installs a fresh shared array, replacing the one
        // set by earlier nodes.
        if (Counter.getCount() == 0) {
            setSharedInts(new int[2]);
        }
    }
}
