/*
 * Holds three untyped values: the primary is fixed at construction, while the secondary and
 * tertiary start as null and can be replaced at any time through their setters.
 */
package unnamed;

public class TripleHolder {

	private Object primary    = null;
	private Object secondary  = null;
	private Object tertiary   = null;
	
	public TripleHolder(Object primary) {
		this.primary = primary;
	}
	
	public Object getPrimary() {
		return primary;
	}
	
	public Object getSecondary() {
		return secondary;
	}
	
	public Object getTertiary() {
		return tertiary;
	}
	
	public void setSecondary(Object secondary) {
		this.secondary = secondary;
	}
	
	public void setTertiary(Object tertiary) {
		this.tertiary = tertiary;
	}
}
