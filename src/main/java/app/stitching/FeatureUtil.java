package app.stitching;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.ORB;
import org.opencv.features2d.SIFT;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import unnamed.Log;

/** Feature matching of camera images against stored frames, and the poses it gives. */
public final class FeatureUtil {
    /** Lowe's ratio: a match is kept where its distance is below this share of the second best's. */
    private static final double RATIO = 0.75;
    /** Fewest matches an essential matrix is estimated from. */
    private static final int MIN_MATCHES = 8;
    /** Largest distance, in normalised image units, of a match that agrees with the epipolar geometry. */
    private static final double EPIPOLAR_THRESHOLD = 2.0e-3;

    private FeatureUtil() {
    }

    public static Feature2D createDetector(FeatureDetectorType mode) {
        // ORB keeps at most 2000 features; SIFT keeps its default count.
        return mode == FeatureDetectorType.ORB ? ORB.create(2000) : SIFT.create();
    }

    public static DescriptorMatcher createMatcher(FeatureDetectorType mode) {
        // ORB descriptors are binary, so they are compared by Hamming distance; SIFT ones by
        // Euclidean distance.
        return DescriptorMatcher.create(mode == FeatureDetectorType.ORB ? DescriptorMatcher.BRUTEFORCE_HAMMING : DescriptorMatcher.BRUTEFORCE);
    }

    /** The image of that name in the folder, in grey; empty (logged) where it cannot be read. */
    public static Mat loadImage(Path folder, String name, int index) {
        Path file = folder.resolve(name);
        // A missing file is not passed to imread; an empty Mat stands for any image that cannot be
        // read.
        Mat image = Files.isRegularFile(file) ? Imgcodecs.imread(file.toString(), Imgcodecs.IMREAD_GRAYSCALE) : new Mat();
        if (image.empty()) {
            Log.logger.warn("Image " + index + " cannot be read: " + file);
        }
        return image;
    }

    /**
     * The stored frame (folder/format(frameSpec, index) for each index) that the image matches best,
     * at the best of the scales (each divides both images' size): its index, the image's pose
     * relative to it (from the essential matrix of the matches, the translation up to scale), the
     * share of the matches that agree with it and their count. Id -1 where no frame matches.
     */
    public static Origin matchFrame(Path folder, String frameSpec, int[] indices, Feature2D detector,
            DescriptorMatcher matcher, Mat image, CameraCalibration calibration, float[] scales) {
        // Any match with at least one inlier beats this one. Ties keep the earlier frame and
        // scale.
        Origin best = new Origin(-1, new Transform3D(), 0.0, 0);
        if (image.empty()) {
            return best;
        }
        for (int index : indices) {
            Mat frame = loadImage(folder, String.format(frameSpec, index), index);
            if (frame.empty()) {
                continue;
            }
            for (float scale : scales) {
                Origin found = match(index, frame, image, detector, matcher, calibration, scale);
                // Ranked by inlier count, not by share.
                if (found.getInliers() > best.getInliers()) {
                    best = found;
                }
            }
        }
        return best;
    }

    private static Origin match(int index, Mat frame, Mat image, Feature2D detector, DescriptorMatcher matcher,
            CameraCalibration calibration, float scale) {
        Mat a = scaled(frame, scale);
        Mat b = scaled(image, scale);
        MatOfKeyPoint ka = new MatOfKeyPoint();
        MatOfKeyPoint kb = new MatOfKeyPoint();
        Mat da = new Mat();
        Mat db = new Mat();
        // An empty mask lets features come from the whole image.
        detector.detectAndCompute(a, new Mat(), ka, da);
        detector.detectAndCompute(b, new Mat(), kb, db);
        Origin none = new Origin(index, new Transform3D(), 0.0, 0);
        if (da.empty() || db.empty()) {
            return none;
        }
        List<MatOfDMatch> pairs = new ArrayList<>();
        matcher.knnMatch(da, db, pairs, 2);
        List<Point> pa = new ArrayList<>();
        List<Point> pb = new ArrayList<>();
        org.opencv.core.KeyPoint[] ka1 = ka.toArray();
        org.opencv.core.KeyPoint[] kb1 = kb.toArray();
        for (MatOfDMatch pair : pairs) {
            org.opencv.core.DMatch[] m = pair.toArray();
            // Kept only where two neighbours are found and the best is under 0.75 of the second.
            // For example 30 against 50 is kept (under 37.5); 40 against 50 is dropped.
            if (m.length == 2 && m[0].distance < RATIO * m[1].distance) {
                Point p = ka1[m[0].queryIdx].pt;
                Point q = kb1[m[0].trainIdx].pt;
                // Multiplied by scale, the points go back to the unscaled image's pixels before
                // they are normalised with the calibration.
                pa.add(new Point(p.x * scale, p.y * scale));
                pb.add(new Point(q.x * scale, q.y * scale));
            }
        }
        // Fewer than 8 kept matches give the frame's index with no pose and 0 inliers.
        if (pa.size() < MIN_MATCHES) {
            return none;
        }
        MatOfPoint2f na = calibration.normalize(new MatOfPoint2f(pa.toArray(new Point[0])));
        MatOfPoint2f nb = calibration.normalize(new MatOfPoint2f(pb.toArray(new Point[0])));
        Mat mask = new Mat();
        // Focal length 1 and principal point 0 because the points are already normalised; the
        // threshold is in those units.
        Mat e = Calib3d.findEssentialMat(na, nb, 1.0, new Point(0, 0), Calib3d.RANSAC, 0.999, EPIPOLAR_THRESHOLD, 1000, mask);
        // Several stacked solutions (more than 3 rows) count as no match.
        if (e.empty() || e.rows() != 3) {
            return none;
        }
        Mat r = new Mat();
        Mat t = new Mat();
        int inliers = Calib3d.recoverPose(e.rowRange(0, 3), na, nb, r, t, 1.0, new Point(0, 0), mask);
        double[] rotation = new double[9];
        for (int i = 0; i < 9; i++) {
            // Row-major copy: i / 3 is the row and i % 3 the column.
            rotation[i] = r.get(i / 3, i % 3)[0];
        }
        Vector3d translation = new Vector3d(t.get(0, 0)[0], t.get(1, 0)[0], t.get(2, 0)[0]);
        Transform3D pose = new Transform3D(new Matrix3d(rotation), translation, 1.0);
        // The share is taken over the matches that passed the ratio test; for example 60 of 80
        // gives 0.75.
        return new Origin(index, pose, (double) inliers / pa.size(), inliers);
    }

    private static Mat scaled(Mat image, float scale) {
        if (scale == 1f) {
            return image;
        }
        Mat out = new Mat();
        // Each side is divided by scale, so 2 halves it; INTER_AREA suits shrinking. A scale of 1
        // gives the same Mat back.
        Imgproc.resize(image, out, new Size(image.cols() / scale, image.rows() / scale), 0, 0, Imgproc.INTER_AREA);
        return out;
    }

    /**
     * The poses that agree: each pose in turn is taken as the guess, and the others within
     * threshold (its translation's distance, in the poses' units) agree with it; the largest
     * agreement wins. Its share of the poses and the ids of those in it.
     */
    public static ConsensusResult estimate(List<Origin> origins, int threshold) {
        Set<Integer> best = new HashSet<>();
        for (Origin guess : origins) {
            Set<Integer> agree = new HashSet<>();
            for (Origin other : origins) {
                // A guess always agrees with itself, at distance 0. The ids are held in a set, so
                // poses sharing an id count once.
                if (distance(guess, other, -1) <= threshold) {
                    agree.add(other.getId());
                }
            }
            // Strictly larger, so on a tie the earlier guess's set stays.
            if (agree.size() > best.size()) {
                best = agree;
            }
        }
        // An empty list gives 0 and an empty set.
        return new ConsensusResult(origins.isEmpty() ? 0.0 : (double) best.size() / origins.size(), best);
    }

    /** The two poses farthest apart (their places in the list). */
    public static int[] pickPair(List<Origin> origins) {
        // Defaults to {0, 1}: {0, 0} for one pose and {0, -1} for none.
        int[] pair = { 0, Math.min(1, origins.size() - 1) };
        double far = -1;
        for (int i = 0; i < origins.size(); i++) {
            for (int j = i + 1; j < origins.size(); j++) {
                double d = distance(origins.get(i), origins.get(j), -1);
                if (d > far) {
                    far = d;
                    pair = new int[] { i, j };
                }
            }
        }
        return pair;
    }

    /** Distance of the poses' translations: along that axis (0 to 2), or in space for -1. */
    public static double distance(Origin a, Origin b, int axis) {
        Vector3d ta = new Vector3d();
        Vector3d tb = new Vector3d();
        a.toTransform().get(ta);
        b.toTransform().get(tb);
        ta.sub(tb);
        switch (axis) {
        case 0:
            return Math.abs(ta.x);
        case 1:
            return Math.abs(ta.y);
        case 2:
            return Math.abs(ta.z);
        // Any axis other than 0 to 2 gives the distance in space.
        default:
            return ta.length();
        }
    }

    public static double translationError(Transform3D actual, Transform3D desired) {
        return distance(new Origin(actual), new Origin(desired), -1);
    }

    /** The angle, in degrees, of the rotation from one pose to the other. */
    public static double rotationError(Transform3D actual, Transform3D desired) {
        Matrix3d a = new Matrix3d();
        Matrix3d d = new Matrix3d();
        actual.getRotationScale(a);
        desired.getRotationScale(d);
        // The transpose of a rotation is its inverse, so aᵀ·d rotates from actual to desired; the
        // angle is 0 to 180 degrees.
        a.transpose();
        a.mul(d);
        AxisAngle4d angle = new AxisAngle4d();
        angle.set(a);
        return Math.toDegrees(angle.angle);
    }
}
