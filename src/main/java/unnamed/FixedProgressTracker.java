/*
 * A progress tracker whose total is set at construction and which has no child bounds. Its total
 * can later be changed only through seek, and only upward past the current position.
 */
package unnamed;

/**
 * 
 * Progress helper with a set range, unless changed by seek.
 *
 */
public class FixedProgressTracker extends ProgressTracker {

	protected int total;
	private static final String errorMessage;


	public FixedProgressTracker( int range ) {
		// Requiring at least 1 keeps getPercent finite for a new tracker.
		if( range < 1 )
			throw new IllegalArgumentException( errorMessage );

		total = range;
	}


	@Override
	public int getTotal() { return total; }

	@Override
	public boolean seek( int value ) {
		// Only a total above the current position is accepted. For example, at position 5, seek(5)
		// returns false and seek(6) sets the total to 6, which may be below the starting range.
		if( value <= getPosition() )
			return false;

		total = value;

		return true;
	}

	@Override
	public StyledBounds getChild() { return null; }

	

	static {
		final char[] chars = "##\037$\032g;\020.Zi\035u!W)\037$\011ru\033.\033w\034&d".toCharArray();
		// XOR-masked with a fixed key and a 7-step pattern
		int i = 0;
		do {
			final int mask;
			switch( i % 7 ) {
				case 0: mask = 82; break;
				case 1: mask = 110; break;
				case 2: mask = 95; break;
				case 3: mask = 33; break;
				case 4: mask = 77; break;
				case 5: mask = 35; break;
				default: mask = 112; break;
			}
			chars[ i ] = (char)(chars[ i ] ^ (37 ^ mask));
			i++;
		} while( i < chars.length );
		// The resulting text is the exception message the constructor throws for a range below 1.
		errorMessage = new String( chars ).intern();
	}
}
