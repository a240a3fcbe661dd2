/*
 * Holds a set of RequestEvent subclasses, a Messages settings object and an optional name, all
 * assigned through configure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class ComponentConfig {
	
	/**
	 * The list passed in by the caller is kept as is, not copied, so later changes to it show
	 * here.
	 */
	protected List<Class<? extends RequestEvent>> classes;
	protected Messages settings;
	protected String name;

	ComponentConfig(List<Class<? extends RequestEvent>> inputClasses, Messages inputSettings, String name) {
		configure(inputClasses, inputSettings, name);
	}
	
	
	ComponentConfig(Class<? extends RequestEvent> inputClass, Messages inputSettings, String name) {
		// A single class is wrapped in a new mutable list, so getClasses always returns a list.
		List<Class<? extends RequestEvent>> inputClasses = new ArrayList<Class<? extends RequestEvent>>();
		inputClasses.add(inputClass);
		
		configure(inputClasses, inputSettings, name);
	}


	ComponentConfig(List<Class<? extends RequestEvent>> inputClasses, Messages inputSettings) {
		// Leaves name null; the name has no getter and can only be changed by calling configure
		// again.
		configure(inputClasses, inputSettings, null);
	}


	public void configure(List<Class<? extends RequestEvent>> inputClasses, Messages inputSettings, String name) {
		classes = inputClasses;
		settings = inputSettings;
		this.name = name;
	}

	public List<Class<? extends RequestEvent>> getClasses() {
		return classes;
	}


	public void setClasses(List<Class<? extends RequestEvent>> classes) {
		this.classes = classes;
	}


	public Messages getSettings() {
		return settings;
	}


	public void setSettings(Messages settings) {
		this.settings = settings;
	}

}
