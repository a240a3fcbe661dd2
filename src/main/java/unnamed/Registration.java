package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * What is registered for a kind of accessor (see AbstractPanel.register): the provider of the
 * settings items of its objects, and of the form built from them.
 */
public interface Registration {

	/** the form of the accessor's settings, built from its items */
	JComponent buildComponent(Accessor acc);

	/** the items of the form: the main group, the extra groups and the meta row */
	SettingItem[] buildItems(Accessor acc);

	/** the lines that describe the items of the accessor, as text */
	String describe(Accessor acc);

	/**
	 * These three give the parts buildItems speaks of: the main group, the extra groups and the
	 * meta row.
	 */
	GroupSettingItem buildMainGroup(Accessor acc);

	List<SettingItem> buildExtraGroup(Accessor acc);

	SettingItem buildMetaRow(Accessor acc);
}
