/*
 * Shows a help message in a DialogFragment that closes when its OK button is tapped. onStart sizes
 * it to most of the display width and gives the window a transparent background.
 */
package com.client.russia.film.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.client.sov.fantastic.R;

public class HelpDialog extends DialogFragment {

    public HelpDialog() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_done_layout, container, false);
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not shown as a dialog, and window sizing is
        // skipped in that case.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // 85% of the display width, e.g. 1080 gives 918; the height wraps the content.
            dialog.getWindow().setLayout((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The empty body writes nothing to outState, not even the superclass's state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
