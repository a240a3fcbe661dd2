package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.loaders.IncorrectFormatException;
import org.jogamp.java3d.loaders.ParsingErrorException;
import org.jogamp.java3d.loaders.Scene;
import org.jogamp.java3d.loaders.objectfile.ObjectFile;

/**
 * The shapes of the 3D views' markers: geometry read from the program's Wavefront OBJ resources.
 */
public class Shapes {

    /** The geometry of the first shape of the OBJ resource; null (logged) where it cannot be read. */
    public static Geometry loadGeometry(String resource) {
        try (InputStream in = Shapes.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                Log.logger.warn("Shape not found: " + resource);
                return null;
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.US_ASCII);
            Scene scene = new ObjectFile(ObjectFile.TRIANGULATE).load(reader);
            java.util.Iterator<Node> children = scene.getSceneGroup().getAllChildren();
            while (children.hasNext()) {
                Node node = children.next();
                if (node instanceof Shape3D && ((Shape3D) node).getGeometry() != null) {
                    return ((Shape3D) node).getGeometry();
                }
            }
            Log.logger.warn("No shape in " + resource);
        } catch (IOException | IncorrectFormatException | ParsingErrorException e) {
            Log.logger.error("Cannot read the shape " + resource + ": " + e.getMessage());
        }
        return null;
    }

    /** A shape of the geometry (none: an empty shape) in the appearance. */
    public static Shape3D createShape(Object geometry, Appearance appearance) {
        Shape3D shape = new Shape3D(geometry instanceof Geometry ? (Geometry) geometry : null);
        shape.setAppearance(appearance);
        return shape;
    }

    /** The geometry of the shape resource (see loadGeometry). */
    public static Object buildShape(String resource) {
        return loadGeometry(resource);
    }

    /** Gives the shape the geometry (none for one that is not a geometry). */
    public static void setGeometry(Shape3D shape, Object geometry) {
        shape.setGeometry(geometry instanceof Geometry ? (Geometry) geometry : null);
    }
}
