package unnamed;

/**
 * The DXF files of the CAD Exchanger plug-in (see {@link StepPlugin}).
 */
public class DxfPlugin extends StepPlugin {

	public DxfPlugin(CadExchangePlugin plugin) {
		super(plugin, "DXF", "DXF drawing", CadExchangePlugin.wireFormats);
	}
}
