/*
 * Wraps a single PropertyMap and forwards reads and writes by key to it. The map starts empty
 * unless one is passed in.
 */
package unnamed;

import annotations.NotNull;

import java.util.Objects;

/**
 * Wrapper class which holds a property map.
 */
@Deprecated
public class PropertyHolder extends PropertyBase {

  @NotNull private PropertyMap properties = new PropertyMap();

  public PropertyHolder() {
  }

  public PropertyHolder(@NotNull PropertyMap properties) {
    // A null map is rejected with a NullPointerException instead of being stored.
    this.properties = Objects.requireNonNull(properties);
  }

  public PropertyHolder(String key, Object desired) {
    // The field initializer has already created the empty map, so this first write goes into it.
    setProperty(key, desired);
  }

  @NotNull
  public PropertyMap getProperties() {
    return properties;
  }

  public void setProperty(String key, Object desired) {
    this.properties.setValue(key, desired);
  }

  public Object getProperty(String key) {
    return properties.getValue(key);
  }
}
