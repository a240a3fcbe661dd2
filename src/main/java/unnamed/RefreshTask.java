/*
 * Refreshes a blueprint in the background by applying the event bus's current settings to it, with
 * no progress reporting of its own.
 */
package unnamed;

class RefreshTask extends TaskWorker {

    private final Blueprint owner;

    RefreshTask(TaskProgressPanel container, Blueprint blueprint) {
        super(container);
        this.owner = blueprint;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        PropertyMap settings = EventBus.getInstance().getSettings();
        owner.apply(true, settings, 1.0);
        return null;
    }

}
