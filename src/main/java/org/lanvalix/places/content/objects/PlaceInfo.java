/*
 * A plain mutable bean for one store, with one getter and one setter per field and no checks, so
 * any String field may be null.
 */
package org.lanvalix.places.content.objects;

import org.lanvalix.places.util.list.Item;

/**
 * One store, as the server's and the bundled JSON list it, and as the place table holds it.
 */
public class PlaceInfo implements Item {

	private String id;
	private String title;
	private String address;
	private String area;
	/**
	 * Stays 0.0 until something calls setDistance; nothing in this class computes it.
	 */
	private double distance;
	/**
	 * StoreListFragment passes lat and lon to StoreViewActivity as the lat and lng extras, along
	 * with title, address, hours, tel and arrivemsg. It does not pass id, district, fax,
	 * description or distance.
	 */
	private double lat;
	private double lon;
	private String hours;
	private String fax;
	private String tel;
	private String district;
	private String arrivemsg;
	private String description;

	@Override
	public boolean isSection() {
		// Always false: a PlaceInfo is never a section entry of the list.
		return false;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getArea() { return area; }
	public void setArea(String area) { this.area = area; }
	public double getDistance() { return distance; }
	public void setDistance(double distance) { this.distance = distance; }
	public double getLat() { return lat; }
	public void setLat(double lat) { this.lat = lat; }
	public double getLon() { return lon; }
	public void setLon(double lon) { this.lon = lon; }
	public String getHours() { return hours; }
	public void setHours(String hours) { this.hours = hours; }
	public String getFax() { return fax; }
	public void setFax(String fax) { this.fax = fax; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
	public String getDistrict() { return district; }
	public void setDistrict(String district) { this.district = district; }
	public String getArrivemsg() { return arrivemsg; }
	public void setArrivemsg(String arrivemsg) { this.arrivemsg = arrivemsg; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
}
