package unnamed;

import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector4d;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;
import unnamed.Layout;
import app.text.LoadMode;
import panorama.PanoramaBuilder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

public abstract class PanoramaExporter {
    private static final String[] STRINGS;

    static {
        // Decode the packed string table: every entry is preceded by its length.
        final int[] mask = {4, 16, 89, 44, 5, 26, 55};
        String[] decoded = new String[38];
        int count = 0;
        String packed = "\0143pA-;\037?<`\010'9@i\012\0014`\022h1\025<3p\0219<z\016:6\027(p&Q|oT93s\021\032)u\023<w\037%8b\000<>\025'g4\023\0121{\022-$\016i8x\004>6\016 2z[h\021\031<z\016:6\027(}f\004&3\037;8p\010\0132`\025':@i\007'8u\023\0159\036\0219<z\016:6\027(pq\03188\010=8f\015\0143pA)-\023$(`\011rw\034\0122f\017-%\011i)u\012-9Z 3`\016h#\022,}c\016:;\036\015\0103s\015-$Z%2s\006-3\011,3p &0\026,.\030\00724\021)9\025;<y\000h:\037=<p\000<6Z 34\0109<z\016:6\027(\007\0334s\011<mZ\007*2f\017-%\011\005=/u\002-\015\031<z\016:6\027(}y\000,2";
        int packedLength = packed.length();
        char entryLength = '\u000f';
        int position = -1;
        int key = 77;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + entryLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += entryLength;
            if (position < packedLength) {
                entryLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "\034\003N(6\002%\014>\017A?S\015/\025\012J`S\005\033\013N=\026\006\000\003A>\026\036\020\021\012@)\026\03757\012J,\022\030(\035\010'1\007A4\034\030a\037\007D?S\015a\002\007A5\001\015,\023F@<S\030)\027F];\004L-\023\037J(\037&\016Jz\025\0053\001\022\017?\035\010a\033\025\017.\033\011a\034\003N(\026\036a\035\010J\014\002\007A5\001\015,\023HE*\024\016\002\007A5\001\015,\023K[(\022\017$\017\002\007A5\001\015,\023K]?\035\010$\000\005&\011_`S\011\027\010K\033\035\013-\027\025\011\036\017A?2\002&\036\003\011\036\017A?2\002&\036\003\017!\022N(\007L \010\017B/\007\004{R\020\021\012@)\026\03757\012J,\022\030(\035\010\005\034\011K?\000\006\000\003A>\026\036\006>\003I.IL";
            packedLength = packed.length();
            entryLength = '\u0007';
            position = -1;
            key = 118;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    public static void main(String[] args) throws IOException {
        final int flag = Flags.current();
        Log.init(STRINGS[8]);
        String param = STRINGS[36];
        if (param.equals(STRINGS[21])) {
            BufferedImage input = ImageWriter.read(
                    Paths.get(STRINGS[26]).toFile());

            if (input == null && flag == 0) {
                return;
            }

            // Create panorama.
            PanoramaBuilder panoramaCtor = PanoramaBuilder.create(input,
                    Layout.FULL);

            final int panoramaWidth = 2048;
            panoramaCtor = panoramaCtor.resize(panoramaWidth, false);
            File out = Paths.get(STRINGS[2]).toFile();
            final BufferedImage panoramaImage = panoramaCtor.getImage();
            ImageWriter.write(panoramaImage, out, ImageFormat.PNG);
            if (flag == 0) {
                return;
            }
            renderPanorama();
            if (flag == 0) {
                return;
            }
            drawTrace();
        } else if (param.equals(STRINGS[22])) {
            renderPanorama();
            if (flag == 0) {
                return;
            }
            drawTrace();
        } else if (param.equals(STRINGS[17])) {
            drawTrace();
        }
    }

    public static void renderPanorama() {
        final int flag = Flags.current();

        // Read book.
        final Book book = new Book(Paths.get(
                STRINGS[14]), null);
        final Metadata metadata = book.getMetadata();

        if (metadata == null) {
            Log.LOGGER.error(STRINGS[13] +
                    book.getPath());
            return;
        }

        // Panorama creation.
        // 1) Load panorama images.
        final BufferedImage panoramaRawImg = metadata.getLayer(LayerType.RAW,
                LoadMode.PRELOAD
               )
                .toImage();
        final BufferedImage panoramaMaskImg = metadata.getLayer(LayerType.MASK,
                LoadMode.PRELOAD
               )
                .toImage();
        final int panoramaMaskAlpha = metadata.getMaskAlpha();

        // 2) Create panorama.
        final Transform3D tObject = book.getTransform();
        final Transform3D tObjectResidual =
                new Transform3D(tObject);
        tObjectResidual.invert();
        final Camera iCam = new Camera();
        iCam.setPosition((Tuple3d) book.getPosition());
        iCam.setView(
                book.getOrientation(),
                book.getIntrinsics(),
                false,
                false);

        final Point3d _pA =
                iCam.pointAt(
                        1.0 * +0.0 - 0.5 * 1.0,
                        1.0 * +0.0 - 0.5 * 1.0,
                        2d);

        final Point3d _pB =
                iCam.pointAt(
                        1.0 * +0.0 + 0.5 * 1.0,
                        1.0 * +0.0 - 0.5 * 1.0,
                        2d);

        final Point3d _pC = iCam.pointAt(
                1.0 * +0.0 + 0.5 * 1.0,
                1.0 * +0.0 + 0.5 * 1.0,
                2d);

        final Point3d _pD = iCam.pointAt(1.0 * +0.0 - 0.5 * 1.0,
                1.0 * +0.0 + 0.5 * 1.0, 2d);

        final List<Point3d> pObjectSpace = new ArrayList<>();
        pObjectSpace.add(_pA);
        pObjectSpace.add(_pB);
        pObjectSpace.add(_pC);
        pObjectSpace.add(_pD);

        // "Unwrap" OS to WS (transform by TObject backwards).
        Log.LOGGER.debug(STRINGS[10]);

        // Create panorama.
        PanoramaBuilder panoramaCtor = PanoramaBuilder.create(panoramaRawImg,
                Layout.FULL);

        if (panoramaCtor == null) {
            Log.LOGGER.error(STRINGS[24]);
            return;
        }

        Log.LOGGER.debug(STRINGS[18]);

        final List<Point3d> pWorldSpace = new ArrayList<>();
        for (Point3d p : pObjectSpace) {
            final Point3d pNew = new Point3d(p);
            tObjectResidual.transform(pNew);
            pWorldSpace.add(pNew);
        }

        final List<Candidate> fourCornerPoints =
                panoramaCtor.findHits(panoramaMaskImg,
                        panoramaMaskAlpha,
                        null,
                        null,
                        pWorldSpace,
                        1,
                        true,
                        STRINGS[16],
                        null);

        Log.LOGGER.debug(STRINGS[1]);

        // Build final panorama.
        final int rawWidth = panoramaRawImg.getWidth();
        final int rawHeight = panoramaRawImg.getHeight();
        final int panoramaWidth = 2000;
        final int panoramaHeight = panoramaWidth / 2;

        final BufferedImage panoramaImage = new BufferedImage(panoramaWidth,
                panoramaHeight,
                BufferedImage.TYPE_INT_RGB);

        final Vector3d dWorldSpace = new Vector3d();
        final Point3d pOs = new Point3d();

        for (int x = 0; x < panoramaWidth; x++) {
            for (int y = 0; y < panoramaHeight; y++) {
                final double u = 2.0 * Math.PI
                        * (int) ((double) (panoramaWidth - x) * rawWidth / panoramaWidth) / rawWidth;
                final double v = Math.PI
                        * ((int) ((double) (panoramaHeight - y) * rawHeight / panoramaHeight) - rawHeight / 2.0)
                        / rawHeight;
                Coordinates.sphericalToCartesian(u, v, pOs);
                dWorldSpace.set(-pOs.x,
                        pOs.z,
                        pOs.y);

                final int rgb = Mapper.sampleColor(
                        dWorldSpace,
                        panoramaMaskImg,
                        panoramaMaskAlpha,
                        null).getRGB();

                panoramaImage.setRGB(x % panoramaWidth, y % panoramaHeight,
                        rgb);
            }
        }

        // 3) Mark the hits on the panorama.
        final Graphics2D graphics = panoramaImage.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        if (fourCornerPoints != null) {
            final Iterator<Candidate> hits = fourCornerPoints.iterator();
            // With the flag set, the first element is taken without checking for one.
            boolean skipCheck = flag != 0;
            while (skipCheck || hits.hasNext()) {
                skipCheck = false;
                final Candidate hit = hits.next();
                final Point2d rawPix = Mapper.anglesToPixel(
                        hit.getAngleX(),
                        hit.getAngleY(),
                        hit.getRadius(),
                        rawWidth,
                        rawHeight
                );

                int xInt = (int) rawPix.x;
                int yInt = (int) rawPix.y;

                int panoPixelX = (int) ((double) xInt * panoramaWidth / rawWidth
                       );
                int panoPixelY = (int) ((double) yInt * panoramaHeight / rawHeight
                       );

                final Color color = new Color(hit.getColor());
                panoramaImage.setRGB(
                        panoPixelX % panoramaWidth,
                        panoPixelY % panoramaHeight,
                        ColorUtils.packRgb(
                                255,
                                color.getGreen(),
                                color.getBlue()));
            }
        }

        graphics.dispose();
        ImageWriter.save(panoramaImage,
                STRINGS[28],
                ImageFormat.JPG);
        Log.LOGGER.debug(STRINGS[5]);
    }

    public static void drawTrace() {
        final Transform3D transform = new Transform3D();
        final int flag = Flags.alternate();
        transform.setIdentity();

        // Rotation of the marker plane.
        Vector3d vAxis = new Vector3d(0.0, 1.0, 0.0);
        final Vector3d vVmX = new Vector3d(1.0, 0.0, 0.0);
        final Vector3d vVmY = new Vector3d(0.0, 1.0, 0.0);
        final Vector3d vVmZ = new Vector3d(0.0, 0.0, 1.0);
        final Transform3D _talt = Coordinates.rotationTransform(vAxis,
                0.0 * Math.PI / 180.0,
                vVmX,
                vVmY,
                vVmZ);

        final Point3d pALL =
                new Point3d(
                        +1.0d * 100d,
                        -1.0d * 10d,
                         0.5d);

        final Point3d pALR =
                new Point3d(
                         -1.0d * 100d,
                         -1.0d * 10d,
                          0.5d);

        // Rotate the marker points.
        _talt.transform(pALL);
        _talt.transform(pALR);

        final int iWidth = 1000;
        final int iHeight = iWidth / 2;

        final Transform3D iTranslation = new Transform3D(transform);
        iTranslation.invert();

        final TraceResult pProjection =
                Mapper.traceLine(
                        iWidth,
                        iHeight,
                        transform,
                        iTranslation,
                        pALL,
                        pALR);

        final double fGlobalLAngle = (double)pProjection.get(STRINGS[31]) * 180.0 / Math.PI;
        final double fGlobalCAngle = (double)pProjection.get(STRINGS[34]) * 180.0 / Math.PI;

        final Point2d[] pSs = (Point2d[])pProjection.get(STRINGS[30]);
        final Point3d pRs = (Point3d)pProjection.get(STRINGS[19]);
        final ArrayList<Point2d> nodes = (ArrayList<Point2d>)pProjection.get(STRINGS[35]);

        final double iStartingPointX = pSs[0].x;
        final double iEndingPointX = pSs[1].x;

        final double iStartingPointY = pSs[0].y;
        final double iEndingPointY = pSs[1].y;

        final Point2i pStart = Mapper.toPixel(pSs[0], iWidth, iHeight);
        final int iTanEndX = Mapper.toPixel(pSs[1], iWidth, iHeight).x;
        final int iTanStartX = pStart.x;

        if (iTanStartX < iTanEndX) {
            int shiftedStartX = iTanStartX + iWidth;
        }

        int iOldY = 0;

        final BufferedImage imageTanProjection = new BufferedImage(
                iWidth,
                iHeight,
                BufferedImage.TYPE_INT_RGB);

        final Graphics2D graphics = imageTanProjection.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        graphics.setColor(Color.WHITE);

        // Without the flag, the first segment is drawn without checking the bounds.
        boolean skipCheck = false;
        if (flag == 0)
        {
            int count = Counter.get();
            count++;
            Counter.set(count);
            skipCheck = true;
        }

        for (int i = 0; skipCheck || i < nodes.size() - 1; i++) {
            skipCheck = false;
            final Point2d pStartTp = nodes.get(i);
            final Point2d pEndTp = nodes.get(i+1);

            final Point2i pStartMp = Mapper.toPixel(pStartTp, iWidth, iHeight);
            final int iStartX = pStartMp.x;
            final int iStartY = pStartMp.y;

            final Point2i pEndMp = Mapper.toPixel(pEndTp, iWidth, iHeight);
            final int iEndX = pEndMp.x;
            final int iEndY = pEndMp.y;

            final Line2D.Double shape = new Line2D.Double(iStartX - iTanEndX,
                    iStartY - iOldY,
                    iEndX - iTanEndX,
                    iEndY - iOldY);

            // Segments are shifted left by the x of the tangent's end point.
            graphics.draw(shape);
        }

        graphics.dispose();
        ImageWriter.save(imageTanProjection, STRINGS[27], ImageFormat.JPG);
    }

    public static void logProjection() {
        final Transform3D transform = new Transform3D();
        transform.setIdentity();

        // Rotation of the marker plane.
        Vector3d vAxis = new Vector3d(0.0, 1.0, 0.0);
        final Vector3d vVmX = new Vector3d(1.0, 0.0, 0.0);
        final Vector3d vVmY = new Vector3d(0.0, 1.0, 0.0);
        final Vector3d vVmZ = new Vector3d(0.0, 0.0, 1.0);
        final Transform3D _talt = Coordinates.rotationTransform(vAxis,
                -0.9599310885968813,
                vVmX,
                vVmY,
                vVmZ);

        final Point3d pA = new Point3d(-1.0d, +0.0d, +1.0d);
        final Point3d pB = new Point3d(1.0d, +0.0d, +1.0d);
        final Point3d pC = new Point3d(1.0d, 1.0d, +1.0d);
        final Point3d pD = new Point3d(-1.0d, 1.0d, +1.0d);

        // Rotate the marker points.
        _talt.transform(pA);
        _talt.transform(pB);
        _talt.transform(pC);
        _talt.transform(pD);

        final List<Point3d> pAll = new ArrayList<>();
        pAll.add(pA);
        pAll.add(pB);
        pAll.add(pC);
        pAll.add(pD);

        final int iWidth = 10_000;
        final int iHeight = iWidth / 2;

        final Transform3D iTranslation = new Transform3D(transform);
        iTranslation.invert();

        final Vector4d pProjection =
                Mapper.projectPolygon(
                        iWidth,
                        iHeight,
                        transform,
                        iTranslation,
                        pAll);

        Log.LOGGER.debug(STRINGS[37] +
                pProjection.x);
        Log.LOGGER.debug(STRINGS[15] +
                pProjection.z);
        Log.LOGGER.debug(STRINGS[29] +
                pProjection.y);
        Log.LOGGER.debug(STRINGS[6] +
                pProjection.w);
    }

    public static void logAngles() {
        final Transform3D transform = new Transform3D();
        transform.setIdentity();

        final Transform3D iTranslation = new Transform3D(transform);
        final int flag = Flags.current();
        iTranslation.invert();

        // Rotation of the marker plane.
        Vector3d vAxis = new Vector3d(0.0, 1.0, 0.0);
        final Vector3d vVmX = new Vector3d(1.0, 0.0, 0.0);
        final Vector3d vVmY = new Vector3d(0.0, 1.0, 0.0);
        final Vector3d vVmZ = new Vector3d(0.0, 0.0, 1.0);
        final Transform3D _talt = Coordinates.rotationTransform(vAxis,
                1.0 * Math.PI / 180.0,
                vVmX,
                vVmY,
                vVmZ);

        final Point3d pA = new Point3d(-1.0d, +1.0d, +1.0d);
        final Point3d pB = new Point3d(-1.0d, -1.0d, +1.0d);

        // Rotate the marker points.
        _talt.transform(pA);
        _talt.transform(pB);

        final TraceResult pProjection = Mapper.traceLine(
                10_000,
                5_000,
                transform,
                iTranslation,
                pA, pB);

        final double fGlobalLAngle = (double)pProjection.get(STRINGS[32]);
        final double fGlobalCAngle = (double)pProjection.get(STRINGS[23]);

        final Point2d[] pSs = (Point2d[])pProjection.get(STRINGS[12]);
        final Point3d pRs = (Point3d)pProjection.get(STRINGS[7]);

        Log.LOGGER.debug(STRINGS[33] +
                pSs[0].x * 180.0 / Math.PI);
        Log.LOGGER.debug(STRINGS[9] +
                pSs[1].x * 180.0 / Math.PI);
        Log.LOGGER.debug(STRINGS[3] +
                pSs[0].y * 180.0 / Math.PI);
        Log.LOGGER.debug(STRINGS[0] +
                pSs[1].y * 180.0 / Math.PI);
        Log.LOGGER.debug(STRINGS[20] +
                fGlobalLAngle * 180.0 / Math.PI);
        Log.LOGGER.debug(STRINGS[4] +
                fGlobalCAngle * 180.0 / Math.PI);

        if (pRs == pA) {
            Log.LOGGER.debug(STRINGS[25]);
            if (flag == 0) {
                return;
            }
        }

        Log.LOGGER.debug(STRINGS[11]);
    }
}
