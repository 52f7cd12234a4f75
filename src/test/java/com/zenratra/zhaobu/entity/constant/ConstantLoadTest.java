/*
 * Loads the area and category lists through the start of an AbstractBaseActivity and waits until
 * both loading flags are cleared. It then checks the name lookups, the lastTime and the list
 * lengths written to both stores. Next it empties the in-memory lists and starts both loads again:
 * the sizes are checked right after the calls, before Host runs, which proves the stored lists are
 * read synchronously. Only then do the requests finish, and they must have sent the stored
 * lastTime and left the lists as they were.
 */
package com.zenratra.zhaobu.entity.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bellatro.android.util.JSONUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.stubs.Stubs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

/**
 * The area and category lists every screen starts from: loaded from the server, flattened, kept in
 * their JsonDataStore files, and on the next start read from those files at once while the server
 * is asked only for what changed since the stored lastTime.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstantLoadTest {

    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Host.stubs();
        // These static flags can be left true by an earlier load; resetting them keeps loaded()
        // from waiting on a load that is not running.
        CityAreaConstant.loading = false;
        IndustryCategoryConstant.loading = false;
        // as on a device with external storage, where the stores' files lie apart from the app cache
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static boolean loaded() {
        // True only when neither load is still running.
        return !CityAreaConstant.loading && !IndustryCategoryConstant.loading;
    }

    @Test
    public void listsAreLoadedStoredAndReadBackFromTheStore() {
        // Nothing else in the test starts the loads, so building and setting up the activity is
        // what starts both.
        AbstractBaseActivity activity = Robolectric.buildActivity(AbstractBaseActivity.class).setup().get();
        assertTrue(Host.runUntil(ConstantLoadTest::loaded, 10000));
        assertEquals("浙江省 杭州市 上城区 ", CityAreaConstant.getShowProvinceCityAreaNameInfo(330102));
        assertEquals("棉布、纽扣", IndustryCategoryConstant.getShowIndustryCategoryNamesInfo(Arrays.asList(3, 12)));
        // Kept so the stored arrays and the lists after the second start can be compared with the
        // first load.
        int areas = CityAreaConstant.ALL_CITIES.size(), categories = IndustryCategoryConstant.ALL_CATEGORIES.size();

        // load() returns the stored reply; the lists and lastTime sit under its "data" object.
        JSONObject stored = JSONUtils.getJSONObject(activity.getCityAreaStore().load(), "data", null);
        assertEquals(1704067200000L, stored.optLong("lastTime"));
        assertEquals(areas, stored.optJSONArray("allArea").length());
        stored = JSONUtils.getJSONObject(activity.getCategoryStore().load(), "data", null);
        assertEquals(categories, stored.optJSONArray("allCategory").length());

        // next start: the stored lists serve at once, the request carries lastTime, the empty reply keeps them
        CityAreaConstant.ALL_CITIES.clear();
        IndustryCategoryConstant.ALL_CATEGORIES.clear();
        CityAreaConstant.initRawCityArea(activity, true);
        IndustryCategoryConstant.initRawIndustryCategory(activity, true);
        // Checked before any Host run: the sizes can only come from reading the stores during the
        // init calls.
        assertEquals(areas, CityAreaConstant.ALL_CITIES.size());
        assertEquals(categories, IndustryCategoryConstant.ALL_CATEGORIES.size());
        assertTrue(Host.runUntil(ConstantLoadTest::loaded, 10000));
        // lastParams is keyed by request path and holds the parameters of the latest request to
        // that path.
        assertEquals("1704067200000", stubs.api.lastParams.get("common/getAllArea.do").get("lastModifyTime"));
        assertEquals("1704067200000", stubs.api.lastParams.get("common/getCategory.do").get("lastModifyTime"));
        assertEquals("浙江省 杭州市 上城区 ", CityAreaConstant.getShowProvinceCityAreaNameInfo(330102));
        assertEquals("棉布、纽扣", IndustryCategoryConstant.getShowIndustryCategoryNamesInfo(Arrays.asList(3, 12)));
        // The second request brings nothing new, so the count stays that of the first load.
        assertEquals(categories, IndustryCategoryConstant.ALL_CATEGORIES.size());
    }
}
