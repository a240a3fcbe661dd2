/*
 * Mutable holder for a transform mode, a mouse event context and a deprecated property map; each
 * setter returns the same instance, so calls can be chained.
 */
package unnamed;

public class PropertyBag {
    @Deprecated
    protected PropertyMap legacyElement;
    protected ViewMouseEvent context;
    protected ShapeTransformMode kind;

    public ShapeTransformMode getKind() {
        return kind;
    }

    public PropertyBag setKind(ShapeTransformMode kind) {
        this.kind = kind;
        return this;
    }

    public ViewMouseEvent getContext() {
        return context;
    }

    public PropertyBag setContext(ViewMouseEvent context) {
        this.context = context;
        return this;
    }

    @Deprecated
    public PropertyMap getLegacyElement() {
        return legacyElement;
    }

    @Deprecated
    public PropertyBag setLegacyElement(PropertyMap legacyElement) {
        this.legacyElement = legacyElement;
        return this;
    }

    /**
     * Reads straight from the legacy map, so setLegacyElement must have been given a non-null map
     * first, or this and getLegacyIntValue throw NullPointerException.
     */
    @Deprecated
    public Object getLegacyValue(String key) {
        return legacyElement.get(key);
    }

    @Deprecated
    public int getLegacyIntValue(String key, int fallback) {
        return legacyElement.getInt(key, fallback);
    }
}
