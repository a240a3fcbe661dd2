package unnamed;

public class Constants
{
	/** Lengths (in the model's millimetres) and unit-vector components closer than this are the same. */
	public static final double DISTANCE = 1.0E-3;

	/** A tighter tolerance of the same kind. */
	public static final double TINY_DISTANCE = 1.0E-6;

	private Constants()
	{
	}
}
