// Stand-in for the jPCT-AE 3D engine: World, a scene of objects seen through one Camera.
// Rendering draws nothing.
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class World {
	private final Camera camera = new Camera();
	private final List<Object3D> objects = new ArrayList<Object3D>();

	public World() {
	}

	/** Not kept: nothing is drawn. */
	public void setAmbientLight(int red, int green, int blue) {
	}

	public void addObject(Object3D object) {
		if (object == null) {
			throw new NullPointerException("object");
		}
		objects.add(object);
	}

	public Camera getCamera() {
		return camera;
	}

	public void renderScene(FrameBuffer buffer) {
		buffer.checkLive();
	}

	public void draw(FrameBuffer buffer) {
		buffer.checkLive();
	}
}
