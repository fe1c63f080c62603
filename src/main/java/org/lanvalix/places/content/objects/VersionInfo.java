/*
 * A bean for the version reply. Every value, mainAdCount too, is a String as the reply quotes it;
 * nothing here parses or checks them, so callers turn them into numbers.
 */
package org.lanvalix.places.content.objects;

/**
 * The version reply: places, ad and popup versions and the number of home screen ads.
 */
public class VersionInfo {

	private String currentversion;
	private String adversion;
	private String popupVersion;
	/**
	 * The number of ad pages the home pager shows: in HomeTest a reply of 4 gives four pages and
	 * four dots.
	 */
	private String mainAdCount;

	public String getCurrentversion() { return currentversion; }
	public void setCurrentversion(String currentversion) { this.currentversion = currentversion; }
	public String getAdversion() { return adversion; }
	public void setAdversion(String adversion) { this.adversion = adversion; }
	public String getPopupVersion() { return popupVersion; }
	public void setPopupVersion(String popupVersion) { this.popupVersion = popupVersion; }
	public String getMainAdCount() { return mainAdCount; }
	public void setMainAdCount(String mainAdCount) { this.mainAdCount = mainAdCount; }
}
