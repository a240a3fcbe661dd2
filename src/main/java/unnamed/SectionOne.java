package unnamed;

/**
 * The fit section registered in Config2 under type 100001.
 */
public class SectionOne extends ConfigSection {

	public static final int TYPE_ID = 100001;

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}
}
