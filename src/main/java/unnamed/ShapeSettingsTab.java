package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ShapeSettingsTab extends AbstractSettingsTab {
	public static final Class<? extends Accessor> contentType;
	private static AtomicBoolean fitDistFlag;
	private static AtomicBoolean cylinderFlag;
	private static AtomicBoolean sphereFlag;
	private static AtomicBoolean planeFlag;
	private static final String[] strings;

	static {
		final String[] array = new String[16];
		final int count = decode("\006L\021e\030\024@\035bz[m3\005\014x/Aa'MEgzHd)Q\034\017\023H\004zcL{4\005\027wk@}3\020\014L\010\u007f{\011|(@EdnMa5V\007\023U\015s}L{\016\010L\002~/Yz%F\014efFf\016\014D\027qjZ|`W\004rf\\{\020\014L\010\u007f{\011|(@EdnMa5V", '\u0004', 125, array, 0);
		decode("\006]\021ovYn!\020\002b~Uh&\006\005\\\021m\u007fO\020\006U\021qyT=!X\031`qRx&C\016\031Q\002d\u007fOiuB\021gsIn\021\024S\023fjHx1\020\024jiH|;S\025\015\031_\007#jNx6Y\003juR\006\026U\036w\u007fN\011\026I\034jtXx'C", '\u000f', 104, array, count);
		strings = array;
		contentType = Config2.class;
		ShapeSettingsTab.fitDistFlag = new AtomicBoolean(false);
		ShapeSettingsTab.cylinderFlag = new AtomicBoolean(false);
		ShapeSettingsTab.sphereFlag = new AtomicBoolean(false);
		ShapeSettingsTab.planeFlag = new AtomicBoolean(false);
	}

	// Splits the packed text into length-prefixed segments and unmasks each one into the target array.
	private static int decode(final String packed, int segmentLength, final int key, final String[] target, int index) {
		int position = -1;
		while (true) {
			++position;
			final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int i = 0;
			do {
				chars[i] ^= key ^ mask(i);
				++i;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			position += segmentLength;
			if (position >= packed.length()) {
				return index;
			}
			segmentLength = packed.charAt(position);
		}
	}

	private static int mask(final int index) {
		switch (index % 7) {
			case 0:
				return 61;
			case 1:
				return 88;
			case 2:
				return 24;
			case 3:
				return 107;
			case 4:
				return 114;
			case 5:
				return 84;
			default:
				return 117;
		}
	}

	@Override
	public JComponent buildComponent(final Accessor l) {
		final JComponent buildComponent = super.buildComponent(l);
		buildComponent.setBorder(null);
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(buildComponent), ShapeSettingsTab.strings[14]);
		return panel;
	}

	@Override
	public List<SettingItem> buildExtraGroup(final Accessor l) {
		final LayoutBuilder footerStyle = UiHelper.tertiaryStyle();
		final ArrayList<SettingItem> list = new ArrayList<>();
		list.add(new GroupSettingItem(new Messages(ShapeSettingsTab.strings[0]), new SettingItem[] { new MeasureSettingItem(new Messages(ShapeSettingsTab.strings[12]), ParameterId.ACCEPT_FIT_DIST, l, footerStyle) }).withExpandState(ShapeSettingsTab.fitDistFlag));
		list.add(new GroupSettingItem(new Messages(ShapeSettingsTab.strings[15]), new SettingItem[] { new CellSettingItem(new Messages(ShapeSettingsTab.strings[7]), ParameterId.CYL_ENABLE_RADIUS_CONSTRAINT, l, footerStyle), new MeasureSettingItem(new Messages(ShapeSettingsTab.strings[8]), ParameterId.CYL_RADIUS_ALLOWED_MIN, l, footerStyle), new MeasureSettingItem(new Messages(ShapeSettingsTab.strings[6]), ParameterId.CYL_RADIUS_ALLOWED_MAX, l, footerStyle) }).withExpandState(ShapeSettingsTab.cylinderFlag));
		list.add(new GroupSettingItem(new Messages(ShapeSettingsTab.strings[4]), new SettingItem[] { new CellSettingItem(new Messages(ShapeSettingsTab.strings[3]), ParameterId.SPHERE_ENABLE_RADIUS_CONSTRAINT, l, footerStyle), new MeasureSettingItem(new Messages(ShapeSettingsTab.strings[2]), ParameterId.SPHERE_RADIUS_ALLOWED_MIN, l, footerStyle), new MeasureSettingItem(new Messages(ShapeSettingsTab.strings[11]), ParameterId.SPHERE_RADIUS_ALLOWED_MAX, l, footerStyle) }).withExpandState(ShapeSettingsTab.sphereFlag));
		list.add(new GroupSettingItem(new Messages(ShapeSettingsTab.strings[9]), new SettingItem[] { new MeasureSettingItem(new Messages(ShapeSettingsTab.strings[10]), ParameterId.SEARCH_HALF_THICK_DEFAULT, l, footerStyle), (Feature.POCFeatures.isEnabled() || Feature.DebugMode.isEnabled()) ? new CellSettingItem(new Messages(ShapeSettingsTab.strings[1]), ParameterId.PLANE_WITH_TEXTURE_HQ, l, footerStyle) : null, (Feature.POCFeatures.isEnabled() || Feature.DebugMode.isEnabled()) ? new CellSettingItem(new Messages(ShapeSettingsTab.strings[13]), ParameterId.PRECISION_LOW_QUALITY, l, footerStyle) : null, (Feature.POCFeatures.isEnabled() || Feature.DebugMode.isEnabled()) ? new CellSettingItem(new Messages(ShapeSettingsTab.strings[5]), ParameterId.PRECISION_HIGH_QUALITY, l, footerStyle) : null }).withExpandState(ShapeSettingsTab.planeFlag));
		list.addAll(super.buildExtraGroup(l));
		return list;
	}

	@Override
	public GroupSettingItem buildMainGroup(final Accessor l) {
		final ArrayList list = new ArrayList();
		return new GroupSettingItem(null, 0, rootGroup, (SettingItem[])list.toArray(new SettingItem[list.size()]));
	}

	@Override
	public SettingItem buildMetaRow(final Accessor l) {
		final ArrayList list = new ArrayList();
		return new GroupSettingItem(null, 0, rootGroup, (SettingItem[])list.toArray(new SettingItem[list.size()]));
	}
}
