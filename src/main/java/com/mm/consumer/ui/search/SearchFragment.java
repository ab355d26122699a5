/*
 * Drives a search screen that reads text from the host activity's SearchView, runs a database
 * search on a background task and shows the hits in a RecyclerView with a result count, an empty
 * state and a type filter. onCreateView binds the views, builds the filter popup and FAQ links,
 * and installs click and back-stack listeners; onViewCreated then attaches the adapter and
 * registers this fragment as the SearchView's query listener. Each query of three or more
 * characters is lowercased, saved under "queryText" in the shared store, and searched by a
 * FilterAsyncTask using the current filterStr. Picking a filter reruns the saved query with the
 * new type. onPostExecute switches between the initial, not-found and results panels and can
 * restore a saved list position.
 */
package com.mm.consumer.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.db.DbData;
import com.mm.consumer.db.DbHelper;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.utils.RecyclerTouchListener;
import com.mm.consumer.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the query listener of the activity's search_view in onViewCreated, so typing there
 * drives every search. The host activity must be a SearchActivity, because the adapter is built
 * with a cast to it.
 */
public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Handed to each new SearchAdapter. doInBackground declares its own local list with this name,
     * so results reach the adapter through animateTo, not through this field.
     */
    private List<DbData> searchedList;
    /**
     * Shared key-value store. Keys used here are "queryText" (the last lowercased query), plus
     * "searchPosStr" and "searchPos" (a marker and the index of the last tapped row).
     */
    private StorageUtil mStore;
    private SearchAdapter mAdapter;
    private PopupWindow popWindow;
    private View popupView=null;
    /**
     * The seven tv* views are rows of the filter popup, bound in setPopUp. Each row click puts the
     * tick drawable on its own row and clears it from the other six.
     */
    private TextView tvAll,tvMedical,tvVideos,tvImages,tvTables,tvFigures,tv3dmodel,textView;
    /**
     * Current filter label, starting at "All". It is set only by the popup rows and read when a
     * new query is typed, so a chosen filter stays in force while the user keeps typing. The
     * values are "All", "Medical Topics", "Videos", "Images", "Tables", "Figures" and "3D Models",
     * and these strings are passed straight to DbHelper.
     */
    private String filterStr="All";
    private RecyclerView mRecyclerView;
    private DbHelper dbhelper;
    /**
     * mTvNoofResults shows the hit count, and mTvReturnToTop scrolls the list back to row 0. The
     * two FAQ views each get a clickable "FAQ." link.
     */
    private TextView mTvNoofResults,mTvReturnToTop,mTvFaqLink,tvFaqLink1;
    /**
     * The panels form three screen states. Too short a query shows the full-screen panel with
     * mLLInitial. No hits shows the full-screen panel with mLLResultNotFound. Hits hide the
     * full-screen panel and show mLLResults.
     */
    private LinearLayout mLLFilter,mLLInitial,mLLResultNotFound;
    private RelativeLayout mLLFullScreen,mLLResults;
    private SearchView searchView;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public SearchFragment() {
    }

    /**
     * Passes no arguments bundle; the fragment reads the query and saved position from the shared
     * store instead.
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_search, container, false);
        // Both helpers are built from the application context so they do not hold on to the
        // activity. A failure here is only printed, which leaves the fields null.
        try {
            dbhelper=new DbHelper(getActivity().getApplicationContext());
            mStore=StorageUtil.getInstance(getActivity().getApplicationContext());
            textView=(TextView)getActivity().findViewById(R.id.toolbartext);

        }catch (Exception e){
            e.printStackTrace();

        }

        mRecyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerView);
        mLLFullScreen=(RelativeLayout)rootView.findViewById(R.id.mLLFullScreen);
        mTvNoofResults=(TextView)rootView.findViewById(R.id.mTvNoofResults);
        mTvFaqLink=(TextView)rootView.findViewById(R.id.tvFaqLink);
        tvFaqLink1=(TextView)rootView.findViewById(R.id.tvFaqLink1);
        mLLFilter=(LinearLayout)rootView.findViewById(R.id.mLLFilter);
        mTvReturnToTop=(TextView)rootView.findViewById(R.id.mTvReturnToTop);
        mLLInitial=(LinearLayout)rootView.findViewById(R.id.mLLInitial);
        mLLResultNotFound=(LinearLayout)rootView.findViewById(R.id.mLLResultNotFound);
        mLLResults=(RelativeLayout)rootView.findViewById(R.id.mllResults);
        // Must exist before onViewCreated builds the adapter around it.
        searchedList=new ArrayList<>();
        // These three calls must follow the findViewById calls above, because they attach
        // listeners to those views and read popWindow when the filter bar is clicked.
        setPopUp();
        setonlicklistener();
        setonlicklistener1();

        mTvReturnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        // Hides the soft keyboard first so it does not cover the popup, then drops the popup down
        // below the filter bar.
        mLLFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumerApplication.hideInputWindow(mLLFilter.getWindowToken());
                popWindow.showAsDropDown(mLLFilter);
            }
        });

        // Saves the tapped row's position so a later result load can scroll back to it.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The marker value only has to be non-null; onPostExecute checks for it before
                // using "searchPos".
                mStore.setString("searchPosStr","searchPosStr");
                mStore.setInt("searchPos",position);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Listens on the activity's fragment manager. It refreshes the options menu when the top
        // back-stack entry is named "SearchFragment" or when the stack is empty.
        getActivity().getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                //Get the number of entries in the back stack
                try {
                    // getFragmentManager() returns null once this fragment is detached, so the
                    // check skips that case. An unnamed entry makes getName() return null, and the
                    // catch below absorbs the resulting exception.
                    if (getFragmentManager() != null) {
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            //Get the topmost fragment tag
                            if (getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName().equals("SearchFragment")) {
                                getActivity().invalidateOptionsMenu();

                            }
                        } else {
                            getActivity().invalidateOptionsMenu();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        });
        return  rootView;
    }

    /**
     * Turns mTvFaqLink into a tappable "FAQ." link that opens HomeActivity. It also sets the
     * return-to-top and filter-bar click listeners again; setOnClickListener replaces any earlier
     * listener. It adds another row-tap listener that saves the tapped position.
     */
    private void setonlicklistener(){

        // "FAQ." is four characters long, so every span below covers the range 0 to 4, which is
        // the whole text including the period.
        SpannableString ss = new SpannableString("FAQ.");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Switches off the underline that ClickableSpan draws by default and keeps the
                // rest of its link styling.
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View view) {
                // Opens HomeActivity with the extra "SearchActivity" set to "faq" for that
                // activity to read.
                Intent viewIntent= new Intent(getActivity(), HomeActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("SearchActivity","faq");
                viewIntent.putExtras(bundle);
                getActivity().startActivity(viewIntent);
            }
        };

        ss.setSpan(clickableSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan=new UnderlineSpan();
        // A flag of 0 applies the span with default flags over the same 0 to 4 range as the other
        // spans.
        ss.setSpan(underlineSpan,0,4,0);
        StyleSpan normalSpan=new StyleSpan(Typeface.BOLD);
        ss.setSpan(normalSpan,0,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvFaqLink.setText(ss);
        // LinkMovementMethod is what passes taps to the ClickableSpan; without it the link does
        // not react. The transparent highlight removes the colored box that would otherwise flash
        // on a tap.
        mTvFaqLink.setMovementMethod(LinkMovementMethod.getInstance());
        mTvFaqLink.setHighlightColor(Color.TRANSPARENT);

        mTvReturnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        mLLFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumerApplication.hideInputWindow(mLLFilter.getWindowToken());
                popWindow.showAsDropDown(mLLFilter);
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                mStore.setString("searchPosStr","searchPosStr");
                mStore.setInt("searchPos",position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Gives tvFaqLink1 the same bold, underlined "FAQ." link and the same listeners as
     * setonlicklistener gives mTvFaqLink.
     */
    private void setonlicklistener1(){

        SpannableString ss = new SpannableString("FAQ.");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View view) {
                Intent viewIntent= new Intent(getActivity(), HomeActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("SearchActivity","faq");
                viewIntent.putExtras(bundle);
                getActivity().startActivity(viewIntent);
            }
        };

        ss.setSpan(clickableSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan=new UnderlineSpan();
        ss.setSpan(underlineSpan,0,4,0);
        StyleSpan normalSpan=new StyleSpan(Typeface.BOLD);
        ss.setSpan(normalSpan,0,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFaqLink1.setText(ss);
        tvFaqLink1.setMovementMethod(LinkMovementMethod.getInstance());
        tvFaqLink1.setHighlightColor(Color.TRANSPARENT);

        mTvReturnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        mLLFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumerApplication.hideInputWindow(mLLFilter.getWindowToken());
                popWindow.showAsDropDown(mLLFilter);
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                mStore.setString("searchPosStr","searchPosStr");
                mStore.setInt("searchPos",position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }


    /**
     * Builds the filter popup from search_filter_row. Each row click stores its label in
     * filterStr, reruns the saved query with that type, moves the tick to that row and closes the
     * popup.
     */
    private void setPopUp(){
        final int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        final int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        try {
            LayoutInflater inflater = (LayoutInflater)
                    getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because a PopupWindow has no parent view; the window itself
            // sizes the content with WRAP_CONTENT.
            popupView = inflater.inflate(R.layout.search_filter_row, null, false);

            // The final true makes the window focusable, so it takes input while it is shown.
            popWindow = new PopupWindow(
                    popupView, width, height, true);

            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            // Gives the window a background drawable, which PopupWindow uses to close itself on
            // outside touches and on back.
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            tvAll=(TextView)popupView.findViewById(R.id.tvSfrAll);
            tvMedical=(TextView)popupView.findViewById(R.id.tvSfrMedicalTopics);
            tvVideos=(TextView)popupView.findViewById(R.id.tvSfrVideos);
            tvImages=(TextView)popupView.findViewById(R.id.tvImages);
            tvVideos=(TextView)popupView.findViewById(R.id.tvSfrVideos);
            tvImages=(TextView)popupView.findViewById(R.id.tvImages);
            tvTables=(TextView)popupView.findViewById(R.id.tvTable);
            tvFigures=(TextView)popupView.findViewById(R.id.tvFigures);
            tv3dmodel=(TextView)popupView.findViewById(R.id.tv3dmodel);
            SpannableString ss = new SpannableString("FAQ.");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(View view) {
                    Intent viewIntent= new Intent(getActivity(), HomeActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("SearchActivity","faq");
                    viewIntent.putExtras(bundle);
                    getActivity().startActivity(viewIntent);

                }
            };



            // Starts with the tick on "All" to match the initial value of filterStr.
            tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr="All";
                    // Searches the saved "queryText", not the SearchView's text. For example, with
                    // "asthma" saved, this row runs FilterAsyncTask("asthma", "All").
                    FilterAsyncTask task=new FilterAsyncTask(mStore.getString("queryText"),filterStr);
                    task.execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });

            // Same pattern as the "All" row, but with type "Medical Topics"; the rows below differ
            // only in their label and in which row gets the tick.
            tvMedical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr="Medical Topics";
                    FilterAsyncTask task=new FilterAsyncTask(mStore.getString("queryText"),filterStr);
                    task.execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });

            tvVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr="Videos";
                    // With "asthma" saved, this row runs FilterAsyncTask("asthma", "Videos"), so
                    // the new filter applies at once without retyping.
                    FilterAsyncTask task=new FilterAsyncTask(mStore.getString("queryText"),filterStr);
                    task.execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });

            tvImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr="Images";
                    FilterAsyncTask task=new FilterAsyncTask(mStore.getString("queryText"),filterStr);
                    task.execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });

            tvTables.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr="Tables";
                    FilterAsyncTask task=new FilterAsyncTask(mStore.getString("queryText"),filterStr);
                    task.execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();

                }
            });

            tvFigures.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr="Figures";
                    FilterAsyncTask task=new FilterAsyncTask(mStore.getString("queryText"),filterStr);
                    task.execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();

                }
            });

            tv3dmodel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label "3D Models" is also used in the count text, giving for example "5
                    // Results in 3D Models".
                    filterStr="3D Models";
                    FilterAsyncTask task=new FilterAsyncTask(mStore.getString("queryText"),filterStr);
                    task.execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            final LinearLayoutManager mLayoutManager= new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The cast to SearchActivity throws if the host is another activity; the catch below
            // then only prints the error and leaves mAdapter null.
            mAdapter=new SearchAdapter(getActivity(),searchedList,(SearchActivity)getActivity());
            mRecyclerView.setAdapter(mAdapter);

            // Show "return to top" once the list is long and scrolled away from the start
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Example: with 25 items, 6 attached rows and a first visible position of 4,
                    // the button becomes visible; scrolling back so position 0 is first hides it.
                    // With 10 items or fewer, the visibility is left as it was.
                    int visibleItemCount = mRecyclerView.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int firstVisibleItemPositions = mLayoutManager.findFirstVisibleItemPosition();

                    if(totalItemCount>10){
                        if (visibleItemCount >= 3 && firstVisibleItemPositions > 0) {
                            mTvReturnToTop.setVisibility(View.VISIBLE);
                        } else {
                            mTvReturnToTop.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }

        // This lookup sits outside the try, so it needs search_view in the activity layout.
        // onActionViewExpanded opens the SearchView, and setQuery with false restores the saved
        // text without submitting it. Because the listener is set first, restoring text of three
        // or more characters runs the search again through onQueryTextChange.
        SearchView searchBox = (SearchView) getActivity().findViewById(R.id.search_view);
        searchBox.setOnQueryTextListener(this);
        searchBox.onActionViewExpanded();
        searchBox.setQuery(mStore.getString("queryText"),false);



    }

    /**
     * An inner, non-static class, so it can reach the fragment's views, adapter and dbhelper; the
     * annotation silences the lint warning about that reference. It ignores the execute()
     * parameters and takes its query and type from the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    public class FilterAsyncTask extends AsyncTask<String, Void, List<DbData>> {
        String query;
        String type;
        public FilterAsyncTask(String query,String type){
            this.query=query;
            this.type=type;
        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<DbData> doInBackground(String... params) {
            // A fixed English locale keeps the lowercasing the same on every device. For example,
            // under a Turkish locale "I" would become a dotless i.
            query=query.toLowerCase(Locale.ENGLISH);

            // A local list with the same name as the field. It stays empty when the checks below
            // fail, so onPostExecute then gets an empty list, never null.
            List<DbData> searchedList=new ArrayList<>();
            // Every type needs a query that is not just whitespace. DbHelper escapes apostrophes
            // itself. "All" searches every section; any other type narrows the rows that
            // getSearchedData has just stored for this query.
            if(type.equals("All")){
                // A query such as "   " fails the trim check and returns the empty list, which
                // shows the not-found panel.
                if(!query.equals("")&&!query.trim().isEmpty()){
                    searchedList=dbhelper.getSearchedData(query);
                }

            }else{
                if(!query.equals("")&&!query.trim().isEmpty()&&!type.equals("")){
                    // Its result is dropped. It runs only to prepare the stored rows that the
                    // filtered call then narrows.
                    dbhelper.getSearchedData(query);
                    searchedList=dbhelper.getSearchedDataWithFilter(query,type);
                }
            }

            return searchedList;
        }

        @Override
        protected void onPostExecute(List<DbData> dbDataList) {

            // Null or empty results lead to the not-found state. The adapter is only notified when
            // the list is non-null.
            if(dbDataList==null||dbDataList.size()==0){
                if(dbDataList!=null) {

                    mAdapter.notifyDataSetChanged();
                }
                mTvNoofResults.setVisibility(View.GONE);
                mLLFullScreen.setVisibility(View.VISIBLE);
                mLLInitial.setVisibility(View.GONE);
                mLLResultNotFound.setVisibility(View.VISIBLE);
                mLLResults.setVisibility(View.GONE);
            }else{

                mTvNoofResults.setVisibility(View.VISIBLE);
                mLLResultNotFound.setVisibility(View.GONE);
                mLLResults.setVisibility(View.VISIBLE);
                if(type.equals("All")){
                    // Example: 12 hits under "All" read "12 Results in all sections", and 12 hits
                    // under "Videos" read "12 Results in Videos". A single hit reads "1 Results in
                    // Videos".
                    mTvNoofResults.setText(dbDataList.size()+" Results in all sections");
                }else{
                    mTvNoofResults.setText(dbDataList.size()+" Results in "+type);
                }


                mLLFullScreen.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                // The new hits reach the adapter only through animateTo; searchedList itself is
                // not changed here.
                mAdapter.animateTo(dbDataList);

                // Once a row has been tapped, "searchPosStr" is non-null and the list scrolls to
                // the saved "searchPos". For example, after a tap on row 7, each later load
                // scrolls to row 7. A saved 0 leaves the scroll where it is. Before any tap, the
                // list goes to the top.
                if(mStore.getString("searchPosStr")!=null){
                    if(mStore.getInt("searchPos")!=0){
                        mRecyclerView.scrollToPosition(mStore.getInt("searchPos"));
                    }
                }else{
                    mRecyclerView.scrollToPosition(0);
                }




            }
        }
    }




    /**
     * Returning false leaves submit to the SearchView's default handling; results already update
     * while typing.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Runs on each edit of the SearchView text, including the setQuery call in onViewCreated.
     * Errors are only printed.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        try{
            Activity mActivity=getActivity();
            if(mActivity!=null){
                View hw_button = mActivity.findViewById(R.id.alphabet_button);
                // Hides the alphabet_button whenever there is any text and shows it again when the
                // field is empty.
                hw_button.setVisibility(!TextUtils.isEmpty(newText) ? View.GONE: View.VISIBLE);


            }
            // At least three characters are needed to search: "ab" shows the initial panel, while
            // "abc" saves and searches "abc" under the current filterStr.
            if (!newText.equals("") && newText.length() > 2) {
                String lowerStr=newText.toLowerCase(Locale.ENGLISH);
                mStore.setString("queryText",lowerStr);
                mLLResults.setVisibility(View.VISIBLE);
                // A fresh adapter over searchedList is attached before each search, so the task's
                // onPostExecute works on the newly attached one.
                mAdapter=new SearchAdapter(getActivity(),searchedList,(SearchActivity)getActivity());
                mRecyclerView.setAdapter(mAdapter);
                FilterAsyncTask task=new FilterAsyncTask(lowerStr,filterStr);
                task.execute();

            }else{


                // Puts the screen back into its initial state, with the count hidden and no
                // results panel.
                mTvNoofResults.setVisibility(View.GONE);
                mLLFullScreen.setVisibility(View.VISIBLE);
                mLLInitial.setVisibility(View.VISIBLE);
                mLLResultNotFound.setVisibility(View.GONE);
                mLLResults.setVisibility(View.GONE);

            }
        }catch (Exception e){
            e.printStackTrace();

        }




        // Returning true marks the change as handled by this listener.
        return true;
    }


}
