package unnamed;

/**
 * The IFC files of the CAD Exchanger plug-in (see {@link StepPlugin}).
 */
public class IfcPlugin extends StepPlugin {

	public IfcPlugin(CadExchangePlugin plugin) {
		super(plugin, "IFC", "IFC building model", CadExchangePlugin.pointFormats);
	}
}
