package unnamed;

/**
 * The presets of the 3D view's tuning offered for small, medium and powerful computers: the larger
 * the computer, the more the view shows; the powerful preset also sets the flag.
 */
public enum PresetSize implements ThemePreset {
    SMALL("Small computer", 0, 8, false),
    MEDIUM("Medium computer", 0, 20, false),
    POWERFUL("Powerful computer", 0, 40, true);

    private final String label;
    private final int brightness;
    private final int size;
    private final boolean flag;

    PresetSize(String label, int brightness, int size, boolean flag) {
        this.label = label;
        this.brightness = brightness;
        this.size = size;
        this.flag = flag;
    }

    @Override
    public int getBrightness() {
        return brightness;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public boolean isFlag() {
        return flag;
    }

    /** True when the values are those of the preset. */
    public boolean matches(int brightness, int size, boolean flag) {
        return this.brightness == brightness && this.size == size && this.flag == flag;
    }

    @Override
    public String toString() {
        return Messages2.translate(label);
    }
}
