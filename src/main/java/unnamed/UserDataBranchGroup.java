/*
 * A Java 3D branch group with an extra user object field, kept apart from its Java 3D user data.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

class UserDataBranchGroup extends BranchGroup
{
  private Object userObject;

  public void setUserObject(Object object)
  {
    userObject = object;
  }

  public Object getUserObject()
  {
    return userObject;
  }

  public UserDataBranchGroup()
  {
  }
}
