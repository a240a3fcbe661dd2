package unnamed;

class PageRefreshListener implements PageListener {
    final EventBus owner;
    private final SettingsStore target;

    PageRefreshListener(EventBus owner, SettingsStore target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onChanged(PropertyBase element) {
        target.saveSettings(owner);
    }
}
