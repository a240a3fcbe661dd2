/*
 * Mutable holder for red and green bounds, defaulting to 0 through 255, plus hue, saturation and
 * brightness.
 */
package unnamed;

class ColorSpec
{
	int minRed = 0;
	int minGreen = 0;
	int maxRed = 255;
	int maxGreen = 255;
	float hue;
	float saturation;
	float brightness;
}
