package unnamed;

public class GraphicsSettingsApplier {
    
    private boolean refresh;
    private boolean resetFirst;
    private boolean useStored;
    
    public GraphicsSettingsApplier(boolean resetFirst, boolean refresh, boolean useStored) {
        this.resetFirst = resetFirst;
        this.refresh = refresh;
        this.useStored = useStored;
    }
    
    public void apply() {
        boolean skipDefaults = SettingsStore.isDefaultsAllowed();
        PovPanel panel = PovPanel.findVisible();
        boolean updateColorTable = panel != null && panel.getSettings().getColorMode() != ColorMode.GRAY;
        
        if (resetFirst) {
            SettingsManager.restoreDefaults();
        }
        
        if (!resetFirst || skipDefaults) {
            if (useStored) {
                SettingsManager.adjustTilt(refresh);
                if (skipDefaults) {
                    SettingsManager.adjustLevel(refresh, updateColorTable);
                }
            } else {
                SettingsManager.adjustLevel(refresh, updateColorTable);
            }
        }
        
        EventBus.notifyEach(listener -> listener.handle(ActionKind.ON_UPDATE_GRAPHICAl_SETTINGS, this));
    }
}
