package unnamed;

/**
 * A view that shows the progress of a job: its status text and the fraction done.
 */
public interface ProgressView {

    void setStatus(String status);

    /** Shows the fraction done, 0..1. */
    void setProgress(double fraction);

    void dismiss();
}
