package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemList {

  private List<Geometry2.Element2> items = null;

  public ItemList() {
    this.items = new ArrayList<Geometry2.Element2>();
  }


  public ItemList(List<Geometry2.Element2> items) {
    this.items = items;
  }

  public void setItems(List<Geometry2.Element2> items) {
    this.items = items;
  }


  public void add(Geometry2.Element2 item) {
    this.items.add(item);
  }


  public Geometry2.Element2 get(int index) {
    return this.items.get(index);
  }


  public List<Geometry2.Element2> getItems() {
    return this.items;
  }


  public int size() {
    return (this.items.size());
  }


  public void clear() {
    this.items.clear();
  }

}
