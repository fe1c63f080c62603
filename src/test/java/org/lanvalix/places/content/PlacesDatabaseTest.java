/*
 * Tests PlacesDatabaseImpl through the PlacesDatabase interface and through its content provider.
 * The tests add stores and read them back as lists, by area and through the loaders, clear them,
 * write the three version counters, and use item and collection URIs with the ContentResolver.
 * titles() reduces any cursor to its title column so that row order can be compared as one string.
 */
package org.lanvalix.places.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvalix.places.util.DatabaseConstants;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlacesDatabaseTest {

	private final PlacesDatabase db = PlacesDatabaseImpl.getDatabase(RuntimeEnvironment.getApplication());

	private static String titles(Cursor c) {
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) sb.append(c.getString(c.getColumnIndexOrThrow("title"))).append(' ');
		c.close();
		return sb.toString().trim();
	}

	@Test
	public void storesAreAddedListedByAreaAndCleared() {
		assertTrue(db.addStore("1", "A", "a st", "HK", 300, 22.28, 114.15, "7-23", "f", "t1", "Wan Chai", "hi"));
		assertTrue(db.addStore("2", "B", "b st", "KLN", 100, 22.31, 114.17, "7-23", "f", "t2", "Mong Kok", "hi"));
		assertTrue(db.addStore("3", "C", "c st", "HK", 200, 22.27, 114.13, "7-23", "f", "t3", "Central", "hi"));
		// A second store with the existing id "1" is refused with false and does not overwrite the
		// first.
		assertTrue(!db.addStore("1", "dup", "", "HK", 0, 0, 0, "", "", "", "", ""));

		assertEquals(3, db.getPlaceInfos().size());
		// Listing follows the fifth addStore argument in ascending order: B (100), C (200), A
		// (300); A is also second within HK.
		assertEquals("B", db.getPlaceInfos().get(0).getTitle());
		assertEquals("t1", db.getPlaceInfosByArea("HK").get(1).getTel());
		assertEquals("C A", titles(((CursorLoader) db.getPlacesByArea("HK")).loadInBackground()));
		assertEquals("A C B", titles(((CursorLoader) db.getPlacesByDistance()).loadInBackground()));

		db.clearPlaces();
		assertTrue(db.getPlaceInfos().isEmpty());
	}

	@Test
	public void versionsAreWrittenAndMinus999LeavesOneUnchanged() {
		assertEquals(-1, db.getCurrentPlacesVersion());
		db.updateVersions(DatabaseConstants.NO_UPDATE, 3, 7);
		assertEquals(4, db.getCurrentPlacesVersion());
		// NO_UPDATE for the second version keeps the ad version at 3 from the earlier call, while
		// the popup version is overwritten from 7 to 8.
		db.updateVersions(9, DatabaseConstants.NO_UPDATE, 8);
		assertEquals(9, db.getCurrentPlacesVersion());
		assertEquals(3, db.getCurrentAdVersion());
		assertEquals(8, db.getCurrentPopupVersion());
	}

	@Test
	public void providerServesItemUrisAndRejectsUnknownOnes() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		db.addStore("42", "X", "x", "NT", 0, 22.4, 114.1, "", "", "", "", "");
		assertEquals("X", titles(resolver.query(DatabaseConstants.PLACES_CONTENT_URI.buildUpon().appendPath("42").build(), null, null, null, null)));
		ContentValues values = new ContentValues();
		values.put("title", "Y");
		// The update through an item URI changes exactly the one row with id 42.
		assertEquals(1, resolver.update(DatabaseConstants.PLACES_CONTENT_URI.buildUpon().appendPath("42").build(), values, null, null));
		assertEquals("vnd.android.cursor.item/org.lanvalix.places", resolver.getType(DatabaseConstants.VERSION_CONTENT_URI.buildUpon().appendPath("1").build()));
		try {
			resolver.insert(DatabaseConstants.PLACES_CONTENT_URI.buildUpon().appendPath("42").build(), values);
			// AssertionError is not a SQLException, so it is not swallowed by the catch below and
			// the test fails if the insert succeeds.
			throw new AssertionError("insert into an item uri");
		} catch (android.database.SQLException expected) {
		}
		// The delete through the collection URI matches on the title "Y" that the update wrote.
		assertEquals(1, resolver.delete(DatabaseConstants.PLACES_CONTENT_URI, "title = ?", new String[] {"Y"}));
	}
}
