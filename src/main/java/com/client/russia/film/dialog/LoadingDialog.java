/*
 * Shows a loading layout as a full-screen translucent dialog without a title bar. Callers create
 * it through newInstance and can use TAG as the fragment tag.
 */
package com.client.russia.film.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.client.sov.fantastic.R;

public class LoadingDialog extends DialogFragment {
    public static final String TAG = LoadingDialog.class.getSimpleName();

    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the translucent theme
        // applies.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
     }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.load_video_layout, container, false);
    }
}
