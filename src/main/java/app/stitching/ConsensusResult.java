package app.stitching;

import java.util.Set;

/** What a consensus over matched poses found: the share of poses that agree and their ids. */
public class ConsensusResult {
    /**
     * Between 0 and 1: the agreeing count over all poses; 0 for none.
     */
    public final double score;
    public final Set<Integer> inliers;

    public ConsensusResult(double score, Set<Integer> inliers) {
        this.score = score;
        this.inliers = inliers;
    }
}
