/*
 * A NodeValue that holds an Application and always reports itself available.
 */
package unnamed;

class AlwaysOnWrapper implements NodeValue {

	final Application owner;

	AlwaysOnWrapper( final Application aw ) {
		owner = aw;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
