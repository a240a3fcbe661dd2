package unnamed;

/**
 * What a node of the scene shows (a scan's points, see PointCloudNode): the node keeps it as its user data.
 */
public interface SceneItem {
}
