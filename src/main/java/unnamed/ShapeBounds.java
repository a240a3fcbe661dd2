package unnamed;

import annotations.Derived;
import annotations.NotNull;
import annotations.Nullable;

import unnamed.ElementKey;
import unnamed.Expression;
import geometry.GeoShape;
import geometry.Point2;
import geometry.Transform;

public class ShapeBounds {
    public ElementKey start = null;
    public ElementKey end = null;
    public Expression startNormal = null;
    public Expression endNormal = null;

    public ElementKey computeStart() {
        ElementKey elementKey;
        if (this.start != null && this.startNormal != null) {
            elementKey = VectorMath.pointAlong(this.start, this.startNormal);
        } else {
            elementKey = null;
        }

        return elementKey;
    }

    public ElementKey computeEnd() {
        ElementKey elementKey;
        if (this.end != null && this.endNormal != null) {
            elementKey = VectorMath.pointAlong(this.end, this.endNormal);
        } else {
            elementKey = null;
        }

        return elementKey;
    }

    public ShapeBounds(@NotNull GeoShape position, @NotNull GeoShape direction) {
        this.start = position.getPosition();
        this.startNormal = direction.getNormal();
    }

    public ShapeBounds(@Nullable Constraint constraint, Point2 point2, Point2 point1, CoordinateConverter2 converter) {
        this.start = null;
        this.end = null;
        this.startNormal = null;
        this.endNormal = null;
        if (constraint == null) {
            return;
        }

        this.init(constraint, point2, point1, converter);
    }

    private void init(Constraint constraint, Point2 point2, Point2 point1, CoordinateConverter2 converter) {
        int[] flags = AudioDevice.getFlags();
        projected:
        {
            switch (constraint.getProjection()) {
                case ORTHOGRAPHIC:
                    Expression axis = new Expression();
                    ElementKey vec2 = new ElementKey();
                    Expression normal = new Expression();
                    constraint.configure(axis, vec2, normal, null);
                    this.endNormal = axis;
                    this.startNormal = axis;
                    if (point2 != null) {
                        this.end = constraint.projectPoint((int) point2.x, (int) point2.y);
                    }

                    this.start = constraint.projectPoint((int) point1.x, (int) point1.y);
                    // with flags set, the default projection is applied as well
                    if (flags == null) {
                        break projected;
                    }
                default:
                    if (point2 != null) {
                        this.endNormal = constraint.projectPointOn((int) point2.x, (int) point2.y, (CoordinateConverter2) null);
                    }

                    this.startNormal = constraint.projectPointOn((int) point1.x, (int) point1.y, (CoordinateConverter2) null);
                    this.end = constraint.centerOn(null);
                    this.start = this.end;
            }
        }

        if (converter != null && converter.needsConversion()) {
            this.start = CoordinateConverter2.convert(this.start, converter);
            this.end = CoordinateConverter2.convert(this.end, converter);
            this.startNormal = CoordinateConverter2.convert(this.startNormal, converter);
            this.endNormal = CoordinateConverter2.convert(this.endNormal, converter);
        }
    }

    @Derived
    public ShapeBounds transform(@Nullable BaseFolder midBounds) {
        if (midBounds == null) {
            return this;
        } else {
            ShapeBounds result = new ShapeBounds(CoordinateConverter2.convert(this.start, midBounds), CoordinateConverter2.convert(this.startNormal, midBounds));
            result.end = CoordinateConverter2.convert(this.end, midBounds);
            result.endNormal = CoordinateConverter2.convert(this.endNormal, midBounds);
            return result;
        }
    }

    public void applyTransform(@Nullable Transform geoData) {
        if (geoData == null) {
            return;
        } else {
            if (this.start != null) {
                geoData.transform(this.start);
            }

            if (this.end != null) {
                geoData.transform(this.end);
            }

            if (this.startNormal != null) {
                geoData.transform(this.startNormal);
                this.startNormal.normalize();
            }

            if (this.endNormal != null) {
                geoData.transform(this.endNormal);
                this.endNormal.normalize();
            }

        }
    }
}
