/*
 * A fragment that builds the FAQ screen as two expandable lists of question and answer strings,
 * each holding seven single-answer groups. onCreateView binds the views, fills both lists and pins
 * each list's height to its measured content; group clicks recompute that height for the state the
 * group is about to take. An error page covers the screen when a network check fails, and it
 * offers a Wi-Fi settings button and a dismiss button. The activity's toolbar title is captured on
 * attach, set to the FAQ title on resume, and chosen again on detach from a stored "Home" value.
 */
package com.mm.consumer.ui.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.ui.about.adapter.FaqExpandableListAdapter;
import com.mm.consumer.ui.helpGuide.FeatureGuideActivity;
import com.mm.consumer.utils.MyTagHandler;
import com.mm.consumer.utils.StorageUtil;
import com.mm.consumer.utils.TextViewLinkHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FAQFragment extends Fragment {

    private ImageView ivBmPrevious;
    private StorageUtil mStore;
    /**
     * Toolbar title view that belongs to the host activity, not to this fragment's layout. It is
     * looked up in onAttach and stays null if that lookup fails, so every later use sits inside a
     * try block.
     */
    private TextView textView;
    /**
     * Title the toolbar showed before this fragment attached. It starts empty so that onDetach
     * takes its fallback branch when onAttach could not read the toolbar.
     */
    private String parentTitle = "";
    /**
     * Offline overlay; callAlertDialog and the dialog's positive button show it, and button2 hides
     * it again.
     */
    private LinearLayout mErrorPage;
    private TextView errtextview2;
    private ConsumerApplication application;
    /**
     * Group headers, in display order, for the how-to-use list. The matching map below uses each
     * header's text as the key for its answer list.
     */
    List<String> listDataHeaderHowToUse;
    HashMap<String, List<String>> listDataChildHowToUse;
    List<String> listDataHeaderAboutTheManual;
    HashMap<String, List<String>> listDataChildAboutTheManual;
    ExpandableListView ELVHowToUse;
    ExpandableListView ELVAboutTheManual;
    ExpandableListAdapter ELAdapterHowToUse;
    ExpandableListAdapter ELAdapterAboutTheManual;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflator.inflate(R.layout.fragment_abt_faq, container, false);
        // Kept in a field because onDetach reads the stored "Home" value from it after the view
        // has gone.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        // Its network check decides whether a link dialog appears or the offline page is shown
        // instead.
        application = (ConsumerApplication) getActivity().getApplication();

        TextView tv = view.findViewById(R.id.mTvAppTour);
        ivBmPrevious = view.findViewById(R.id.mIvBmbPrevious);
        mErrorPage = view.findViewById(R.id.mErrorPage);

        // Buttons on the error page: the first opens Wi-Fi settings, the second only hides the
        // page.
        Button button1 = view.findViewById(R.id.button1);
        Button button2 = view.findViewById(R.id.button2);

        errtextview2 = view.findViewById(R.id.errtextview2);

        // Both lists must be bound before the create methods below run, because those methods set
        // adapters and listeners on these fields.
        ELVHowToUse = view.findViewById(R.id.ELVHowToUse);
        ELVAboutTheManual = view.findViewById(R.id.ELVAboutTheManual);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumerApplication.openWifiSettings();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorPage.setVisibility(View.GONE);
            }
        });

        // The string resource is HTML, and the custom tag handler receives any tags that
        // Html.fromHtml does not handle itself; the link it contains is handled by the movement
        // method set further down.
        tv.setText(Html.fromHtml(getString(R.string.SeeAlsoAppTour), null, new MyTagHandler()));

        createExpandableHowToUse();

        createExpandableAboutTheManual();

        // Intercepts link taps in the text. Only a URL containing "App_Tour" starts the feature
        // guide, tagged with FromPage=FAQ; any other link tap does nothing here.
        tv.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                if (url.contains("App_Tour")) {
                    try {
                        Intent i = new Intent(getActivity().getBaseContext(), FeatureGuideActivity.class);
                        i.putExtra("FromPage", "FAQ");
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Runs after the view is inflated, because the back arrow view must already be bound.
        initListeners();

        return view;
    }

    /**
     * Public so that code holding a reference to this fragment can request a link dialog; the
     * adapter is given this fragment when it is built. When the network is down, no dialog is
     * built and the offline page is shown instead.
     */
    public void callAlertDialog(String link) {
        if (application.isNetworkAvailable()) {
            createAlertDialog(link);
        } else {
            // bringToFront raises the overlay above its siblings before it is made visible, so the
            // list views do not cover it.
            mErrorPage.bringToFront();
            mErrorPage.setVisibility(View.VISIBLE);
            errtextview2.setText(R.string.not_connected);
        }
    }

    /**
     * Data must be prepared before the adapter is built, because the adapter takes the header list
     * and the answer map at construction.
     */
    private void createExpandableHowToUse() {
        prepareListDataHowToUse();

        ELAdapterHowToUse = new FaqExpandableListAdapter(getActivity(), this, listDataHeaderHowToUse, listDataChildHowToUse);

        // setting list adapter
        ELVHowToUse.setAdapter(ELAdapterHowToUse);

        // Passing false selects the smaller fixed padding of the two in the boolean overload of
        // setListViewHeight.
        setListViewHeight(ELVHowToUse, false);

        // ListView on group click listener
        ELVHowToUse.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Runs before the list toggles the group. The int overload therefore counts the
                // clicked group in its opposite state. Returning false lets the default expand or
                // collapse go ahead.
                setListViewHeight(parent, groupPosition);
                return false;
            }
        });

        // ListView Group expand listener
        ELVHowToUse.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        // ListView Group collapse listener
        ELVHowToUse.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // ListView on child click listener
        ELVHowToUse.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });

    }

    /**
     * Same setup as the how-to-use list, using the about-the-manual data and the larger height
     * padding.
     */
    private void createExpandableAboutTheManual() {
       prepareListDataAboutTheManual();

        ELAdapterAboutTheManual = new FaqExpandableListAdapter(getActivity(), this, listDataHeaderAboutTheManual, listDataChildAboutTheManual);

        // setting list adapter
        ELVAboutTheManual.setAdapter(ELAdapterAboutTheManual);

        // Passing true adds the larger fixed extra to the height. Worked example, 7 groups of 100
        // px, divider 2 px, all collapsed: 700 + 2*6 + 140 = 852 px.
        setListViewHeight(ELVAboutTheManual, true);


        // ListView on group click listener
        ELVAboutTheManual.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                setListViewHeight(parent, groupPosition);
                return false;
            }
        });

        // ListView Group expand listener
        ELVAboutTheManual.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        // ListView Group collapse listener
        ELVAboutTheManual.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // ListView on child click listener
        ELVAboutTheManual.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });

    }

    /**
     * Wires the back arrow to the activity's normal back handling.
     */
    private void initListeners() {
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches call onBackPressed. Only the path with a non-empty fragment back
                // stack catches exceptions from that call.
                int count = getFragmentManager().getBackStackEntryCount();
                if (count > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    getActivity().onBackPressed();
                }
            }
        });


    }

    /**
     * Confirm dialog shown before leaving the app. Because it is not cancelable, back presses and
     * outside taps cannot close it; only its two buttons can.
     */
    private void createAlertDialog(final String url) {
        new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only a URL that contains the fixed mail address starts a send intent.
                        // For any other URL, the positive button does nothing beyond the dialog's
                        // own dismissal.
                        if (url.contains("permissions@publisher.example")) {
                            // The network is checked again because it may have dropped while the
                            // dialog was open.
                            if (application.isNetworkAvailable()) {
                                Intent intent;

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                // EXTRA_EMAIL expects a String array of recipients, so the single
                                // URL is wrapped in a one-element array.
                                String[] strTo = {url};
                                intent.putExtra(Intent.EXTRA_EMAIL, strTo);
                                intent.putExtra(Intent.EXTRA_SUBJECT, "From the Reference Manual app");
                                intent.putExtra(Intent.EXTRA_TEXT, "Please enter your email text here.\n\nNote: To report and adverse Effect of using a pharmaceutical drug, do not send an email here but rather follow the instructions on the previous page.");
                                intent.setType("text/plain");
                                PackageManager pm = getActivity().getPackageManager();
                                List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
                                // If no match is found, the intent stays implicit and the system
                                // lets the user pick a handler.
                                ResolveInfo best = null;
                                // prefer the Gmail client when it is installed
                                for (final ResolveInfo info : matches)
                                    if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                                        best = info;
                                if (best != null) {
                                    // An explicit component sends the intent straight to the
                                    // chosen activity, without showing the chooser.
                                    intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                                }
                                startActivity(intent);
                            } else {
                                mErrorPage.bringToFront();
                                mErrorPage.setVisibility(View.VISIBLE);
                                errtextview2.setText(R.string.not_connected);
                            }
                            // Dismisses the dialog on both the online and the offline path of the
                            // mail branch.
                            dialog.dismiss();
                        }

                    }
                })
                .show();

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onAttach(Activity activity) {
        // getActivity() returns the host only once super.onAttach has run, so the toolbar lookup
        // must come after it.
        super.onAttach(activity);

        try {
            // Saves the current title so that onDetach can restore it, and makes the title
            // non-clickable while this screen is shown.
            textView = getActivity().findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
            textView.setClickable(false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // The toolbar title is chosen from the stored "Home" key, compared without regard to case.
        // Both branches map the same eleven values to the same title resources.
        super.onDetach();
        try {
            // This branch runs when a real earlier title was captured that differs from the about
            // title; if none of the eleven values match, that captured title is restored.
            if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);
                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                }else {
                    textView.setText(parentTitle);
                }
            } else {
                // This branch runs when no title was captured or the captured title was the about
                // title; if nothing matches, it falls back to the about title.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);
                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                }else {
                    textView.setText(getString(R.string.about_merck_manuals));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so the title is set back to FAQ after another screen has
            // changed it. If onAttach failed and the view is null, the exception is caught and
            // printed.
            textView.setText(R.string.faq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds seven headers, each mapped to a list holding one answer string. The map is keyed by
     * header text, so two identical titles would share one key and the later put would replace the
     * earlier answer.
     */
    private void prepareListDataHowToUse()
    {

        listDataHeaderHowToUse = new ArrayList<String>();
        listDataChildHowToUse = new HashMap<String, List<String>>();

       // Adding header data
        listDataHeaderHowToUse.add(getString(R.string.hTitle1));
        listDataHeaderHowToUse.add(getString(R.string.hTitle2));
        listDataHeaderHowToUse.add(getString(R.string.hTitle3));
        listDataHeaderHowToUse.add(getString(R.string.hTitle4));
        listDataHeaderHowToUse.add(getString(R.string.hTitle5));
        listDataHeaderHowToUse.add(getString(R.string.hTitle6));
        listDataHeaderHowToUse.add(getString(R.string.hTitle7));

        // Adding child data
        List<String> howHowtousetheApp = new ArrayList<String>();
        howHowtousetheApp.add(getString(R.string.hContent1));

        // The answer lists are created in the same order as the headers, and the put calls below
        // pair them by header index 0 to 6.
        List<String> howViewTheManuals = new ArrayList<String>();
        howViewTheManuals.add(getString(R.string.hContent2));

        List<String> annotationMMC = new ArrayList<String>();
        annotationMMC.add(getString(R.string.hContent3));

        List<String> bookmarkMMC = new ArrayList<String>();
        bookmarkMMC.add(getString(R.string.hContent4));

        List<String> userContent = new ArrayList<String>();
        userContent.add(getString(R.string.hContent5));

        List<String> searchMMC = new ArrayList<String>();
        searchMMC.add(getString(R.string.hContent6));

        List<String> downloadTheManuals = new ArrayList<String>();
        downloadTheManuals.add(getString(R.string.hContent7));


        // Header, Child data
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(0), howHowtousetheApp);
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(1), howViewTheManuals);
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(2), annotationMMC);
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(3), bookmarkMMC);
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(4), userContent);
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(5), searchMMC);
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(6), downloadTheManuals);
    }

    /**
     * Same layout as prepareListDataHowToUse, using the about-the-manual strings; header texts
     * must also be distinct here for the same map-key reason.
     */
    private void prepareListDataAboutTheManual(){

        listDataHeaderAboutTheManual = new ArrayList<String>();
        listDataChildAboutTheManual = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle1));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle2));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle3));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle4));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle5));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle6));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle7));

        // Adding child data
        List<String> whereAreTheContent = new ArrayList<String>();
        whereAreTheContent.add(getString(R.string.aContent1));

        List<String> comment_from_users = new ArrayList<String>();
        comment_from_users.add(getString(R.string.aContent2));

        List<String> merckDistrubute = new ArrayList<String>();
        merckDistrubute.add(getString(R.string.aContent3));

        List<String> aboutAttachments = new ArrayList<String>();
        aboutAttachments.add(getString(R.string.aContent4));

        List<String> offlineMyManual = new ArrayList<String>();
        offlineMyManual.add(getString(R.string.aContent5));

        List<String> thirdPartyContent = new ArrayList<String>();
        thirdPartyContent.add(getString(R.string.aContent6));

        List<String> externalContent = new ArrayList<String>();
        externalContent.add(getString(R.string.aContent7));

        // Header, Child data
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(0), whereAreTheContent);
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(1), comment_from_users);
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(2), merckDistrubute);
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(3), aboutAttachments);
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(4), offlineMyManual);
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(5), thirdPartyContent);
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(6), externalContent);

    }

    /**
     * Sets an explicit height equal to the content it measures. It counts every group row, the
     * child rows of groups that are expanded at call time, the dividers between groups, and a
     * fixed extra chosen by the flag.
     */
    private void setListViewHeight(ExpandableListView listView, boolean autualSize) {
        try {
            ExpandableListAdapter adapter = listView.getExpandableListAdapter();
            int totalHeight = 0;

            // Each row is inflated fresh with a null convertView, so this measures rows without
            // reusing views already on screen.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                View listItem = adapter.getGroupView(i, true, null, listView);
                // measure(0, 0) passes UNSPECIFIED for both width and height, so each row reports
                // its natural size whatever the list's width.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();

                if (listView.isGroupExpanded(i)) {
                    for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                        View listChild = adapter.getChildView(i, j, false, null, listView);
                        listChild.measure(0, 0);
                        totalHeight += listChild.getMeasuredHeight();
                    }
                }
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            int height;
            if (autualSize) {
                // The divider count is one fewer than the group count; with zero groups that term
                // becomes negative, equal to minus one divider height.
                height = totalHeight + (listView.getDividerHeight() * (adapter.getGroupCount() - 1) + 140);
            } else {
                height = totalHeight + (listView.getDividerHeight() * (adapter.getGroupCount() - 1) + 50);
            }

            // Writing the height into the existing LayoutParams and calling requestLayout makes
            // the parent lay the list out again at the new size.
            params.height = height;
            listView.setLayoutParams(params);
            listView.requestLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group-click version. It measures rows at the list's exact current width so that wrapped text
     * gives true heights, and it treats the clicked group as already toggled.
     */
    private void setListViewHeight(ExpandableListView listView, int group) {
        try {
            ExpandableListAdapter adapter = listView.getExpandableListAdapter();
            int totalHeight = 0;
            // getWidth() is zero before the first layout pass; in that case rows are measured at
            // zero width.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);

            for (int i = 0; i < adapter.getGroupCount(); i++) {
                View groupItem = adapter.getGroupView(i, false, null, listView);
                groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                totalHeight += groupItem.getMeasuredHeight();

                // the clicked group is about to toggle, so count it with its new state
                if (((listView.isGroupExpanded(i)) && (i != group))
                        || ((!listView.isGroupExpanded(i)) && (i == group))) {

                    // Each group here has one child, so this adds one answer row's height.
                    for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                        View listItem = adapter.getChildView(i, j, false, null, listView);
                        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                        totalHeight += listItem.getMeasuredHeight();
                    }
                }
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Only dividers between groups are added here; this version has no fixed extra
            // padding.
            int height = totalHeight + (listView.getDividerHeight() * (adapter.getGroupCount() - 1));
            // A total under 10 px, for example when there are no groups, is replaced with 200 px
            // so the list stays visible.
            if (height < 10)
                height = 200;
            params.height = height;

            listView.setLayoutParams(params);
            listView.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
