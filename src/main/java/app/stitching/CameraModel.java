package app.stitching;

/** The lens model a camera's distortion coefficients belong to. */
public enum CameraModel {
    PINHOLE,
    FISHEYE
}
