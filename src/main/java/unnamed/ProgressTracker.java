/*
 * Base for progress counters. Subclasses supply the total, seek and the child bounds, while the
 * position changes through moveTo. reset, advance and finish all route through moveTo, so the
 * optional listener receives the new percent and message on each accepted move. getNextTracker
 * follows the child bounds to their own tracker.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.function.BiConsumer;

public abstract class ProgressTracker {

	protected int position;
	@Nullable
	protected BiConsumer<Float, Messages> listener = null;
	private static final String progressFormat;

	public void reset() {
		moveTo( 0, Messages.EMPTY );
	}

	public boolean advance( @Nullable Messages message ) {
		int next = getPosition() + 1;
		return moveTo( next, message );
	}

	public int getPosition() { return position; }

	public float getPercent() {
		// Uses float arithmetic, so position 3 of total 8 gives 37.5. A total of 0 yields NaN or
		// Infinity rather than throwing.
		return 100F * getPosition() / getTotal();
	}

	public abstract int getTotal();

	@Override
	public String toString() {
		// The format receives position, total and percent, in that order.
		return String.format( progressFormat, getPosition(), getTotal(), getPercent() );
	}

	public void setListener( @Nullable BiConsumer<Float, Messages> s ) {
		listener = s;
	}

	@Nullable
	public BiConsumer<Float, Messages> getListener() {
		return listener;
	}

	public ProgressTracker() {
		position = 0;
	}

	public boolean notifyListener( @Nullable Messages message ) {
		if( getListener() == null )
			return false;

		// The percent argument is null here, whereas moveTo passes the computed percent.
		getListener().accept( null, message );
		return true;
	}

	/**
	 * @param position - new position, not above the total.
	 * @param message - optional message
	 * @return success state.
	 */
	public boolean moveTo( int position, @Nullable Messages message ) {
		// Only the upper bound is checked. A refused move leaves the position unchanged and does
		// not notify the listener.
		if( position > getTotal() )
			return false;

		this.position = position;
		if( getListener() != null )
			getListener().accept( getPercent(), message );

		return true;
	}

	/**
	 * Changes the total.
	 * @param value - new total.
	 * @return success state
	 */
	public abstract boolean seek( int value );

	public boolean isComplete() {
		// Uses >= so that a position past the total still counts as complete.
		return getPosition() >= getTotal();
	}

	@Nullable
	public abstract StyledBounds getChild();

	/**
	 * @return tracker of the child bounds, or null without a child
	 */
	@Nullable
	public ProgressTracker getNextTracker() {
		final StyledBounds p = getChild();
		return p == null ? null : p.getStyle();
	}

	public void finish( @Nullable Messages z ) {
		// Jumps straight to the total, so the listener sees a single report of 100 percent when
		// the total is positive.
		moveTo( getTotal(), z );
	}

	@NotNull
	public ProgressTracker asTracker() {
		return this;
	}

	static {
		final char[] chars = "k18\0062$Ek{&Es!D".toCharArray();
		// XOR-masked with a fixed key and a 7-step pattern
		int i = 0;
		do {
			final int mask;
			switch( i % 7 ) {
				case 0: mask = 11; break;
				case 1: mask = 16; break;
				case 2: mask = 82; break;
				case 3: mask = 102; break;
				case 4: mask = 19; break;
				case 5: mask = 65; break;
				default: mask = 40; break;
			}
			chars[ i ] = (char)(chars[ i ] ^ (69 ^ mask));
			i++;
		} while( i < chars.length );
		progressFormat = new String( chars ).intern();
	}

}
