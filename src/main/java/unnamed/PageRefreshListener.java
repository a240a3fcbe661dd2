/*
 * On any page change, calls target.saveToFile(owner); the changed element itself is not used.
 */
package unnamed;

class PageRefreshListener implements PageListener {
    final EventBus owner;
    private final QualityFlags target;

    PageRefreshListener(EventBus owner, QualityFlags target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onChanged(PropertyBase element) {
        target.saveToFile(owner);
    }
}
