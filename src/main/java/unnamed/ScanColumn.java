package unnamed;

/**
 * A run of consecutive samples of a section, channel by channel.
 */
class ScanColumn {

	private final SectionInfo source;

	/** the values, per channel */
	final Number[][] values;

	/** the number of samples */
	final int count;

	ScanColumn(SectionInfo source, int count) {
		this.source = source;
		this.count = count;
		this.values = new Number[source.getVariableCount()][count];
	}

	/**
	 * @return the value of the channel in the sample; 0 for a channel the section does not have
	 */
	public Number getSample(int i, String channel) {
		int c = source.variableNames.indexOf(channel);
		return c < 0 ? 0 : values[c][i];
	}
}
