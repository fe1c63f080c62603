// Stand-in for the jPCT-AE 3D engine: World, a scene of objects seen through one Camera.
// Rendering draws nothing.
package com.threed.jpct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class World {
	private final Camera camera = new Camera();
	private final List<Object3D> objects = new ArrayList<Object3D>();
	private RGBColor ambientLight = new RGBColor(0, 0, 0);

	public World() {
	}

	public void setAmbientLight(int red, int green, int blue) {
		ambientLight = new RGBColor(red, green, blue);
	}

	public RGBColor getAmbientLight() {
		return ambientLight;
	}

	public void addObject(Object3D object) {
		if (object == null) {
			throw new NullPointerException("object");
		}
		objects.add(object);
	}

	public List<Object3D> getObjects() {
		return Collections.unmodifiableList(objects);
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
