package unnamed;

import java.util.Collection;
import java.util.Collections;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

/**
 * An entry that a session lists by its name (a view, a station, a part of the scene).
 * An entry is placed: it has a matrix in its parent's frame and one in the world, and a state
 * (its placement, see {@link FormUtil#resolveSelection}) that can be put back. The popup menu of an
 * entry is titled with its name.
 */
public interface ItemEntry extends ItemSource, Target {

    String getName();

    /** The placement of the entry in its parent's frame. */
    Matrix4d getLocalMatrix();

    /** The placement of the entry in the world. */
    Matrix4d getWorldMatrix();

    /**
     * The placement of the entry as a state: under "matrix" its matrix; for an entry made of parts, the
     * state of each part (under its id) with the part's matrix under "transform".
     */
    PropertyMap getState();

    /**
     * Puts the entry back into a state {@link #getState()} gave, moved by the transform; the flags are
     * those of {@link Shape#createNode}.
     */
    void restoreState(Transform3D transform, Object state, boolean reflect, boolean refine, boolean noDownstream, boolean noVolume);

    /** The name the entry is shown by. */
    default String getDisplayName() {
        return getName();
    }

    /** What tells the entry from the others of its session: its name, unless it has an id of its own. */
    default String getId() {
        return getName();
    }

    /** The data an entry of a shot keeps for this entry, from what it kept for the one before (kept as it is). */
    default Object convertItemData(Object data) {
        return data;
    }

    /** Moves the entry so that it lies at the point in the world (its turn kept). */
    default void setPosition(Point3d point) {
        Matrix4d world = getWorldMatrix();
        Transform3D move = new Transform3D();
        move.setTranslation(new org.jogamp.vecmath.Vector3d(point.x - world.m03, point.y - world.m13, point.z - world.m23));
        restoreState(move, getState(), false, false, false, false);
    }

    /** Sets the point to where the entry lies in the world now. */
    default void update(Point3d point) {
        Matrix4d world = getWorldMatrix();
        point.set(world.m03, world.m13, world.m23);
    }

    /** The popup menu of the entry: its title, the entry's name. */
    @Override
    default Collection<MenuItem> items(Object context) {
        return Collections.<MenuItem>singletonList(new BoldMenuItem(new Messages(getName())));
    }
}
