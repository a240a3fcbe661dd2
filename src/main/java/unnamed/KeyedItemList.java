/*
 * Pairs a Record list, used by add, get(int), size and clear, with a PropertyMap of keyed values
 * that put creates on first use. Until put is called, get(Object) returns null for every key
 * without creating the map.
 */
package unnamed;

import java.util.ArrayList;

public class KeyedItemList  {
  private ArrayList<Record> items = null;
  private PropertyMap       map = null;

  public void put(Object key, Object value) {
    if (this.map == null) {this.map = new PropertyMap();}
    this.map.put(key, value);
  }

  public Object get(Object key) {
    return (this.map != null) ? (this.map.get(key)): null;
  }

  public ArrayList<Record> getItems() {
    return items;
  }

  public KeyedItemList() {
    this.items = new ArrayList<Record>();
  }

  public void setItems(ArrayList<Record> items) {
    this.items = items;
  }

  public void add(Record item) {
    this.items.add(item);
  }

  public Record get(int index) {
    return this.items.get(index);
  }

  public int size() {
    return (this.items.size());
  }

  public void clear() {
    this.items.clear();
  }

}
