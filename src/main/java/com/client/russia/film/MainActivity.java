/*
 * Shows the catalog as a grid in which a tap opens a film and a long press saves it. The search
 * field filters the grid, and the menu switches it between saved and all films. onCreate sets up
 * preferences first, then the list, then any consent or rating dialogs, including ones the
 * fragment manager restored. Rating the app unlocks the last film and rebuilds the adapter. A
 * loading dialog covers the gap between a tap and the video page, and onResume dismisses it.
 */
package com.client.russia.film;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.TitleCatalog;
import com.client.russia.film.Utils.AppPreferences;
import com.client.russia.film.adapter.VideoListAdapter;
import com.client.russia.film.dialog.GdprDialog;
import com.client.russia.film.dialog.HelpDialog;
import com.client.russia.film.dialog.LoadingDialog;
import com.client.russia.film.dialog.RatingDialog;
import com.client.sov.fantastic.R;

import java.util.Arrays;

public class MainActivity extends Activity {
    /**
     * Menu item ids, also used by the tests to pick items, so they must stay distinct.
     */
    static final int MENU_SAVED = 1, MENU_ALL = 2, MENU_RATE = 3;
    /**
     * Tags let onCreate find dialogs that the fragment manager brought back after a restart.
     */
    private static final String GDPR_TAG = "gdpr", HELP_TAG = "help", RATING_TAG = "rating";

    private RecyclerView videoList;
    private VideoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any other AppPreferences call, since those use the SharedPreferences
        // reference that this sets.
        AppPreferences.init(this);
        setContentView(R.layout.activity_main);

        videoList = findViewById(R.id.videoList);
        // One column on a portrait phone, two in landscape or on a tablet, as the adapter sizes
        // its thumbnails.
        boolean wide = getResources().getBoolean(R.bool.isTablet)
                || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        videoList.setLayoutManager(new GridLayoutManager(this, wide ? 2 : 1));
        adapter = new VideoListAdapter(this);
        videoList.setAdapter(adapter);
        // Handlers are set on each row as it attaches, and the position is read when the click
        // happens, so it matches the current, possibly filtered, list.
        videoList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> openVideo(videoList.getChildAdapterPosition(v)));
                view.setOnLongClickListener(v -> saveVideo(videoList.getChildAdapterPosition(v)));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is passed on each change, so clearing the field passes an
                // empty string, which the tests expect to show every film.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Dialogs brought back after a restart lost their listeners, so they are set again.
        if (AppPreferences.getGdprConsent() == 0) {
            GdprDialog gdprDialog = (GdprDialog) getFragmentManager().findFragmentByTag(GDPR_TAG);
            // Only a missing dialog is shown, so a restored one is not shown a second time.
            if (gdprDialog == null) {
                gdprDialog = new GdprDialog();
                gdprDialog.show(getFragmentManager(), GDPR_TAG);
            }
            // When the consent dialog is dismissed, the help dialog follows.
            gdprDialog.setDismissListener(() -> new HelpDialog().show(getFragmentManager(), HELP_TAG));
        }
        RatingDialog ratingDialog = (RatingDialog) getFragmentManager().findFragmentByTag(RATING_TAG);
        if (ratingDialog != null) {
            // A restored rating dialog gets onRated again, so rating after a restart still unlocks
            // the last film.
            ratingDialog.setListener(this::onRated);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the video's page: the loading screen has done its part.
        DialogFragment loadingDialog = (DialogFragment) getFragmentManager().findFragmentByTag(LoadingDialog.TAG);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void openVideo(int position) {
        // Shown before the viewer starts; onResume removes it when the user comes back.
        LoadingDialog.newInstance().show(getFragmentManager(), LoadingDialog.TAG);
        // position is an adapter position, so the id is read from the adapter's own, possibly
        // filtered, list and not from the catalog.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + adapter.videoIds[position])));
    }

    private boolean saveVideo(int position) {
        // The id is mapped back to its catalog index because AppPreferences stores indices. For
        // example, after filtering to "кин", position 0 is Кин-дза-дза!, so index 2 is stored. An
        // id missing from the catalog gives -1.
        AppPreferences.saveVideo(Arrays.asList(TitleCatalog.videoIds).indexOf(adapter.videoIds[position]));
        Toast.makeText(this, "Фильм сохранён", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click, and no video opening, follows it.
        return true;
    }

    private void onRated() {
        // Stored first, because the new adapter reads the lock when it is built.
        AppPreferences.unlockLastVideo();
        // An adapter reads the lock once, so only a new one shows the last video.
        adapter = new VideoListAdapter(this);
        videoList.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SAVED, 0, "Сохранённые");
        menu.add(0, MENU_ALL, 0, "Все фильмы");
        menu.add(0, MENU_RATE, 0, "Оценить");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SAVED:
                // The same adapter switches to saved items, and MENU_ALL brings back the full
                // list.
                adapter.loadSavedItems();
                return true;
            case MENU_ALL:
                adapter.resetItems();
                return true;
            case MENU_RATE:
                RatingDialog ratingDialog = new RatingDialog();
                // The listener is set on this new instance before it is shown; restored instances
                // get it in onCreate instead.
                ratingDialog.setListener(this::onRated);
                ratingDialog.show(getFragmentManager(), RATING_TAG);
                return true;
        }
        // Any other id goes to the platform's default handling.
        return super.onOptionsItemSelected(item);
    }
}
