/*
 * Inflates the terms layout, fills three text views from HTML string resources and sends their
 * link taps through one handler. That handler either asks before opening the link outside the app
 * or, when offline, raises an error page whose two buttons open Wi-Fi settings or hide it. The
 * host activity's toolbar title is saved and replaced in onAttach, set again on each resume, and
 * handed back through WebContentFragment.restoreTitle on detach. Because onAttach runs before
 * onCreateView, textView and parentTitle are filled before mStore is.
 */
package com.mm.consumer.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.common.WebContentFragment;
import com.mm.consumer.services.ConnectionDetector;
import com.mm.consumer.utils.StorageUtil;
import com.mm.consumer.utils.TextViewLinkHandler;

/**
 * Shows the terms of use (the same texts as the first-run terms dialog) with links that open
 * outside the app after a confirmation.
 */
public class TermsFragment extends Fragment {

    /**
     * The host activity's toolbar title view, not one of this fragment's own views; if the lookup
     * or read in onAttach fails, the exception is only logged.
     */
    private TextView textView;
    private StorageUtil mStore;
    /**
     * Stays "" when onAttach could not read the toolbar, and that empty title is what restoreTitle
     * then receives.
     */
    private String parentTitle = "";

    public TermsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abt_terms, container, false);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // Declared final so the anonymous link handler and button listeners below can capture
        // them.
        final LinearLayout mErrorPage = view.findViewById(R.id.mErrorPage);
        final TextView errorText = view.findViewById(R.id.errtextview2);
        ((TextView) view.findViewById(R.id.tvFaAboutHeader)).setText(Html.fromHtml(getString(R.string.about_terms)));
        // Every link asks before leaving the app; offline the error page covers the text instead.
        TextViewLinkHandler linkHandler = new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                // Connectivity is checked on every tap, so a link tapped after the device
                // reconnects goes straight to the confirmation.
                if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                    createAlertDialog(url);
                } else {
                    mErrorPage.bringToFront();
                    mErrorPage.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.not_connected);
                }
            }
        };
        // Parallel arrays: views[i] gets texts[i]. The loop is bounded by views.length only, so a
        // shorter texts array would throw ArrayIndexOutOfBoundsException.
        int[] views = {R.id.tvFaAboutContent, R.id.tvFaAboutContent2, R.id.tvFaAboutContent3};
        int[] texts = {R.string.about_terms_of_use, R.string.about_terms_of_use2, R.string.about_terms_of_use3};
        for (int i = 0; i < views.length; i++) {
            TextView content = view.findViewById(views[i]);
            content.setText(Html.fromHtml(getString(texts[i])));
            // The same handler instance serves all three text views.
            content.setMovementMethod(linkHandler);
        }
        view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumerApplication.openWifiSettings();
            }
        });
        view.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the error page; the tapped link is not retried.
                mErrorPage.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.mIvBmbPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored with an empty back stack, as on the other About pages.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().onBackPressed();
                }
            }
        });
        return view;
    }

    private void createAlertDialog(final String url) {
        // Not cancelable, so back or an outside tap cannot dismiss it; the negative button has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, null)
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            textView = activity.findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
            // Clicks on the shared title are turned off while this screen is shown.
            textView.setClickable(false);
            textView.setText(R.string.terms_of_use);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Sets the terms title again in case another screen changed the shared toolbar while
            // this one was paused.
            textView.setText(R.string.terms_of_use);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            WebContentFragment.restoreTitle(textView, mStore, parentTitle, R.string.about_merck_manuals, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
