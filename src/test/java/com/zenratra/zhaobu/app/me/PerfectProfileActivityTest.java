/*
 * Exercises the profile form in its two modes. Opened from the profile cell, the form has its text
 * fields filled, its area dialog wheels turned and industries picked on the category screen. After
 * saving, the values are checked both in stored preferences and in the profile fetched back
 * through the API. A second test shows that a cancelled area dialog leaves the earlier area in
 * place. Opened from a purchase detail's quote button, the form demands every field and names the
 * first one still missing on each save, in a fixed order.
 */
package com.zenratra.zhaobu.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.MainActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.PurchaseAdapterBean;
import com.zenratra.zhaobu.app.IndustryCategoryActivity;
import com.zenratra.zhaobu.app.purchase.PurchaseDetailActivity;
import com.zenratra.zhaobu.service.ApiResponse;
import com.zenratra.zhaobu.service.UserImpl;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Completing the profile: name, store, address, the area wheels and the industries, saved to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PerfectProfileActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.stubs();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Drags a wheel up by the given number of rows, slowly, as a finger would. */
    private static void drag(View wheel, int rows) {
        // A row is taken as 40 dp; at density 1.5 that is 60 px, so dragging one row moves the
        // finger from y 150 to 90.
        float unit = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = 10, y = 150;
        // All three events share one down time; the move and up come 1 s and 2 s later, so the
        // speed of the drag stays low.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - rows * unit, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - rows * unit, 0));
    }

    /**
     * Searches depth first, children in index order, and returns the first TextView whose text
     * matches exactly, or null when none does.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void myProfileCellCompletesTheProfileWithAreaWheelsAndIndustries() throws Exception {
        Host.login("13908000021");
        MainActivity main = Host.open(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tabbar3).performClick();
        Activity profile = main.getCurrentActivity();
        profile.findViewById(R.id.my_profile).performClick();
        Intent intent = Host.nextStarted();
        PerfectProfileActivity perfect = Host.open(intent);

        type(perfect, R.id.input_user_name, "李四");
        type(perfect, R.id.input_stalls_name, "四号档口");
        type(perfect, R.id.input_stalls_address, "中山路8号");

        perfect.findViewById(R.id.cell_stalls_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        drag(picker.findViewById(R.id.picker1), 1); // 浙江省 -> 广东省: the city and district wheels follow
        drag(picker.findViewById(R.id.picker3), 1); // 越秀区 -> 海珠区, only in 广州市
        // Only OK writes the choice into the area text, as province, city and district joined by
        // spaces.
        picker.findViewById(R.id.button_ok).performClick();
        assertEquals("广东省 广州市 海珠区", ((TextView) perfect.findViewById(R.id.text_stalls_area)).getText().toString());

        perfect.findViewById(R.id.cell_stalls_category).performClick();
        Intent pick = Host.nextStarted();
        IndustryCategoryActivity industries = Host.open(pick);
        View content = industries.findViewById(R.id.content_layout);
        findText(content, "纽扣").performClick();
        findText(content, "麻布").performClick();
        findText(content, "拉链").performClick();
        findText(content, "拉链").performClick(); // toggled off again
        // The right navigation text ends the picker with the chosen ids as its result. Robolectric
        // does not pass that result between activities, so it is fed back to the form by hand.
        industries.findViewById(R.id.nav_right_text).performClick();
        assertTrue(industries.isFinishing());
        shadowOf((Activity) perfect).receiveResult(pick, Activity.RESULT_OK, shadowOf((Activity) industries).getResultIntent());

        perfect.findViewById(R.id.nav_right_text).performClick();
        // Saving is a round trip to the service, so the finish is polled for.
        assertTrue(Host.runUntil(perfect::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf((Activity) perfect).getResultCode());
        assertTrue(ShadowToast.showedToast(perfect.getString(R.string.text_save_successful)));

        UserImpl stored = new UserImpl(app);
        stored.loadFromPrefs();
        assertEquals("李四", stored.name);
        assertEquals("四号档口", stored.storeTitle);
        assertEquals("中山路8号", stored.storeAddress);
        // Only the two industries still on are stored, as ids 4 and 12; 拉链 was tapped twice and is
        // absent.
        assertEquals(Arrays.asList(4, 12), stored.getCategoryIds());
        assertEquals("广东省 广州市 海珠区", stored.getAreaName());

        // Fetching the profile back confirms the save reached the service. The ids travel as a
        // comma-joined string and the area as a numeric id.
        ApiResponse kept = Host.call(ZhaobuApiImpl.getInstance(app)::fetchProfile);
        JSONObject data = kept.json.getJSONObject("data");
        assertEquals("李四", data.getJSONObject("userProfile").getString("name"));
        assertEquals("四号档口", data.getString("storeTitle"));
        assertEquals("中山路8号", data.getString("address"));
        assertEquals("4,12", data.getString("storeCategoryCodes"));
        assertEquals(440105, data.getJSONObject("area").getInt("areaID"));
    }

    @Test
    public void areaPickerLeftWithoutOkKeepsTheSavedArea() throws Exception {
        Host.login("13908000023");
        ZhaobuApiImpl api = ZhaobuApiImpl.getInstance(app);
        // The profile is saved and fetched before the form opens, so the form starts from the
        // known area 330102.
        Host.call(cb -> api.saveProfile("李四", new ArrayList<>(Arrays.asList(3)), "四号档口", "中山路8号", 330102, cb));
        Host.call(api::fetchProfile);
        PerfectProfileActivity perfect = Host.open(new Intent(app, PerfectProfileActivity.class));

        perfect.findViewById(R.id.cell_stalls_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        drag(picker.findViewById(R.id.picker1), 1); // 浙江省 -> 广东省, then cancelled
        // Cancel closes the dialog without applying the dragged province, so saving sends the area
        // loaded earlier.
        picker.findViewById(R.id.button_cancel).performClick();
        perfect.findViewById(R.id.nav_right_text).performClick();
        assertTrue(Host.runUntil(perfect::isFinishing, 10000));
        JSONObject data = Host.call(api::fetchProfile).json.getJSONObject("data");
        assertEquals(330102, data.getJSONObject("area").getInt("areaID"));
    }

    @Test
    public void fullModeFromPurchaseDetailNamesEachMissingField() throws Exception {
        Host.login("13908000022");
        Intent detail = new Intent(app, PurchaseDetailActivity.class);
        // A bean built from minimal JSON, id 7 and status 0, is all the detail screen needs here.
        detail.putExtra("extra_beanUserPurchaseInfo", new PurchaseAdapterBean(app, new JSONObject("{\"userPurchaseId\":7,\"status\":0}")));
        PurchaseDetailActivity purchase = Host.open(detail);
        // With a user logged in but no profile, quoting opens the form in its full mode, where
        // every field is required.
        purchase.findViewById(R.id.button_quoted).performClick();
        PerfectProfileActivity perfect = Host.open(Host.nextStarted());
        View save = perfect.findViewById(R.id.nav_right_text);

        // Each save reports only the first missing field, so the fields are filled one at a time
        // and the toast is checked after each: name, store name, address, industries, area.
        save.performClick();
        assertEquals(perfect.getString(R.string.text_profile_plese_input_name), ShadowToast.getTextOfLatestToast());
        type(perfect, R.id.input_user_name, "赵六");
        save.performClick();
        assertEquals(perfect.getString(R.string.text_stalls_plese_input_name), ShadowToast.getTextOfLatestToast());
        type(perfect, R.id.input_stalls_name, "六号档口");
        save.performClick();
        assertEquals(perfect.getString(R.string.text_stalls_update_plese_address), ShadowToast.getTextOfLatestToast());
        type(perfect, R.id.input_stalls_address, "解放路1号");
        save.performClick();
        assertEquals(perfect.getString(R.string.text_stalls_plese_select_category), ShadowToast.getTextOfLatestToast());
        perfect.findViewById(R.id.cell_stalls_category).performClick();
        Intent pick = Host.nextStarted();
        // The industry result is handed in directly under the extra name the form reads, skipping
        // the picker screen.
        Intent chosen = new Intent().putIntegerArrayListExtra("result_stringChoosedIndustry", new ArrayList<>(Arrays.asList(3)));
        shadowOf((Activity) perfect).receiveResult(pick, Activity.RESULT_OK, chosen);
        save.performClick();
        assertEquals(perfect.getString(R.string.text_stalls_update_plese_area), ShadowToast.getTextOfLatestToast());
        // With the area still missing, the form must not finish even after 500 ms.
        Host.run(500);
        assertFalse(perfect.isFinishing());
    }
}
