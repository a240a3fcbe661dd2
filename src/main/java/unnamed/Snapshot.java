package unnamed;

import annotations.Nullable;
import geometry.Outline;
import unnamed.Point3;

import java.util.Objects;

public class Snapshot {
    @Nullable
    Point3 primaryX;
    @Nullable
    Outline primaryU;
    @Nullable
    Point3 secondaryX;
    @Nullable
    Outline secondaryU;

    public Snapshot() {
        clear();
    }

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

    public void setPrimaryX(Point3 x) {
        primaryX = (x == null) ? null : new Point3(x);
    }

    public void setPrimaryU(Outline u) {
        primaryU = (u == null) ? null : new Outline(u);
    }

    public void setSecondaryX(Point3 x) {
        secondaryX = (x == null) ? null : new Point3(x);
    }

    public void setSecondaryU(Outline u) {
        secondaryU = (u == null) ? null : new Outline(u);
    }

    public void copyFrom(Snapshot that) {
        if (that.primaryU != null) setPrimaryU(that.primaryU);
        if (that.primaryX != null) setPrimaryX(that.primaryX);
        if (that.secondaryU != null) setSecondaryU(that.secondaryU);
        if (that.secondaryX != null) setSecondaryX(that.secondaryX);
    }
}
