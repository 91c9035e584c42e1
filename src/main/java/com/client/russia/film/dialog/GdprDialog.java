/*
 * Shows a consent dialog as a DialogFragment. onCreateView inflates the layout and finds the text
 * and two buttons, then setupViews fills them. The main text gets the app name and a clickable
 * privacy-policy link. Either button stores a consent value in AppPreferences, notifies the
 * DismissListener and closes, so setDismissListener must be called before a button is tapped.
 * onStart sizes the window to 90% by 80% of the display and blocks closing by an outside touch.
 */
package com.client.russia.film.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.client.russia.film.Utils.AppPreferences;
import com.client.sov.fantastic.R;

public class GdprDialog extends DialogFragment {
    private TextView mainText, yesButton, noButton;

    private DismissListener dismissListener;

    public GdprDialog() {
    }

    /**
     * Uses the localized label resource when one is set (labelRes not 0), and otherwise the plain
     * nonLocalizedLabel.
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    private void setupViews() {
        String appName = getAppName(getActivity());
        String text = getString(R.string.gdpr_main_text, appName);
        // The span covers the 11 characters of "Learn more." found in the formatted string, so the
        // string resource must keep this exact wording.
        int policyTextIndex = text.indexOf("Learn more.");
        SpannableString string = new SpannableString(text);
        string.setSpan(new URLSpan("https://www.appodeal.com/privacy-policy"),
                policyTextIndex, policyTextIndex+11,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mainText.setMovementMethod(LinkMovementMethod.getInstance());
        mainText.setText(string);
        yesButton.setOnClickListener(v -> {
            // Stores 1 to record agreement; the no button stores 2 instead.
            AppPreferences.setGdprConsent(1);
            dismissListener.onDismiss();
            dismiss();
        });
        // The disagree label is shown upper-cased and underlined across its whole length.
        SpannableString content = new SpannableString(getString(R.string.gdpr_disagree).toUpperCase());
        content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noButton.setText(content, TextView.BufferType.SPANNABLE);
        noButton.setOnClickListener(v -> {
            AppPreferences.setGdprConsent(2);
            dismissListener.onDismiss();
            dismiss();
        });
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gdrp_layout, container, false);

        mainText = view.findViewById(R.id.tv_text);
        yesButton = view.findViewById(R.id.tv_yes);
        noButton = view.findViewById(R.id.tv_no);

        setupViews();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        getDialog().setCanceledOnTouchOutside(false);

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // For example, a 1080 by 1920 display gives a 972 by 1536 window. The transparent
            // background lets the layout's own shape show.
            dialog.getWindow().setLayout((int) (width * 0.9), (int) (height * 0.8));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
