/*
 * Robolectric tests that drive MainActivity through its real list, search field, menu and dialogs.
 * They check the shown titles, toasts, stored preferences and started intents. Each test calls
 * start for a new activity and idles the main looper after each action, so posted layout and
 * fragment transactions have run before asserting. Preferences persist across start calls within
 * one test, which the consent test relies on.
 */
package com.client.russia.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.TitleCatalog;
import com.client.russia.film.Utils.AppPreferences;
import com.client.russia.film.dialog.GdprDialog;
import com.client.russia.film.dialog.HelpDialog;
import com.client.russia.film.dialog.LoadingDialog;
import com.client.russia.film.dialog.RatingDialog;
import com.client.sov.fantastic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Catalog index of the film that stays locked until the app is rated.
     */
    private static final int LAST = TitleCatalog.titles.length - 1;
    /**
     * The web page the store link falls back to when no app handles the market link.
     */
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=com.client.sov.fantastic";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView videoList;

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        videoList = activity.findViewById(R.id.videoList);
        // Lets the first layout and the consent dialog's show transaction complete.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        // Only attached rows are read, so this covers what is laid out on screen rather than the
        // whole adapter, and hidden rows are left out.
        for (int i = 0; i < videoList.getChildCount(); i++) {
            View item = videoList.getChildAt(i);
            if (item.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) item.findViewById(R.id.secondText)).getText().toString());
            }
        }
        return titles;
    }

    private int lastVideoVisibility() {
        // Scrolls first because findViewHolderForAdapterPosition returns null for a row that is
        // not laid out.
        videoList.scrollToPosition(LAST);
        idle();
        return videoList.findViewHolderForAdapterPosition(LAST).itemView.getVisibility();
    }

    private <T extends DialogFragment> T dialog(Class<T> type) {
        // Returns the first fragment of the class, or null, so assertNull shows that a dialog was
        // dismissed and removed.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private void click(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle();
    }

    private void menu(int id) {
        // A new menu is filled each time so the item can be found by id and passed to
        // onOptionsItemSelected.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
        idle();
    }

    private RatingDialog rate(int stars) {
        menu(MainActivity.MENU_RATE);
        RatingDialog rating = dialog(RatingDialog.class);
        ((RatingBar) rating.getView().findViewById(R.id.ratingBar_small)).setRating(stars);
        click(rating, R.id.sendRate);
        return rating;
    }

    @Test
    public void browseShowsCatalogTitlesAndHidesTheLockedLastVideo() {
        start();
        // Compares only as many catalog titles as are on screen, in catalog order; the next assert
        // stops this from passing on an empty list.
        assertEquals(Arrays.asList(TitleCatalog.titles).subList(0, shownTitles().size()), shownTitles());
        assertFalse(shownTitles().isEmpty());
        assertEquals(View.GONE, lastVideoVisibility());
    }

    @Test
    public void searchFiltersTitlesAndEmptyTextShowsAll() {
        start();
        EditText search = activity.findViewById(R.id.search);
        // An upper-case query that still matches "Сталкер", so the filter ignores case.
        search.setText("СТАЛ");
        idle();
        assertEquals(Arrays.asList("Сталкер"), shownTitles());
        search.setText("");
        idle();
        // Counted from the adapter because not every row fits on screen; the locked last film is
        // still an item, only hidden.
        assertEquals(TitleCatalog.titles.length, videoList.getAdapter().getItemCount());
    }

    @Test
    public void longPressSavesTheCatalogVideoAndMenuShowsSavedThenAll() {
        start();
        ((EditText) activity.findViewById(R.id.search)).setText("кин");
        idle();
        // The only match, Кин-дза-дза!, sits at filtered position 0, but its catalog index is 2,
        // which exercises the mapping in saveVideo.
        videoList.getChildAt(0).performLongClick();
        assertEquals("Фильм сохранён", ShadowToast.getTextOfLatestToast());

        menu(MainActivity.MENU_SAVED);
        assertEquals(Arrays.asList("Кин-дза-дза!"), shownTitles());
        menu(MainActivity.MENU_ALL);
        assertEquals(TitleCatalog.titles.length, videoList.getAdapter().getItemCount());
    }

    @Test
    public void tapShowsLoadingAndOpensTheVideoPage() {
        start();
        videoList.getChildAt(1).performClick();
        idle();
        assertTrue(dialog(LoadingDialog.class).isAdded());
        assertEquals("https://www.youtube.com/watch?v=" + TitleCatalog.videoIds[1],
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Coming back from the video page runs onResume, which must remove the loading dialog.
        controller.pause().stop().restart().start().resume();
        idle();
        assertNull(dialog(LoadingDialog.class));
    }

    @Test
    public void disagreeingIsStoredAndConsentIsNotAskedAgain() {
        start();
        click(dialog(GdprDialog.class), R.id.tv_no);
        assertNull(dialog(GdprDialog.class));
        assertEquals(2, AppPreferences.getGdprConsent());

        // A second start in the same test keeps the stored 2, so onCreate skips the consent
        // dialog.
        start();
        assertNull(dialog(GdprDialog.class));
    }

    @Test
    public void agreeingShowsHelpWhichOkCloses() {
        // A new test starts with consent 0, so start shows the consent dialog.
        start();
        click(dialog(GdprDialog.class), R.id.tv_yes);
        assertEquals(1, AppPreferences.getGdprConsent());
        HelpDialog help = dialog(HelpDialog.class);
        click(help, R.id.ok_btn);
        assertNull(dialog(HelpDialog.class));
    }

    @Test
    public void ratingAsksForStarsThenTakesFeedbackBelowFiveAndUnlocksTheLastVideo() {
        start();
        // Zero stars is refused with a toast, and the dialog stays open for a second try.
        RatingDialog rating = rate(0);
        assertEquals("Пожалуйста, проставьте оценку", ShadowToast.getTextOfLatestToast());

        ((RatingBar) rating.getView().findViewById(R.id.ratingBar_small)).setRating(3);
        click(rating, R.id.sendRate);
        // Three stars shows the feedback layout instead of opening the store.
        assertEquals(View.VISIBLE, rating.getView().findViewById(R.id.badLayout).getVisibility());
        click(rating, R.id.sendFeedback);
        assertEquals("Благодарим за отзыв", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(RatingDialog.class));
        // Sending feedback also calls onRated, so the rebuilt list now shows the last film.
        assertEquals(View.VISIBLE, lastVideoVisibility());
    }

    @Test
    public void fiveStarsOpensTheStoreApp() {
        start();
        rate(5);
        // Five stars first tries the store app through a market link.
        assertEquals("market://details?id=com.client.sov.fantastic",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, lastVideoVisibility());
    }

    @Test
    public void storeFallsBackToTheWebPageWhenNoAppHandlesMarket() {
        start();
        // With this set, startActivity fails for intents that no activity resolves, so the market
        // link fails and only the web page registered below can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB)), browser);

        rate(5);
        assertEquals(STORE_WEB, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
