package unnamed;

/**
 * The user's own values of the 3D view's tuning (see {@link ThemePanel}): changed one by one as the
 * controls are moved; findPreset() gives the preset with the same values, else this one.
 */
public class CustomThemePreset implements ThemePreset {
    private int brightness;
    private int size;
    private boolean flag;

    public CustomThemePreset() {
        // The order here is size, brightness, flag, while matches takes brightness, size, flag.
        this(PresetSize.MEDIUM.getSize(), PresetSize.MEDIUM.getBrightness(), PresetSize.MEDIUM.isFlag());
    }

    public CustomThemePreset(int size, int brightness, boolean flag) {
        this.size = size;
        this.brightness = brightness;
        this.flag = flag;
    }

    @Override
    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /** The preset whose values these are; this one when no preset has them. */
    public ThemePreset findPreset() {
        // The first PresetSize in declaration order with the same values wins. Moving the controls
        // back to a preset's values gives that preset again.
        for (PresetSize preset : PresetSize.values()) {
            if (preset.matches(brightness, size, flag)) {
                return preset;
            }
        }
        return this;
    }

    @Override
    public String toString() {
        // The name shown does not depend on the values.
        return Messages2.translate("Custom");
    }
}
