package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Paths;

import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.TextureCubeMap;
import org.junit.jupiter.api.Test;

/** A cube map view of a panorama: its six face pictures made into a cube map (needs Xvfb for Java 3D). */
class CubemapViewTest {

    /**
     * One colour per face, in the order of Side: a face put in the wrong slot of the cube map
     * shows up as the wrong colour.
     */
    private static final Color[] COLOURS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA };

    /**
     * The parent is always ready, and it is spherical only for PANORAMIC, which CubemapView
     * refuses.
     */
    private static ViewParent parent(ProjectionType projection) {
        return new ViewParent() {
            public boolean isReady() {
                return true;
            }

            public ProjectionType getProjectionType() {
                return projection;
            }

            public boolean isSpherical() {
                return projection == ProjectionType.PANORAMIC;
            }
        };
    }

    @Test
    void aCubeMapIsBuiltFromTheSixFacesOfThePanorama() {
        // Faces are solid 8x8 fills, so any pixel stands for the whole face. The centre pixel
        // (4,4) is the one sampled below.
        BufferedImage[] faces = new BufferedImage[6];
        for (int i = 0; i < 6; i++) {
            faces[i] = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = faces[i].createGraphics();
            g.setColor(COLOURS[i]);
            g.fillRect(0, 0, 8, 8);
            g.dispose();
        }
        Item panorama = new Item(Paths.get("station1.jpg"));
        panorama.setViewInfo(PanoramaCube.of(faces));
        PlainView plain = new PlainView(parent(ProjectionType.PERSPECTIVE), null);
        plain.setItem(panorama);
        CubemapView view = new CubemapView(parent(ProjectionType.PERSPECTIVE), plain);

        assertTrue(view.isValid());
        assertEquals(RecordNodeType.VIEW_CUBEMAP, view.getKind());
        TextureCubeMap map = ((PanoramaCube) view.getInfo()).toCubeMap();
        assertEquals(8, map.getWidth());
        for (Side side : Side.values()) {
            // Level 0 of the map is read through side.getFace(). The colour is looked up by
            // ordinal, so the order of Side must match the order of the faces array.
            BufferedImage face = ((ImageComponent2D) map.getImage(0, side.getFace())).getImage();
            assertEquals(COLOURS[side.ordinal()].getRGB(), face.getRGB(4, 4), side.name());
        }

        HeavyDataRecord record = new HeavyDataRecord();
        // attachTo hands back the copy kept in the record's registry. That copy links back to the
        // view it came from.
        CubemapView kept = (CubemapView) view.attachTo(record);
        assertSame(kept, record.getRegistry().getCubemapViews().get(0));
        assertSame(view, kept.getLink());

        assertThrows(IllegalArgumentException.class, () -> new CubemapView(parent(ProjectionType.PANORAMIC), plain),
                "a panoramic view shows its sphere, not a cube map");
        // A 4x4 face among 8x8 ones: PanoramaCube.of refuses faces of mixed sizes.
        faces[5] = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        assertThrows(IllegalArgumentException.class, () -> PanoramaCube.of(faces), "faces of one size");
    }
}
