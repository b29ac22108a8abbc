/*
 * Robolectric tests of the reward ad wall. One test covers TabbedAdWallView's title, tabs, list
 * switching and its search, style, help and close buttons. Others cover the filter popup's
 * checkbox rules, reached by raw view ids, and applying a filter to the list. The rest cover
 * RewardAd field parsing, sort order, install check and store opening. Each test gets a fresh
 * activity from the field initializer, because JUnit builds a new test instance per test.
 */
package com.tnkfactory.ad.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.AdListView;
import com.tnkfactory.ad.R;
import com.tnkfactory.ad.filter.FilterPopupView;
import com.tnkfactory.ad.ui.HelpDeskPopupView;
import com.tnkfactory.framework.vo.ValueObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdWallTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The README's example: the ad wall as an Activity's content. */
    private TabbedAdWallView wall(AdListType... types) {
        // The wall gets one tab per type, in the order given, and the first type's list is shown
        // at start.
        TabbedAdWallView wall = new TabbedAdWallView(activity, null, null, types);
        activity.setContentView(wall);
        return wall;
    }

    private AdListView currentList(TabbedAdWallView wall) {
        // The shown list is the first child of the com_tnk_list container, and a tab switch
        // replaces that child.
        return (AdListView) ((ViewGroup) wall.findViewById(R.id.com_tnk_list)).getChildAt(0);
    }

    @Test
    public void wallShowsTitleTabsAndSwitchesLists() {
        TabbedAdWallView wall = wall(AdListType.ALL, AdListType.PPI, AdListType.CPS);
        assertEquals("무료 포인트 받기", ((TextView) wall.findViewById(R.id.com_tnk_title)).getText().toString());
        LinearLayout tabs = wall.findViewById(R.id.com_tnk_tabs);
        assertEquals(3, tabs.getChildCount());
        assertEquals(AdListType.ALL, currentList(wall).getAdListType());
        // Search is hidden on the ALL tab. On CPS it becomes visible while the filter turns
        // INVISIBLE, keeping its space.
        assertEquals(View.GONE, wall.findViewById(R.id.com_tnk_search).getVisibility());

        tabs.getChildAt(2).performClick();
        assertEquals(AdListType.CPS, currentList(wall).getAdListType());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.com_tnk_search).getVisibility());
        assertEquals(View.INVISIBLE, wall.findViewById(R.id.com_tnk_filter).getVisibility());
        wall.findViewById(R.id.com_tnk_search).performClick();
        // The search button must start RwdCpsSearchActivity and pass the list layout in the
        // extra_adlist_layout extra.
        Intent search = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(RwdCpsSearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.hasExtra("extra_adlist_layout"));
    }

    @Test
    public void styleHelpAndCloseButtons() {
        TabbedAdWallView wall = wall(AdListType.ALL);
        View style = wall.findViewById(R.id.com_tnk_list_style);
        Drawable feed = style.getBackground();
        style.performClick();
        // assertNotSame only shows that the background is now a different Drawable object, not how
        // it looks.
        assertNotSame(feed, style.getBackground());
        wall.findViewById(R.id.com_tnk_helpdesk).performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The help desk popup is added on top, as the last child of the activity's content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof HelpDeskPopupView);
        wall.findViewById(R.id.com_tnk_close).performClick();
        assertTrue(activity.isFinishing());
    }

    private static CheckBox box(FilterPopupView popup, int id) {
        return popup.findViewById(id);
    }

    @Test
    public void filterPopupKeepsItsCheckRules() {
        FilterSettings settings = new FilterSettings();
        // The popup reads and writes the given FilterSettings. Ids such as 402 to 440 are its
        // checkbox and button ids.
        FilterPopupView popup = new FilterPopupView(activity, 1080, 1920, 0, settings, AdListType.ALL);
        // 410 and 407 exclude each other, and the change is written to settings at once.
        box(popup, 410).setChecked(true);
        assertFalse(box(popup, 407).isChecked());
        assertFalse(settings.recommended);

        // Unchecking 418 disables 423, unchecks 436 and clears food. Unchecking 415 then turns 418
        // back on and sets both purchase and beauty.
        box(popup, 418).setChecked(false);
        assertFalse(box(popup, 423).isEnabled());
        assertFalse(box(popup, 436).isChecked());
        assertFalse(settings.food);
        box(popup, 415).setChecked(false);
        assertTrue(box(popup, 418).isChecked());
        assertTrue(settings.purchase && settings.beauty);

        // Once 423, 426, 429 and 433 are cleared, the attempt to uncheck 436 is undone, so 436
        // stays checked.
        for (int id : new int[]{423, 426, 429, 433}) box(popup, id).setChecked(false);
        box(popup, 436).setChecked(false);
        assertTrue(box(popup, 436).isChecked());

        // The boxes depend on the list type. PPI shows neither 403 nor 402, while CPS shows 403
        // but not 402.
        FilterPopupView ppi = new FilterPopupView(activity, 1080, 1920, 0, new FilterSettings(), AdListType.PPI);
        assertEquals(null, ppi.findViewById(403));
        assertEquals(null, ppi.findViewById(402));
        FilterPopupView cps = new FilterPopupView(activity, 1080, 1920, 0, new FilterSettings(), AdListType.CPS);
        assertNotNull(cps.findViewById(403));
        assertEquals(null, cps.findViewById(402));
    }

    @Test
    public void filterApplyReachesTheList() {
        TabbedAdWallView wall = wall(AdListType.ALL, AdListType.PPI);
        wall.findViewById(R.id.com_tnk_filter).performClick();
        // The popup is added through the window manager, not the wall's view tree, so it is found
        // in the shadow's view list as the last view added.
        org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager());
        List<View> views = wm.getViews();
        FilterPopupView popup = (FilterPopupView) views.get(views.size() - 1);
        // Button 440 applies the filter. The popup leaves the window manager, and the ALL list
        // reloads from page 0, logging under tnkad.
        popup.findViewById(440).performClick();
        assertFalse(wm.getViews().contains(popup));
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("tnkad").stream()
                .anyMatch(l -> l.msg.equals("no ads for ALL page 0")));
    }

    /**
     * Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException and a
     * non-String key throws ClassCastException. A second row holding only cmpn_id 77 is always
     * appended.
     */
    private static ValueObject rows(Object... keyValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) row.put((String) keyValues[i], keyValues[i + 1]);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(row);
        list.add(new HashMap<>(Collections.singletonMap("cmpn_id", (Object) 77)));
        return new ValueObject(list);
    }

    @Test
    public void rewardAdFieldsOrderAndServerAnswers() {
        RewardAd ad = new RewardAd();
        // With ret_cd 0 the fields are applied, useYn defaults to "Y", and each row becomes a
        // campaign item, so the second one has id 77.
        ad.applyFields(rows("ret_cd", 0, "app_id", 5, "app_nm", "Game", "rank", 30, "cmpn_id", 9));
        assertEquals(5, ad.appId);
        assertEquals("Game", ad.appName);
        assertEquals("Y", ad.useYn);
        assertEquals(2, ad.campaignItems.size());
        assertEquals(77, ad.campaignItems.get(1).campaignId);

        RewardAd failed = new RewardAd();
        // With ret_cd 3 only the code is kept. appName stays "" even though app_nm was given.
        failed.applyFields(rows("ret_cd", 3, "app_nm", "Other"));
        assertEquals(3, failed.retCd);
        assertEquals("", failed.appName);

        RewardAd low = new RewardAd();
        low.rank = 10;
        List<RewardAd> ads = new ArrayList<>(Arrays.asList(low, ad));
        // Rank 30 sorts ahead of rank 10, so higher ranks come first.
        Collections.sort(ads);
        assertEquals(ad, ads.get(0));

        // The code returned here, 99, is also stored in retCd.
        assertEquals(99, ad.requestInstallCheck(activity));
        assertEquals(99, ad.retCd);
    }

    @Test
    public void openStoreFollowsTheMarketId() {
        RewardAd ad = new RewardAd();
        ad.mktId = "G";
        ad.mktAppId = "com.example.game";
        int[] opened = {0};
        ad.openStore(activity, null, () -> opened[0]++);
        assertEquals(1, opened[0]);
        assertEquals("market://details?id=com.example.game",
                shadowOf(activity).getNextStartedActivity().getDataString());
        ad.mktId = "X";
        // An unknown market id shows an alert with error_no_market instead of opening anything.
        ad.openStore(activity, null, null);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Resources.getResources().error_no_market,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
