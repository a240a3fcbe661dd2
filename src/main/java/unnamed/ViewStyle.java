package unnamed;

/**
 * How a view draws the models it shows: as they are, or as the scene view draws its items (ESON: grey
 * surfaces, the highlighted ones in colour).
 */
public enum ViewStyle {
	DEFAULT,
	ESON
}
