// Stand-in for the jPCT-AE 3D engine: RGBColor, a colour with 0-255 components.
package com.threed.jpct;

public class RGBColor {
	private final int red;
	private final int green;
	private final int blue;
	private final int alpha;

	/** Opaque (alpha 255). */
	public RGBColor(int red, int green, int blue) {
		this(red, green, blue, 255);
	}

	public RGBColor(int red, int green, int blue, int alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	public int getAlpha() {
		return alpha;
	}

	@Override
	public String toString() {
		return "RGBColor(" + red + "," + green + "," + blue + "," + alpha + ")";
	}
}
