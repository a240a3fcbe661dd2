package unnamed;

import java.util.ArrayList;

/**
 * The presets of the 3D view's tuning a {@link ThemePanel} has met: those it offers and the values the
 * view had when the panel was made.
 */
public class PresetStore extends ArrayList<ThemePreset> {
    private static final long serialVersionUID = 1L;
}
