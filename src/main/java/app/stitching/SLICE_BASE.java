package app.stitching;

import java.util.Set;

/** What a consensus over matched poses found: the share of poses that agree and their ids. */
public class SLICE_BASE {
    public final double score;
    public final Set<Integer> inliers;

    public SLICE_BASE(double score, Set<Integer> inliers) {
        this.score = score;
        this.inliers = inliers;
    }
}
