package unnamed;

public class Point3 extends Point2 {
    protected double z;

    public Point3() {
        super();
    }

    public Point3(final geom.GeoShape shape) {
        this(shape.getX(), shape.getY(), shape.getZ());

    }

    public Point3(final double x, final double y, final double z) {
        super(x, y);
        this.z = z;
    }

    public Point3(final geom.Vector3 vector) {
        this(vector.x, vector.y, vector.z);
    }

    public Point3(final Candidate source) {
        super(source);
        z = source.getZ();
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public geom.Vector3 toVector3() {
        return new geom.Vector3(x, y, z);
    }

    @Override
    public geom.Element2 toVector3f() {
        return new geom.Element2((float) x, (float) y, (float) z);
    }

    @Override
    public Candidate projected() {
        final geom.Vector3 copy = new geom.Vector3(x, y, z);
        Projection.project(copy);
        return new Point3(copy);
    }

    @Override
    public Candidate unprojected() {
        final geom.Vector3 copy = new geom.Vector3(x, y, z);
        Projection.unproject(copy);
        return new Point3(copy);
    }
}
