/*
 * Robolectric tests of the local brand table kept by DatabaseHelper. Each insertBrands call
 * replaces the earlier rows, getBrands matches part of a name, and getBrand matches only a whole
 * name. The table still takes brands after onUpgrade. The static instance is cleared first, so
 * getInstance builds a helper for each test's application.
 */
package com.ss.kuxiao.application.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.ss.kuxiao.application.item.CarListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Wraps a brands array in a one-group CarListItem reply with initial B and parses it with
     * Gson, so the helper receives the parser's own beans.
     */
    private static List<CarListItem.DataBean.BrandsBean> brands(String json) {
        return new Gson().fromJson("{\"data\":[{\"brandInitials\":\"B\",\"brands\":" + json + "}]}",
                CarListItem.class).getData().get(0).getBrands();
    }

    /** The helper is a static that would outlive a test's application. */
    @Before
    public void setUp() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void brandTableIsReplacedAndSearchedByPartOrWholeName() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.insertBrands(brands("[{\"brandId\":9,\"brandName\":\"旧牌\"}]"));
        db.insertBrands(brands("[{\"brandId\":1,\"brandName\":\"宝马\",\"brandLogo\":\"/b1.png\"},"
                + "{\"brandId\":2,\"brandName\":\"宝骏\"},{\"brandId\":3,\"brandName\":\"奔驰\"}]"));

        // The second insert leaves no trace of 旧牌, so each insert replaces the table.
        assertNull(db.getBrand("旧牌"));
        assertEquals(2, db.getBrands("宝").size());
        assertEquals(1, db.getBrands("马").size());
        assertEquals(0, db.getBrands("奥迪").size());

        CarListItem.DataBean.BrandsBean bmw = db.getBrand("宝马");
        assertEquals(1, bmw.getBrandId());
        assertEquals("/b1.png", bmw.getBrandLogo());
        // Part of a name finds nothing through getBrand: 宝 gives two brands from getBrands but no
        // single brand.
        assertNull(db.getBrand("宝"));
    }

    @Test
    public void anUpgradeKeepsABrandTable() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Upgrades from the current version to the next, then inserts and reads back to show the
        // brand table is present afterwards.
        db.onUpgrade(db.getWritableDatabase(), db.getConnectionSource(), Constant.DATABASE_VERSION, Constant.DATABASE_VERSION + 1);
        db.insertBrands(brands("[{\"brandId\":1,\"brandName\":\"宝马\"}]"));
        assertEquals(1, db.getBrand("宝马").getBrandId());
    }
}
