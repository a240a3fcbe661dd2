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
        boolean updateColorTable = panel != null && panel.getViewSettings().getColorMode() != ColorMode.GRAY;
        
        if (resetFirst) {
            QualityFlags.restoreDefaults();
        }
        
        if (!resetFirst || skipDefaults) {
            if (useStored) {
                QualityFlags.adjustTilt(refresh);
                if (skipDefaults) {
                    QualityFlags.adjustLevel(refresh, updateColorTable);
                }
            } else {
                QualityFlags.adjustLevel(refresh, updateColorTable);
            }
        }
        
        EventBus.getInstance().post(ActionKind.ON_UPDATE_GRAPHICAl_SETTINGS, this);
    }
}
