package unnamed;

public class PropertyBag {
    @Deprecated
    protected PropertyMap legacyElement;
    protected ActionEvent2 context;
    protected EventSupport kind;

    public EventSupport getKind() {
        return kind;
    }

    public PropertyBag setKind(EventSupport kind) {
        this.kind = kind;
        return this;
    }

    public ActionEvent2 getContext() {
        return context;
    }

    public PropertyBag setContext(ActionEvent2 context) {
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

    @Deprecated
    public Object getLegacyValue(String key) {
        return legacyElement.get(key);
    }

    @Deprecated
    public int getLegacyIntValue(String key, int fallback) {
        return legacyElement.getInt(key, fallback);
    }
}
