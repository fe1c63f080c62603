// Stand-in for the jPCT-AE 3D engine: Object3D, a mesh (its vertices) with an
// origin (translation) and a visibility flag. Draws nothing; rotation is not kept.
package com.threed.jpct;

public class Object3D {
	/** x, y, z of each vertex in object space. */
	private final float[] vertices;
	private final SimpleVector origin = new SimpleVector(0, 0, 0);
	private boolean visible = true;

	Object3D(float[] vertices) {
		this.vertices = vertices;
	}

	/**
	 * One object holding the vertices of all the given ones (each moved by its origin),
	 * with its origin at (0,0,0).
	 */
	public static Object3D mergeAll(Object3D[] objects) {
		if (objects == null || objects.length == 0) {
			throw new IllegalArgumentException("nothing to merge");
		}
		int floats = 0;
		for (Object3D o : objects) {
			floats += o.vertices.length;
		}
		float[] merged = new float[floats];
		int i = 0;
		for (Object3D o : objects) {
			for (int v = 0; v < o.vertices.length; v += 3) {
				merged[i++] = o.vertices[v] + o.origin.x;
				merged[i++] = o.vertices[v + 1] + o.origin.y;
				merged[i++] = o.vertices[v + 2] + o.origin.z;
			}
		}
		return new Object3D(merged);
	}

	public void setOrigin(SimpleVector origin) {
		this.origin.set(origin.x, origin.y, origin.z);
	}

	/** Nothing to prepare: nothing is drawn. */
	public void build() {
	}

	/** The origin plus the mean of the vertices. */
	public SimpleVector getTransformedCenter() {
		int count = vertices.length / 3;
		double cx = 0, cy = 0, cz = 0;
		for (int v = 0; v < vertices.length; v += 3) {
			cx += vertices[v];
			cy += vertices[v + 1];
			cz += vertices[v + 2];
		}
		if (count > 0) {
			cx /= count;
			cy /= count;
			cz /= count;
		}
		// Rotation plays no part here, whereas jPCT's transformed centre also goes through the
		// object's rotation.
		return new SimpleVector(origin.x + cx, origin.y + cy, origin.z + cz);
	}

	/** Would turn the object to the camera's orientation; rotation is not kept here. */
	public void align(Camera camera) {
		if (camera == null) {
			throw new NullPointerException("camera");
		}
	}

	public void setVisibility(boolean visible) {
		this.visible = visible;
	}
}
