package unnamed;

/**
 * The calibration of the collision checks (the calibration section of {@link CalibrationPanel}): the
 * distance between the patches and the size of the objects, in metres, and whether the patch is
 * tiled. Each change is posted on the event bus (when asked to), so the views that check collisions
 * take it.
 */
public class CalibrationController {
    /** The distance between patches before calibration, in metres. */
    public static final float DEFAULT_PATCH_DISTANCE = 0.3f;
    /** The size of the objects before calibration, in metres. */
    public static final float DEFAULT_OBJECT_SIZE = 0.03f;

    private static CalibrationController instance;

    private float patchDistance = DEFAULT_PATCH_DISTANCE;
    private float objectSize = DEFAULT_OBJECT_SIZE;
    private boolean tiled = true;

    /** The calibration of the program, made on first use. */
    public static synchronized CalibrationController getInstance() {
        if (instance == null) {
            instance = new CalibrationController();
        }
        return instance;
    }

    public float getPatchDistance() {
        return patchDistance;
    }

    /** Sets the distance between the patches, in metres. */
    public void setPatchDistance(float metres, boolean notify) {
        patchDistance = metres;
        changed(notify);
    }

    public float getObjectSize() {
        return objectSize;
    }

    /** Sets the size of the objects, given in the unit (metres when the unit is null). */
    public void setObjectSize(Float size, LengthUnit unit, boolean notify) {
        float metres = size.floatValue();
        if (unit != null) {
            metres = new Measure<LengthUnit>(unit, size).to(LengthUnit.METRE).floatValue();
        }
        objectSize = metres;
        changed(notify);
    }

    public boolean isTiled() {
        return tiled;
    }

    /** Sets whether the patch is tiled. */
    public void tilePatch(boolean tile) {
        tiled = tile;
        changed(true);
    }

    /** Takes the calibration back to the values before calibration. */
    public void clear() {
        patchDistance = DEFAULT_PATCH_DISTANCE;
        objectSize = DEFAULT_OBJECT_SIZE;
        tiled = true;
        changed(true);
    }

    private void changed(boolean notify) {
        EventBus bus = EventBus.getInstance();
        if (notify && bus != null) {
            bus.post(this);
        }
    }
}
