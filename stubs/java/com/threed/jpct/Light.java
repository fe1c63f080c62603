// Stand-in for the jPCT-AE 3D engine: Light, a point light in a World. Keeps its intensity and
// position.
package com.threed.jpct;

public class Light {
	private final SimpleVector intensity = new SimpleVector(255, 255, 255);
	private final SimpleVector position = new SimpleVector(0, 0, 0);

	public Light(World world) {
		// The light is not added to the world, unlike jPCT, whose constructor adds it.
		if (world == null) {
			throw new NullPointerException("world");
		}
	}

	/** Red, green and blue intensity. */
	public void setIntensity(float red, float green, float blue) {
		intensity.set(red, green, blue);
	}

	public void setPosition(SimpleVector position) {
		this.position.set(position.x, position.y, position.z);
	}
}
