package unnamed;

import annotations.NotNull;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3f;

public class BillboardMarker extends SceneObject {
    public static final int TYPE_CODE = 3204;
    private static final int SIDES = 3;
    private static final String[] strings;

    private static final String defaultName;

    public BillboardMarker(){
        setResizable(false);
        setPickable(true);
        name = strings[6];
        setScope(Scope.LOCAL);
    }
    public BillboardMarker(EventBus server, BaseFolder path) {
        super(server, path);
        name = defaultName;
        initDefaults();
    }
    @Override
    public void init(EventBus server, BaseFolder path) {
        super.init(server, path);
        initDefaults();
    }
    private void initDefaults() {
        setResizable(false);
        setPickable(true);
        setScope(Scope.LOCAL);
        setTimestamp(0L, false);
        setPersistent(true);
        setLocked(false, false);
    }
    @Override
    public void onUpdate() {

    }
    @Override
    public void readFrom(Object source, Formats formats) {
        resetState(true, false, false);
        super.readFrom(source, formats);
    }

    @Override
    public boolean setName(String value, boolean ctrlPressed, boolean skipConfirmation) {
        boolean valueExist = value != null && !value.equals("");
        String setName = valueExist ? value : defaultName;

        return super.setName(setName, ctrlPressed, skipConfirmation);
    }
    @Override
    public boolean isFixed() {
        return false;
    }
    @Override
    public double getRadius() {

        Double sideLength = (Double) getDefinition().getParameters().get(strings[15]);

        return sideLength;
    }

    @Override
    public boolean update(ObjectNode ed)
    {
        boolean ret = true;
        if(ed == null)
        {
            return ret;
        }

        PropertyMap propertyMap = (PropertyMap) ed.getProperties();

        if(propertyMap == null)
        {
            return ret;
        }

        Shape3D shape3D = (Shape3D) propertyMap.get(strings[16]);
        if(shape3D == null)
        {
            return ret;
        }
        CameraCanvas r = ed.constraint;
        Appearance appearance = AppearanceFactory.create(strings[1], r);
        shape3D.setAppearance(appearance);
        return ret;
    }
    @Override
    public ObjectNode createNode(CameraCanvas r, Object selected)
    {

        ObjectNode ed = super.createNode(r, selected);
        BranchGroup branchGroup = ed.branchGroup;
        Appearance appearance = AppearanceFactory.create(strings[3], r);
        double sideLength = (Double) getDefinition().getParameters().get(strings[10]);
        Point3d pos = r.getEyePosition(getFolder());
        double widthUnits = sideLength;
        double heightUnits = sideLength;
        CameraState frameData = r.getViewState();
        if (frameData == null) return ed;
        Item crs = frameData.getActiveItem();
        Vector3d headDirBF = VectorMath.defaultUp();
        if (crs != null) {
            headDirBF = crs.getUpVector();
        }
        Point3f forward = getCenter();
        Vector3d lookDirBF = new Vector3d(forward.x - pos.x, forward.y - pos.y, forward.z - pos.z);
        lookDirBF.normalize();
        Vector3d rightDirBF = VectorMath.cross(lookDirBF, headDirBF);
        Orientation orientation = new Orientation();
        orientation.setPosition((Tuple3f) forward);
        orientation.setAxes(rightDirBF, lookDirBF, false, true);
        QuadArray geometry = new QuadArray(4, QuadArray.COORDINATES | QuadArray.TEXTURE_COORDINATE_2);
        geometry.setCoordinate(0, orientation.apply(-widthUnits, -heightUnits, 0.0));
        geometry.setCoordinate(1, orientation.apply(widthUnits, -heightUnits, 0.0));
        geometry.setCoordinate(2, orientation.apply(widthUnits, heightUnits, 0.0));
        geometry.setCoordinate(3, orientation.apply(-widthUnits, heightUnits, 0.0));
        geometry.setTextureCoordinate(0, 0, new TexCoord2f(0.0f, 0.0f));
        geometry.setTextureCoordinate(0, 1, new TexCoord2f(1.0f, 0.0f));
        geometry.setTextureCoordinate(0, 2, new TexCoord2f(1.0f, 1.0f));
        geometry.setTextureCoordinate(0, 3, new TexCoord2f(0.0f, 1.0f));
        Shape3D shape = new Shape3D(geometry, appearance);
        shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        branchGroup.addChild(shape);
        PropertyMap properties = new PropertyMap();
        properties.put(strings[0], shape);
        ed.setProperties(properties);
        return ed;
    }
           @Override
    public boolean highlight(ObjectNode ed, int index) {
        return false;
    }

    @Override
    public void moveTo(MeasureOverlay co, CameraCanvas r, Point3d newPos, int codeScenario, Item contextItem, boolean ctrlKEY)
    {
        setCenter(SiteCoordinateSystem.toLocal(newPos, getFolder()), false);
        invalidate();
    }

    @Override
    public void readLines(List<String> bufferedData, Formats formats) {
        boolean fb = false;
        for (String lineData : bufferedData) {
            String[] splitedlineData = lineData.split(strings[9]);
            String code = splitedlineData[0];
            String data = "";
            if (splitedlineData.length == 2) {
                data = splitedlineData[1];
            }
            if (code.equals(strings[7])) {
                fb = "".equals(data.trim());
            } else if (code.equals(strings[18])) {
                setCenter(Helpers.parsePoint(data, fb ? null : formats.get(formatKey)), false);
            }
        }
        refresh();
        update(true);
    }

    @Override
    public List<String> getDescriptionLines() {
        List<String> retStrings = new ArrayList<>();
        retStrings.add(strings[11]);
        Point3f forward = getCenter();
        if (forward != null) {
            retStrings.add(strings[2] + Helpers.format(forward));
        }
        return retStrings;
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public boolean canEdit(MeasureOverlay overlay, CameraCanvas appearance) {
        if(overlay!= null && overlay.isActive()) return false;
        return true;
    }

    @Override
    public boolean finishMove(boolean selected, CameraCanvas appearance, ViewMouseEvent event, int xScreen, int yScreen,
                     Point3d newClickPos, boolean vertexMoved, boolean startMovingFromVertex)
    {
        boolean move = canEdit(MeasureOverlay.current(), appearance);
        if(vertexMoved)
        {
            setModifiedDate(new Date());
            setCenter(SiteCoordinateSystem.toLocal(newClickPos, getFolder()), false);
            invalidate();
            refresh();
            update(true);
            fireChange(ChangeType.STRUCTURE_MODIFIED, true);
        }
        return move;
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public ArrayList<Point3d> getNeighbors(Point3d start) {
        return null;
    }

    @Override
    public void transform(org.jogamp.vecmath.Matrix4d matrix, Transform3D rigidTransform) {

    }

    @Override public String getTitle() {
        return strings[4];
    }

    @Override
    public String getLabel() {
        return getTitle();
    }

    @Override
    public void draw(CameraCanvas r, Graphics2D G)
    {
        Color color = CameraCanvas.colorFor(ColorRole.SELECTED_VERTEX, "", getBaseColor(), null, r);
        Point3d screenPos = SiteCoordinateSystem.toWorld(getCenter(), getFolder());
        double distance = r.getPixelScale(screenPos, null);
        double sideLength = (Double) getDefinition().getParameters().get(strings[10]);
        int sideLengthPixels = isHovered() ? 12 : (int) (distance * sideLength);
        if(sideLengthPixels == 0){
            sideLengthPixels = 1;
        }
        Composite composite = isHovered() ? AppearanceStyles.hoveredComposite : AppearanceStyles.selectedComposite;
        ValueFormatter.drawMarker(screenPos.x, screenPos.y, screenPos.z, sideLengthPixels, r, G, getBaseColor(),
            color, true, isHovered(), composite);
        super.draw(r, G);
    }
    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }
    @Override
    public boolean isInside(ClipRegion clipRect) {
        return clipRect.contains(SiteCoordinateSystem.toWorld(getCenter(), getFolder()));
    }
    @Override
    public Map<Cell, String> getLabels() {
        Map<Cell, String> columnLabels = super.getLabels();
        columnLabels.put(PositionColumn.CENTER_X, Messages.get(strings[13], new Object[0]));
        columnLabels.put(PositionColumn.CENTER_Y, Messages.get(strings[5], new Object[0]));
        columnLabels.put(PositionColumn.CENTER_Z, Messages.get(strings[14], new Object[0]));
          return columnLabels;
    }
    @Override
    public Map<Cell, String> getExtraLabels() {
        Map<Cell, String> extraColumnLabels = super.getExtraLabels();
        addPositionLabels(extraColumnLabels);
        return extraColumnLabels;
    }
    @Override
    public ShapeTransformMode[] getSupportedAttributes() {
        return EventHost.DEFAULT_ATTRIBUTES;
    }
    @Override
    public int getMinCount() {
        return 0;
    }
    @Override
    public int getMaxCount() {
        return 0;
    }
    @Override
    public int getFlags() {
        return 0;
    }
    @Override public int getDepth()
    {
        return 0;
    }        
@Override
    public void refresh() {
        if(initialized == false)
        {
            return;
        }
        update(getState());
        boundsMin = new BoundingBox();
        boundsMax = new BoundingBox();
        boundsMin.set(0.0, 0.0, 0.0);
        boundsMax.set(new Point3d(getCenter()));
        }
    @Override
    public void write(@NotNull FormatOptions formatOptions) {
        try {
            Helpers.writePoint(getCenter(), null, formatOptions.getOutput());
        } catch (Exception e) {
            Log.logger.error(Messages.get(strings[12], new Object[0]));
        }
    }

    @Override
    public boolean read(DataInputStream p_stream, String p_fileName, String p_fileAbsolutePath) {
        try {
            Point3f point = new Point3f();
            Helpers.readPoint(p_stream, p_fileName, null, point);

            setCenter(new Point3d(point), false);
            update(true);
            return true;
        } catch (Exception ex) {
            Log.logger.error(Messages.get(strings[17], new Object[0]));
            return false;
        }
    }

    @Override
    public boolean isEditable() {
        return false;
    }


    // Decodes the string table: chunks are length-prefixed and XOR-ed with a seed and a rotating mask.
    static {
        String[] decoded = new String[19];
        int count = 0;
        String data = "UuR0'\011Dt_, \004WTy\010ex]40\016\014\006\011Dt_, \004WTy\020dt_, \004WTy\023-#\031]Co\010ex]40\016\026\u007f\006k|A+'\031\006uD`\024\007&\011dt_, \004WTy\001\033";
        int dataLength = data.length();
        char chunkLength = '\u0005';
        int offset = -1;
        int seed = 91;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "WvK'\020fv].\"\006UV{\021/!\033_Am!g~_,/\035\024SmX6%I@Lz\021 )\005XFpP0$IYEmZ'2\010gz_62\014\024|\010gz_62\014\024~\004WvK'\005WwP2% g~_,/\035\024VzP&`\035\\A?S+,\005VK~C&`\004UVtT0\006gZ\u007f\026\005;";
            dataLength = data.length();
            chunkLength = '\u0004';
            offset = -1;
            seed = 89;
            secondPart = true;
        }
        strings = decoded;
        defaultName = strings[8];
    }

}
