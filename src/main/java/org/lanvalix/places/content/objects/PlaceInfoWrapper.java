/*
 * Holds the store list reply. The list starts empty, so a reply without placeInfo gives an empty
 * list, not null.
 */
package org.lanvalix.places.content.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * The store list reply: {"placeInfo": [ ... ]}.
 */
public class PlaceInfoWrapper {

	private List<PlaceInfo> placeInfo = new ArrayList<PlaceInfo>();

	public List<PlaceInfo> getPlaceInfo() { return placeInfo; }
	public void setPlaceInfo(List<PlaceInfo> placeInfo) { this.placeInfo = placeInfo; }
}
