// Stand-in for the jPCT-AE 3D engine: FrameBuffer, a render target of a given size. Keeps the size
// and the last clear colour; draws nothing. Using it after dispose() throws.
package com.threed.jpct;

import javax.microedition.khronos.opengles.GL10;

public class FrameBuffer {
	private final int width;
	private final int height;
	private RGBColor clearColor;
	private boolean disposed;

	public FrameBuffer(GL10 gl, int width, int height) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("bad frame buffer size " + width + "x" + height);
		}
		this.width = width;
		this.height = height;
	}

	public void clear(RGBColor color) {
		checkLive();
		clearColor = color;
	}

	public void display() {
		checkLive();
	}

	public void dispose() {
		disposed = true;
	}

	void checkLive() {
		if (disposed) {
			throw new IllegalStateException("FrameBuffer used after dispose()");
		}
	}
}
