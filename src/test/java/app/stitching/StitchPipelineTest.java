package app.stitching;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import unnamed.Bootstrap;

/**
 * StitchPipeline.run in a folder of stored frames, camera images and their poses: each image is
 * matched to the frame it was taken from, the poses that agree are found and the errors logged.
 */
class StitchPipelineTest {
    /** The frame each image (1 to 5) is taken from. */
    private static final int[] FRAME_OF = { 0, 3, 5, 1, 2, 4 };

    /** What a user runs: the pipeline in the working folder. */
    public static final class Run {
        public static void main(String[] args) {
            StitchPipeline.run();
        }
    }

    private static Mat texture(long seed) {
        Random random = new Random(seed);
        Mat image = new Mat(240, 320, CvType.CV_8UC1, new Scalar(128));
        for (int i = 0; i < 80; i++) {
            Point centre = new Point(random.nextInt(320), random.nextInt(240));
            Imgproc.circle(image, centre, 3 + random.nextInt(14), new Scalar(random.nextInt(256)), -1);
            Imgproc.rectangle(image, new Point(random.nextInt(320), random.nextInt(240)),
                    new Point(random.nextInt(320), random.nextInt(240)), new Scalar(random.nextInt(256)), 2);
        }
        return image;
    }

    /** Runs the pipeline in a folder of five frames, frames 3 to 5 placed spread * k along x; gives its log. */
    private static String stitch(Path dir, int spread) throws Exception {
        return stitch(dir, spread, 5);
    }

    /** The same with the poses of the first count images only. */
    private static String stitch(Path dir, int spread, int count) throws Exception {
        assumeTrue(Bootstrap.init(), "no OpenCV native library");
        Path frames = Files.createDirectories(dir.resolve("frames"));
        Path images = Files.createDirectories(dir.resolve("images"));
        StringBuilder poses = new StringBuilder();
        for (int k = 1; k <= 5; k++) {
            Imgcodecs.imwrite(frames.resolve("frame_" + k + ".jpg").toString(), texture(k));
            // frames 1 and 2 stand at the origin, the others spread along x (at 100 only two images' poses agree)
            Files.writeString(frames.resolve("frame_" + k + ".pose"),
                    "1 0 0 " + (k < 3 ? 0 : spread * k) + "\n0 1 0 0\n0 0 1 0\n0 0 0 1\n");
            // the image: its frame seen from a little aside
            Mat h = Imgproc.getPerspectiveTransform(
                    new MatOfPoint2f(new Point(0, 0), new Point(320, 0), new Point(320, 240), new Point(0, 240)),
                    new MatOfPoint2f(new Point(2 * k, 6), new Point(312, k), new Point(316, 234), new Point(4, 240 - k)));
            Mat seen = new Mat();
            Imgproc.warpPerspective(texture(FRAME_OF[k]), seen, h, new Size(320, 240));
            Imgcodecs.imwrite(images.resolve("image_" + k + ".jpg").toString(), seen);
            if (k <= count) poses.append("pose ").append(k).append(" R: 1 0 0 0 1 0 0 0 1 T: ").append(0.5 * k).append(" 0 0\n")
                    .append("image ").append(k).append(" frame ").append(k).append('\n');
        }
        Files.writeString(dir.resolve("poses.txt"), poses);

        Path out = dir.resolve("out.txt");
        Process run = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), Run.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        assertTrue(run.waitFor(120, TimeUnit.SECONDS));
        String log = Files.readString(out);
        assertEquals(0, run.exitValue(), log);
        return log;
    }

    @Test
    void matchesEachImageToItsFrameAndLogsThePoseErrors(@TempDir Path dir) throws Exception {
        String log = stitch(dir, 100);
        for (int k = 1; k <= 5; k++) {
            assertTrue(log.contains("Image " + k + " matches frame " + FRAME_OF[k] + " score "), log);
            assertTrue(log.contains("Image " + k + " frame " + FRAME_OF[k] + " score "), log);
        }
        // images 3 and 4, taken from frames 1 and 2, are the two whose poses agree
        assertTrue(log.contains("Share of the poses that agree: 0.4"), log);
        assertTrue(log.contains(" (image 3): t=") && log.contains(" (image 4): t="), log);
        assertTrue(log.contains("Relative pose: t="), log);
    }

    @Test
    void goesOnWhenAllThePosesAgree(@TempDir Path dir) throws Exception {
        String log = stitch(dir, 0);
        assertTrue(log.contains("Share of the poses that agree: 1.0"), log);
        assertTrue(log.contains("Relative pose: t="), log);
    }

    @Test
    void stopsWhenTooFewImagesMatchToEstimateThePoses(@TempDir Path dir) throws Exception {
        String log = stitch(dir, 0, 4);
        assertTrue(log.contains("Image 4 matches frame " + FRAME_OF[4] + " score "), log);
        assertTrue(log.contains("Fewer than 5 images match a frame"), log);
    }
}
