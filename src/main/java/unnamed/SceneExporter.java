/*
 * Walks a CAD scene graph as a visitor and streams it through a DataWriter as nested session
 * records, one for each part and assembly, under a root session that the constructor creates.
 * Instance entries multiply their own transformation onto a stack, so each part's PartVisitor
 * receives the accumulated placement. A parallel node stack gives each new session an enclosing
 * node for color lookup and gives each written component a default parent id. Marker strings from
 * the static table are written before each node, after each pop and around each component, so
 * visit order decides the stream layout. Texture paths found while resolving appearances are kept
 * per appearance for texturePath.
 */
package unnamed;

import org.jogamp.java3d.Transform3D;
import cadex.Base_UTF16String;
import cadex.ModelData_Appearance;
import cadex.ModelData_Assembly;
import cadex.ModelData_Color;
import cadex.ModelData_Instance;
import cadex.ModelData_Model$VoidElementVisitor;
import cadex.ModelData_Part;
import cadex.ModelData_PropertyTable;
import cadex.ModelData_SceneGraphElement;
import cadex.ModelData_Texture;
import cadex.ModelData_TextureSet;
import cadex.ModelData_TextureSet$TextureIterator;
import cadex.ModelData_Transformation;

import annotations.Nullable;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class SceneExporter extends ModelData_Model$VoidElementVisitor
{
  /**
   * Accumulated placements: the bottom entry is a default-constructed transformation pushed by the
   * constructor, each instance entry pushes its combined value and each instance leave pops it, so
   * the top is the placement of the element being visited.
   */
  private final Stack<ModelData_Transformation> transforms;
  /**
   * Open session nodes: the root is pushed by the constructor, and each part Apply and assembly
   * VisitEnter pushes one that its counterpart pops; peekNode reads the innermost.
   */
  private final Stack<GraphNode> nodes = new Stack();
  /**
   * Its depth drives the printed indentation and is raised for every part and instance for the
   * length of its visit.
   */
  private final DepthCounter counter;
  private final boolean printProperties;
  private final boolean exportMesh;
  private final boolean exportTextures;
  private EventBus eventBus;
  /**
   * Filled by TextureCollector during appearanceOf.
   */
  private Map<ModelData_Appearance, Path> texturePaths = new HashMap();
  private final ModelConverter converter;
  private boolean writeEnabled;
  private DataWriter writer;
  private String outputName;
  private String label;
  private boolean appendSuffix;

  /**
   * Yields null for an appearance whose textures were never collected, as HashMap.get does for
   * absent keys.
   */
  public Path texturePath(ModelData_Appearance appearance)
  {
    return this.texturePaths.get(appearance);
  }

  /**
   * Pre-incremented before each report, so the first part reports 1.
   */
  private int partCount = 0;
  /**
   * Frames of assemblies entered but not yet left, checked by VisitLeave to pair each leave with
   * its enter.
   */
  private Stack<AssemblyFrame> assemblies = new Stack();
  /**
   * These type ids are filled from the library in the static initializer and compared against
   * TypeId() in printElement.
   */
  static final int ASSEMBLY_TYPE;
  static final int INSTANCE_TYPE;
  static final int PART_TYPE;
  private static final String[] STRINGS;

  public SceneExporter(String name, boolean printProperties, FileRecord fileRecord, boolean verbose, boolean exportMesh, boolean exportTextures, Transform3D transform, EventBus eventBus, ModelConverter converter, boolean strict, boolean cache, boolean writeEnabled, DataWriter writer, String outputName, String alias, boolean appendSuffix)
  {
    this.eventBus = eventBus;
    this.printProperties = printProperties;
    this.exportMesh = exportMesh;
    this.exportTextures = exportTextures;
    this.counter = new DepthCounter(0);
    this.converter = converter;
    this.writeEnabled = writeEnabled;
    this.writer = writer;
    this.outputName = outputName;
    this.label = outputName;
    int includeExtra = 0;
    this.appendSuffix = appendSuffix;
    String detail = "";
    int includeMore = 0;
    String header = "";
    // The separator is added only once the header already holds text; with a label set and
    // appendSuffix true the header becomes the label entry, a semicolon and the suffix entry.
    if ((this.label != null) && (!this.label.equals("")))
      header = header + (!CollectionUtil.isEmpty(header) ? ";" : "") + STRINGS[5] + this.label;
    if (includeExtra != 0)
      header = header + (!CollectionUtil.isEmpty(header) ? ";" : "") + STRINGS[9];
    if (includeMore != 0)
      header = header + (!CollectionUtil.isEmpty(header) ? ";" : "") + STRINGS[7];
    if (this.appendSuffix)
      header = header + (!CollectionUtil.isEmpty(header) ? ";" : "") + STRINGS[20];
    Helpers.writeHeader("", "", 0, detail, null, "", header, eventBus, this.writer, this.outputName);
    // A failed marker write is only logged; construction goes on and the root session is still
    // pushed.
    try
    {
      this.writer.writeUTF(STRINGS[13]);
    }
    catch (IOException exception)
    {
      Log.log.error(STRINGS[14]);
      Log.log.error(Log.stackTrace(exception));
    }
    ModelData_Transformation transformation = new ModelData_Transformation();
    this.transforms = new Stack();
    this.transforms.push(transformation);
    // The root session is built under the lock object that CollectionUtil.lockFor gives for the
    // event bus and this exporter, the same lock pushElementNode uses.
    synchronized (lock())
    {
      Date date = new Date();
      Session session = new Session(eventBus);
      session.setName(name, false);
      session.setCreated(date);
      session.setModified(date, false);
      pushNode(new GraphNode(session));
    }
  }

  /**
   * The node is stacked before anything is written, then a start marker and the session record
   * follow; the cast assumes every node key is a Session.
   */
  private void pushNode(GraphNode node)
  {
    this.nodes.add(node);
    try
    {
      this.writer.writeUTF(STRINGS[8]);
    }
    catch (IOException exception)
    {
      Log.log.error(STRINGS[21]);
      Log.log.error(Log.stackTrace(exception));
    }
    ((Session)node.getKey()).write(new FormatOptions().writer(this.writer).name(this.outputName).label(this.label));
  }

  /**
   * Popping with no open node throws EmptyStackException; the end marker is written after the pop.
   */
  private void popNode()
  {
    this.nodes.pop();
    try
    {
      this.writer.writeUTF(STRINGS[16]);
    }
    catch (IOException exception)
    {
      Log.log.error(STRINGS[1]);
      Log.log.error(Log.stackTrace(exception));
    }
  }

  private GraphNode peekNode()
  {
    return this.nodes.peek();
  }

  private Object lock()
  {
    return CollectionUtil.lockFor(this.eventBus, this);
  }

  /**
   * Resolving the appearance before the node is pushed records the part's texture paths before
   * PartVisitor runs, and the visitor gets the placement built up by enclosing instances.
   */
  public void Apply(ModelData_Part part)
  {
    this.converter.reportProgress(++this.partCount);
    this.counter.depth++;
    printElement(part);
    Color color = colorOf(part);
    ModelData_Appearance appearance = appearanceOf(part);
    pushElementNode(part.Name().toString(), color);
    part.Accept(new PartVisitor(currentTransform(), this.exportMesh, this.exportTextures, this.converter, appearance));
    popNode();
    this.counter.depth--;
  }

  /**
   * Returning true lets the traversal descend into the assembly's children, whose nodes will nest
   * under the one pushed here.
   */
  public boolean VisitEnter(ModelData_Assembly assembly)
  {
    printElement(assembly);
    AssemblyFrame frame = new AssemblyFrame(assembly);
    this.assemblies.add(frame);
    pushElementNode(assembly.Name().toString(), colorOf(assembly));
    printNameLine(assembly.Name().toString(), frame.name);
    return true;
  }

  /**
   * On a matching frame both the frame and the assembly's node are popped; a mismatch logs the
   * assembly name with the frame id and leaves both stacks as they were.
   */
  public void VisitLeave(ModelData_Assembly assembly)
  {
    int mode = Debug.mode();
    AssemblyFrame frame = this.assemblies.peek();
    if (frame.matches(assembly))
    {
      this.assemblies.pop();
      popNode();
      if (mode != 0)
        return;
    }
    Log.log.error(CollectionUtil.format(STRINGS[17], new Object[] { assembly.Name().toString(), frame.id }));
  }

  /**
   * A parent placement translating by (1,0,0) and an instance translating by (0,2,0) yield a
   * pushed placement translating by (1,2,0); an instance without a transformation uses a
   * default-constructed one.
   */
  public boolean VisitEnter(ModelData_Instance instance)
  {
    this.counter.depth++;
    printElement(instance);
    ModelData_Transformation transformation = new ModelData_Transformation();
    if (instance.HasTransformation())
      transformation = instance.Transformation();
    ModelData_Transformation combined = currentTransform().Multiplied(transformation);
    this.transforms.push(combined);
    return true;
  }

  /**
   * Must balance the push in VisitEnter, or later parts would receive a stale placement.
   */
  public void VisitLeave(ModelData_Instance instance)
  {
    this.transforms.pop();
    this.counter.depth--;
  }

  /**
   * Prints one kind-and-name line and one color line at the current indentation, preceded by the
   * element's property table when printProperties is set.
   */
  protected void printElement(ModelData_SceneGraphElement element)
  {
    int level = Debug.level();
    if (this.printProperties)
    {
      ModelData_PropertyTable table = element.Properties();
      if (table != null)
        table.Accept(new PrintingVisitor(this.counter.depth));
    }
    String name = element.Name().toString();
    // Default kind, kept when the type id matches none of the three known ids.
    String kind = STRINGS[11];
    kindCheck:
    {
      if (element.TypeId() == ASSEMBLY_TYPE)
      {
        kind = STRINGS[25];
        if (level == 0)
          break kindCheck;
      }
      if (element.TypeId() == INSTANCE_TYPE)
      {
        kind = STRINGS[22];
        // instances are printed with the name of the element they reference
        ModelData_SceneGraphElement reference = ModelData_Instance.Cast(element).Reference();
        Base_UTF16String referenceName = reference != null ? reference.Name() : null;
        // An instance with no reference, or a reference without a name, prints an empty name.
        name = referenceName != null ? new Base_UTF16String(referenceName).toString() : "";
        if (level == 0)
          break kindCheck;
      }
      if (element.TypeId() == PART_TYPE)
        kind = STRINGS[19];
    }
    System.out.println(this.counter.indent() + STRINGS[18] + kind + " " + name);
    Color color = colorOf(element);
    System.out.println(this.counter.indent() + STRINGS[24] + color);
  }

  /**
   * Returns null when the element has no appearance or ToColor cannot fill the color; otherwise
   * the R, G and B values go straight to java.awt.Color.
   */
  static Color colorOf(ModelData_SceneGraphElement element)
  {
    ModelData_Appearance appearance = element.Appearance();
    Color color = null;
    ModelData_Color modelColor = new ModelData_Color();
    if ((appearance != null) && (appearance.ToColor(modelColor)))
      color = new Color(modelColor.R(), modelColor.G(), modelColor.B());
    return color;
  }

  /**
   * Returns the element's appearance itself; the work here is the side effect of recording texture
   * paths for each texture of its texture set.
   */
  @Nullable
  public ModelData_Appearance appearanceOf(ModelData_SceneGraphElement element)
  {
    int mode = Debug.mode();
    ModelData_Appearance appearance = element.Appearance();
    if (appearance == null)
      return null;
    ModelData_TextureSet textureSet = appearance.TextureSet();
    if (textureSet == null)
      return appearance;
    int textureCount = 0;
    ModelData_TextureSet$TextureIterator iterator = new ModelData_TextureSet$TextureIterator(textureSet);
    boolean checkNext = mode != 0;
    while ((!checkNext) || (iterator.HasNext()))
    {
      ModelData_Texture texture = iterator.Next();
      // An exception from one texture is logged and the loop moves on to the next.
      Log.log.debug(STRINGS[10] + texture.Name());
      try
      {
        texture.Accept(new TextureCollector(appearance, this.texturePaths));
      }
      catch (Exception exception)
      {
        Log.log.error(STRINGS[2]);
        Log.log.error(Log.stackTrace(exception));
      }
      textureCount++;
      checkNext = true;
    }
    // All textures are still visited; more than one only adds an error log.
    if (textureCount > 1)
      Log.log.error(STRINGS[3]);
    return appearance;
  }

  protected ModelData_Transformation currentTransform()
  {
    return this.transforms.peek();
  }

  /**
   * Updates the depth counter and prints the name line, or a fallback line when the name is empty.
   */
  protected void printNameLine(String prefix, Base_UTF16String name)
  {
    int level = Debug.level();
    this.counter.update();
    if (!name.IsEmpty())
    {
      System.out.println(prefix + STRINGS[15] + name.toString());
      if (level == 0)
        return;
    }
    System.out.println(prefix + STRINGS[12]);
  }

  /**
   * Builds the session for a part or assembly, named after it and timestamped now, and pushes it
   * as the innermost node.
   */
  private void pushElementNode(String name, Color color)
  {
    int mode = Debug.mode();
    GraphNode parent = peekNode();
    synchronized (lock())
    {
      Date date = new Date();
      Session session = new Session(this.eventBus);
      session.setName(name, false);
      session.setCreated(date);
      session.setUpdated(date);
      colorSelection:
      {
        // The element's own color wins; without one, the search starts at the node that was
        // innermost before this push.
        if (color != null)
        {
          session.setColor(color);
          if (mode != 0)
            break colorSelection;
        }
        // without an own color, take the nearest color of an enclosing node
        Color inherited = findColor(parent, 0);
        if (inherited != null)
          session.setColor(inherited);
      }
      pushNode(new GraphNode(session));
    }
  }

  /**
   * Steps from a node to its session's parent and returns that parent's color, recursing upward
   * while colors are missing; depth counts the steps and is printed with the result, and null
   * comes back once a session has no parent.
   */
  public Color findColor(GraphNode node, int depth)
  {
    int level = Debug.level();
    if ((node != null) && (node.getSession() != null) && (node.getSession().getParent() != null))
    {
      GraphNode parentNode = new GraphNode(node.getSession().getParent());
      Color color = parentNode.getColor();
      if (color == null)
      {
        depth++;
        color = findColor(parentNode, depth);
        System.out.println(STRINGS[0] + color + " " + depth);
        if (level == 0)
          return null;
      }
      return color;
    }
    return null;
  }

  /**
   * Writes a geometric component under the innermost node: applies the given color, stamps both
   * dates with the same instant, prepares it and fills an empty parent id with the current session
   * id.
   */
  public void writeElement(GeometricComponent component, Color color)
  {
    Session session = (Session)peekNode().getKey();
    if (color != null)
      component.setColor(color, false, false);
    Date date = new Date();
    component.setCreated(date);
    component.setModified(date, false);
    component.prepare();
    if ((component.getParentId() == null) || (component.getParentId().equals("")))
      component.setParentId(session.getId(), false);
    // Start marker, record, flush, close and end marker follow in that order; an IOException from
    // any step is logged and skips the steps after it.
    try
    {
      this.writer.writeUTF(STRINGS[23]);
      component.write(new FormatOptions().writer(this.writer).name(this.outputName).label(this.label).enabled(false).path((Path)null).mapping((Map)null));
      component.flushData();
      component.closeData();
      this.writer.writeUTF(STRINGS[6]);
    }
    catch (IOException exception)
    {
      Log.log.error(STRINGS[4]);
      Log.log.error(Log.stackTrace(exception));
    }
  }

  static
  {
    // decodes the string table: two segments of length-prefixed chunks, each with its own key
    String[] decoded = new String[26];
    int count = 0;
    String blob = "w\036\005\022{s=[\024M\024fv&K\002WW#j\030\010Wlt-\036\037\013Wh:'Q\024\010Wj{'P\037\031Wk\u007fiI\002\004\003}\u007f'\030\u007fP\031\022qn<L\025M\024ht'Q\004M\025l:;[\021\011/q\036\001\016)n![P\013\036{i=\036\004\010\017}o;[P\002\021){'\036\021\035\007l{;_\036\016\022)s:\036\005\036\022m\035\u007fP\016\030dj&P\025\003\003)y(P\036\002\003)x,\036\007\037\036}n,P\014Z\025\036\024{s9J\031\002\0314\005\021992D\005L\025\000\026y\004p?)2\006R\025\012\026jc\011j\025\025\003|h,\004P\007{\034\010\032lt=\025\036]M\026zi,S\022\001\016)2'QP\003\026d\u007f`";
    int length = blob.length();
    // The first segment starts with an 18-character chunk and key 53; each later chunk length is
    // read from the character just after the previous chunk.
    int chunkLength = 18;
    int key = 53;
    // Starting at -1 makes the first increment land on 0; after chunk 0 to 17, index becomes 18,
    // the length is read at 18 and the next increment moves to 19, the next chunk's start.
    int index = -1;
    boolean secondSegment = false;
    while (true)
    {
      index++;
      char[] chars = blob.substring(index, index + chunkLength).toCharArray();
      int position = 0;
      do
      {
        int mix;
        // Each character is XORed with the key combined with a value chosen by its position modulo
        // 7.
        switch (position % 7)
        {
        case 0:
          mix = 11;
          break;
        case 1:
          mix = 69;
          break;
        case 2:
          mix = 88;
          break;
        case 3:
          mix = 66;
          break;
        case 4:
          mix = 60;
          break;
        case 5:
          mix = 47;
          break;
        default:
          mix = 124;
        }
        chars[position] = ((char)(chars[position] ^ (key ^ mix)));
        position++;
      }
      while (position < chars.length);
      // Decoded chunks fill the table in order, across both segments.
      decoded[(count++)] = new String(chars).intern();
      if ((index += chunkLength) < length)
      {
        chunkLength = blob.charAt(index);
        continue;
      }
      // After the first segment runs out, the second is decoded with its own first length and key;
      // after the second the loop stops.
      if (secondSegment)
        break;
      secondSegment = true;
      blob = "N\002\024\017x$W%5jYH\020f!w9\024T\000q(1'\024D\025m#?>\024E\021#:\"#@S\021m\014#`p+GT\021n/<3\024\005,\003\037\016q.O(6>\024S\034fm19GB\031a!)jO\027\011/m2?@\007\000k(p%DB\032#\">/\024N\007#6a7\002.m\004S,\">\007d???DB\020%W%5jGS\025q9p%R\007\025##?.Q\007\027b#>%@\007\026fm'8]S\000f#\010J##>UI\027f\004J\031\025\007\012#m3%XH\001qwp\010B>#/YE\030z";
      length = blob.length();
      chunkLength = 5;
      key = 8;
      index = -1;
    }
    // The table is published before the type ids are set, completing all static state before any
    // instance can use it.
    STRINGS = decoded;
    ASSEMBLY_TYPE = ModelData_Assembly.GetTypeId();
    INSTANCE_TYPE = ModelData_Instance.GetTypeId();
    PART_TYPE = ModelData_Part.GetTypeId();
  }
}
