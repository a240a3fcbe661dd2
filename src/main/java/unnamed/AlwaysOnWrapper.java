package unnamed;

class AlwaysOnWrapper implements NodeValue {

	final AppContext4 owner;

	AlwaysOnWrapper( final AppContext4 aw ) {
		owner = aw;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
