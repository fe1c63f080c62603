// Stand-in for the jPCT-AE 3D engine: Camera, a position and a unit look direction (initially at
// the origin looking along +z).
package com.threed.jpct;

public class Camera {
	/** moveCamera mode: backwards, against the look direction. */
	public static final int CAMERA_MOVEOUT = 1;

	private final SimpleVector position = new SimpleVector(0, 0, 0);
	private final SimpleVector direction = new SimpleVector(0, 0, 1);

	public Camera() {
	}

	/** Moves distance units against the look direction (CAMERA_MOVEOUT, the only mode kept). */
	public void moveCamera(int mode, float distance) {
		// Only CAMERA_MOVEOUT is accepted, whereas jPCT also moves the camera in, left, right, up
		// and down, and those modes throw here.
		if (mode != CAMERA_MOVEOUT) {
			throw new IllegalArgumentException("unknown camera move mode " + mode);
		}
		position.x -= direction.x * distance;
		position.y -= direction.y * distance;
		position.z -= direction.z * distance;
	}

	public void setPosition(float x, float y, float z) {
		position.set(x, y, z);
	}

	/**
	 * Turns the camera towards the given point; the direction is kept as a unit vector. A point
	 * at the camera's own position leaves the direction as it was.
	 */
	public void lookAt(SimpleVector point) {
		float dx = point.x - position.x;
		float dy = point.y - position.y;
		float dz = point.z - position.z;
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (length == 0) {
			return;
		}
		direction.set((float) (dx / length), (float) (dy / length), (float) (dz / length));
	}
}
