/*
 * Exercises EffectStoreActivity against a StubServer that is started before each test and stopped
 * after it. setUp also clears the static category list, load count and sticker keys in
 * MainGlobals, so no earlier test's state carries over. cards() waits for the pager to show, waits
 * for the shown category's list to fill, then lays it out tall enough to reach its footer. The
 * tests check the tab labels, card texts and footer text, which card may hand its effect to
 * MainActivity, loading a second page on scroll, and that each tab's card-show events are logged
 * only once.
 */
package com.ss.android.eyeu.effectStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.common.applog.AppLog;
import com.ss.android.eyeu.MainActivity;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.common.main.MainGlobals;
import com.ss.android.eyeu.gallery.ArtGalleryActivity;
import com.ss.android.eyeu.gallery.BeautityGalleryActivity;
import com.ss.android.eyeu.gallery.CollageGalleryActivity;
import com.ss.android.eyeu.model.EffectItem;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class EffectStoreActivityTest {
    private StubServer server;
    private EffectStoreActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // These statics are shared by every test in the process, so they are reset here rather
        // than left from a previous run.
        MainGlobals.effectCategories.clear();
        MainGlobals.loadCount = 0;
        // what the camera knows, from earlier tests' stickers
        MainGlobals.uniqueKeys.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 300 times with 20 ms sleeps, idling the main looper each round so server
     * replies posted to it are handled, then fails if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private String started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity also removes the intent it returns, so each call sees the next
        // launch, or null when there is none.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The cards of the shown category, laid out. */
    private RecyclerView cards() throws Exception {
        waitFor(() -> activity.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A 2000-high layout lets both cards and the footer, at position 2, get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private View card(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsTheStoreAndUsesAStickerTheCameraKnows() throws Exception {
        // the camera has loaded the cat ears sticker, not the sunglasses
        MainGlobals.uniqueKeys.add("fx_sticker/cat_ears");
        activity = Robolectric.buildActivity(EffectStoreActivity.class).setup().get();
        RecyclerView list = cards();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tl_layout_switch)).getChildAt(0);
        // The tab strip's first child holds one view per category: two here, with "Funny" second.
        assertEquals(2, tabs.getChildCount());
        assertEquals("Funny", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Cat ears", ((TextView) card(list, 0, R.id.display_name)).getText().toString());
        // two cards are fewer than a page, so the footer says all is there
        assertEquals(activity.getString(R.string.all_data_load_complete),
                ((TextView) card(list, 2, R.id.load_more_text)).getText().toString());

        // The second card's sticker is not among the camera's keys, so using it shows a toast and
        // starts nothing.
        click(card(list, 1, R.id.use_effect));
        assertEquals(activity.getString(R.string.effect_store_data_illage_tops), ShadowToast.getTextOfLatestToast());
        assertNull(started());

        click(card(list, 0, R.id.use_effect));
        Intent use = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), use.getComponent().getClassName());
        assertEquals("card", use.getStringExtra("from"));
        // Action 1 is the one the camera page treats as applying a sticker.
        assertEquals(1, use.getIntExtra("navigate_action", 0));
        assertEquals("fx_sticker/cat_ears", use.<EffectItem>getParcelableExtra("effect_param").sticker.path);
    }

    /** How many store_card_show events told of the card. */
    private static int timesShown(int cardId) {
        int times = 0;
        for (AppLog.Event event : AppLog.getEvents()) {
            // optInt gives 0 when "card_id" is missing, so such events count only toward card 0.
            if ("store_card_show".equals(event.tag) && event.params.optInt("card_id") == cardId) {
                times++;
            }
        }
        return times;
    }

    @Test
    public void aFullPageLoadsTheRestWhenScrolledToItsEnd() throws Exception {
        AppLog.clearEvents();
        activity = Robolectric.buildActivity(EffectStoreActivity.class).setup().get();
        cards();
        EffectShowFragment funny = null;
        // Finds the "funny" category's fragment among the attached ones; the last match wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EffectShowFragment && "funny".equals(((EffectShowFragment) fragment).getCategoryName())) {
                funny = (EffectShowFragment) fragment;
            }
        }
        RecyclerView list = funny.getView().findViewById(R.id.recycler_view);
        // 15 cards and the footer
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The large scroll reaches the end of the list, which asks for the next page; it brings
        // one more card, for 17 items in all.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 17);
        // Scrolling to the new footer and laying out again creates its view holder, so its text
        // can be read.
        list.scrollToPosition(16);
        list.layout(0, 0, 480, 800);
        assertEquals(activity.getString(R.string.all_data_load_complete),
                ((TextView) card(list, 16, R.id.load_more_text)).getText().toString());
        // the cards of a tab not shown are told of once it shows
        assertTrue(timesShown(1) > 0);
        // Card 3 belongs to the second tab, so no event tells of it until that tab is selected and
        // the looper runs.
        assertEquals(0, timesShown(3));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, timesShown(3));
        // showing the tab again tells of its cards no second time
        pager.setCurrentItem(0);
        // Leaving the tab and selecting it again must not log card 3 a second time.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, timesShown(3));
    }

    @Test
    public void shortcutsOpenTheEditors() throws Exception {
        activity = Robolectric.buildActivity(EffectStoreActivity.class).setup().get();
        // Each shortcut opens its own gallery page; started() takes each intent in turn.
        click(activity.findViewById(R.id.beautity));
        assertEquals(BeautityGalleryActivity.class.getName(), started());
        click(activity.findViewById(R.id.collage_icon));
        assertEquals(CollageGalleryActivity.class.getName(), started());
        click(activity.findViewById(R.id.art));
        assertEquals(ArtGalleryActivity.class.getName(), started());
    }
}
