/*
 * Asks the user for a star rating and routes them by score: five stars go to the app's store page,
 * and anything lower opens a feedback field. Both paths mark the app as rated in AppPreferences,
 * call the RatingListener and dismiss. setListener must therefore be called before the dialog is
 * shown.
 */
package com.client.russia.film.dialog;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.client.russia.film.Utils.AppPreferences;
import com.client.sov.fantastic.R;

public class RatingDialog extends DialogFragment {

    private RatingListener listener;

    private void rateOnStore() {
        listener.onRated();
        try {
            // Tries the store app's market URI first, and falls back to the web store page when no
            // activity can handle it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.client.sov.fantastic")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.client.sov.fantastic")));
        }
        AppPreferences.setRated();
        dismiss();
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rating_layout, container, false);

        LinearLayout badLayout = view.findViewById(R.id.badLayout);
        Button sendFeedback = view.findViewById(R.id.sendFeedback);
        Button sendRate = view.findViewById(R.id.sendRate);
        EditText editFeedback = view.findViewById(R.id.editFeedback);
        RatingBar smallRateBar = view.findViewById(R.id.ratingBar_small);

        ((LayerDrawable) smallRateBar.getProgressDrawable()).getDrawable(2).setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        // Whole-star steps keep the rating at integer values, so the comparisons with 0 and 5
        // below are exact.
        smallRateBar.setStepSize(1.0F);
        sendRate.setOnClickListener(v -> {
            // A rating of 0 shows a prompt toast, 1 to 4 swaps the rate button for the feedback
            // layout, and 5 goes to the store.
            if (smallRateBar.getRating() == 0.0F) {
                Toast.makeText(getActivity(), "Пожалуйста, проставьте оценку", Toast.LENGTH_LONG).show();
            } else if (smallRateBar.getRating() < 5.0F) {
                sendRate.setVisibility(View.GONE);
                badLayout.setVisibility(View.VISIBLE);
                editFeedback.requestFocus();
            } else {
                rateOnStore();
            }
        });
        sendFeedback.setOnClickListener(v -> {
            // Rechecks the rating at tap time: below 5 closes with a thank-you toast, and 5 goes
            // to the store.
            if (smallRateBar.getRating() < 5.0F) {
                AppPreferences.setRated();
                listener.onRated();
                dismiss();
                Toast.makeText(getActivity(), "Благодарим за отзыв", Toast.LENGTH_LONG).show();
            } else {
                rateOnStore();
            }
        });
        return view;
    }

    public interface RatingListener {
        void onRated();
    }
}
