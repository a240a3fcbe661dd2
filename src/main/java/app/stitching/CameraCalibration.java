package app.stitching;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint2f;

/** A camera's intrinsic matrix and distortion coefficients, after its lens model. */
public class CameraCalibration {
    private final Mat intrinsics;
    private final MatOfFloat distortion;
    private final CameraModel model;

    public CameraCalibration(Mat intrinsics, MatOfFloat distortion, CameraModel model) {
        this.intrinsics = intrinsics;
        this.distortion = distortion;
        this.model = model;
    }

    public CameraModel getModel() {
        return model;
    }

    /** Pixel coordinates to normalised image coordinates (x/z, y/z), the distortion removed. */
    public MatOfPoint2f normalize(MatOfPoint2f pixels) {
        MatOfPoint2f out = new MatOfPoint2f();
        if (model == CameraModel.FISHEYE) {
            Calib3d.fisheye_undistortPoints(pixels, out, intrinsics, distortion);
        } else {
            Calib3d.undistortPoints(pixels, out, intrinsics, distortion);
        }
        return out;
    }
}
