/*
 * Builds a detachable branch group whose only child is a transform group holding two branch
 * groups: one for point cloud nodes and one for overlay groups. Both share that transform.
 * setRotation and setMatrix replace the shared transform, using identity on null. attach and
 * detach add and remove the two kinds of nodes. getLinkedItems collects the user data of the point
 * cloud children.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

import org.jogamp.vecmath.Matrix4f;

/**
 * Branchgroup containing a shared transform
 * 
 */

public class TransformedBranchGroup extends BranchGroup
{

  /**
   * Holds the overlay groups added by attach, under the same transform as childrenGroup.
   */
  private BranchGroup overlayGroup;

  public TransformedBranchGroup()
  {
    super();
    // Java 3D rejects detaching, reading or changing children, and reading or writing bounds on a
    // live node unless these capabilities are set beforehand.
    setPickable(false);
    setCapability(BranchGroup.ALLOW_DETACH);
    setCapability(BranchGroup.ALLOW_CHILDREN_READ);
    setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
    setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
    setCapability(BranchGroup.ALLOW_BOUNDS_READ);
    setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
    setUserData("");
    transformGroup = Nodes.createTransformGroup("",false);
    // Lets setRotation and setMatrix change the transform after the scene is live.
    transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    addChild(transformGroup);
    childrenGroup = Nodes.createBranchGroup("",false);
    transformGroup.addChild(childrenGroup);
    overlayGroup = Nodes.createBranchGroup("",false);
    transformGroup.addChild(overlayGroup);

  }

  /**
   * Holds the point cloud nodes added by attach; getLinkedItems scans only this group.
   */
  private BranchGroup childrenGroup;

  /**
   * Shared transform above the children and overlay groups
   */
  private TransformGroup transformGroup;

  /**
   * Set group transform.
   * 
   * @param rotationTransform null for no transform
   */
  public void setRotation(Transform3D rotationTransform)
  {
    // identity transform unless one is given
    Transform3D rotationTransform1 = new Transform3D();
    if (rotationTransform != null)
    {
      // Copies the given values, so later changes to the caller's transform do not reach the
      // scene.
      rotationTransform1.set(rotationTransform);
    }
    transformGroup.setTransform(rotationTransform1);
  }

  public void setMatrix(Matrix4f r)
  {
    // identity transform unless a matrix is given
    Transform3D rotationTransform1 = new Transform3D();
    if (r != null)
    {
      rotationTransform1.set(r);
    }
    transformGroup.setTransform(rotationTransform1);
  }

  /**
   * Returns the user data of the point cloud nodes in the children group.
   * 
   * @return items linked to the point cloud nodes
   */

  public List<SceneItem> getLinkedItems()
  {
    BranchGroup branchGroup1 = childrenGroup;

    List<SceneItem> linkedItems = new ArrayList<SceneItem>();
    // Children that are not point clouds are skipped. A point cloud with null user data adds a
    // null entry, and user data that is not a SceneItem throws ClassCastException.
    for (int j = 0; j < branchGroup1.numChildren(); j++)
    {
      Node np = branchGroup1.getChild(j);
      if (!(np instanceof PointCloudNode))
      {
        continue;
      }
      PointCloudNode po = (PointCloudNode) np;
      SceneItem pi = (SceneItem) po.getUserData();
      linkedItems.add(pi);
    }

    return linkedItems;
  }

  public void attach(PointCloudNode pointCloudNode,
                     BranchGroup branchGroup)
  {
    // Either argument may be null, so a point cloud and an overlay can be attached separately.
    if (pointCloudNode != null)
    {
      childrenGroup.addChild(pointCloudNode);
    }
    if (branchGroup != null)
    {
      overlayGroup.addChild(branchGroup);
    }
  }

  public void detach(PointCloudNode pointCloudNode,
                     BranchGroup branchGroup)
  {
    if (pointCloudNode != null)
    {

      // Detaches from whatever parent currently holds the node, which need not be this group.
      pointCloudNode.detach();
    }
    if (branchGroup != null)
    {
      branchGroup.detach();
    }
  }
}
