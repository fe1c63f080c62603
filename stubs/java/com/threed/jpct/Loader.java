// Stand-in for the jPCT-AE 3D engine: Loader, which reads Wavefront OBJ text. Only vertices ("v")
// and the object/group lines ("o"/"g") that start a new object are read; the material stream is
// only closed.
package com.threed.jpct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Loader {
	private Loader() {
	}

	/**
	 * One Object3D per run of vertices, a new one starting at each "o"/"g" line, each vertex
	 * multiplied by scale. Closes both streams.
	 * Throws a RuntimeException when the stream cannot be read, a "v" line is malformed or there
	 * are no vertices at all.
	 */
	public static Object3D[] loadOBJ(InputStream obj, InputStream mtl, float scale) {
		try {
			if (obj == null) {
				throw new RuntimeException("no OBJ stream");
			}
			List<Object3D> objects = new ArrayList<Object3D>();
			List<Float> coords = new ArrayList<Float>();

			BufferedReader in = new BufferedReader(new InputStreamReader(obj, StandardCharsets.UTF_8));
			String line;
			int lineNo = 0;
			while ((line = in.readLine()) != null) {
				lineNo++;
				String[] parts = line.trim().split("\\s+");
				String key = parts[0];
				// Faces, normals and texture coordinates are skipped, so each Object3D is only a
				// vertex list, whereas jPCT builds its meshes from the faces.
				if (key.equals("v")) {
					if (parts.length < 4) {
						throw new RuntimeException("OBJ line " + lineNo + ": vertex needs 3 coordinates");
					}
					for (int i = 1; i <= 3; i++) {
						try {
							coords.add(Float.parseFloat(parts[i]) * scale);
						} catch (NumberFormatException e) {
							throw new RuntimeException("OBJ line " + lineNo + ": bad number " + parts[i], e);
						}
					}
				} else if ((key.equals("o") || key.equals("g")) && !coords.isEmpty()) {
					objects.add(make(coords));
					coords.clear();
				}
			}
			if (!coords.isEmpty()) {
				objects.add(make(coords));
			}
			if (objects.isEmpty()) {
				throw new RuntimeException("OBJ stream has no vertices");
			}
			return objects.toArray(new Object3D[0]);
		} catch (IOException e) {
			throw new RuntimeException("cannot read OBJ stream", e);
		} finally {
			close(obj);
			close(mtl);
		}
	}

	private static Object3D make(List<Float> coords) {
		float[] vertices = new float[coords.size()];
		for (int i = 0; i < vertices.length; i++) {
			vertices[i] = coords.get(i);
		}
		return new Object3D(vertices);
	}

	private static void close(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ignored) {
			}
		}
	}
}
