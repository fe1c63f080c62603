// Stand-in for the jPCT-AE 3D engine: RGBColor, a colour with 0-255 components.
package com.threed.jpct;

public class RGBColor {
	private final int red;
	private final int green;
	private final int blue;
	private final int alpha;

	public RGBColor(int red, int green, int blue, int alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
}
