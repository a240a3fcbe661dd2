/*
 * A Java 3D branch group that carries a fixed numeric id, set when it is built, and a user object
 * that can be replaced.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

public class IdentifiedBranchGroup extends BranchGroup
{

  private Object userObject;

  private final long id;

  public long getId()
  {
    return id;
  }

  public void setUserObject(Object object)
  {
    userObject = object;
  }

  public Object getUserObject()
  {
    return userObject;
  }

  public IdentifiedBranchGroup(long id2)
  {
    super();
    this.id = id2;
  }

}
