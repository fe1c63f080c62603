/*
 * Marks list entries, letting each report whether it is a section header.
 */
package org.lanvalix.places.util.list;

public interface Item {
	public boolean isSection();
}
