// Stand-in for the jPCT-AE 3D engine: MemoryHelper; compact() only asks the VM to collect garbage.
package com.threed.jpct.util;

public final class MemoryHelper {
	private MemoryHelper() {
	}

	public static void compact() {
		System.gc();
	}
}
