package com.mm.consumer.ui.resources;

import static com.mm.consumer.config.Configuration.VERSION2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.print.PrintHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.analytics.AnalyticsUtils;
import com.mm.consumer.db.DbData;
import com.mm.consumer.db.DbHelper;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.model.MediaResponse;
import com.mm.consumer.model.TopicLocations;
import com.mm.consumer.services.ConnectionDetector;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.resources.adapter.RecyclerLocationAdapter;
import com.mm.consumer.utils.FileUtils;
import com.mm.consumer.utils.StorageUtil;
import com.mm.consumer.utils.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * resource image detail
 */

public class ResourceImageDetail extends Fragment implements OnClickListener{
     private ImageView ivBmFavorite, ivBmNext;
     TextView ivDescription;
     TextView mLCitationText;
     RecyclerView locationRecyclerView;
     private Context mContext;
     private StorageUtil mStore;
     private TouchImageView mIvImage;
     private DbHelper dbHelper;
     List<TopicLocations> multiLocation;
     /**
      * Topic names for the location list, kept index-aligned with mutiLocationTopic (topic IDs);
      * both are handed together to RecyclerLocationAdapter.
      */
     ArrayList<String> multiLocationCount;
     ArrayList<String> mutiLocationTopic;
     Boolean isInternetPresent;
     String SearchTerm;
     TextView mTvRelatedTopic;
     private TextView textView, errtextview2;
     /**
      * Filled only from the database row in getImagesList; they stay null when no row is found,
      * and a one-row location list is then built from these nulls.
      */
     private String mRelatedTopicID, mRelatedTopicName;
     /**
      * parentTitle is the toolbar text captured in onAttach and used by onDetach; nextFragment
      * decides what the next button opens and is set to "AboutHomeFragment" by the about click.
      */
     private String parentTitle = "", mUrl = "", mTitle = "", nextFragment = "";
     /**
      * Both groups are parallel lists: entry i of the category, name and URL favorite lists
      * describes one favorite, and the same holds for the four shortcut lists, so every add or
      * remove must touch all of them at the same index.
      */
     private List<String> shortcut_UrlList, shortcut_TopicList, shortcut_ChapterList, shortcut_SectionList, favResource_TopicList,
            favResource_CategoryList, favResource_UrlList;
     /**
      * Re-read from the store on each favorite click, so they reflect the latest saved slots
      * before a removal clears matching ones.
      */
     private Favorite1Items favorite1 = null, favorite2 = null, favorite3 = null;
    private String parentType = "";
    private LinearLayout mErrorPage, mLLLocation;
    ProgressBar progress ;

    Button button1, button2;
    ScrollView fullscreen_scrollview;


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments, the store, the network check and the views are all read here, and every
        // listener is attached before the view is returned.
        View view = inflater.inflate(R.layout.resource_image_detail, container, false);


        // The value "figures/images" marks the search entry path; internalBackpress checks the
        // same argument to finish the activity instead of popping the back stack.
        String mSearchActivity = (String) getArguments().getSerializable("SearchActivity");
        // Chooses figures.json over images.json in getImagesList when equal to "figures"; any
        // other value, including null, reads images.json.
        SearchTerm = (String) getArguments().getSerializable("Search");

        mIvImage = view.findViewById(R.id.ivRidImage);
        // The toolbar title belongs to the host activity, not this layout, so later setText calls
        // change the shared toolbar.
        textView = (getActivity().findViewById(R.id.toolbartext));
        ImageView ivBmShare = view.findViewById(R.id.mIvBmbShare);
        ivBmFavorite = view.findViewById(R.id.mIvBmbFavorite);
        ivBmNext = view.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = view.findViewById(R.id.mIvBmbPrevious);
        ivDescription = view.findViewById(R.id.ivDescription);
        mTvRelatedTopic = view.findViewById(R.id.mTvRelatedTopic);
        ImageView ivLcAbout = view.findViewById(R.id.mIvLcAbout);

        fullscreen_scrollview = view.findViewById(R.id.fullscreen_scrollview);
        mLLLocation = view.findViewById(R.id.mLLLocation);
        TextView tvTitle = view.findViewById(R.id.mTvTitle);
        mLCitationText = view.findViewById(R.id.mLCitationText);

        progress = view.findViewById(R.id.progress);


        locationRecyclerView = view.findViewById(R.id.location_listview);

        mErrorPage = view.findViewById(R.id.mErrorPage);
        errtextview2 = view.findViewById(R.id.errtextview2);
        button1 = view.findViewById(R.id.button1);
        button2 = view.findViewById(R.id.button2);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);


        // Connectivity is checked once at creation; a connection gained later is not noticed until
        // the fragment is rebuilt.
        isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();



        ImageView ivLcPrint = view.findViewById(R.id.mIvLcPrint);

        ivLcAbout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bundle gets nextFragment's value before it is reassigned below, so the first
                // about click passes "" and later clicks pass "AboutHomeFragment".
                Bundle bundle = new Bundle();
                mStore.setString("Home", "HomePage");
                bundle.putString("nextFragment", nextFragment);


                nextFragment =  "AboutHomeFragment";
                // This fragment's own arguments are copied onward so the about screen receives the
                // same figure, URL and title data.
                bundle.putString("Clicked", getArguments().getString("Clicked"));
                bundle.putString("figure_name", (String) getArguments().getSerializable("figure_name"));
                bundle.putSerializable("mediaResponse", (Serializable) getArguments().getSerializable("mediaResponse"));
                bundle.putString("SearchActivity", (String) getArguments().getSerializable("SearchActivity"));
                bundle.putString("type", (String) getArguments().getSerializable("type"));
                bundle.putString("url", (String) getArguments().getSerializable("url"));
                bundle.putString("title", (String) getArguments().getSerializable("title"));
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                // add() rather than replace() keeps this fragment underneath; the back-stack name
                // "resourceImageDetail" is what internalBackpress looks for to pop back here.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("resourceImageDetail").commit();

                // Revealing the next button now lets it reopen the about screen, because
                // nextFragment was just set to "AboutHomeFragment".
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // dbHelper, mStore and mContext are first set here; every later step (favorites loading,
        // getImagesList, loadImage) reads them, so this block must stay before those calls.
        try {
            ConsumerApplication consumerApplication = (ConsumerApplication) getActivity().getApplication();
            dbHelper = new DbHelper(getActivity().getApplicationContext());
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

            mContext = getActivity().getApplicationContext();
        } catch (Exception e) {

            e.printStackTrace();
        }


        // Loaded once per view; the favorite click handler mutates these same list objects and
        // writes them back, so the icon checks below see the current state.
        favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
        favResource_TopicList = mStore.getListString("resourceTopicName_fav");
        favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");


        // Root folder of on-device content; local image URLs are rebuilt under it and
        // getImagesList reads its Json subfolder.
        File filesFolder = new File(ConsumerApplication.filesDirectory, VERSION2);
        // Turned false only when network images are required but there is no connection; it gates
        // the analytics event further down.
        boolean isdownload = true;

        Serializable mediaResponseSerializable = getArguments().getSerializable("mediaResponse");
        // The figure URL and title arrive as separate "url" and "title" arguments on this path,
        // unlike the other two branches.
        if (mSearchActivity != null && mSearchActivity.equalsIgnoreCase("figures/images")) {
            mTitle = (String) getArguments().getSerializable("title");
            parentType = (String) getArguments().getSerializable("type");

            // Unless the stored setting is "ImagesOnDevice" or "ImagesFigureOnly", the image is
            // fetched over the network; offline, the error page replaces the content and mUrl
            // stays "".
            if (!mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") &&
                    !mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                if (!isInternetPresent) {
                    isdownload = false;
                    fullscreen_scrollview.setVisibility(View.GONE);
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                } else {
                    fullscreen_scrollview.setVisibility(View.VISIBLE);
                    mUrl = (String) getArguments().getSerializable("url");
                }
            } else {
                progress.setVisibility(View.GONE);
                mUrl = (String) getArguments().getSerializable("url");
                String filePath = filesFolder.getAbsolutePath();
                mUrl = "file://" + filePath + "/" + mUrl.substring(mUrl.indexOf("~"));
            }

            // Runs after mTitle is set because the JSON lookup matches entries by title.
            getFromSearchList();
        } else {
            if (mediaResponseSerializable instanceof MediaResponse) {

                MediaResponse mediaResponse = (MediaResponse) mediaResponseSerializable;

                if (!mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") &&
                        !mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                    if (!isInternetPresent) {
                        isdownload = false;
                        fullscreen_scrollview.setVisibility(View.GONE);
                        mErrorPage.setVisibility(View.VISIBLE);
                        mErrorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);
                    } else {
                        fullscreen_scrollview.setVisibility(View.VISIBLE);
                        mUrl = mediaResponse.getUrl();
                    }
                } else {
                    progress.setVisibility(View.GONE);
                    mUrl = mediaResponse.getUrl();
                    String filePath = filesFolder.getAbsolutePath();
                    mUrl = "file://" + filePath + "/" + mUrl.substring(mUrl.indexOf("~"));
                }

                mTitle = mediaResponse.getTitle();
                getFromSearchList();
                if (mediaResponse != null && mediaResponse.getTopicLocations() != null) {
                    setListView(mediaResponse.getTopicLocations());
                } else {

                    // Without topic locations, the list shows a single row built from the related
                    // topic that getFromSearchList may have loaded from the database.
                    multiLocationCount = new ArrayList<>();
                    mutiLocationTopic = new ArrayList<>();
                    multiLocationCount.add(mRelatedTopicName);
                    mutiLocationTopic.add(mRelatedTopicID);
                    callRecyclerAdapter(multiLocationCount, mutiLocationTopic);
                }
                ivDescription.setText(Html.fromHtml(mediaResponse.getDescription()));
                mLCitationText.setText(Html.fromHtml(mediaResponse.getCopyright()));
            }
            // The argument itself is the image URL here, and the title comes from the
            // "figure_name" argument.
            if (mediaResponseSerializable instanceof String) {
                mUrl = (String) mediaResponseSerializable;
                if (!mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") &&
                        !mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                    if (isInternetPresent) {
                        fullscreen_scrollview.setVisibility(View.VISIBLE);
                        mUrl = (String) mediaResponseSerializable;
                    } else {
                        isdownload = false;
                        fullscreen_scrollview.setVisibility(View.GONE);
                        mErrorPage.setVisibility(View.VISIBLE);
                        mErrorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);
                    }
                } else {
                    progress.setVisibility(View.GONE);
                    mUrl = (String) mediaResponseSerializable;
                    String filePath = filesFolder.getAbsolutePath();
                    mUrl = "file://" + filePath + "/" + mUrl.substring(mUrl.indexOf("~"));
                }
                mTitle = getArguments().getString("figure_name");
                getFromSearchList();
            }
        }
        // Favorites are matched by title only, so two images with the same title share one
        // favorite state.
        if (!favResource_TopicList.contains(mTitle))
            ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
        else ivBmFavorite.setImageResource(R.drawable.favoriteactive);

        textView.setText(mTitle);

        // The view event is logged only when an image will actually be requested.
        if (isdownload) {
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View", AnalyticsUtils.getInstance().getTitle(mTitle), "Image", "");
        }
        tvTitle.setText(mTitle);
        // mUrl is "" here when the network path was required while offline.
        loadImage(mUrl);
        ivLcPrint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                doPhotoPrint();
            }
        });

        ivBmNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // Only "AboutHomeFragment" and "RelatedTopic" open anything; any other value
                    // leaves the button without effect.
                    if (nextFragment.equals("AboutHomeFragment")) {
                        mStore.setString("Home", "HomePage");
                        Bundle bundle = new Bundle();
                        bundle.putString("nextFragment", nextFragment);
                        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                        aboutHomeFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("resourceImageDetail").commit();

                    } else if (nextFragment.equals("RelatedTopic")) {
                        if (!mRelatedTopicID.isEmpty() || !mRelatedTopicName.isEmpty() || !mRelatedTopicID.equals("") || !mRelatedTopicName.equals("")) {
                            TopicsFragment topicsFragment = new TopicsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("topicName", mRelatedTopicName);
                            bundle.putString("topicId", mRelatedTopicID);
                            topicsFragment.setArguments(bundle);
                            // The related topic screen is added on top with the back-stack name
                            // "RelatedTopic", so internalBackpress pops it through its generic
                            // branch.
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, topicsFragment, "resourceImageDetail").addToBackStack("RelatedTopic").commit();
                        }
                    }
                }
            }
        });
        ivBmPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous button simply delegates to the activity's back handling.
                getActivity().onBackPressed();
            }
        });
        // The reader navigation drawer is hidden while an image is shown; if the activity lacks
        // it, the exception is only printed.
        try {
            NavigationView navigationView = getActivity().findViewById(R.id.navViewReader);
            navigationView.setEnabled(true);
            navigationView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loaded once so removing a favorite can also drop a matching shortcut.
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
        ivBmFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
                favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
                favorite3 = mStore.getObject("Favorite3", Favorite1Items.class);

                // The lists are saved unchanged before the toggle; the real update is saved again
                // after the add or remove below.
                mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);

                // Adding appends title, URL and category "Images" to the ends of the three lists
                // so they stay aligned at one index.
                if (!favResource_TopicList.contains(mTitle)) {
                    favResource_TopicList.add(mTitle);
                    favResource_UrlList.add(mUrl);
                    favResource_CategoryList.add("Images");

                    mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                    mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                    mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);

                    ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                } else if (favResource_TopicList.contains(mTitle)) {
                    // The title's index in the name list is the shared position used to remove the
                    // matching URL and category entries.
                    int mIndex = favResource_TopicList.indexOf(mTitle);
                    if (mIndex != -1) {
                        // check subject for favorite items 1 to 3
                        if (favorite1.getName() != null && favorite1.getName().equals(favResource_TopicList.get(mIndex))) {
                            // Any of the three favorite slots holding this title is cleared so it
                            // no longer points at a removed favorite.
                            mStore.putObject("Favorite1", null);
                        }
                        if (favorite2.getName() != null && favorite2.getName().equals(favResource_TopicList.get(mIndex))) {
                            mStore.putObject("Favorite2", null);
                        }
                        if (favorite3.getName() != null && favorite3.getName().equals(favResource_TopicList.get(mIndex))) {
                            mStore.putObject("Favorite3", null);
                        }

                        // All three lists lose the same index, keeping them aligned.
                        favResource_CategoryList.remove(mIndex);
                        favResource_TopicList.remove(mIndex);
                        favResource_UrlList.remove(mIndex);

                        mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                        mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                        mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);

                        if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {

                            int mIndexShort = shortcut_TopicList.indexOf(mTitle);
                            if (mIndexShort != -1) {
                                // Shortcuts before index pinnedCount are the pinned ones; removing
                                // one of those lowers the count. E.g. pinnedCount 3 and index 1
                                // gives 2, while index 5 leaves it at 3.
                                int mPinCountShort = mStore.getInt("pinnedCount");
                                if (mIndexShort < mPinCountShort) {
                                    mStore.setInt("pinnedCount", --mPinCountShort);
                                }
                                // The four shortcut lists are trimmed at the same index and all
                                // four are saved, keeping them aligned.
                                shortcut_TopicList.remove(mIndexShort);
                                shortcut_UrlList.remove(mIndexShort);
                                shortcut_SectionList.remove(mIndexShort);
                                shortcut_ChapterList.remove(mIndexShort);

                                mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                                mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                                mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                                mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);

                            }
                        }
                    }
                    ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                }
            }
        });
        ivBmShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * Renders the scroll view's content to a bitmap and hands it to the system print dialog,
     * scaled to fit the page, with the title as the job name.
     */
    private void doPhotoPrint() {


        PrintHelper photoPrinter = new PrintHelper(getActivity());
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        // The bitmap may be null if capture failed.
        Bitmap bitmap = captureScreenshot(fullscreen_scrollview);
        photoPrinter.printBitmap(mTitle, bitmap);

    }

    /**
     * Creates a width by height ARGB bitmap and paints the view's background drawable, or plain
     * white when there is none, before drawing the view; the caller supplies the size.
     */
    public Bitmap getBitmapFromView(View view, int height, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;

    }

    /**
     * The bitmap is sized from the scroll view's first child rather than the scroll view, so the
     * whole scrollable content is captured, not just the visible part. The v argument is only used
     * to turn off its drawing cache.
     */
    public Bitmap captureScreenshot(View v) {
        Bitmap b1 = null;
        try {
            ScrollView content = fullscreen_scrollview;
            // The location list is hidden so it is left out of the printed image, and shown again
            // after capture; if an exception occurs first, it stays hidden and b1 may be null.
            mLLLocation.setVisibility(View.GONE);
            b1 = getBitmapFromView(content, fullscreen_scrollview.getChildAt(0).getHeight(), fullscreen_scrollview.getChildAt(0).getWidth());


            v.setDrawingCacheEnabled(false);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            b1.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
            mLLLocation.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            Log.w("Exception", e.getMessage());
        }
        return b1;
    }

    /**
     * Loads the image into the zoomable view with Picasso, bypassing memory and network caches so
     * it is fetched fresh every time; the progress bar is hidden on both success and error.
     */
    private void loadImage(String mUrl) {
        try {
            // the unmodified URL is kept as a fallback if the rewritten one fails
            String finalMUrl = mUrl;

            mUrl = mUrl.replaceAll(" ", "%20");

            Picasso.with(mContext)
                    .load(mUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.background)
                    .error(R.drawable.background)
                    .into(mIvImage, new Callback() {

                        @Override
                        public void onSuccess() {

                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                            progress.setVisibility(View.GONE);
                            // The retry uses the string as passed in, with spaces unescaped, and
                            // shows the R.drawable.connect image if that also fails.
                            Picasso.with(mContext)
                                    .load(finalMUrl)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .placeholder(R.drawable.background)
                                    .error(R.drawable.connect)
                                    .into(mIvImage);

                        }

                    });



        } catch (Exception e) {
            Log.w("Exception", e);
        }
    }

    /**
     * Captures the toolbar text shown before this fragment so onDetach can put it back.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        try {
            textView = (activity.findViewById(R.id.toolbartext));
            parentTitle = textView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the toolbar title when the fragment goes away. The "AboutClicked" flag is checked
     * first and reset, restoring mTitle. Next, a remembered parent title other than the about
     * title picks the title of the section named by "Home", then "ResourceClicked", falling back
     * to the parent title. After that comes the "ImagesClicked" argument, then "Home", "HomeFav"
     * and "HomeRecycleFav", with "Images" as the last default. Any exception is only printed.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (mTitle != null)
                    textView.setText(mTitle);
                else
                    textView.setText(parentTitle);
            } else if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                    textView.setText(R.string.videos);
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                    textView.setText(R.string.resources);
                else if (mStore.getString("Home").equalsIgnoreCase("News"))
                    textView.setText(R.string.news_commentary);
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    textView.setText(R.string.favourites);
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    textView.setText(R.string.calculators);
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    textView.setText(R.string.medical_topics);
                else if (mStore.getString("Home").equalsIgnoreCase("About"))
                    textView.setText(R.string.about_the_merck_manuals);
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    textView.setText(R.string.faq);
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    textView.setText(R.string.sync_now);
                else if (mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                    textView.setText(R.string.symptoms);
                else if (mStore.getString("Home").equalsIgnoreCase("Emergency"))
                    textView.setText(R.string.emergencies);
                else if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResImage")) {
                    textView.setText(getString(R.string.images));
                    // The flag is reset so it applies only to the next detach.
                    mStore.setString("ResourceClicked", "Resource");
                } else
                    textView.setText(parentTitle);
            } else if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("ImagesClicked")) {
                textView.setText(getString(R.string.images));
            } else if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                textView.setText(R.string.videos);
            else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                textView.setText(R.string.resources);
            else if (mStore.getString("Home").equalsIgnoreCase("News"))
                textView.setText(R.string.news_commentary);
            else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                textView.setText(R.string.favourites);
            else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                textView.setText(R.string.calculators);
            else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                textView.setText(R.string.medical_topics);
            else if (mStore.getString("Home").equalsIgnoreCase("About"))
                textView.setText(R.string.about_the_merck_manuals);
            else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                textView.setText(R.string.faq);
            else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                textView.setText(R.string.sync_now);
            else if (mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                textView.setText(R.string.symptoms);
            else if (mStore.getString("Home").equalsIgnoreCase("Emergency"))
                textView.setText(R.string.emergencies);
            else if (mStore.getString("HomeFav").equalsIgnoreCase("ImageFavorite"))
                textView.setText(R.string.resources_fav);
            else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites"))
                textView.setText(R.string.favourites);
            else
                textView.setText(getString(R.string.images));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Puts the image title back in the shared toolbar whenever this fragment resumes.
            textView.setText(mTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // These two buttons belong to the offline error page: one opens Wi-Fi settings, the other
        // goes back.
        int id = v.getId();
        if (id == R.id.button1) {
            FileUtils.openWifiSettings(getActivity());
        } else if (id == R.id.button2) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Back handling for this screen. From the search entry path it closes the whole activity;
     * otherwise it pops one back-stack entry, or finishes the activity when the stack is empty.
     */
    public void internalBackpress() {
        try {

            String mSearchActivity = getArguments().getString("SearchActivity");

            if (mSearchActivity != null && mSearchActivity.equalsIgnoreCase("figures/images")) {
                getActivity().finish();
            } else {

                int count = getFragmentManager().getBackStackEntryCount();

                String tag = "";
                // The top entry's name tells which screen is over this one; an empty stack leaves
                // tag as "".
                if (count >= 1)
                    tag = getFragmentManager().getBackStackEntryAt(count - 1).getName();

                // "resourceImageDetail" is the name used when the about screen was added over this
                // fragment, so after popping back to it the favorite icon is refreshed in case
                // favorites changed meanwhile.
                if (tag.equals("resourceImageDetail")) {
                    getFragmentManager().popBackStack();
                    if (!favResource_TopicList.contains(mTitle))
                        ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                    else ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                } else if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks mTitle up in the local figures or images JSON and fills description, citation and
     * location list from the matching entry. Entries without topic locations fall back to the
     * database row for that figure title, which also sets the related topic fields. The loop does
     * not stop at the first match, so the last matching entry wins. A null mTitle throws, and the
     * exception is printed, leaving the views unchanged.
     */
    private void getImagesList() {
        try {


            File filesFolder = new File(ConsumerApplication.filesDirectory, VERSION2);
            File folderJson = new File(filesFolder.getAbsolutePath(), "Json");
            File file = null;

            if (SearchTerm != null && SearchTerm.equalsIgnoreCase("figures")) {
                file = new File(folderJson.getAbsolutePath(), "figures" + ".json");
            } else if (SearchTerm != null && SearchTerm.equalsIgnoreCase("images")) {
                file = new File(folderJson.getAbsolutePath(), "images" + ".json");
            } else {
                file = new File(folderJson.getAbsolutePath(), "images" + ".json");
            }

            // A missing content folder pops the back stack, but execution continues into reading
            // the file.
            if (!filesFolder.exists()) {
                getFragmentManager().popBackStack();
            }

            List<MediaResponse> mediaResponseList;
            String data = HomeActivity.readFile(file.getAbsolutePath());
            Gson gson = new Gson();
            Type type = new TypeToken<List<MediaResponse>>() {
            }.getType();

            // Gson needs the TypeToken to deserialize a generic List<MediaResponse>; null data
            // leaves the list null and the loop is skipped.
            mediaResponseList = gson.fromJson(data, type);
            if (mediaResponseList != null) {
                for (int i = 0; i < mediaResponseList.size(); i++) {
                    MediaResponse mediaResponse = mediaResponseList.get(i);
                     if (mTitle.equalsIgnoreCase((mediaResponse.getTitle()))) {

                        if (mediaResponse.getTopicLocations() != null) {
                            List<TopicLocations> multiplelocList = mediaResponse.getTopicLocations();
                            ivDescription.setText(Html.fromHtml(mediaResponse.getDescription()));
                            mLCitationText.setText(Html.fromHtml(mediaResponse.getCopyright()));
                            setListView(multiplelocList);
                        } else {
                            DbData mResourceBean = dbHelper.getSingleDataWithFigureTitle(mTitle);
                            if (mResourceBean != null) {
                                mRelatedTopicName = mResourceBean.getRelatedTopicName();
                                mRelatedTopicID = mResourceBean.getRelatedTopicId();
                                ivDescription.setText(Html.fromHtml(mResourceBean.getFiguresDescription()));
                                mLCitationText.setText(Html.fromHtml(mResourceBean.getFiguresCopyright()));

                                multiLocationCount = new ArrayList<>();
                                mutiLocationTopic = new ArrayList<>();
                                multiLocationCount.add(mRelatedTopicName);
                                mutiLocationTopic.add(mRelatedTopicID);
                                callRecyclerAdapter(multiLocationCount, mutiLocationTopic);

                            }
                        }
                    }

                }
            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Splits the locations into parallel name and ID lists and shows them; a null list produces an
     * empty location list.
     */
    private void setListView(List<TopicLocations> multiplelocList) {
        multiLocation = new ArrayList<>();
        multiLocationCount = new ArrayList<>();
        mutiLocationTopic = new ArrayList<>();


        multiLocation = multiplelocList;
        if (multiLocation != null) {
            for (int i = 0; i < multiLocation.size(); i++) {
                TopicLocations topicLocations = multiLocation.get(i);
                multiLocationCount.add(topicLocations.getTopicName());
                mutiLocationTopic.add(topicLocations.getTopicId());
            }
        }
        callRecyclerAdapter(multiLocationCount, mutiLocationTopic);

    }

    /**
     * Builds a new adapter on each call, replacing whatever list was shown before.
     */
    private void callRecyclerAdapter(ArrayList<String> multiLocationCount, ArrayList<String> mutiLocationTopic) {
        RecyclerLocationAdapter adapter = new RecyclerLocationAdapter(getActivity(), multiLocationCount, mutiLocationTopic);
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(adapter);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Wraps getImagesList so any exception is printed rather than propagated to onCreateView.
     */
    private void getFromSearchList() {
        try {


            getImagesList();

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
