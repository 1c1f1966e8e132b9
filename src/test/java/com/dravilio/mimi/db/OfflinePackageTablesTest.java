/*
 * Checks how DbUtil stores offline cities and their packages. The first test saves a city, adds a
 * package linked to it with setParent, and reads the package back two ways. One is the city's
 * getChilder list. The other is a where clause that selects by attraction, added flag, package
 * type and state. The second test saves one city twice with updateOrAdd, then calls addNotExist
 * with the same city_id, and expects a single row that keeps the first name and the later count.
 */
package com.dravilio.mimi.db;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;

/**
 * The download job keeps its cities in citylist_v2_1_0 and their packages in PackageItem, through
 * DbUtil the way OfflinePackageManager and OfflineContext call it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTablesTest {

	/** DbUtil outlives one test's Application: each test starts from empty tables. */
	@Before
	public void emptyTables() {
		DbUtil dbUtil = DbUtil.getDbUtil(RuntimeEnvironment.getApplication());
		dbUtil.getFinalDb().deleteAll(OfflineCityItem.class);
		dbUtil.getFinalDb().deleteAll(PackageItem.class);
	}

	@Test
	public void packageIsListedUnderItsCityAndFoundByItsState() {
		DbUtil dbUtil = DbUtil.getDbUtil(RuntimeEnvironment.getApplication());
		OfflineCityItem city = new OfflineCityItem();
		city.setCity_id("330100");
		city.setCity_name("Hangzhou");
		city.setIsCity("1");
		// The city is stored before the package, so the package can point to a saved parent.
		dbUtil.updateOrAdd(city.getCity_id(), city);

		PackageItem packageItem = new PackageItem();
		packageItem.setAttractions_id("100");
		packageItem.setOffline_package_id("7");
		packageItem.setOffline_package("map_100.zip");
		packageItem.setPackage_type("0");
		packageItem.setLan_name("Chinese");
		packageItem.setIsAdd("1");
		packageItem.setState_type("3");
		packageItem.setSize("2048");
		// setParent links the package to the city, and getChilder below reads that link from the
		// city's side.
		packageItem.setParent(city);
		dbUtil.add(packageItem);

		List<OfflineCityItem> cities = dbUtil.getAll(OfflineCityItem.class, " isCity=\"1\"");
		assertEquals(1, cities.size());
		List<PackageItem> children = cities.get(0).getChilder().getList();
		assertEquals(1, children.size());
		assertEquals("map_100.zip", children.get(0).getOffline_package());
		assertEquals("Chinese", children.get(0).getLan_name());
		assertEquals("2048", children.get(0).getSize());

		List<PackageItem> installed = dbUtil.getAll(PackageItem.class,
				"attractions_id=\"100\" and isAdd=\"1\" and package_type=\"0\" and (state_type=\"3\" or state_type=\"0\")");
		assertEquals(1, installed.size());
	}

	@Test
	public void cityIsUpdatedByItsIdAndNotAddedTwice() {
		DbUtil dbUtil = DbUtil.getDbUtil(RuntimeEnvironment.getApplication());
		OfflineCityItem city = new OfflineCityItem();
		city.setCity_id("330100");
		city.setCity_name("Hangzhou");
		dbUtil.updateOrAdd(city.getCity_id(), city);
		city.setOffline_count("4");
		// Keyed by city_id, the second call updates the same row with the new offline count.
		dbUtil.updateOrAdd(city.getCity_id(), city);

		OfflineCityItem other = new OfflineCityItem();
		other.setCity_id("330100");
		other.setCity_name("changed");
		// addNotExist with a city_id already present must leave the row alone, so the name stays
		// Hangzhou.
		dbUtil.addNotExist(other.getCity_id(), other);

		List<OfflineCityItem> cities = dbUtil.getAll(OfflineCityItem.class, "city_id=\"330100\"");
		assertEquals(1, cities.size());
		assertEquals("Hangzhou", cities.get(0).getCity_name());
		assertEquals("4", cities.get(0).getOffline_count());
	}
}
