/*
 * Wraps a list of Point3f and forwards add, get, size and clear to it. The list constructor and
 * setItems store the caller's list itself rather than a copy, so changes through either side are
 * shared.
 */
package unnamed;

import org.jogamp.vecmath.Point3f;
import java.util.ArrayList;
import java.util.List;

public class ItemList {

  private List<Point3f> items = null;

  public ItemList() {
    this.items = new ArrayList<Point3f>();
  }


  public ItemList(List<Point3f> items) {
    this.items = items;
  }

  public void setItems(List<Point3f> items) {
    this.items = items;
  }


  public void add(Point3f item) {
    this.items.add(item);
  }


  public Point3f get(int index) {
    return this.items.get(index);
  }


  public List<Point3f> getItems() {
    return this.items;
  }


  public int size() {
    return (this.items.size());
  }


  public void clear() {
    this.items.clear();
  }

}
