/*
 * Holds two optional pairs of points, primary and secondary, each made of a Point3f and a Point2f.
 * The setters store copies, so later changes to a caller's point never reach the snapshot.
 * Equality compares all four fields by value, and null equals only null.
 */
package unnamed;

import annotations.Nullable;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3f;

import java.util.Objects;

public class Snapshot {
    @Nullable
    Point3f primaryX;
    @Nullable
    Point2f primaryU;
    @Nullable
    Point3f secondaryX;
    @Nullable
    Point2f secondaryU;

    public Snapshot() {
        clear();
    }

    /**
     * Copies every field through the setters, nulls included, giving an independent copy.
     */
    public Snapshot(Snapshot that) {
        setPrimaryX(that.primaryX);
        setPrimaryU(that.primaryU);
        setSecondaryX(that.secondaryX);
        setSecondaryU(that.secondaryU);
    }

    public void clear() {
        primaryX = null;
        primaryU = null;
        secondaryX = null;
        secondaryU = null;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Snapshot)) return false;
        Snapshot that = (Snapshot) other;
        return Objects.equals(this.primaryX, that.primaryX) &&
                Objects.equals(this.primaryU, that.primaryU) &&
                Objects.equals(this.secondaryX, that.secondaryX) &&
                Objects.equals(this.secondaryU, that.secondaryU);
    }

    public void setPrimaryX(Point3f x) {
        primaryX = (x == null) ? null : new Point3f(x);
    }

    public void setPrimaryU(Point2f u) {
        primaryU = (u == null) ? null : new Point2f(u);
    }

    public void setSecondaryX(Point3f x) {
        secondaryX = (x == null) ? null : new Point3f(x);
    }

    public void setSecondaryU(Point2f u) {
        secondaryU = (u == null) ? null : new Point2f(u);
    }

    /**
     * Unlike the copy constructor, this takes only the non-null fields of that, so a null there
     * keeps this snapshot's current value.
     */
    public void copyFrom(Snapshot that) {
        if (that.primaryU != null) setPrimaryU(that.primaryU);
        if (that.primaryX != null) setPrimaryX(that.primaryX);
        if (that.secondaryU != null) setSecondaryU(that.secondaryU);
        if (that.secondaryX != null) setSecondaryX(that.secondaryX);
    }
}
