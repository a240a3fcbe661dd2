package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.input.KeyCombo;
import app.input.ModifierMask;
import app.input.ModifierState;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsGroupPanel extends JPanel {

	@NotNull
	protected final KeyCombo model;

	@Nullable
	protected final Runnable callback;

	List<SettingPanel> panels = new ArrayList<>();

	public @NotNull KeyCombo getModel() {
		return model;
	}

	public List<SettingPanel> getPanels() {
		return panels;
	}

	/**
	 * Create the panel.
	 */
	public SettingsGroupPanel(final @NotNull KeyCombo model, final @Nullable Runnable callback) {
		super(new MigLayout(strings[2], strings[0], strings[3]));

		this.model = Objects.requireNonNull(model);
		this.callback = callback;

		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
		setToolTipText(model.getNormalizedKey().toString());
		buildPanels();
		allValid();
	}

	protected final void buildPanels() {
		panels.clear();
		var modSize = model.getModifiers().size();
		for (var i = 0; i < model.getModifiers().size(); i++) {
			var s = model.getModifiers().get(i);
			var lbl = model.getKey().toString();
			if (modSize > 1) {
				lbl = lbl + strings[1] + (i + 1);
			}
			add(createPanel(s, lbl));
		}
	}

	protected final @NotNull JPanel createPanel(final @NotNull ModifierState s, final @NotNull String lbl) {
		if (s instanceof ModifierMask m) {
			var p = new SettingPanel(m, lbl, callback);
			panels.add(p);
			return p;
		} else {
			var p = new JPanel();
			p.add(new JLabel(lbl + strings[4]));
			return p;
		}
	}

	public final boolean allValid() {
		for (final SettingPanel p : panels) {
			if (!p.isValid()) {
				return false;
			}
		}
		return true;
	}

	public final boolean allReady() {
		for (final SettingPanel p : panels) {
			if (!p.isReady()) {
				return false;
			}
		}

		return true;
	}

	private static final String[] strings;

	static {
		// Strings are kept XOR-encoded in two packed blocks; every entry after a block's first one is prefixed by its length
		final String[] decoded = new String[5];
		final int count = unpack("\026\035FtFcM$\026XF\002mY\020$\024G~E<\013\u007fV\024lC.[mK", '\u000b', 94, decoded, 0);
		unpack("\0109\017sLDj[qP7\015^dM=Pz", '\u0002', 64, decoded, count);
		strings = decoded;
	}

	private static int unpack(final String packed, char length, final int key, final String[] target, int count) {
		int pos = 0;
		while (true) {
			target[count++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static String decode(final String chunk, final int key) {
		final char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static int mask(final int index) {
		switch (index % 7) {
		case 0:
			return 19;
		case 1:
			return 36;
		case 2:
			return 106;
		case 3:
			return 69;
		case 4:
			return 111;
		case 5:
			return 17;
		default:
			return 117;
		}
	}

	private static final long serialVersionUID = -4990050625432588048L;

}
