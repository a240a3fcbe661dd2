package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;

public class Sphere2
  extends ProfileResult
{

  private static final String[] strings;

  // Decodes the two encoded string blocks into the string table
  static {
    String[] decoded = new String[70];
    int count = 0;
    String data = ")\u007f-F\001lO\006\017a,W\0003\001U\022,}%Q\0338\010\\e,WR%\037\024t6W\010.p [\007%U\\\005\032c%_\027\014\\r%\\\0349\033\\b!FR\021\021t7Z\027%@\017a,W\0003A\023s.\010.p [\007%U\\\003>^\034\015\\r%\\\0349\033\\v-D\027v\006/a,W\0003\010?t*F\027$U\\\010?t*F\027$OT\007/d6T\0235\012\006\016p [\007%\011\\96S\026?\032\0171\006\017a,W\0003\011\\96S\026?\032\0171\007\037t*F\027$R\026/a,W\0003O\025\u007fdF\0323O$KdB\0367\001\031\0128x%_\027\"\012\016+d\010?t*F\027$U\\\021\\y%AR8\000\\a6]\0023\035\010hd\006/a,W\0003\006\016p [\007%\0118x%_\027\"\012\0161\006/a,W\0003\006\037d&]\0332\006?T\012f7\004\006\037d&]\0332\001U\006/A\014w \023\004\021~ W\007?t*F\027$O";
    int length = data.length();
    char chunkLength = '\u0007';
    int pos = -1;
    int key = 107;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 23;
            break;
          case 1:
            mask = 122;
            break;
          case 2:
            mask = 47;
            break;
          case 3:
            mask = 89;
            break;
          case 4:
            mask = 25;
            break;
          case 5:
            mask = 61;
            break;
          default:
            mask = 4;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < length) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (key == 107) {
        data = "S\030F*{H#\001}\004Q/m\037\003r\022P\006s\010J1w^\001-\015T\030[=lSsd\024G0$\032\014C\010Z8\u007fYf0\034Z;\u007f\006s\030F*{H\006r\022]0zI\005v\017I3{\012T\024I3{NfbG\010\006r\022]0zI\006s\030F*{H\011T\024I3{Nfb]\006B<l\027Ki\004]2l\033\007E\023A*m\000#\021c\015@;l_-t\017I9L[gy\010[\022E\023C0qMm0\015Z1n_qd\004\022~\007b\034L7kI>\022E\023C0qMm0\015Z1n_qd\004\022~\015T\030[=lSsd\024G0$\032\017C\015@;l_#y\023\010?>Xlh\006C\015@;l_\021c\015@;l_-t\017I9L[gy\010[\006F\022D+s_\0120\031A?s_wu\017\010\021c\015@;l_-t\017I9]_md\030Z\003=P\005\0019\006F2d\013S\u007f\006}\030\\,{I\021c\015@;l_-t\017I9]_md\030Z\003r\022P";
        length = data.length();
        chunkLength = '\u0007';
        pos = -1;
        key = 7;
        continue;
      }
      break;
    }
    strings = decoded;
  }

  @Deprecated
  public static final String labelA = strings[32];

  @Deprecated
  public static final String labelB = strings[50];

  @Deprecated
  public static final String labelC = strings[29];

  @Deprecated
  public static final String labelD = strings[51];

  @Deprecated
  public static final String labelE = strings[9];

  @Deprecated
  public static final String labelF = strings[37];

  private static final int stageCount = 2;
  private static final String labelG = strings[66];
  private static final String emptyMarker = strings[69];
  private String mode;
  private int stage = 0;

    public static final int typeId = 3408;

  @Override
  public int getTypeId() {

    return typeId;
  }

  @Override
  public boolean is3D() {

    return true;
  }

  @Override
  public Stream<Cell> getPropertyKeys() {

    return Stream.concat(super
        .getPropertyKeys(), Stream.of(SphereProperty.values()));
  }

  @Override
  public Map<Cell, String> getPropertyLabels() {

    Map<Cell, String> map = super
        .getPropertyLabels();
    map.put(BaseProperty.AREA, Messages.format(strings[14], new Object[0]));
    map.put(SphereProperty.AREA, Messages.format(strings[42], new Object[0]));
    map.put(SphereProperty.VOLUME, Messages.format(strings[61], new Object[0]));
    return map;
  }

  @Override
  public Map<Cell, String> getPropertyDescriptions() {

    Map<Cell, String> map = super
        .getPropertyDescriptions();

    addProperties(map,
        new Cell[]{BaseProperty.AREA, SphereProperty.VOLUME});
    addProperty(SphereProperty.VOLUME, map);

    return map;
  }

  @Override
  public int getStage() {

    return stage;
  }

    public Sphere2() {
        super();
    }

    public Sphere2(EventBus bus, BaseFolder folder) {
        super(bus, folder);
    }

    @Override
    public boolean isPlanar() {

        return false;
    }

    @Override
    public boolean isValid() {

        return hasRadius && radius != 0.0;
    }

    @Override
    public void updateBounds() {

        setRotation(getMatrix());
        boundsMin = new BoundingBox();
        boundsMax = new BoundingBox();
        
        if(radius == 0){
            radius = (float) Config2.planeStep;
        }

        extent = getUnitScale() * 1.1f * radius;

        if(!isValid())
            return;

        boundsMin.set(-radius, -radius, -radius);
        boundsMin.set(radius, radius, radius);
        Point3d 
            center = getCenter();
        double 
            x = center.x, 
            y = center.y,
            z = center.z;
        float 
            r = getRadiusScaled(false);
        
        boundsMax.set(x-r, y-r, z-r);
        boundsMax.set(x+r, y+r, z+r);
        if(boundsMax.isEmpty()){
            extent = getUnitScale() * 1.1f *
                (float)Math.min(boundsMin.getX(), 
                Math.max(boundsMin.getY(), boundsMin.getZ()));
        }

        onBoundsChanged();
    }

    @Deprecated
    @Override
    public boolean parseData(String data) {

        boolean
            debug = Flags.isDebugging();

        if (data == null||"".equals(data)) {
            return true;
        }
        PropertyMap
            map = ResultParser.parse(data);
        boolean
            valid = true;

        if (map != null) {
            Iterator<Map.Entry<String, String>> i = map.getEntries().iterator();

            // Without the flag the first entry is read before hasNext() is checked
            boolean checkNext = debug;
            while (!checkNext || i.hasNext()) {
                checkNext = true;
                Map.Entry<String, String> entry = i.next();
                String 
                    key = entry.getKey().toLowerCase(),
                    value = entry.getValue();

                int field = key.equals(strings[25]) ? 0
                    : key.equals(strings[43]) ? 1
                    : key.equals(strings[33]) ? 2 : 3;

                // Without the flag each case falls through into the next one
                switch (field) {

                    case 0:
                        radius = Float.parseFloat(value);
                        if (debug) continue;
                    case 1: {
                        String split[] = value.split(" ");
                        setCenter(
                            -Float.parseFloat(split[0].trim()), 
                            Float.parseFloat(split[2].trim()), 
                            Float.parseFloat(split[1].trim()));
                        if (debug) continue;
                    }
                    case 2:
                        mode = value;
                        if (debug) continue;
                    default:
                        valid = false;
                }
            }
            updateView();
            updateBounds();
        }
        return valid;
    }

  @Override
  public Access getAccess(Cell cell, Object value) {

    SphereProperty key = cell.a(SphereProperty.class);
    if (key == null) {

      return super.getAccess(cell, value);
    } else {

      switch (key) {

                case AREA:
                case VOLUME:
          return Access.READ_ONLY;
        default:
          break;
      }
    }

    Log.logger.error(strings[54] +
        this.getClass().getSimpleName() + strings[23] +
        cell + "");
    return Access.READ_ONLY;
  }

  @Override
  public Object getPropertyValue(Cell cell) {

    SphereProperty key = cell.a(SphereProperty.class);
    if (key == null) {

      return super.getPropertyValue(cell);
    } else {


      switch (key) {

        case AREA:
          return new Measure<>(AreaUnit.PIVOT, getArea(false));
        case VOLUME:
          return new Measure<>(VolumeUnit.PIVOT, getVolumeScaled(false));
        default:
          break;
      }
    }

    Log.logger.error(strings[56] +
        this.getClass().getSimpleName() + strings[10] +
        cell + "");
    return null;
  }

  @Override
  public boolean setPropertyValue(Cell cell, Object value, boolean addToEdit) {

    boolean d = Flags.debugFlag();
    SphereProperty key = cell.a(SphereProperty.class);
    if (key == null) {

      return super.setPropertyValue(cell, value, addToEdit);
    } else {

      Object oldValue = getPropertyValue(cell);
      switch (key) {

        case AREA:
          return false;
        case VOLUME:
          if (value instanceof Measure) {

            Measure<?> m = (Measure<?>) value;
            if (m.isType(UnitType.VOLUME)) {

              // Sphere
              double v1 = m.getValue(VolumeUnit.METRE3).doubleValue();
              double
                  a = v1 / (4. / 3.d * Math.PI),
                  radius = Math.pow(a, 1. / 3.);
              setRadius(radius, addToEdit);


              if(!d){
                recordPropertyChange(cell, 
                    oldValue, true, addToEdit, addToEdit);

                return true;
              }
            }
            return false;
          }
          return false;
        default:
          break;
      }
    }

    Log.logger.error(strings[56] +
        this.getClass().getSimpleName() + strings[6] +
        cell + "");
    return false;
  }

  @Override
  public void setRadius(double value, boolean addToEdit) {

    if (value < 0) {

      value = -value;
    }
    if (value < Config2.planeStep / 2.) {

      value = Config2.planeStep / 2.;
    }

    Measure<AreaUnit> area = new Measure<>(AreaUnit.METRE2, getArea(false));
    Measure<VolumeUnit> volume = new Measure<>(VolumeUnit.METRE3, getVolumeScaled(false));
    super.setRadius(value, addToEdit);
    firePropertyChanged(SphereProperty.AREA, area);
    firePropertyChanged(SphereProperty.VOLUME, volume);
  }

  public double getArea(boolean ignoreScale) {

    if (!isValid()) {

      return 0;
    }

    double area = getSurfaceArea();
    if (ignoreScale) {

      area /= (double)(getUnitScale() * getUnitScale());
    }
    return area;
  }

  public double getSurfaceArea() {

    if (!isValid()) {

      return -1;
    }

    double r = getRadiusScaled(false);
    return ((double)4 * Math.PI * r * r);
  }

  public double getVolumeScaled(boolean ignoreScale) {

    if (!isValid()) {

      return 0;
    }

    return getVolume() / (getUnitScale() * getUnitScale() * getUnitScale());
  }

  @Override
  public double getVolume() {

    if (!isValid()) {

      return -1;
    }

    double r = getRadiusScaled(false);
    return ((double)4 * Math.PI * r * r * r / 3.);
  }

  public boolean moveTo(Point3d center) {

    if (center == null) {

      return false;
    }
    Point3d oldCenter = getCenter();
    setCenter(center);
    notifyAnchorChanged(Anchor.CENTER, oldCenter);
    return true;
  }

  @Override
  public void onPlace(MeasureOverlay c, CameraCanvas constraint,
      Point3d coordSnapped, Vector3d params, Item mode,
      boolean addHandle) {

    boolean
        debug = Flags.isDebugging();
    Point3d
        snapped = SiteCoordinateSystem.toLocal(coordSnapped, getFolder());

    Log.logger.debug(strings[3]);

    if (stage == 0) {

      moveTo(snapped);
      ++stage;
      if (debug) return;
    }

    if (stage == 1) {

      Point2d
          result = constraint.toScreen(coordSnapped);

      resizeToMouse(constraint, (int)result.x,
          (int)result.y);
      stage++;
      updateView();
    }
  }

  @Override
  public void onPlaceStep(MeasureOverlay c, CameraCanvas constraint,
      Point3d coordSnapped, int stage1, Item mode,
      boolean addHandle) {

    if (stage1 == -1 || stage1 >= getStage()) {
      return;
    }
    Point3d
        snapped = SiteCoordinateSystem.toLocal(coordSnapped, getFolder());

    boolean
        change = false;

    if (stage1 == 0) {

      moveTo(snapped);
      change = true;
    } else if (stage1 == 1) {

      Point2d
          result = constraint.toScreen(coordSnapped);

      resizeToMouse(constraint,
          (int)result.x, (int)result.y);
      change = true;
    }

    if (change) {

      updateView();
      if(strings[69].equals(this.mode) && isValid()){

        createChildItem();
      }
    }
  }

  private void createChildItem(){

    double margin = 0.05;
    IndexHandle h = getFolder().getIndexHandle();

    if(h == null || h.getPipeline() == null || !isValid())return;

    BoundingBox bb = SessionFileStore.computeBounds(margin,
        this, new Point3d(getCenter()));

    setAttribute(strings[44], bb, false);

    if(!BoundingBox.isValidBox(bb))return;

    bb.grow(margin, margin, margin);

    // Create coordinate system

    Orientation o = 
        null;

    if(getAttribute(strings[45]) instanceof Orientation) {
      o = (Orientation)getAttribute(strings[45]);
    } else {

      o = new Orientation();
      setAttribute(strings[45], o, false);
    }

    o.setCenter((Tuple3d) bb.getCenter());
    o.setRotation(VectorMath.identityRotation(), false);

    double
        halfY = 0.5d * bb.getY(),
        halfX = 0.5d * bb.getX(),
        halfZ = 0.5d * bb.getZ();

    Cuboid c = 
        null;

    if(getAttribute(strings[28]) instanceof Cuboid) {
      c = (Cuboid)getAttribute(strings[28]);
    } else {

      c = Cuboid.create(o, getFolder(),
          halfX, halfZ, halfY, "", 
          getOpacity(),
          false, false,
          getLayer(),
          getGroup(),
          getCategory());

          c.refresh();
          setAttribute(strings[28], c, false);
    }

    c.setFromCorners(o, -halfX, -halfZ, -halfY, halfX, halfZ, halfY);
    c.updateView();
  }

  @Override
  public void applyConfigLines(Object data, Formats fmt) {
  }

  @Override
  public Point3d getHandlePoint(int index, boolean local) {

    if (!isValid()) {
      return null;
    }
    if (index == 0) {
      return local ? new Point3d() : getCenter();
    }
    if (index == 1) {
      return null;
    }
    return getCornerPoint(index - 2, local);
  }

  private Point3d getCornerPoint(int corner, boolean local) {

    Matrix4d
        rotation = getRotationMatrix();
    float r = this.radius;
    Point3d
        point = new Point3d();

    switch (corner) {
      case 0:
        point.set(-r, -r, -r);
        break;
      case 1:
        point.set(r, -r, -r);
        break;
      case 2:
        point.set(r, r, -r);
        break;
      case 3:
        point.set(-r, r, -r);
        break;
      case 4:
        point.set(-r, -r, r);
        break;
      case 5:
        point.set(r, -r, r);
        break;
      case 6:
        point.set(r, r, r);
        break;
      case 7:
        point.set(-r, r, r);
        break;
      default:
        break;
    }
    if (!local && rotation != null) {
      rotation.transform(point);
    }
    return point;
  }

  // The four corners of the bounding cube's lower (0) or upper face
  private List<Point3d> getFacePoints(int face, boolean local) {

    Matrix4d
        rotation = getRotationMatrix();
    float r = this.radius;
    float side = face == 0 ? -1 : 1;
    new Point3d();
    List<Point3d>
        points = new ArrayList<>();

    Point3d p0 = new Point3d(-r, -r, side * r);
    if (!local && rotation != null) {
      rotation.transform(p0);
    }
    points.add(p0);
    Point3d p1 = new Point3d(r, -r, side * r);
    if (!local && rotation != null) {
      rotation.transform(p1);
    }
    points.add(p1);
    Point3d p2 = new Point3d(r, r, side * r);
    if (!local && rotation != null) {
      rotation.transform(p2);
    }
    points.add(p2);
    Point3d p3 = new Point3d(-r, r, side * r);
    if (!local && rotation != null) {
      rotation.transform(p3);
    }
    points.add(p3);
    return points;
  }

  @Override
  public float getScale() {

    return getRadiusScaled(true);
  }

  @Override
  public Object buildGeometry() {

    List list = new ArrayList<>();
    if (!strings[38].equals(mode) || !(getAttribute(strings[39]) instanceof Cuboid)) {
      list = GeometryUtil.append(list, GeometryUtil.load(strings[7]));
    }
    return list;
  }

  @Override
  public BranchGroup createNode(CameraCanvas constraint) {

    if (constraint != null && getAttribute(strings[28]) instanceof Cuboid) {
      Cuboid cuboid = (Cuboid) getAttribute(strings[28]);
      Matrix4f
          cuboidMatrix = cuboid.getModelMatrix(),
          ownMatrix = Coordinates.toMatrix(getModelMatrix()),
          combined = Coordinates.multiply(new Matrix4f[]{ownMatrix, cuboidMatrix});
      BranchGroup group = new BranchGroup();
      TransformGroup transformGroup = Coordinates.createTransformGroup(combined);
      transformGroup.setCapability(13);
      transformGroup.setCapability(14);
      transformGroup.setCapability(18);
      transformGroup.setCapability(6);
      transformGroup.setUserData(this);
      group.addChild(transformGroup);
      Object geometry = cuboid.getGeometry();
      if (geometry != null) {
        Shape3D shape = new Shape3D();
        GeometryUtil.setGeometry(shape, geometry);
        shape.setCapability(13);
        shape.setCapability(15);
        shape.setUserData(this);
        shape.setPickable(isPickable());
        boolean transparent = isTransparent();
        boolean wireframe = isWireframe();
        shape.setAppearance(CameraCanvas.createAppearance(getMaterial(), transparent, wireframe,
            getOpacity(), getShading(constraint != null ? constraint.getView() : null), null,
            getColor(), constraint, true));
        transformGroup.addChild(shape);
      }
      return group;
    }
    return null;
  }

  @Override
  public void draw(CameraCanvas constraint, Graphics2D g) {

    LoaderState state = LoaderState.getInstance();
    boolean selected = isSelected(constraint.getView(), false, true);
    Color selectedColor = CameraCanvas.getColor(ColorRole.SELECTED_VERTEX, "", getColor(), null, constraint);
    Color outline = Color.DARK_GRAY;
    Color unselectedColor = CameraCanvas.getColor(ColorRole.UNSELECTED, "", getColor(), null, constraint);
    boolean debug = Flags.debugFlag();
    MeasureOverlay overlay = MeasureOverlay.getInstance();
    BaseFolder folder = getFolder();

    if (isVisible() && isValid() && !strings[69].equals(mode)) {
      Color border = outline;
      Color fill = Color.WHITE;
      if (selected) {
        fill = getColor();
        border = selectedColor;
      }
      if (!overlay.compactMode) {
        for (int face = 0; face < 2; face++) {
          int offset = 4 * face;
          for (int corner = 0; corner < 4; corner++) {
            Point3d point = SiteCoordinateSystem.toWorld(getCornerPoint(offset + corner, false), folder);
            if (2 + corner + offset != getSelectedHandle()) {
              DrawUtil.drawHandle(point, 6, constraint, g, fill, border, true, true, Marker.DOT);
              if (debug) {
                DrawUtil.drawHandle(point, 12, constraint, g, fill, border, true, true, Marker.RING);
              }
            } else {
              DrawUtil.drawHandle(point, 12, constraint, g, fill, border, true, true, Marker.RING);
            }
          }
        }
      }
      Point3d center = SiteCoordinateSystem.toWorld(getCenter(), folder);
      DrawUtil.drawHandle(center, 3, constraint, g, outline, unselectedColor, true, true, Marker.DOT);
      if (getSelectedHandle() > 1) {
        int decimals = 3;
        int minDecimals = 0;
        String coordinates = DrawUtil.formatCoordinates(center, null, state.getUnits());
        String text = strings[13] + coordinates + strings[65];
        DrawUtil.drawLabel(center, text + strings[62]
            + TextUtil.formatNumber((double) (2.0F * getRadiusScaled(false)), decimals, minDecimals),
            true, true, null, null, 0, 0, 5, null, constraint, g, true);
      }
    }
    if (GeometricComponent.debugBounds) {
      drawBounds(constraint, g);
    }
    drawLabels(constraint, g);
  }

  @Override
  public void applyConfigLines(List<String> lines, Formats fmt) {

    boolean
        debug = Flags.isDebugging();

    setRotation(Coordinates.identityMatrix());
    boolean
        hasCurrent = false;
    Iterator<String> parts = lines.iterator();

    // Without the flag the first line is read before hasNext() is checked
    boolean checkNext = debug;
    while (!checkNext || parts.hasNext()) {
      checkNext = true;

      String[] line = parts.next().split(strings[40]);
      String name = line[0];
      String value = line.length == 2 ?
          debug ? line[1]: "": "";

      int field = name.equals(strings[17]) ? 0
          : name.equals(strings[15]) ? 1
          : name.equals(strings[48]) ? 2 : 3;

      // Without the flag each case falls through into the next one
      switch (field) {

        case 0:
          hasCurrent = "".equals(value.trim());
          if (debug) continue;
        case 1:
          radius = Float.parseFloat(value.trim());
          if (debug) continue;
        case 2:
          setCenter(
              Formats.parse(value,
                  hasCurrent ? null : fmt.get(coordinateSystem)));
          break;
        default:
          break;
      }
    }
    updateBounds();
    setModified(true);
  }


  @Override
  public List<String> getConfigLines() {

    List<String>
        data = new ArrayList<>();

    data.add(strings[1]);

    data.add(strings[55] + getRadiusScaled(false));

    Point3d
    center = getCenter();

    Point3d
        c = center != null ?
            center : new Point3d();

    data.add(strings[19] + Formats.format(c));

    return data;
  }

  @Override
  public void createItemOnPlace() {

    super.createItemOnPlace();

    
    if(getAttribute(strings[28]) instanceof Cuboid){
      Cuboid c = (Cuboid)getAttribute(strings[28]);

      removeAttribute(strings[47], false);
      removeAttribute(strings[5], false);
      removeAttribute(strings[28], false);

      c.setCreatedDate(new Date());
      c.setModifiedDate(c.getCreatedDate(), false);
      c.clearAttribute(strings[28], false);
      EventBus l = 
          getEventBus();
      if(l != null)c.setContext(l.getContext());
      c.setOpacity(getOpacity(), false);

      if(getFolder()!= null && getProject() != null){

        c.assignLayer(getProject().getActiveLayer(true),
            null, getLayer(),
            getGroup(), getCategory(), false);
      }

      c.setDescription(getDescription());
      c.setTags(getTags(), false);

      if(getLink() != null){

        c.setLink(getLink(), true, false);
      }

        Session 
            editor = getSession();
        if(editor == null)editor = getProject().getDefaultSession();
        

        c.refresh();
        c.updateView();
        editor.getModel().getEvents().fire(ChangeType.ITEM_ADDED,
            editor
            .getModel(), false, c);

        LoaderState.getInstance().registerItem(c);

        if(l != null)l.fire(ActionKind.CREATE_ITEM, c);

        if(l != null)l.removeItem(this);
    }
  }

  @Override
  public boolean isSelectable() {

    return !(strings[69].equals(mode) && isValid());
  }

  @Override
  public boolean hitTest(MeasureOverlay c, CameraCanvas constraint) {

    return !isValid();
  }

  @Override
  public boolean isHandleActive(String h,
      MeasureOverlay c,CameraCanvas constraint, ViewMouseEvent e,
      int click, int finish, 
      Point3d coordNoSnap,
      boolean ignoreHandle, Item mode) {

    boolean
        handle = false;

    if (activeHandle == 2) {
      handle = true;
      if(strings[69].equals(this.mode) && isValid()){

        createChildItem();
      }
    }

    return handle;
  }       

  @Override
  public boolean onDragStart(MeasureOverlay c, CameraCanvas constraint, ViewMouseEvent e, int dxClick, int dyClick, Point3d coordNoSnap, boolean addToEdit, Item mode) {

    Vector3d
        params = 
            constraint.getDirection(e.x, e.y, (SiteCoordinateSystem) null);
    constraint.getDirection(dxClick, dyClick, (SiteCoordinateSystem) null);

    onPlace(c, constraint, coordNoSnap, params, mode, false);

    updateBounds();
    return true;
  }

  @Override
  public boolean onDragEnd(MeasureOverlay c, CameraCanvas constraint, ViewMouseEvent e, int click, int finish, Point3d coordNoSnap, boolean addToEdit, Item mode) {

    onPlaceStep(c, constraint, coordNoSnap, getStage()-1, mode, false);

    updateBounds();
    return true;
  }

  @Override
  public boolean dragHandle(MeasureOverlay c,CameraCanvas constraint,
      ViewMouseEvent e,
      int dxClick, int dyClick, Point3d coordSnapped,
      boolean addToEdit,
      Item mode) {

    if(getSelectedHandle() == -1)return false;

    if(getSelectedHandle() == 1)return false;

    if (getSelectedHandle() == 0 && coordSnapped != null) {

      Point3d
      dragged = SiteCoordinateSystem.toLocal(coordSnapped, getFolder());

      setCenter(dragged);
      updateBounds();
      return true;
    }

    int
        handle = getSelectedHandle() >= 2 ? getSelectedHandle()-2 : 0;

    return applyHandleDrag(c,
        constraint, e, dxClick, dyClick, handle);
  }

  /**
   * Resizes the sphere while a corner handle is dragged.
   * @param handle  Index of the dragged corner (0-7)
   * @return True if the radius changed
   */
  private boolean applyHandleDrag(MeasureOverlay c,
      CameraCanvas constraint, ViewMouseEvent e, final int dxClick,
      final int dyClick, final int handle) {

    PropertyMap 
        pathRecorder = c != null ? c.getPathRecorder() : null;

    if(pathRecorder == null){

      return false;
    }

    BaseFolder folder = getFolder();      
    Point3d
        rotationCenter = (Point3d)pathRecorder.get(strings[68]);
    float
        oldRadius = pathRecorder.getFloat(strings[60], 0.f);

    if(rotationCenter == null){

      rotationCenter = new Point3d(getCornerPoint(handle, false));
      pathRecorder.put(strings[63], rotationCenter);
      oldRadius = getRadiusScaled(true);
      pathRecorder.put(strings[53], Float.valueOf(oldRadius));
    }

    double
        leverage = ResultParser.computeScale(e.x, e.y, dxClick, dyClick,
        constraint,rotationCenter, new Point3d(getCenter()), folder);

    boolean change = false;

    if(leverage > 0){

      setRadius(leverage * oldRadius, false);
      change = true;

      recordPropertyChange(BaseProperty.RADIUS, Float.valueOf(oldRadius), true, false, false);
    }

    return change;
  }

  private boolean resizeToMouse(CameraCanvas constraint,
      final int xMouse, final int yMouse) {
        
    BaseFolder 
        folder = getFolder();

    Point3d
        nearPoint = new Point3d(),
        farPoint = new Point3d();
    Vector3d
        nearDirection = new Vector3d(),
        farDirection = new Vector3d();

    constraint.getPlane(folder)
        .unproject(xMouse, yMouse, 0, 0, folder, nearPoint, 
            farPoint, nearDirection, farDirection);

    Vector3d
        xAxis2 = new Vector3d(),
        yAxis2 = new Vector3d();

    constraint.getAxes(xAxis2, new Point3d(), yAxis2, folder);

    Point3d
        offset = new Point3d(getCenter());

    Point3d
        mouseAsCenter = VectorMath.closestPoint(offset, xAxis2, nearPoint, nearDirection);

    boolean
        handled = false;

    if (mouseAsCenter != null) {

      double
          r = getRadiusScaled(true);

      setRadius(VectorMath.distance(offset, mouseAsCenter), false);
      handled = true;
      recordPropertyChange(BaseProperty.RADIUS, Double.valueOf(r), true, false, false);
    }

    return handled;
  }

  @Override
  public boolean containsPoint(double x, double y, double z) {

    if(!isValid())return false;

    Point3d
        center = getCenter();

    double
        distCenter = VectorMath
            .squaredDistance(x, y, z,
            center.x, center.y, center.z);

    double
        r = getRadiusScaled(false);

    if (distCenter <= r*r) {

      return true;
    }
    return false;
  }

  @Override
  public double distanceTo(double x, double y, double z) {

    if(!isValid())return Double.MAX_VALUE;

    Matrix4f
        mat = getInverseMatrix();

    return getUnitScale() * (
        VectorMath
        .distanceBetween(Coordinates.transformX(x, y, z, 1d, mat), 
        Coordinates.transformY(x, y, z, 1d, mat), 
        Coordinates.transformZ(x, y, z, 1d, mat),
        0d, 0d, 0d) - radius);
  }

  @Override
  public MutableCandidate intersectRay(Point3d p, Vector3d dir) {

    if(!isValid())return null;

    MutableCandidate
        contact = SphereFitter.intersectRay(p, dir, getWorldCenter(), getRadiusScaled(false));
    if(contact == null)return null;
    contact.setColor(getColor() != null? getColor().getRGB() : 0);
    return contact;
  }

  @Override
  public boolean intersectsBox(BoundingBox b) {

    if(!isValid())return false;

    Point3d
        center = getCenter();
    return SphereFitter.isInsideBox(
        b, center.x, center.y, center.z, getRadiusScaled(false));
  }



  @Override
  public String getTypeName() {

    return getAttribute(strings[30]) != null ? strings[58] : strings[27];
  }

  @Override
  public List<String> getInfoText(Transform3D fmt, boolean xz, String units, String liveUnits) {

    boolean
        d = Flags.debugFlag();

    List<String>
        data = new ArrayList<>();

    
    String
        units2D = Helpers.formatLength(getRadiusScaled(false)*2, fmt),
        units3D = Helpers.formatLength(getRadiusScaled(false), fmt);

    if(xz){

      String
          units1D = FileImportFlags.verbose ? strings[67] : strings[36];

      data.add(strings[11] + (liveUnits != null ? " "+liveUnits : ""));

      data.add(strings[49] + units2D + strings[16] +
          units3D + strings[2]);
      data.add(strings[34] + formatPoint(getCenter(), fmt, units1D));
      data.add(strings[52] + units1D);

      data.add(strings[20] + (liveUnits != null ? " "+liveUnits : ""));

      data.add(strings[26] + units2D + strings[18] +
          units3D + strings[31]);
      data.add(strings[35] + formatPoint(getCenter(), fmt, units1D));
      data.add(strings[0] + units1D);

      if(!d)return data;
    }

    data.add(strings[24] + (liveUnits != null ? " "+liveUnits : ""));

    if(!TextUtil.isEmpty(getDescription()))data.add(strings[57] + Helpers.formatDescription(getDescription()) + "");
    data.add(strings[12] + formatPoint(getCenter(), fmt, null));

    data.add(strings[21] + units2D);
    data.add(strings[4] + units3D);

    data.add(strings[59] + (liveUnits != null ? " "+liveUnits : ""));

    if(!TextUtil.isEmpty(getDescription()))data.add(strings[41] + Helpers.formatDescription(getDescription()) + "");

    data.add(strings[22] + formatPoint(getCenter(), fmt, null));
    data.add(strings[46] + units2D);
    data.add(strings[8] + units3D);
    data.add(strings[64]);

    return data;
  }

  @Override
  public int getHandleCount() {

    return 9;
  }

  @Override
  public int findHandleAt(int x, int y, CameraCanvas constraint, 
      Point3d pivot, double tolerance) {

    if(!isValid())return -1;

    Transform3D
        xf = null;
    BaseFolder
        f = getFolder();

    if(f != null && f.hasTransform()){

      xf = f.getTransform(false);
    }

    int 
        l = HandlePicker
            .pick(x, y, getFacePoints(0, false), xf, constraint, tolerance); 
        
    if(l != -1)return 2+l;
    if((l = HandlePicker
        .pick(x, y, getFacePoints(1, false), xf, constraint, tolerance)) != -1)return 2+l+4;
    return -1;
  }

  @Override
  public TransformGroup buildNode() {

    Matrix4f
        mat = getMatrix();
    float
        scale = getScale();

    Matrix4f
        matScaled = new Matrix4f(mat),
        scaleMat = Coordinates.newMatrix();
    scaleMat.m00 *= scale;
    scaleMat.m11 *= scale;
    scaleMat.m22 *= scale;
    
    matScaled.mul(scaleMat);
    
    TransformGroup
        node = NodeFactory.create(3);

    node.setTransform(new Transform3D(
        matScaled));
    return node;
  }

  @Override
  public TransformGroup buildMesh(boolean updateAll, boolean texCoords, double
      angleThreshold, int subdivisions, double epsilonScaledArea, boolean
      extraVerticesOnAngulars, boolean weldVertices) {

    return buildNode();
  }

  @Override
  public boolean isFilled() {

    return true;
  }

  @Override
  public boolean isVisibleInView() {

    return true;
  }

  @Override
  public boolean isScalable() {

    return true;
  }

  @Override
  public ConfigSection buildRoute(List<IndexBase> editors,
      List<SelectionEntry> g, boolean addGroundExclusions, int mode, Map<PointIndexNode, PointIndexNode> scope, int
      swelling) {

    Sphere2
        s = new Sphere2((EventBus)null, getFolder());
    Point3d
        position = getCenter();
    double
        rSpherical = getRadiusScaled(false),
        rExclusion = rSpherical + Config2.edgeTolerance;

    s.setPosition(position);
    s.setRadius(rExclusion, false);
    s.refresh();
    List<SelectionEntry>
        grounds = new ArrayList<>();
    grounds.add(new ExclusionRule(s));

    List<SelectionEntry>
        thetaGrounds = new ArrayList<>();
        
    if(g != null){

      thetaGrounds.addAll(g);
    }

    Sphere2
        domain = new Sphere2((EventBus)null, getFolder());
        rExclusion = Math.max(
        Config2.planeStep, 
        rSpherical - Config2.edgeTolerance);

    domain.setPosition(position);
    domain.setRadius(rExclusion, false);
    domain.refresh();

    thetaGrounds.add(
        new ExclusionRule(domain, IsolationMode.EXCLUDE));

    Point3d
        end = position;
    double
        sphere[] = SphereFitter
            .packParams(end.x, end.y, end.z, rSpherical);
    ConfigSection
        route = new SphereFitter();

    route.setParameters(sphere);

    route
        .build(editors, grounds, thetaGrounds, addGroundExclusions,
            mode, getFolder(),scope, swelling);

    return route;
  }

  public GeometricComponent createOffset(double size) {

    double
        r = size * getUnitScale();
    Sphere2
        swelling = new Sphere2((EventBus)null, getFolder());
    
    swelling.resizeTo(radius + r, true);
    swelling.setRotation(getRotationMatrix());
    swelling.refresh();
    return swelling;
  }

  @Override
  public boolean isOpenShape() {

    return false;
  }
}
