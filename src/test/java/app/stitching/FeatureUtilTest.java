package app.stitching;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import unnamed.Bootstrap;

/** Camera images matched to stored frames with SIFT, as the stitching pipeline does. */
class FeatureUtilTest {

    private static Mat texture(long seed) {
        Random random = new Random(seed);
        Mat image = new Mat(360, 480, CvType.CV_8UC1, new Scalar(128));
        for (int i = 0; i < 120; i++) {
            Point centre = new Point(random.nextInt(480), random.nextInt(360));
            Imgproc.circle(image, centre, 4 + random.nextInt(20), new Scalar(random.nextInt(256)), -1);
            Imgproc.rectangle(image, new Point(random.nextInt(480), random.nextInt(360)),
                    new Point(random.nextInt(480), random.nextInt(360)), new Scalar(random.nextInt(256)), 2);
        }
        return image;
    }

    @Test
    void anImageMatchesTheFrameItWasTakenFrom(@TempDir Path frames) {
        assumeTrue(Bootstrap.init(), "no OpenCV native library");
        Mat first = texture(1);
        Imgcodecs.imwrite(frames.resolve("frame_1.jpg").toString(), texture(7));
        Imgcodecs.imwrite(frames.resolve("frame_2.jpg").toString(), first);

        // the same scene seen from a little aside: a perspective warp of frame 2
        Mat h = Imgproc.getPerspectiveTransform(
                new MatOfPoint2f(new Point(0, 0), new Point(480, 0), new Point(480, 360), new Point(0, 360)),
                new MatOfPoint2f(new Point(12, 8), new Point(470, 0), new Point(475, 350), new Point(5, 360)));
        Mat seen = new Mat();
        Imgproc.warpPerspective(first, seen, h, new Size(480, 360));

        Mat k = new Mat(3, 3, CvType.CV_32F);
        k.put(0, 0, 500f, 0f, 240f, 0f, 500f, 180f, 0f, 0f, 1f);
        CameraCalibration calibration = new CameraCalibration(k, new MatOfFloat(0f, 0f, 0f, 0f), CameraModel.PINHOLE);
        Origin match = FeatureUtil.matchFrame(frames, "frame_%d.jpg", new int[] { 1, 2 },
                FeatureUtil.createDetector(ClassNames.SIFT), FeatureUtil.createMatcher(ClassNames.SIFT), seen,
                calibration, new float[] { 1f, 2f });
        assertEquals(2, match.getId());
        assertTrue(match.hasMatches(20, 0.5), "inliers " + match.getInliers() + ", score " + match.getScore());
    }
}
