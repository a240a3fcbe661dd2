package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.jogamp.vecmath.Color3f;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * Shared appearance components and colour settings. Java3D attribute objects
 * are registered under string keys and appearances built from them are cached
 * by the key computed for each combination of style and colour.
 */
public class AppearanceStyles {

    private static final String[] strings;

    // Decodes the table of lookup keys once when the class is loaded
    static {
        String[] decoded = new String[105];
        int count = 0;
        String data = "-20W\006;&?W(X\006%7%Y?O\00589>\\.\011!%8^;Iv'8\025)&'W;O~&52\0346Tq-\0046V3Hl\011!8![)T}$3\004<3/F\003*9/\011).>At_s=3\034)&'W;O~&52\034;Qo 7\003W)IY=84F3Rq\011;3;W9Iv'8\020)&'W;O~&52\034)^~$3\025)&'W;O~&52\0346Tq-\0046V3Hl\006+#%A5O\005/:6A)\003+##\010+/;[4Yz:\005%93W6\007;34F3Rq\006??9V5J\004<$6K\004!81]\005+:6A2\004+:>B\020)&'W;O~&52\034)^~$3\021)&'W;O~&52\034)^~$3\017\007,31S/Qk\007+3>^3Sx\011,3![;Iv'8\020)&'W;O~&52\034=Oz-8\012).>AtZm-39\005/>8A.\005/#>V?\004).>A\0048?'W\024)&'W;O~&52\034)Uv&?9W)N\005;9;[>\006>9;G7X\004;:6P\023)&'W;O~&52\0346Tq-\005>H?\031)&'W;O~&52\034;Qo 7\003W)II):\"W\006'&6C/X\004??%W\021)&'W;O~&52\034)^~$3\015\004?7;^\016)&'W;O~&52\034(X{\021)&'W;O~&52\034)^~$3\015\004$?9W\024)&'W;O~&52\0346Tq-\001>V.U\006&9%_;Q\006:30[5S\005.:8](\00487#Z\005$75W6\006*9\"\\>N\011??%W<O~%3\007;#%T;^z\007'##^3Sz\0058:6\\?";
        int dataLength = "-20W\006;&?W(X\006%7%Y?O\00589>\\.\011!%8^;Iv'8\025)&'W;O~&52\0346Tq-\0046V3Hl\011!8![)T}$3\004<3/F\003*9/\011).>At_s=3\034)&'W;O~&52\034;Qo 7\003W)IY=84F3Rq\011;3;W9Iv'8\020)&'W;O~&52\034)^~$3\025)&'W;O~&52\0346Tq-\0046V3Hl\006+#%A5O\005/:6A)\003+##\010+/;[4Yz:\005%93W6\007;34F3Rq\006??9V5J\004<$6K\004!81]\005+:6A2\004+:>B\020)&'W;O~&52\034)^~$3\021)&'W;O~&52\034)^~$3\017\007,31S/Qk\007+3>^3Sx\011,3![;Iv'8\020)&'W;O~&52\034=Oz-8\012).>AtZm-39\005/>8A.\005/#>V?\004).>A\0048?'W\024)&'W;O~&52\034)Uv&?9W)N\005;9;[>\006>9;G7X\004;:6P\023)&'W;O~&52\0346Tq-\005>H?\031)&'W;O~&52\034;Qo 7\003W)II):\"W\006'&6C/X\004??%W\021)&'W;O~&52\034)^~$3\015\004?7;^\016)&'W;O~&52\034(X{\021)&'W;O~&52\034)^~$3\015\004$?9W\024)&'W;O~&52\0346Tq-\001>V.U\006&9%_;Q\006:30[5S\005.:8](\00487#Z\005$75W6\006*9\"\\>N\011??%W<O~%3\007;#%T;^z\007'##^3Sz\0058:6\\?".length();
        char partLength = '\u0004';
        int offset = -1;
        int key = 107;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "btq\006h\010=\010l~b\007t\0367}\024na`\020|\0109aru[n\0221ax~\020n\011\011l~|\031t\0111`\u007f\006niy\0063\000\011\\p~\006N\037*fw\010niy\0063\010=k\005ncb\032j\004l~~\020\007l~~\001r\017*\007xpb\033t\024?\006kpc\035x\036\014l~~\006i\010-ley\032s\011jid\020s\0111`\u007f\004k~\u007f\007\034na`\020|\0109aru[|\026(gpD\020n\016\036z\u007fs\001t\0256\023na`\020|\0109aru[q\0236jBy\017x\011gxw\035q\023?ge\005\u007fc\u007f\015d\004hcy\021\005jcb\032o\006|yq\021r\015\005l}\u007f\000y\006gxt\021x\024\024na`\020|\0109aru[\u007f\033+jBs\024q\037\004btc\035\006gp~\021q\037\007\u007fc\u007f\023t\026=\004}~\u007f\030\006gt|\005x\010\004u~~\020\030na`\020|\0109aru[n\0374jrd\020y97c~b\004mtq\030\024na`\020|\0109aru[\u007f\033+jBs\024q\037\006niy\0063\002\002`z\006niy\0063\003\006l~|\000p\024\030na`\020|\0109aru[n\0374jrd\020y97c~b\004kds\001\024Na`\020|\0109aru\006=\0319lyu\021'Z\021na`\020|\0109aru[n\0319ctH\031na`\020|\0109aru[|\026(gpD\020n\016\016n}e\020\017na`\020|\0109aru[\u007f\026-j\024na`\020|\0109aru[q\0236jFy\021i\022";
            dataLength = "btq\006h\010=\010l~b\007t\0367}\024na`\020|\0109aru[n\0221ax~\020n\011\011l~|\031t\0111`\u007f\006niy\0063\000\011\\p~\006N\037*fw\010niy\0063\010=k\005ncb\032j\004l~~\020\007l~~\001r\017*\007xpb\033t\024?\006kpc\035x\036\014l~~\006i\010-ley\032s\011jid\020s\0111`\u007f\004k~\u007f\007\034na`\020|\0109aru[|\026(gpD\020n\016\036z\u007fs\001t\0256\023na`\020|\0109aru[q\0236jBy\017x\011gxw\035q\023?ge\005\u007fc\u007f\015d\004hcy\021\005jcb\032o\006|yq\021r\015\005l}\u007f\000y\006gxt\021x\024\024na`\020|\0109aru[\u007f\033+jBs\024q\037\004btc\035\006gp~\021q\037\007\u007fc\u007f\023t\026=\004}~\u007f\030\006gt|\005x\010\004u~~\020\030na`\020|\0109aru[n\0374jrd\020y97c~b\004mtq\030\024na`\020|\0109aru[\u007f\033+jBs\024q\037\006niy\0063\002\002`z\006niy\0063\003\006l~|\000p\024\030na`\020|\0109aru[n\0374jrd\020y97c~b\004kds\001\024Na`\020|\0109aru\006=\0319lyu\021'Z\021na`\020|\0109aru[n\0319ctH\031na`\020|\0109aru[|\026(gpD\020n\016\016n}e\020\017na`\020|\0109aru[\u007f\026-j\024na`\020|\0109aru[q\0236jFy\021i\022".length();
            partLength = '\u0007';
            offset = -1;
            key = 44;
            lastPart = true;
        }
        strings = decoded;
    }

    public static final Color whiteColor = NamedColor.COLOR_WHITE.asColor();
    public static final Color3f whiteVector = NamedColor.COLOR_WHITE.asVector();
    public static final Color redColor = NamedColor.COLOR_RED.asColor();
    public static final Color3f redVector = NamedColor.COLOR_RED.asVector();
    public static final Color greenColor = NamedColor.COLOR_GREEN.asColor();
    public static final Color3f greenVector = NamedColor.COLOR_GREEN.asVector();
    public static final Color blueColor = NamedColor.COLOR_BLUE.asColor();
    public static final Color3f blueVector = NamedColor.COLOR_BLUE.asVector();
    public static final Color yellowColor = NamedColor.COLOR_YELLOW.asColor();
    public static final Color3f yellowVector = NamedColor.COLOR_YELLOW.asVector();
    public static final Color lightGrayColor = NamedColor.COLOR_LIGHT_GRAY.asColor();
    public static final Color3f lightGrayVector = NamedColor.COLOR_LIGHT_GRAY.asVector();
    public static final Color darkGrayColor = NamedColor.COLOR_DARK_GRAY.asColor();
    public static final Color3f darkGrayVector = NamedColor.COLOR_DARK_GRAY.asVector();
    public static final Color blackColor = NamedColor.COLOR_BLACK.asColor();
    /** The colour of the end marks of measured paths. */
    public static final Color MARKER_COLOR = NamedColor.COLOR_YELLOW.asColor();
    public static final Color3f blackVector = NamedColor.COLOR_BLACK.asVector();

    public static final Hashtable<TextAttribute, Object> fontAttributes;


    public static Appearance newAppearance() {
        return new Appearance();
    }

    public Appearance defaultAppearance;

    private LineAttributes lineAttributes = null;
    private Material material = null;
    private ColoringAttributes coloringAttributes = null;
    private RenderingAttributes renderingAttributes = null;
    private TextureAttributes textureAttributes = null;
    private PropertyMap properties = new PropertyMap();

    private Map<String, TransparencyAttributes> transparencyCache = new HashMap<>();
    private Map<String, PolygonAttributes> polygonCache = new HashMap<>();
    private Map<String, LineAttributes> lineCache = new HashMap<>();
    private Map<String, PointAttributes> pointCache = new HashMap<>();
    private Map<String, Material> materialCache = new HashMap<>();
    private Map<String, Appearance> appearanceCache = new HashMap<>();

    static public final int defaultPadding = 5;
    static public final int noSelection = 0;
    static public final int labelFontSize = 12;

    // opacity identifiers
    static final public Composite selectedComposite;

    static {
        fontAttributes = new Hashtable<TextAttribute, Object>();
        fontAttributes.put(TextAttribute.FAMILY, strings[65]);
        fontAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
        fontAttributes.put(TextAttribute.SIZE, new Float(15));

        selectedComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
    }

    final static public Composite hoveredComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
    final static public Composite faintComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);

    static public final int pointSize = 6;
    static public final int lineWidthSmall = 4;
    static public final int lineWidthLarge = 12;

    static final private boolean debugEnabled = false;

    public static Color selectedColor = whiteColor;
    public static Color3f selectedVertexVector = whiteVector;
    public static Color3f fallbackVector = blueVector;

    static private float baseScale = 1f;
    static private float scaleX = 1f;
    static private float scaleY = 1f;
    static private float scaleZ = 1f;
    static private float lineWidth = 1f;
    static private float lineSize = 1f;
    static private float lineRadius = 1f;
    static private int alphaTestFunction = 2;
    static private float alphaTestValue = 1f;
    static private float shininess = 64;
    static public float minScale = 1f;
    static public float maxScale = 2f;
    static public float extraScale = 5f;

    static public Map<String, Color3f> selectedVectors = new HashMap<>();
    static public Map<String, Color3f> hoveredVectors = new HashMap<>();
    static public Map<String, Color3f> overrideVectors = new HashMap<>();

    /** Returns the palette colour whose vector equals the given one, else a colour converted from its components. */
    public static Color paletteColor(Color3f vector) {
        for (NamedColor namedColor : NamedColor.values()) {
            if (namedColor.asVector().equals(vector)) {
                return namedColor.asColor();
            }
        }
        return new Color((int) (255.0f * vector.x), (int) (255.0f * vector.y), (int) (255.0f * vector.z));
    }

    private void putMaterial(Material material, String key) {
        materialCache.put(key, (Material) material.cloneNodeComponent(true));
    }

    private void putPointAttributes(PointAttributes attributes, String key) {
        pointCache.put(key, (PointAttributes) attributes.cloneNodeComponent(true));
    }

    private void putLineAttributes(LineAttributes attributes, String key) {
        lineCache.put(key, (LineAttributes) attributes.cloneNodeComponent(true));
    }

    private void putTransparency(TransparencyAttributes attributes, String key) {
        transparencyCache.put(key, (TransparencyAttributes) attributes.cloneNodeComponent(true));
    }

    private void putPolygon(PolygonAttributes attributes, String key) {
        polygonCache.put(key, (PolygonAttributes) attributes.cloneNodeComponent(true));
    }

    private void applyTransparency(float transparency) {
        for (Map.Entry<String, TransparencyAttributes> entry : transparencyCache.entrySet()) {
            TransparencyAttributes attributes = entry.getValue();
            if (attributes != null) {
                attributes.setTransparency(transparency);
            }
        }
    }

    private static void putSelectedVector(Color3f vector, String key) {
        selectedVectors.put(key, vector);
    }

    public static void putHoveredVector(Color3f vector, String key) {
        hoveredVectors.put(key, vector);
    }

    public static Color3f hoveredVector(ColorRole style, String key, Color color, Appearance appearance) {
        if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
                Color3f vector = new Color3f();
                material.getDiffuseColor(vector);
                return vector;
            }
        }
        Color3f vector = null;
        if (hoveredVectors.containsKey(key)) {
            vector = hoveredVectors.get(key);
        }
        if (vector != null) {
            return vector;
        }
        return new Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);

    }

    public static Color3f selectedVector(ColorRole style, String key, Color color, Appearance appearance) {
        if (style == ColorRole.SELECTED_VERTEX) {
            return selectedVertexVector;
        }
        if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
                Color3f vector = new Color3f();
                material.getDiffuseColor(vector);
                return vector;
            }
        }
        Color3f vector = null;
        if (selectedVectors.containsKey(key)) {
            vector = selectedVectors.get(key);
        }
        if (vector != null) {
            return vector;
        }
        return new Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
    }

    public static Color selectedColorFor(ColorRole style, String key, Color color, Appearance appearance) {
        if (style == ColorRole.SELECTED_VERTEX) {
            return selectedColor;
        }
        if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
                Color3f vector = new Color3f();
                material.getDiffuseColor(vector);
                return paletteColor(vector);
            }
        }
        Color3f vector = null;
        if (selectedVectors.containsKey(key)) {
            vector = selectedVectors.get(key);
        }
        if (vector != null) {
            return paletteColor(vector);
        }
        return color;
    }

    private static void putOverrideVector(Color3f vector, String key) {
        overrideVectors.put(key, vector);
    }

    public static Color toColor(Color3f vector) {
        return new Color((int) (255.0f * vector.x), (int) (255.0f * vector.y), (int) (255.0f * vector.z));
    }

    public static Color3f toVector(Color color) {
        return new Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
    }

    private static Color3f redVectorDefault;
    private static Color3f greenVectorDefault;
    private static Color3f blueVectorDefault;


    public static void applySettings(EventBus bus) {
        PropertyMap settings = bus != null ? bus.getProperties() : new PropertyMap();
        if (settings.has(strings[62])) {
            shininess = (float) (double) settings.get(strings[36]);
        }
        if (settings.has(strings[91])) {
            selectedVertexVector = (Color3f) settings.get(strings[98]);
            selectedColor = paletteColor(selectedVertexVector);
        }
        if (settings.has(strings[104])) {
            lineWidth = (float) (double) settings.get(strings[49]);
            lineRadius = lineWidth;
            lineSize = lineWidth;
        }
        if (settings.has(strings[5])) {
            lineRadius = (float) (double) settings.get(strings[13]);
            lineSize = lineRadius;
        }
        if (settings.has(strings[76])) {
            lineSize = (float) (double) settings.get(strings[40]);
        }
        lineRadius = 2f * lineSize;
        if (settings.has(strings[93])) {
            baseScale = (float) (double) settings.get(strings[84]);
            scaleX = scaleY = scaleZ = baseScale;
        }
        if (settings.has(strings[25])) {
            scaleX = scaleY = scaleZ = (float) (double) settings.get(strings[12]);
        }
        if (settings.has(strings[26])) {
            scaleX = (float) (double) settings.get(strings[101]);
        }
        if (settings.has(strings[47])) {
            scaleZ = (float) (double) settings.get(strings[44]);
        }
        if (settings.has(strings[10])) {
            alphaTestFunction = (int) settings.get(strings[75]);
        }
        if (settings.has(strings[41])) {
            alphaTestValue = (float) (double) settings.get(strings[102]);
        }
        redVectorDefault = (Color3f) settings.get(strings[46]);
        greenVectorDefault = (Color3f) settings.get(strings[30]);
        blueVectorDefault = (Color3f) settings.get(strings[103]);
        if (redVectorDefault == null) {
            redVectorDefault = new Color3f(Color.red.getRGBColorComponents(null));
        }
        if (greenVectorDefault == null) {
            greenVectorDefault = new Color3f(Color.green.getRGBColorComponents(null));
        }
        if (blueVectorDefault == null) {
            blueVectorDefault = new Color3f(java.awt.Color.blue.getRGBColorComponents(null));
        }
    }

    public AppearanceStyles() {
        lineAttributes = new LineAttributes(1.0f, LineAttributes.PATTERN_SOLID, true);
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setCapability(LineAttributes.ALLOW_WIDTH_WRITE);
        // Shared material properties
        material = new Material();
        material.setCapability(Appearance.ALLOW_MATERIAL_READ);
        material.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
        material.setLightingEnable(true);
        material.setShininess(shininess);
        // Shared coloring properties
        coloringAttributes = new ColoringAttributes();
        coloringAttributes.setShadeModel(ColoringAttributes.NICEST);
        // Rendering properties
        renderingAttributes = new RenderingAttributes();
        renderingAttributes.setCapability(3);
        renderingAttributes.setCapability(11);
        renderingAttributes.setCapability(1);
        renderingAttributes.setCapability(13);
        renderingAttributes.setCapability(10);
        renderingAttributes.setAlphaTestFunction(alphaTestFunction);
        renderingAttributes.setAlphaTestValue(alphaTestValue);
        // Texture settings
        textureAttributes = new TextureAttributes();
        textureAttributes.setTextureMode(TextureAttributes.REPLACE);
        PointAttributes pointAttributes = new PointAttributes();
        pointAttributes.setPointSize(20);
        pointAttributes.setPointAntialiasingEnable(false);
        putPointAttributes(pointAttributes, strings[3]);
        putSelectedVector(redVector, strings[80]);
        LineAttributes lineAttrs1 = new LineAttributes();
        lineAttrs1.setLineAntialiasingEnable(true);
        lineAttrs1.setLineWidth(2.0f);
        lineAttrs1.setLinePattern(LineAttributes.PATTERN_DOT);
        putLineAttributes(lineAttrs1, strings[33]);
        LineAttributes lineAttrs2 = new LineAttributes();
        lineAttrs2.setLineAntialiasingEnable(true);
        lineAttrs2.setLineWidth(1.5f);
        putLineAttributes(lineAttrs2, strings[0]);
        putLineAttributes(lineAttrs2, strings[58]);
        putLineAttributes(lineAttrs2, strings[87]);
        LineAttributes lineAttrs3 = new LineAttributes();
        lineAttrs3.setLineAntialiasingEnable(true);
        lineAttrs3.setLineWidth(1.0f);
        lineAttrs3.setLinePattern(LineAttributes.PATTERN_SOLID);
        putLineAttributes(lineAttrs3, strings[79]);
        putLineAttributes(lineAttrs3, strings[43]);
        putLineAttributes(lineAttrs3, strings[69]);
        putLineAttributes(lineAttrs3, strings[19]);
        LineAttributes lineAttrs4 = new LineAttributes();
        lineAttrs4.setLineAntialiasingEnable(true);
        lineAttrs4.setLineWidth(2.0f);
        lineAttrs4.setLinePattern(LineAttributes.PATTERN_SOLID);
        putLineAttributes(lineAttrs4, strings[48]);
        LineAttributes lineAttrs5 = new LineAttributes();
        lineAttrs5.setLineAntialiasingEnable(true);
        lineAttrs5.setLineWidth(2.0f);
        lineAttrs5.setLinePattern(LineAttributes.PATTERN_DOT);
        putLineAttributes(lineAttrs5, strings[71]);
        putLineAttributes(lineAttrs5, strings[73]);
        LineAttributes lineAttrs6 = new LineAttributes();
        lineAttrs6.setLineAntialiasingEnable(true);
        lineAttrs6.setLineWidth(1.0f);
        lineAttrs6.setLinePattern(LineAttributes.PATTERN_DOT);
        putLineAttributes(lineAttrs6, strings[72]);
        putLineAttributes(lineAttrs6, strings[89]);
        LineAttributes lineAttrs7 = new LineAttributes();
        lineAttrs7.setLineAntialiasingEnable(true);
        lineAttrs7.setLineWidth(1.0f);
        putLineAttributes(lineAttrs7, strings[94]);
        putLineAttributes(lineAttrs7, strings[96]);
        putLineAttributes(lineAttrs7, strings[64]);
        putLineAttributes(lineAttrs7, strings[34]);
        LineAttributes lineAttrs8 = new LineAttributes();
        lineAttrs8.setLineAntialiasingEnable(true);
        lineAttrs8.setLineWidth(3.0f);
        putLineAttributes(lineAttrs8, strings[77]);
        putLineAttributes(lineAttrs8, strings[11]);
        putLineAttributes(lineAttrs8, strings[60]);
        putLineAttributes(lineAttrs8, strings[53]);
        LineAttributes lineAttrs9 = new LineAttributes();
        lineAttrs9.setLineAntialiasingEnable(true);
        lineAttrs9.setLineWidth(2.0f);
        putLineAttributes(lineAttrs9, strings[16]);
        LineAttributes lineAttrs10 = new LineAttributes();
        lineAttrs10.setLineAntialiasingEnable(true);
        lineAttrs10.setLineWidth(6.0f);
        putLineAttributes(lineAttrs10, strings[86]);
        LineAttributes lineAttrs11 = new LineAttributes();
        lineAttrs11.setLineAntialiasingEnable(true);
        lineAttrs11.setLineWidth(2.0f);
        putLineAttributes(lineAttrs11, strings[67]);
        putLineAttributes(lineAttrs11, strings[50]);

        PolygonAttributes polygonAttrs12 = new PolygonAttributes();
        polygonAttrs12.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        polygonAttrs12.setCullFace(PolygonAttributes.CULL_NONE);
        polygonAttrs12.setBackFaceNormalFlip(true);
        putPolygon(polygonAttrs12, strings[57]);
        putPolygon(polygonAttrs12, strings[32]);
        putPolygon(polygonAttrs12, strings[59]);
        putPolygon(polygonAttrs12, strings[17]);
        putPolygon(polygonAttrs12, strings[1]);
        putPolygon(polygonAttrs12, strings[68]);
        putPolygon(polygonAttrs12, strings[85]);
        putPolygon(polygonAttrs12, strings[8]);
        PolygonAttributes polygonAttrs13 = new PolygonAttributes();
        polygonAttrs13.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        polygonAttrs13.setCullFace(PolygonAttributes.CULL_BACK);
        putPolygon(polygonAttrs13, strings[37]);
        putPolygon(polygonAttrs13, strings[18]);
        putPolygon(polygonAttrs13, strings[82]);
        PolygonAttributes polygonAttrs14 = new PolygonAttributes();
        polygonAttrs14.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        polygonAttrs14.setCullFace(PolygonAttributes.CULL_NONE);
        putPolygon(polygonAttrs14, strings[56]);
        TransparencyAttributes transparencyAttrs15 = new TransparencyAttributes();
        transparencyAttrs15.setTransparencyMode(TransparencyAttributes.FASTEST);
        transparencyAttrs15.setTransparency(0.1f);
        putTransparency(transparencyAttrs15, strings[15]);
        TransparencyAttributes transparencyAttrs16 = new TransparencyAttributes();
        transparencyAttrs16.setTransparencyMode(TransparencyAttributes.FASTEST);
        transparencyAttrs16.setTransparency(0.3f);
        putTransparency(transparencyAttrs16, strings[4]);
        putTransparency(transparencyAttrs16, strings[24]);
        putTransparency(transparencyAttrs16, strings[38]);
        putTransparency(transparencyAttrs16, strings[51]);
        putTransparency(transparencyAttrs16, strings[90]);
        putTransparency(transparencyAttrs16, strings[39]);
        putTransparency(transparencyAttrs16, strings[61]);
        putTransparency(transparencyAttrs16, strings[88]);
        putTransparency(transparencyAttrs16, strings[17]);
        putTransparency(transparencyAttrs16, strings[1]);
        putTransparency(transparencyAttrs16, strings[68]);
        putTransparency(transparencyAttrs16, strings[52]);
        putTransparency(transparencyAttrs16, strings[45]);
        putTransparency(transparencyAttrs16, strings[28]);
        putTransparency(transparencyAttrs16, strings[74]);
        putTransparency(transparencyAttrs16, strings[20]);
        putTransparency(transparencyAttrs16, strings[97]);
        putTransparency(transparencyAttrs16, strings[92]);
        putTransparency(transparencyAttrs16, strings[35]);
        putTransparency(transparencyAttrs16, strings[99]);
        putTransparency(transparencyAttrs16, strings[21]);
        putTransparency(transparencyAttrs16, strings[55]);
        TransparencyAttributes transparencyAttrs17 = new TransparencyAttributes();
        transparencyAttrs17.setTransparencyMode(TransparencyAttributes.FASTEST);
        transparencyAttrs17.setTransparency(0.7f);
        putTransparency(transparencyAttrs17, strings[81]);
        TransparencyAttributes transparencyAttrs18 = new TransparencyAttributes();
        transparencyAttrs18.setTransparencyMode(TransparencyAttributes.FASTEST);
        transparencyAttrs18.setTransparency(1f);
        putTransparency(transparencyAttrs18, strings[6]);
        putTransparency(transparencyAttrs18, strings[32]);
        putTransparency(transparencyAttrs18, strings[78]);
        putTransparency(transparencyAttrs18, strings[83]);

        putOverrideVector(whiteVector, strings[15]);
        putOverrideVector(whiteVector, strings[54]);
        putOverrideVector(whiteVector, strings[7]);
        putOverrideVector(redVectorDefault, strings[66]);
        putOverrideVector(greenVectorDefault, strings[31]);
        putOverrideVector(blueVectorDefault, strings[9]);
        putOverrideVector(redVector, strings[63]);
        putOverrideVector(blueVector, strings[22]);
        putOverrideVector(greenVector, strings[95]);
        putOverrideVector(redVector, strings[29]);
        putOverrideVector(yellowVector, strings[70]);
        putOverrideVector(yellowVector, strings[2]);
        putOverrideVector(yellowVector, strings[32]);
        putOverrideVector(greenVector, strings[17]);
        putOverrideVector(greenVector, strings[1]);
        putOverrideVector(redVector, strings[68]);
        putOverrideVector(whiteVector, strings[14]);
        putOverrideVector(redVector, strings[23]);
        defaultAppearance = buildAppearance(buildKey(ColorRole.UNSELECTED, strings[27], "", "", yellowColor, null, false));
    }

    static public Color3f fallbackVector(ColorRole style, String key, Color color) {
        Color3f vector = null;
        if (overrideVectors.containsKey(key)) {
            vector = overrideVectors.get(key);
        }
        if (vector != null) {
            return vector;
        }
        switch (style) {
            case SELECTED_VERTEX:
                return selectedVertexVector;
        }
        if (color != null) {
            return new Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
        }
        return fallbackVector;
    }

    private String buildKey(ColorRole style, String type, String kind, String variant, Color color, CameraCanvas constraint, boolean flag) {
        return AppearanceBuilder.keyFor(style, type, kind, variant, color, constraint, flag, transparencyCache, polygonCache, lineCache, pointCache, materialCache);
    }

    private Appearance buildAppearance(String key) {
        return AppearanceBuilder.create(key, transparencyCache, polygonCache, lineCache, pointCache, materialCache, lineAttributes, renderingAttributes, lineWidth, lineSize, lineRadius, shininess);
    }

    /** Creates a new material using RGB color space */
    public static Material createMaterial(int red, int green, int blue, float materialShininess) {
        Color3f diffuse = new Color3f((float) red / 255.0f, (float) green / 255.0f, (float) blue / 255.0f);
        Material material = new Material();
        // Set capabilities of material so we may change its color
        material.setCapability(Appearance.ALLOW_MATERIAL_READ);
        material.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
        material.setLightingEnable(true);
        material.setShininess(materialShininess);
        material.setDiffuseColor(diffuse);
        material.setAmbientColor(new Color3f(0f, 0f, 0f));
        material.setSpecularColor(new Color3f(0.5f, 0.5f, 0.5f));
        return material;
    }

    public Appearance getAppearance(ColorRole style, String type, String kind, String variant, Color color, CameraCanvas constraint, boolean flag) {
        String keyFor = buildKey(style, type, kind, variant, color, constraint, flag);
        Appearance appearance = appearanceCache.get(keyFor);
        if (appearance == null) {
            appearance = buildAppearance(keyFor);
            appearanceCache.put(keyFor, appearance);
            if (appearanceCache.size() % 10 == 0) {
                Log.opacity.debug(strings[100] + appearanceCache.size());
            }
        }
        return appearance;
    }

    public Appearance styledAppearance(String type, boolean selected, boolean hovered, float transparency, String kind, String variant, Color color, CameraCanvas constraint, boolean flag) {
        ColorRole style = ColorRole.UNSELECTED;
        if (selected) {
            style = ColorRole.SELECTED;
        } else if (hovered) {
            style = ColorRole.HOVERED;
        }
        Appearance appearance2;
        Appearance appearance = getAppearance(style, type, kind, null, color, constraint, flag);
        if (!strings[42].equals(kind)) {
            if (!selected && !hovered) {
                if (transparency != -1.0f) {
                    appearance2 = (Appearance) appearance.cloneNodeComponent(true);
                    TransparencyAttributes attributes = new TransparencyAttributes();
                    attributes.setTransparencyMode(TransparencyAttributes.FASTEST);
                    attributes.setTransparency(transparency);
                    appearance2.setTransparencyAttributes(attributes);
                    appearance = appearance2;
                }
            }
        }
        if (EventBus.current() != null && EventBus.current().isFilled()) {
            appearance2 = (Appearance) appearance.cloneNodeComponent(true);
            PolygonAttributes polygonAttributes = new PolygonAttributes();
            polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            appearance2.setPolygonAttributes(polygonAttributes);
            appearance = appearance2;
        }
        return appearance;
    }
}
