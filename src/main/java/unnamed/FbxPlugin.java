package unnamed;

/**
 * The FBX files of the CAD Exchanger plug-in (see {@link StepPlugin}).
 */
public class FbxPlugin extends StepPlugin {

	public FbxPlugin(CadExchangePlugin plugin) {
		super(plugin, "FBX", "FBX scene", CadExchangePlugin.meshFormats);
	}
}
