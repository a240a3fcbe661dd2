package unnamed;

public class Constants
{
	private Constants()
	{
	}
}
