/*
 * Tree node that carries a 4x4 matrix placement and exposes it through Placeable. Both move
 * overloads call ensureShape first, so moves always act on a real matrix, while getPosition
 * returns a new Point3 for a null shape without creating one. formatAttributes adds a fixed marker
 * and the Coordinates description of the matrix to the inherited attribute text. getLayout reads
 * the session through the FileRecord, so setTransform must have been called or it throws
 * NullPointerException.
 */
package unnamed;

import org.jogamp.vecmath.Matrix4f;
import unnamed.Point3;
import org.jogamp.java3d.Transform3D;

public class DrawableNode extends TreeNode implements Placeable {

    protected Matrix4f shape;
    protected Session layout;
    protected FileRecord transform;
    protected String caption;

    @Override
    public String formatAttributes() {
        return super.formatAttributes() + marker + Coordinates.describe(shape);
    }

    @Override
    public Matrix4f getShape() {
        return shape;
    }

    @Override
    public void setShape(Matrix4f newShape) {
        shape = newShape;
    }

    @Override
    public boolean move(float dx, float dy, float dz, boolean relative) {
        ensureShape();
        Coordinates.move(this.shape, dx, dy, dz);
        return true;
    }

    @Override
    public Point3 getPosition() {
        // A missing shape reports a fresh Point3 rather than allocating a matrix, so a position
        // query never changes the node's state.
        if (shape == null) {
            return new Point3();
        }
        return Coordinates.positionOf(shape);
    }

    @Override
    public Matrix4f buildShape(Transform3D offset, Object rotation, boolean includeScale, boolean includeRotation, boolean relative, boolean immediate) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean move(double dx, double dy, double dz, boolean relative) {
        ensureShape();
        // The shape is created before the Placeable default move runs, so that code starts with
        // getShape returning a matrix.
        return Placeable.super.move(dx, dy, dz, relative);
    }

    private void ensureShape() {
        if (this.shape == null) {
            // Coordinates.newShape supplies the starting matrix the first time any move is made.
            this.shape = Coordinates.newShape();
        }
    }

    public void setTransform(FileRecord layout) {
        this.transform = layout;
    }

    public void setCaption(String layout) {
        this.caption = layout;
    }

    public void setLayout(Session layout) {
        this.layout = layout;
    }

    public String getCaption() {
        return caption;
    }

    public Session getLayout() {
        return getTransform().getSession();
    }

    public FileRecord getTransform() {
        return transform;
    }

    private static final String marker;

    static {
        // decodes the marker text in place
        char[] chars = "XU$\024\005\020\004\027Kk".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 31;
                    break;
            }
            // The index mod 7 picks the mask, so index 8 reuses case 1 and is XORed with 114 ^ 87;
            // the do-while runs at least once, so the packed text must not be empty.
            chars[index] = (char) (chars[index] ^ (114 ^ mask));
            index++;
        } while (index < chars.length);
        // Decoded once at class load and interned, so every formatAttributes call appends the same
        // string instance.
        marker = new String(chars).intern();
    }
}
