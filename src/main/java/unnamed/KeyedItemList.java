package unnamed;

import java.util.ArrayList;

public class KeyedItemList  {
  private ArrayList<Geometry2.Record> items = null;
  private PropertyMap       map = null;

  public void put(Object key, Object value) {
    if (this.map == null) {this.map = new PropertyMap();}
    this.map.put(key, value);
  }

  public Object get(Object key) {
    return (this.map != null) ? (this.map.get(key)): null;
  }

  public ArrayList<Geometry2.Record> getItems() {
    return items;
  }

  public KeyedItemList() {
    this.items = new ArrayList<Geometry2.Record>();
  }

  public void setItems(ArrayList<Geometry2.Record> items) {
    this.items = items;
  }

  public void add(Geometry2.Record item) {
    this.items.add(item);
  }

  public Geometry2.Record get(int index) {
    return this.items.get(index);
  }

  public int size() {
    return (this.items.size());
  }

  public void clear() {
    this.items.clear();
  }

}
