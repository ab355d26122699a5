/*
 * Shows a paged, filterable list of news items and opens a detail or About screen on top of it.
 * onCreateView binds views, wires the list, spinner and click listeners, and builds the filter
 * popup, in that order. callNewsApi is called only from the spinner, the popup rows and the scroll
 * listener. It sends the current mPageNo, mType and mFilterBy and appends each page to mediaList,
 * which mediaTempList points at after the first response. The static bundle and nextFragment let
 * the forward arrow reopen the last target, and onDetach picks the toolbar title from the stored
 * "Home" key or the title captured in onAttach.
 */
package com.mm.consumer.ui.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.NewsMediaResponse;
import com.mm.consumer.model.NewsResponse;
import com.mm.consumer.services.RetrofitRestClient;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.news.adapter.NewsAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("CanBeFinal")
public class NewsFragment extends Fragment implements View.OnClickListener {
    private TextView textView;
    private ListView mListView;
    private RelativeLayout rBarLayout;
    private View mRootView;
    private LinearLayout mErrorPage;
    private Button button1;
    private TextView errtextview2;
    private ConsumerApplication application;
    private ImageView ivFilter, ivBmNext;
    private String parentTitle = "";
    /**
     * Total reported by the server, compared with the loaded row count to stop paging; it stays 0
     * until a response arrives, and while it is 0 the scroll listener never asks for another page.
     */
    private int mTotalNewsCount;
    private List<String> spinnerValue = new ArrayList<String>();
    private PopupWindow popWindow;
    private View popupView = null;
    private TextView tvLatest, tvPastDay, tvPastWeek, tvPastMonth;
    /**
     * Static, so the last selected item outlives this instance and can be reopened by the forward
     * arrow of a later NewsFragment.
     */
    private static Bundle bundle;
    private StorageUtil mStore;
    private NewsAdapter listAdapter;
    /**
     * Receives every loaded page; the adapter and the row click handler read it through
     * mediaTempList.
     */
    private List<NewsMediaResponse> mediaList;
    /**
     * Starts as its own empty list, but every successful response makes it the same object as
     * mediaList, so clearing one after that clears both.
     */
    private List<NewsMediaResponse> mediaTempList;
    private NewsMediaResponse mResp = null;
    private Spinner mTopSpinner;
    /**
     * Either "newsDetail" or "AboutHomeFragment"; the forward arrow in onClick uses it to decide
     * what to reopen, and any other value makes the arrow do nothing.
     */
    private String nextFragment = "";
    /**
     * Kept as a string because it is passed straight to the request; the value "1" also tells
     * onResponse to build a new adapter rather than notify the old one.
     */
    private String mPageNo = "1";
    /**
     * Default matches the first spinner entry, so the initial selection asks for the same type.
     */
    private String mType = "All";
    /**
     * Default matches the popup row that setPopUp ticks at start.
     */
    private String mFilterBy = "Latest";

    /**
     * Called to instantiate the view
     *
     * @param inflater           The LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container          the parent view that the fragment's UI should be attached to
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     * @return This Method Returns an View.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.news_list, container, false);
        // initialization must run first: setListeners and setPopUp use mListView, mTopSpinner,
        // ivFilter and other fields that only it assigns.
        initialization();
        setListeners();
        setPopUp();
        return mRootView;
    }

    private void setListeners() {

        //Add OnScroll listener to listview for  news home list

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                try {
                    // Count of rows the list currently holds, which is the number of items loaded
                    // so far for the current type and filter.
                    int loadedItems = mListView.getCount();
                    //Check last scroll position
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                            mListView.getLastVisiblePosition() == loadedItems - 1 &&
                            loadedItems != mTotalNewsCount) {
                        // The progress bar is shown by callNewsApi and hidden by both callbacks,
                        // so its visibility works as an in-flight flag that stops repeated idle
                        // events from sending duplicate requests.
                        if (mTotalNewsCount > 0 && rBarLayout.getVisibility() != View.VISIBLE) {
                            // Assumes ten items per page: with 20 rows loaded, 20 / 10 + 1 gives
                            // page 3, and 25 rows also give 3 because of integer division.
                            mPageNo = String.valueOf(((loadedItems / 10) + 1));

                            //Call News Api
                            callNewsApi();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    //Get Selected items list
                    mResp = mediaTempList.get(position);
                    NewsDetail detail = new NewsDetail();

                    // The "Home" value stored here is read again in onDetach; "HomePage" matches
                    // none of its cases, so a detach after a row tap ends in one of the fallback
                    // branches.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    // A detail screen is opened only when items are loaded, although the forward
                    // arrow below is shown either way.
                    if (mediaList != null && mediaList.size() != 0) {

                        //Set Select item for next Fragment
                        bundle = new Bundle();
                        bundle.putSerializable("mediaResponse", mResp);
                        detail.setArguments(bundle);
                        nextFragment = "newsDetail";
                        //Add Fragment to Add to the back stack
                        getActivity().getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, detail)
                                .addToBackStack("newsFragment")
                                .commit();
                    }

                    ivBmNext.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //Add OnItemClick spinner listener for Spinner
        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The listener already runs on the main thread, and runOnUiThread runs the
                    // Runnable at once in that case, so the reset and the request happen before
                    // this method returns.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Both lists are null only if initialization failed, in which case the
                            // selection is ignored.
                            if (mediaList != null && mediaTempList != null) {
                                //Get Selected spinner value
                                String category = parent.getSelectedItem().toString();
                                // The spinner label itself is the type string sent to the server,
                                // so the entries added in initialization must match what the
                                // endpoint accepts.
                                mType = category;
                                // Resetting the page to "1" makes onResponse create a new adapter,
                                // and clearing and notifying first empties the screen while the
                                // request is pending.
                                mPageNo = "1";
                                mediaList.clear();
                                mediaTempList.clear();
                                if (listAdapter != null) listAdapter.notifyDataSetChanged();

                                //Api call
                                callNewsApi();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @SuppressLint("SetTextI18n")
    private void initialization() {
        try {
            application = (ConsumerApplication) getActivity().getApplication();
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            mListView = (ListView) mRootView.findViewById(R.id.mNlListView);
            mErrorPage = (LinearLayout) mRootView.findViewById(R.id.mErrorPage);
            button1 = (Button) mRootView.findViewById(R.id.button1);
            Button button2 = (Button) mRootView.findViewById(R.id.button2);
            ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
            ImageView ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
            ivFilter = (ImageView) mRootView.findViewById(R.id.ivNlFilter);
            ImageView ivLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
            rBarLayout = (RelativeLayout) mRootView.findViewById(R.id.pBarLayout);
            mTopSpinner = (Spinner) mRootView.findViewById(R.id.tvTitle);
            errtextview2 = (TextView) mRootView.findViewById(R.id.errtextview2);
            // The toolbar title belongs to the activity layout, not to mRootView, so it is looked
            // up on the activity.
            textView = (TextView) getActivity().findViewById(R.id.toolbartext);

            // Two separate empty lists until the first response makes mediaTempList point at
            // mediaList.
            mediaList = new ArrayList<NewsMediaResponse>();
            mediaTempList = new ArrayList<NewsMediaResponse>();

            //Set toolbar text
            textView.setText("News & Commentary");

            // Order sets the spinner's positions; the first entry, "All", is the default selection
            // and equals the default mType.
            spinnerValue.add("All");
            spinnerValue.add("News");
            spinnerValue.add("Commentary");
            spinnerValue.add("Video News");

            //Call method to load category spinner
            createSpinner(mTopSpinner, spinnerValue);

            //Assign click for button and ImageViews
            ivBmPrevious.setOnClickListener(this);
            // The fragment is the click listener for all six views, and onClick tells them apart
            // by view id.
            button1.setOnClickListener(this);
            button2.setOnClickListener(this);
            ivLcAbout.setOnClickListener(this);
            ivBmNext.setOnClickListener(this);
            ivFilter.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Get New list api
    private void callNewsApi() {

        //Show progress bar
        rBarLayout.setVisibility(View.VISIBLE);

        //Check network connectivity
        if (application.isNetworkAvailable()) {
            // The progress bar has just been made visible; every exit path below hides it again,
            // which re-enables scroll paging.
            RetrofitRestClient retrofit = new RetrofitRestClient();
            // The request carries a fixed path, three configuration values, a fixed timestamp
            // string, then the current page, type and filter; enqueue runs it in the background
            // and Retrofit delivers the callbacks on the main thread.
            retrofit.urlInfoRetrofit(Configuration.BASE_URL)
                    .getNewsResponse("merck-manuals/v1/news",
                            Configuration.VERSION, Configuration.LOCALE, Configuration.COUNTRY,
                            "18000101T000000", mPageNo, mType, mFilterBy)
                    .enqueue(new Callback<NewsResponse>() {

                        @Override
                        //Get success response and bind the values to the UI
                        public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {

                            // Retrofit gives a null body for an unsuccessful HTTP status, and in
                            // that case the progress bar is hidden and the list and error page
                            // stay as they were.
                            NewsResponse mResponse = response.body();

                            //Hide Progress bar
                            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                                rBarLayout.setVisibility(View.GONE);
                            }

                            if (mResponse != null) {
                                mErrorPage.setVisibility(View.GONE);
                                //Get Newslist
                                List<NewsMediaResponse> newsMediaResponsesList;
                                newsMediaResponsesList = mResponse.getNews();
                                // New items are appended, so each page adds to earlier ones until
                                // a type or filter change clears the list.
                                mediaList.addAll(newsMediaResponsesList);
                                // Replaced on every response; the scroll listener stops paging
                                // once the row count equals it.
                                mTotalNewsCount = mResponse.getTotalCount();
                                // From here on both fields name one list, so the adapter created
                                // on page 1 keeps seeing later pages without being rebuilt.
                                mediaTempList = mediaList;

                                try {
                                    // For page "1" a new adapter is built over the list; for later
                                    // pages the existing adapter already wraps the same list, so a
                                    // notify is enough.
                                    if (mPageNo.equals("1")) {
                                        listAdapter = new NewsAdapter(getActivity(), mediaTempList);
                                        mListView.setAdapter(listAdapter);
                                    } else
                                        listAdapter.notifyDataSetChanged();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        //Get failure Response
                        public void onFailure(Call<NewsResponse> call, Throwable t) {

                            //Hide Progress bar
                            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                                rBarLayout.setVisibility(View.GONE);
                            }

                            // A failed call shows the error page with a fixed message and hides
                            // button1, since that button opens Wi-Fi settings and this case is not
                            // about connectivity.
                            mErrorPage.setVisibility(View.VISIBLE);
                            errtextview2.setText("We could not process your request now.\n Please try again later");
                            button1.setVisibility(View.GONE);

                        }
                    });
        }
        //If no network connection disable the views
        else {

            //Hide Progress bar
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                rBarLayout.setVisibility(View.GONE);
            // With no network no request is made; the error page is brought in front of the list,
            // and button1 keeps whatever visibility it had, which may still offer the Wi-Fi
            // settings route.
            mErrorPage.setVisibility(View.VISIBLE);
            mErrorPage.bringToFront();
            errtextview2.setText(R.string.not_connected);
        }

    }

    //Inflate the filter by popup
    @SuppressLint("InflateParams")
    private void setPopUp() {

        // The popup is built once per view creation and reused for every tap on the filter icon.
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // Inflated with a null parent because the popup window has no parent view to take
                // layout params from.
                popupView = inflater.inflate(R.layout.news_sort_row, null, false);
            }

            // WRAP_CONTENT sizes the popup to its rows, and focusable plus outside-touchable let a
            // tap elsewhere close it.
            popWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            // Creating a drawable background
            popWindow.setBackgroundDrawable(new BitmapDrawable());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These lookups sit outside the try, so they require the inflation above to have produced
        // popupView.
        tvLatest = (TextView) popupView.findViewById(R.id.tvNsrLatest);
        tvPastDay = (TextView) popupView.findViewById(R.id.tvNsrPastDay);
        tvPastWeek = (TextView) popupView.findViewById(R.id.tvNsrPastWeek);
        tvPastMonth = (TextView) popupView.findViewById(R.id.tvNsrPastMonth);

        // Only "Latest" starts with the tick, matching the default mFilterBy.
        tvLatest.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        // Each row ticks itself, clears the other three ticks, closes the popup and sends its own
        // label text as the filter, so the labels in the row layout must be values the endpoint
        // accepts.
        tvLatest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvLatest.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                tvPastDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvPastWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvPastMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                popWindow.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        //Get filter value by
                        mFilterBy = tvLatest.getText().toString();
                        // Same reset as a spinner change: page 1, empty list, then a new request
                        // with the chosen filter.
                        mPageNo = "1";
                        mediaList.clear();
                        mediaTempList.clear();
                        if (listAdapter != null) listAdapter.notifyDataSetChanged();
                        //Call API
                        callNewsApi();
                    }
                });
            }
        });
        // Same steps as the Latest row, with the past-day label as the filter.
        tvPastDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPastDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                tvLatest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvPastWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvPastMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                popWindow.dismiss();

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        //Get filter value by
                        mFilterBy = tvPastDay.getText().toString();
                        mPageNo = "1";
                        mediaList.clear();
                        mediaTempList.clear();
                        if (listAdapter != null) listAdapter.notifyDataSetChanged();

                        //call API
                        callNewsApi();
                    }
                });
            }
        });
        // Same steps as the Latest row, with the past-week label as the filter.
        tvPastWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPastWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                tvPastDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvLatest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvPastMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                popWindow.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        //Get filter value by
                        mFilterBy = tvPastWeek.getText().toString();
                        mPageNo = "1";
                        mediaList.clear();
                        mediaTempList.clear();
                        if (listAdapter != null) listAdapter.notifyDataSetChanged();

                        //Call api
                        callNewsApi();
                    }
                });
            }
        });
        // Same steps as the Latest row, with the past-month label as the filter.
        tvPastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPastMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                tvPastDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvPastWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvLatest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                popWindow.dismiss();

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        //Get filter value by
                        mFilterBy = tvPastMonth.getText().toString();
                        mPageNo = "1";
                        mediaList.clear();
                        mediaTempList.clear();
                        if (listAdapter != null) listAdapter.notifyDataSetChanged();

                        //Call API
                        callNewsApi();
                    }
                });
            }
        });
    }

    /**
     * This method is called when user clicks on Open Wifi Settings button, it launches Android Wifi Settings
     */
    @SuppressWarnings("deprecation")
    public void openWifiSettings() {
        // This launches the Wi-Fi settings screen in a new task.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own task, separate from this
        // app's back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * This method loads the category spinner
     *
     * @param spinner       Spinner object to be updated
     * @param filterOptions string array of option items to be set
     */
    private void createSpinner(Spinner spinner, List<String> filterOptions) {
        try {

            // The adapter wraps the given list of labels, and the spinner's selected item is read
            // back as a string in onItemSelected.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item, filterOptions);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the toolbar title shown before this fragment was attached.
     *
     * @param activity the activity to which the fragment is attached to
     */
    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreateView, so the toolbar still shows the previous screen's
        // title at this point, and it is saved before initialization replaces it.
        super.onAttach(activity);
        try {
            textView = (TextView) activity.findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendScreenImageName() {
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Resets the title each time this fragment resumes, for example after a detail screen
            // on top of it is popped.
            textView.setText(getString(R.string.news_commentary));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets title to the top of the activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Two chains check the stored "Home" value the same way and differ only in the
            // fallback: with a usable parentTitle (non-empty and not the About title) it falls
            // back to parentTitle, otherwise to the news title; with "Home" equal to "HomePage"
            // and an empty parentTitle, the toolbar ends up showing the news title.
            if (!parentTitle.equalsIgnoreCase("") && !(parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))) {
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
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                } else {
                    textView.setText(parentTitle);
                }
            } else if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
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
            } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                textView.setText(R.string.symptoms);
            } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                textView.setText(R.string.emergencies);
            } else {
                textView.setText(getString(R.string.news_commentary));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on view id, covering the two error-page buttons, the two arrows, the About
        // icon and the filter icon.
        switch (v.getId()) {
            case R.id.button1:
                openWifiSettings();
                break;

            // The forward arrow reopens whatever nextFragment last pointed at, and it does nothing
            // while nextFragment is still empty.
            case R.id.mIvBmbNext:

                //Check last fragment added to the stack
                if (nextFragment.equals("newsDetail")) {

                    // The static bundle may hold an item chosen in an earlier instance, and it is
                    // null only before any row has been tapped.
                    if (bundle != null) {
                        try {
                            NewsDetail detail = new NewsDetail();
                            detail.setArguments(bundle);
                            //noinspection ConstantConditions
                            getActivity().getFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, detail)
                                    .addToBackStack("newsFragment")
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (nextFragment.equals("AboutHomeFragment")) {

                    // Here nextFragment is already "AboutHomeFragment", so that is the value
                    // handed to the About screen.
                    Bundle manufacturerBundle = new Bundle();
                    manufacturerBundle.putString("nextFragment", nextFragment);
                    AboutHomeFragment homeFragment = new AboutHomeFragment();
                    homeFragment.setArguments(manufacturerBundle);
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, homeFragment, "AboutHomeFragment")
                            .addToBackStack("homeNewsFragment").commit();

                    ivBmNext.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.mIvBmbPrevious:

                // The check keeps the previous arrow from reaching the activity's back handling
                // when no fragment is stacked.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.mIvLcAbout:

                // The bundle takes the old nextFragment value before it is overwritten, so the
                // About screen learns what the forward arrow pointed at before, while the arrow
                // itself now reopens About.
                Bundle manufacturerBundle = new Bundle();
                manufacturerBundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment homeFragment = new AboutHomeFragment();
                homeFragment.setArguments(manufacturerBundle);
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, homeFragment, "AboutHomeFragment")
                        .addToBackStack("homeNewsFragment").commit();

                ivBmNext.setVisibility(View.VISIBLE);

                break;

            // Pops the top stacked fragment directly without going through the activity's back
            // handling, and does nothing when the stack is empty.
            case R.id.button2:
                if (getFragmentManager().getBackStackEntryCount() > 0)
                    getFragmentManager().popBackStack();
                break;

            case R.id.ivNlFilter:
                // Shows the popup built in setPopUp just below the filter icon.
                popWindow.showAsDropDown(ivFilter);
                break;
        }


    }
}
