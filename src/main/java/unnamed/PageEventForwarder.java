/*
 * Reacts to page creation, opening, closing and deletion by calling target.saveToFile(owner); the
 * element passed to each callback is ignored.
 */
package unnamed;

class PageEventForwarder implements PageListener {
    final EventBus owner;
    private final QualityFlags target;

    PageEventForwarder(EventBus owner, QualityFlags target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onCreated(PropertyBase element) {
        target.saveToFile(owner);
    }

    @Override
    public void onOpened(PropertyBase element) {
        target.saveToFile(owner);
    }

    @Override
    public void onClosed(PropertyBase element) {
        target.saveToFile(owner);
    }

    @Override
    public void onDeleted(PropertyBase element) {
        target.saveToFile(owner);
    }
}
