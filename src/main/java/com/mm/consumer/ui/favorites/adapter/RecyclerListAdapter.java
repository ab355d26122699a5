/*
 * Shows a reorderable list of saved shortcuts, each described by the same index in four parallel
 * string lists (topic name, URL, section name, chapter name) that are read from StorageUtil and
 * written back after every change. A stored "pinnedCount" marks how many rows at the front are
 * pinned. Binding, dragging, pinning and deleting all test positions against it, so pinned rows
 * must stay at the front. Tapping a row picks a detail fragment from the row's section and chapter
 * text, adds it over the current screen and publishes its arguments in
 * FavoritesFragment.nextBundle. Swipe-delete and drag arrive through the ItemTouchHelperAdapter
 * callbacks onItemDismiss and onItemMove, and a drag is started from a row's touch listener
 * through OnStartDragListener.
 */
package com.mm.consumer.ui.favorites.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Lists;
import com.mm.consumer.R;
import com.mm.consumer.common.CommonWebView;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.ui.emergency.InjuryFragment;
import com.mm.consumer.ui.favorites.FavSymptomsFragment;
import com.mm.consumer.ui.favorites.FavoritesFragment;
import com.mm.consumer.ui.helper.ItemTouchHelperAdapter;
import com.mm.consumer.ui.helper.ItemTouchHelperViewHolder;
import com.mm.consumer.ui.helper.OnStartDragListener;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.news.NewsDetail;
import com.mm.consumer.ui.resources.QuizzesQuestionFragment;
import com.mm.consumer.ui.resources.Resource3DModelDetail;
import com.mm.consumer.ui.resources.ResourceAudioDetailFragment;
import com.mm.consumer.ui.resources.ResourceImageDetail;
import com.mm.consumer.ui.resources.ResourceLabTestDetailFragment;
import com.mm.consumer.ui.resources.ResourcePronounceDetailFragment;
import com.mm.consumer.ui.symptoms.SymtomsSubTopicFragment;
import com.mm.consumer.ui.video.VideoPlayFragment;
import com.mm.consumer.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter that is also the target of item-touch callbacks; each change it makes to
 * the lists is saved right away under the same four storage keys the constructor reads.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Activity used to build the delete dialog, read string resources and reach the platform
     * fragment manager for every navigation.
     */
    private Activity mContextRecyclerListAda;
    /**
     * Shared storage holding the four shortcut lists, pinnedCount, the Favorite1 to Favorite3
     * objects and the flags written before each navigation.
     */
    private StorageUtil mStoreRecyclerListAda;
    /**
     * Parallel lists: index i in each describes the same shortcut, so any reorder or removal must
     * be applied to all four at the same index. getItemCount takes the topic list size as the row
     * count.
     */
    private List<String> shortcut_TopicListRecyclerListAda, shortcut_UrlListRecyclerListAda, shortcut_SectionListRecyclerListAda, shortcut_ChapterListRecyclerListAda;
    /**
     * Adapter position of the row last handled by a click, touch or pin handler; shared by all
     * rows, overwritten on each event, and also read by onItemDismiss when matching the Favorite
     * objects.
     */
    private int posRecyclerListAda;
    /**
     * Receives the holder to drag when a pinned row is pressed.
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * Fragment whose ivBmNext view is hidden when a deleted shortcut matches the saved next
     * bundle.
     */
    private FavoritesFragment favFragmRecyclerListAda;

    /**
     * Loads the four lists once; the row click handler later re-reads only the URL and topic lists
     * from storage, while pinning, moving and deleting work on these fields.
     */
    public RecyclerListAdapter(Activity mContext, OnStartDragListener dragListener, FavoritesFragment favoritesFragment) {
        mContextRecyclerListAda = mContext;
        mDragStartListener = dragListener;
        mStoreRecyclerListAda = StorageUtil.getInstance(mContextRecyclerListAda.getApplicationContext());

        // These keys are the same ones written back by the pin, move and delete paths.
        shortcut_TopicListRecyclerListAda = mStoreRecyclerListAda.getListString("medicalTopicName_shortcuts");
        shortcut_UrlListRecyclerListAda = mStoreRecyclerListAda.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionListRecyclerListAda = mStoreRecyclerListAda.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterListRecyclerListAda = mStoreRecyclerListAda.getListString("medicalChapterName_shortcuts");

        favFragmRecyclerListAda = favoritesFragment;
    }

    /**
     * Every row inflates the same layout; viewType is not used.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shorcut_item_row, parent, false));
    }

    /**
     * Fills the row texts and pin state from the four lists, then attaches a click listener that
     * navigates, a touch listener that starts drags and a pin-icon listener that pins or unpins.
     * The listeners read holder.getAdapterPosition() when fired instead of the bound pos, so they
     * act on the row's current place after moves.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int pos) {

        // An exception while filling the texts is logged, and binding still goes on to attach the
        // listeners below.
        try {
            // A topic stored as "X-PrePinned-Y" shows only "Y", the part after the marker; the
            // navigation default branch instead uses "X" as the topic name.
            if ((shortcut_TopicListRecyclerListAda.get(pos) != null) && shortcut_TopicListRecyclerListAda.get(pos).contains("-PrePinned-")) {
                String[] topicTitleAndAnchorArray = shortcut_TopicListRecyclerListAda.get(pos).split("-PrePinned-");
                holder.mTvTopicNameRecyclerListAda.setText(topicTitleAndAnchorArray[1]);
            } else {
                holder.mTvTopicNameRecyclerListAda.setText(shortcut_TopicListRecyclerListAda.get(pos));
            }
            holder.mTvSectionNameRecyclerListAda.setText(shortcut_SectionListRecyclerListAda.get(pos));

            // Chapter labels for pronunciation and audio shortcuts that carry a "/" suffix are cut
            // at the first "/", so "Audio/abc" displays as "Audio"; the text after the slash is
            // passed as the description when the row is opened.
            String strChapterName = shortcut_ChapterListRecyclerListAda.get(pos);
            if (strChapterName.contains("Pronunciations") && strChapterName.contains("/")) {
                strChapterName = strChapterName.substring(0, strChapterName.indexOf("/"));
            }
            if (strChapterName.contains("Audio") && strChapterName.contains("/")) {
                strChapterName = strChapterName.substring(0, strChapterName.indexOf("/"));
            }
            // When section and chapter hold the same string, the chapter slot shows the topic name
            // instead, so the row does not print the same word twice.
            if (!shortcut_SectionListRecyclerListAda.get(pos).equals(shortcut_ChapterListRecyclerListAda.get(pos))) {
                holder.mTvChapterNameRecyclerListAda.setText(strChapterName);
            } else {
                holder.mTvChapterNameRecyclerListAda.setText(shortcut_TopicListRecyclerListAda.get(pos));
            }

            // Separator text is set on every bind.
            holder.mTvHiphanRecyclerListAda.setText("-");

            // Positions 0 to pinnedCount-1 are the pinned rows: with pinnedCount 2, rows 0 and 1
            // get the active pin icon and the pinned text color, and rows from 2 onward get the
            // inactive icon and the unpinned color.
            int pinnedCount = mStoreRecyclerListAda.getInt("pinnedCount");
            if (pos < pinnedCount) {
                holder.pinIconRecyclerListAda.setImageResource(R.drawable.pin_active);
                holder.mTvTopicNameRecyclerListAda.setTextColor(Color.parseColor("#bd272e"));
            } else {
                holder.pinIconRecyclerListAda.setImageResource(R.drawable.pin_inactive);
                holder.mTvTopicNameRecyclerListAda.setTextColor(Color.parseColor("#727577"));
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // Opens the tapped shortcut. The branches are tested in order and the first match wins, so
        // a row whose chapter is "Figures" or "Images" opens the image view whatever its section
        // says. Each branch adds its fragment into container_fragment rather than replacing, under
        // the back-stack name "favorites".
        holder.mLlTopicRecyclerListAda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is taken at click time; URL and topic lists are reloaded from storage
                // here, while the section and chapter lists come from the fields.
                posRecyclerListAda = holder.getAdapterPosition();
                shortcut_UrlListRecyclerListAda = mStoreRecyclerListAda.getListString("medicalTopicUrl_shortcuts");
                shortcut_TopicListRecyclerListAda = mStoreRecyclerListAda.getListString("medicalTopicName_shortcuts");
                String shortcutChapterName = shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda);
                String urlToOpen = shortcut_UrlListRecyclerListAda.get(posRecyclerListAda);
                // Recorded as fragmentName at the end. It stays the chapter name unless a
                // section-driven branch (animation, Symptoms, Emergencies, Resources) overwrites
                // it with the section name, which is why onItemDismiss compares against both.
                String str_FragmentName = shortcutChapterName;
                // Only the image, animation, 3D model and lab test branches fill this first
                // Bundle; the other branches point args at a new Bundle, and the Bundle stored in
                // nextBundle is whichever one args refers to last.
                Bundle args = new Bundle();

                if (shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda).equals("Figures") || shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda).equals("Images")) {
                    // These three storage flags are written with the same values in every branch
                    // before navigating.
                    mStoreRecyclerListAda.setString("HomeRecycleFav", "Favorites");
                    mStoreRecyclerListAda.setString("HomeFav", "HomeFav");
                    mStoreRecyclerListAda.setString("Home", "HomePage");
                    // For images the URL goes under "mediaResponse" and the chapter text,
                    // "Figures" or "Images", under "type".
                    args.putSerializable("mediaResponse", urlToOpen);
                    args.putString("figure_name", shortcut_TopicListRecyclerListAda.get(posRecyclerListAda));
                    args.putString("type", shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda));
                    ResourceImageDetail mFragment = new ResourceImageDetail();
                    mFragment.setArguments(args);
                    // Uses the activity's platform fragment manager; add keeps the favorites list
                    // underneath the new fragment.
                    mContextRecyclerListAda.getFragmentManager().beginTransaction().add(R.id.container_fragment, mFragment).addToBackStack("favorites").commit();
                } else if (shortcut_SectionListRecyclerListAda.get(posRecyclerListAda).equals(mContextRecyclerListAda.getString(R.string.animation))) {

                    // Animation shortcuts are recognised by the section equal to the
                    // R.string.animation resource, and the URL is passed both as "mVideoURL" and
                    // as "path".
                    mStoreRecyclerListAda.setString("HomeRecycleFav", "Favorites");
                    mStoreRecyclerListAda.setString("HomeFav", "HomeFav");
                    mStoreRecyclerListAda.setString("Home", "HomePage");
                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    str_FragmentName = shortcut_SectionListRecyclerListAda.get(posRecyclerListAda);

                    args.putString("mVideoURL", urlToOpen);
                    args.putString("path", urlToOpen);
                    args.putString("videoResponse", shortcut_TopicListRecyclerListAda.get(posRecyclerListAda));

                    videoPlayFragment.setArguments(args);
                    mContextRecyclerListAda.getFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack("favorites").commit();

                } else if (shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda).equals("News & Commentary")) {

                    // News shortcuts are matched by the exact chapter text "News & Commentary";
                    // the URL and the topic name are passed as serializable strings.
                    mStoreRecyclerListAda.setString("HomeRecycleFav", "Favorites");
                    mStoreRecyclerListAda.setString("HomeFav", "HomeFav");
                    mStoreRecyclerListAda.setString("Home", "HomePage");
                    NewsDetail mFragment = new NewsDetail();
                    args = new Bundle();
                    args.putSerializable("mediaResponse", urlToOpen);
                    args.putSerializable("mediaName", shortcut_TopicListRecyclerListAda.get(posRecyclerListAda));
                    mFragment.setArguments(args);
                    mContextRecyclerListAda.getFragmentManager().beginTransaction().add(R.id.container_fragment, mFragment).addToBackStack("favorites").commit();
                } else if (shortcut_SectionListRecyclerListAda.get(posRecyclerListAda).equals("Symptoms")) {

                    // Symptoms shortcuts keep a symptom id in the URL slot and the symptom group
                    // in the chapter slot. The args are also kept in the static
                    // FavSymptomsFragment.bundle, and the fragment is added with a tag so it can
                    // be found by name.
                    mStoreRecyclerListAda.setString("HomeRecycleFav", "Favorites");
                    mStoreRecyclerListAda.setString("HomeFav", "HomeFav");
                    mStoreRecyclerListAda.setString("Home", "HomePage");
                    str_FragmentName = shortcut_SectionListRecyclerListAda.get(posRecyclerListAda);
                    try {
                        SymtomsSubTopicFragment symptomsSubTopicFragment = new SymtomsSubTopicFragment();
                        args = new Bundle();
                        args.putString("symptoms_name", shortcut_TopicListRecyclerListAda.get(posRecyclerListAda));
                        args.putString("symptomsGroup_name", shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda));
                        args.putString("symptoms_id", urlToOpen);
                        args.putString("topicName", shortcut_TopicListRecyclerListAda.get(posRecyclerListAda));
                        FavSymptomsFragment.bundle = args;
                        symptomsSubTopicFragment.setArguments(args);
                        mContextRecyclerListAda.getFragmentManager().beginTransaction().add(R.id.container_fragment, symptomsSubTopicFragment, "SymptomsSubTopicFragment").addToBackStack("favorites").commit();

                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }

                } else if (shortcut_SectionListRecyclerListAda.get(posRecyclerListAda).equals("Emergencies")) {

                    // Emergency shortcuts carry an injury id in the URL slot; a failure while
                    // building or committing is logged, and the click still ends by saving args
                    // below.
                    mStoreRecyclerListAda.setString("HomeRecycleFav", "Favorites");
                    mStoreRecyclerListAda.setString("HomeFav", "HomeFav");
                    mStoreRecyclerListAda.setString("Home", "HomePage");
                    str_FragmentName = shortcut_SectionListRecyclerListAda.get(posRecyclerListAda);

                    try {
                        args = new Bundle();
                        args.putString("injuryName", shortcut_TopicListRecyclerListAda.get(posRecyclerListAda));
                        args.putString("injuryId", urlToOpen);
                        args.putString("topicName", shortcut_TopicListRecyclerListAda.get(posRecyclerListAda));

                        InjuryFragment injuryFragment = new InjuryFragment();
                        injuryFragment.setArguments(args);
                        mContextRecyclerListAda.getFragmentManager().beginTransaction().add(R.id.container_fragment, injuryFragment, "InjuryFragment").addToBackStack("favorites").commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                } else if (shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda).contains("Audio") && shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda).contains("/")) {
                    try {

                        // Reached only when the chapter contains both "Audio" and "/"; an "Audio"
                        // chapter without a slash falls through to the later branches. Calling
                        // addToBackStack before add in the same transaction has the same effect as
                        // calling it after.
                        mStoreRecyclerListAda.setString("HomeRecycleFav", "Favorites");
                        mStoreRecyclerListAda.setString("HomeFav", "HomeFav");
                        mStoreRecyclerListAda.setString("Home", "HomePage");
                        args = new Bundle();
                        args.putString("audioName", shortcut_TopicListRecyclerListAda.get(posRecyclerListAda));
                        args.putString("audioPath", shortcut_UrlListRecyclerListAda.get(posRecyclerListAda));
                        String descriptionText = shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda);
                        if (descriptionText.contains("/")) {
                            // Description is the text after the first "/", so chapter "Audio/abc"
                            // gives "abc".
                            descriptionText = descriptionText.substring(descriptionText.indexOf("/") + 1, descriptionText.length());
                        }

                        args.putString("description", descriptionText);
                        ResourceAudioDetailFragment resourceAudioDetailFragment = new ResourceAudioDetailFragment();
                        resourceAudioDetailFragment.setArguments(args);
                        mContextRecyclerListAda.getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, resourceAudioDetailFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda).contains("Pronunciations")) {
                    try {

                        // Pronunciation shortcuts match on the chapter containing
                        // "Pronunciations", with or without a slash; the description is cut after
                        // the first "/" only when one is present, otherwise the whole chapter text
                        // is passed.
                        mStoreRecyclerListAda.setString("HomeRecycleFav", "Favorites");
                        mStoreRecyclerListAda.setString("HomeFav", "HomeFav");
                        mStoreRecyclerListAda.setString("Home", "HomePage");
                        args = new Bundle();
                        args.putString("audioName", shortcut_TopicListRecyclerListAda.get(posRecyclerListAda));
                        args.putString("audioPath", shortcut_UrlListRecyclerListAda.get(posRecyclerListAda));
                        String descriptionText = shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda);
                        if (descriptionText.contains("/")) {
                            descriptionText = descriptionText.substring(descriptionText.indexOf("/") + 1, descriptionText.length());
                        }

                        args.putString("description", descriptionText);
                        ResourcePronounceDetailFragment resourcePronounceDetailFragment = new ResourcePronounceDetailFragment();
                        resourcePronounceDetailFragment.setArguments(args);
                        mContextRecyclerListAda.getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, resourcePronounceDetailFragment).commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                } else if (shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda).equals("Quizzes")) {

                    // Quiz shortcuts pass the URL slot as "quiz_res", plus a "next" value naming
                    // the fragment class.
                    mStoreRecyclerListAda.setString("HomeRecycleFav", "Favorites");
                    mStoreRecyclerListAda.setString("HomeFav", "HomeFav");
                    mStoreRecyclerListAda.setString("Home", "HomePage");

                    QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                    args = new Bundle();
                    args.putString("next", "QuizzesQuestionFragment");
                    args.putSerializable("quiz_res", urlToOpen);
                    args.putSerializable("quiz_name", shortcut_TopicListRecyclerListAda.get(posRecyclerListAda));
                    quizzesQuestionFragment.setArguments(args);
                    mContextRecyclerListAda.getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                } else if (shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda).equals("3D Models")) {

                    // The 3D model and lab test branches reuse the first Bundle and wrap only the
                    // commit in try, so a commit failure is printed and the click goes on to save
                    // args.
                    mStoreRecyclerListAda.setString("HomeRecycleFav", "Favorites");
                    mStoreRecyclerListAda.setString("HomeFav", "HomeFav");
                    mStoreRecyclerListAda.setString("Home", "HomePage");

                    Resource3DModelDetail mFragment = new Resource3DModelDetail();
                    args.putString("3DModelResponse", urlToOpen);
                    args.putString("3DModel_name", shortcut_TopicListRecyclerListAda.get(posRecyclerListAda));
                    mFragment.setArguments(args);
                    try {
                        mContextRecyclerListAda.getFragmentManager().beginTransaction().add(R.id.container_fragment, mFragment).addToBackStack("favorites").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (shortcut_ChapterListRecyclerListAda.get(posRecyclerListAda).equals("LabTests")) {

                    mStoreRecyclerListAda.setString("HomeRecycleFav", "Favorites");
                    mStoreRecyclerListAda.setString("HomeFav", "HomeFav");
                    mStoreRecyclerListAda.setString("Home", "HomePage");

                    // For lab tests the URL slot is passed under "calculatorUrl".
                    String TopicName = shortcut_TopicListRecyclerListAda.get(posRecyclerListAda);
                    String calculatorUrls = urlToOpen;

                    ResourceLabTestDetailFragment mFragment = new ResourceLabTestDetailFragment();
                    args.putString("calculatorUrl", calculatorUrls);
                    args.putString("TopicName", TopicName);
                    mFragment.setArguments(args);
                    try {
                        mContextRecyclerListAda.getFragmentManager().beginTransaction().add(R.id.container_fragment, mFragment).addToBackStack("favorites").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (shortcut_SectionListRecyclerListAda.get(posRecyclerListAda).equals("Resources")) {

                    // Resources shortcuts open the stored URL in CommonWebView, with the topic
                    // name, cut to the part before "-PrePinned-" when the marker is present, as
                    // "parent".
                    mStoreRecyclerListAda.setString("HomeRecycleFav", "Favorites");
                    mStoreRecyclerListAda.setString("HomeFav", "HomeFav");
                    mStoreRecyclerListAda.setString("Home", "HomePage");

                    str_FragmentName = shortcut_SectionListRecyclerListAda.get(posRecyclerListAda);
                    String topicName = shortcut_TopicListRecyclerListAda.get(posRecyclerListAda);

                    if ((topicName != null) && topicName.contains("-PrePinned-")) {
                        String[] topicTitleAndAnchorArray = topicName.split("-PrePinned-");
                        topicName = topicTitleAndAnchorArray[0];
                    }

                    args = new Bundle();
                    args.putString("commonUrl", shortcut_UrlListRecyclerListAda.get(posRecyclerListAda));
                    args.putString("parent", topicName);
                    CommonWebView fragment = new CommonWebView();
                    fragment.setArguments(args);
                    mContextRecyclerListAda.getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, fragment).commit();
                } else {

                    // Default branch: anything not matched above is opened as a medical topic.
                    mStoreRecyclerListAda.setString("HomeRecycleFav", "Favorites");
                    mStoreRecyclerListAda.setString("HomeFav", "HomeFav");
                    mStoreRecyclerListAda.setString("Home", "HomePage");

                    TopicsFragment mTopicsFragment = new TopicsFragment();
                    args = new Bundle();
                    String topicName = "";
                    String trimmedAnchorValue = "";
                    String anchorValue = "";
                    // For "X-PrePinned-Y" stored with URL "u#a", topicName becomes "X" and the
                    // anchor "a", the segment after the first "#", while the full "X-PrePinned-Y"
                    // string goes in as PrePinnedTitle. Plain topics pass an empty anchor.
                    if ((shortcut_TopicListRecyclerListAda.get(posRecyclerListAda) != null) && shortcut_TopicListRecyclerListAda.get(posRecyclerListAda).contains("-PrePinned-")) {
                        String[] topicTitleAndAnchorArray = shortcut_TopicListRecyclerListAda.get(posRecyclerListAda).split("-PrePinned-");
                        topicName = topicTitleAndAnchorArray[0];
                        String[] topicUrlAndAnchorArray = shortcut_UrlListRecyclerListAda.get(posRecyclerListAda).split("#");
                        anchorValue = topicUrlAndAnchorArray[1];

                        trimmedAnchorValue = anchorValue;
                    } else {
                        topicName = shortcut_TopicListRecyclerListAda.get(posRecyclerListAda);
                    }
                    args.putString("PrePinnedTitle", shortcut_TopicListRecyclerListAda.get(posRecyclerListAda));
                    args.putString("PrePinnedAnchor", trimmedAnchorValue);
                    args.putString("topicName", topicName);
                    mTopicsFragment.setArguments(args);
                    try {
                        mContextRecyclerListAda.getFragmentManager().beginTransaction().add(R.id.container_fragment, mTopicsFragment, "TopicFragment").addToBackStack("favorites").commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                }

                // The args of the opened fragment, tagged with fragmentName, are published through
                // a static field, so other code and onItemDismiss can see which shortcut was
                // opened last.
                args.putSerializable("fragmentName", str_FragmentName);
                FavoritesFragment.nextBundle = args;

            }
        });
        // A drag starts only from a finger-down on a pinned row, one whose position is below
        // pinnedCount. Returning false leaves the event unconsumed, so other handlers on the row
        // still receive it.
        holder.mLlShortCutsRecyclerListAda.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                posRecyclerListAda = holder.getAdapterPosition();
                int pinnedCount = mStoreRecyclerListAda.getInt("pinnedCount");
                // only pinned items can be dragged
                if (posRecyclerListAda < pinnedCount) {
                    // getActionMasked strips the pointer-index bits, so the test holds for the
                    // first finger and for added pointers alike.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                }
                return false;
            }
        });
        // Toggles pinning. A row at or past pinnedCount (pos + 1 > pinnedCount) becomes pinned and
        // moves to position 0; a row inside the pinned block is unpinned and moves to the last
        // position. pinnedCount is saved before the lists are reordered.
        holder.pinIconRecyclerListAda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posRecyclerListAda = holder.getAdapterPosition();
                int pinnedCount = mStoreRecyclerListAda.getInt("pinnedCount");
                if (posRecyclerListAda + 1 > pinnedCount) {
                    pinnedCount = pinnedCount + 1;
                    mStoreRecyclerListAda.setInt("pinnedCount", pinnedCount);

                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // being laid out, so the reorder runs only for a real position.
                    if (posRecyclerListAda >= 0) {
                        // move the pinned item to the top of each list
                        List<List<String>> splitPinnedListUrl = Lists.partition(shortcut_UrlListRecyclerListAda, posRecyclerListAda + 1);
                        // Lists.partition cuts the list into consecutive chunks of pos + 1 items,
                        // and its chunks are views, so rotating chunk 0 by one moves element pos
                        // to index 0 of the source list too. With [A,B,C,D,E] and pos 2, the
                        // chunks are [A,B,C] and [D,E]; chunk 0 becomes [C,A,B] and the saved list
                        // is [C,A,B,D,E].
                        List<String> pinnedUrlList_shortcuts = new ArrayList<>();
                        Collections.rotate(splitPinnedListUrl.get(0), 1);
                        pinnedUrlList_shortcuts.addAll(splitPinnedListUrl.get(0));
                        // When the pinned row was the last one, partition yields a single chunk
                        // and there is no chunk 1 to append. This size test uses the URL list for
                        // all four lists, so it expects them to be of equal length.
                        if (posRecyclerListAda + 1 != shortcut_UrlListRecyclerListAda.size()) {
                            pinnedUrlList_shortcuts.addAll(splitPinnedListUrl.get(1));
                        }
                        // The same steps repeat below for the topic, section and chapter lists;
                        // the fields are not reassigned here, so their in-memory order comes from
                        // the rotation done through chunk 0.
                        mStoreRecyclerListAda.putListString("medicalTopicUrl_shortcuts", pinnedUrlList_shortcuts);
                        pinnedUrlList_shortcuts.clear();

                        List<List<String>> splitPinnedListTopic = Lists.partition(shortcut_TopicListRecyclerListAda, posRecyclerListAda + 1);
                        List<String> pinnedTopicList_shortcuts = new ArrayList<>();
                        Collections.rotate(splitPinnedListTopic.get(0), 1);
                        pinnedTopicList_shortcuts.addAll(splitPinnedListTopic.get(0));
                        if (posRecyclerListAda + 1 != shortcut_UrlListRecyclerListAda.size()) {
                            pinnedTopicList_shortcuts.addAll(splitPinnedListTopic.get(1));
                        }
                        mStoreRecyclerListAda.putListString("medicalTopicName_shortcuts", pinnedTopicList_shortcuts);
                        pinnedTopicList_shortcuts.clear();

                        List<List<String>> splitPinnedListSecName = Lists.partition(shortcut_SectionListRecyclerListAda, posRecyclerListAda + 1);
                        List<String> pinnedSecName_shortcuts = new ArrayList<>();
                        Collections.rotate(splitPinnedListSecName.get(0), 1);
                        pinnedSecName_shortcuts.addAll(splitPinnedListSecName.get(0));
                        if (posRecyclerListAda + 1 != shortcut_UrlListRecyclerListAda.size()) {
                            pinnedSecName_shortcuts.addAll(splitPinnedListSecName.get(1));
                        }
                        mStoreRecyclerListAda.putListString("medicalSectionName_shortcuts", pinnedSecName_shortcuts);
                        pinnedSecName_shortcuts.clear();

                        List<List<String>> splitPinnedListChapter = Lists.partition(shortcut_ChapterListRecyclerListAda, posRecyclerListAda + 1);
                        List<String> pinnedChapter_shortcuts = new ArrayList<>();
                        Collections.rotate(splitPinnedListChapter.get(0), 1);
                        pinnedChapter_shortcuts.addAll(splitPinnedListChapter.get(0));
                        if (posRecyclerListAda + 1 != shortcut_UrlListRecyclerListAda.size()) {
                            pinnedChapter_shortcuts.addAll(splitPinnedListChapter.get(1));
                        }
                        mStoreRecyclerListAda.putListString("medicalChapterName_shortcuts", pinnedChapter_shortcuts);
                        pinnedChapter_shortcuts.clear();

                        // The moved row is reported to RecyclerView, this holder's icon is set to
                        // active at once, and all rows are rebound so each one picks up the new
                        // pinnedCount.
                        notifyItemMoved(posRecyclerListAda, 0);
                        holder.pinIconRecyclerListAda.setImageResource(R.drawable.pin_active);
                        notifyDataSetChanged();
                        notifyItemMoved(posRecyclerListAda, 0);
                    }
                } else {
                    // Unpinning: pinnedCount drops by one before the row is moved behind the
                    // pinned block.
                    pinnedCount = pinnedCount - 1;
                    mStoreRecyclerListAda.setInt("pinnedCount", pinnedCount);
                    if (posRecyclerListAda > 0) {
                        // move the unpinned item to the end of each list
                        List<String> beforeList_ShortCut_medicalTopicUrl = shortcut_UrlListRecyclerListAda.subList(0, posRecyclerListAda);
                        // subList views split the list at pos; rotating the tail view by -1 moves
                        // element pos to the end of the source list, and the two views are then
                        // copied into a new list that replaces the field and is saved. With
                        // [A,B,C,D] and pos 1, the head is [A] and the tail [B,C,D] becomes
                        // [C,D,B], giving [A,C,D,B]. Each tail ends at the chapter list size.
                        List<String> afterList_ShortCut_medicalTopicUrl = shortcut_UrlListRecyclerListAda.subList(posRecyclerListAda, shortcut_ChapterListRecyclerListAda.size());
                        List<String> pinnedUrlList_shortcuts = new ArrayList<>();
                        Collections.rotate(afterList_ShortCut_medicalTopicUrl, -1);
                        pinnedUrlList_shortcuts.addAll(beforeList_ShortCut_medicalTopicUrl);
                        pinnedUrlList_shortcuts.addAll(afterList_ShortCut_medicalTopicUrl);
                        shortcut_UrlListRecyclerListAda = pinnedUrlList_shortcuts;
                        mStoreRecyclerListAda.putListString("medicalTopicUrl_shortcuts", pinnedUrlList_shortcuts);

                        List<String> beforeList_ShortCut_medicalTopicName = shortcut_TopicListRecyclerListAda.subList(0, posRecyclerListAda);
                        List<String> afterList_ShortCut_medicalTopicName = shortcut_TopicListRecyclerListAda.subList(posRecyclerListAda, shortcut_ChapterListRecyclerListAda.size());
                        List<String> pinnedTopicList_shortcuts = new ArrayList<>();
                        Collections.rotate(afterList_ShortCut_medicalTopicName, -1);
                        pinnedTopicList_shortcuts.addAll(beforeList_ShortCut_medicalTopicName);
                        pinnedTopicList_shortcuts.addAll(afterList_ShortCut_medicalTopicName);
                        shortcut_TopicListRecyclerListAda = pinnedTopicList_shortcuts;
                        mStoreRecyclerListAda.putListString("medicalTopicName_shortcuts", pinnedTopicList_shortcuts);

                        List<String> beforeList_ShortCut_medicalSectionName = shortcut_SectionListRecyclerListAda.subList(0, posRecyclerListAda);
                        List<String> afterList_ShortCut_medicalSectionName = shortcut_SectionListRecyclerListAda.subList(posRecyclerListAda, shortcut_ChapterListRecyclerListAda.size());
                        List<String> pinnedSecName_shortcuts = new ArrayList<>();
                        Collections.rotate(afterList_ShortCut_medicalSectionName, -1);
                        pinnedSecName_shortcuts.addAll(beforeList_ShortCut_medicalSectionName);
                        pinnedSecName_shortcuts.addAll(afterList_ShortCut_medicalSectionName);
                        shortcut_SectionListRecyclerListAda = pinnedSecName_shortcuts;
                        mStoreRecyclerListAda.putListString("medicalSectionName_shortcuts", pinnedSecName_shortcuts);

                        List<String> beforeList_ShortCut_medicalChapterName = shortcut_ChapterListRecyclerListAda.subList(0, posRecyclerListAda);
                        List<String> afterList_ShortCut_medicalChapterName = shortcut_ChapterListRecyclerListAda.subList(posRecyclerListAda, shortcut_ChapterListRecyclerListAda.size());
                        List<String> pinnedChapterList_shortcuts = new ArrayList<>();
                        Collections.rotate(afterList_ShortCut_medicalChapterName, -1);
                        pinnedChapterList_shortcuts.addAll(beforeList_ShortCut_medicalChapterName);
                        pinnedChapterList_shortcuts.addAll(afterList_ShortCut_medicalChapterName);
                        shortcut_ChapterListRecyclerListAda = pinnedChapterList_shortcuts;
                        mStoreRecyclerListAda.putListString("medicalChapterName_shortcuts", pinnedChapterList_shortcuts);

                    } else {
                        // At position 0 the head would be empty, so each whole list is rotated by
                        // -1 instead: [A,B,C] becomes [B,C,A].
                        Collections.rotate(shortcut_UrlListRecyclerListAda, -1);
                        mStoreRecyclerListAda.putListString("medicalTopicUrl_shortcuts", shortcut_UrlListRecyclerListAda);
                        Collections.rotate(shortcut_TopicListRecyclerListAda, -1);
                        mStoreRecyclerListAda.putListString("medicalTopicName_shortcuts", shortcut_TopicListRecyclerListAda);
                        Collections.rotate(shortcut_SectionListRecyclerListAda, -1);
                        mStoreRecyclerListAda.putListString("medicalSectionName_shortcuts", shortcut_SectionListRecyclerListAda);
                        Collections.rotate(shortcut_ChapterListRecyclerListAda, -1);
                        mStoreRecyclerListAda.putListString("medicalChapterName_shortcuts", shortcut_ChapterListRecyclerListAda);
                    }

                    // After the rebind the row is reported as moved to the last index, and this
                    // holder is reset to the inactive icon and the unpinned text color.
                    notifyDataSetChanged();
                    notifyItemMoved(posRecyclerListAda, shortcut_TopicListRecyclerListAda.size() - 1);
                    holder.pinIconRecyclerListAda.setImageResource(R.drawable.pin_inactive);
                    holder.mTvTopicNameRecyclerListAda.setTextColor(Color.parseColor("#727577"));
                }
            }
        });
    }

    /**
     * Called when a row is swiped away; nothing is removed until the user confirms.
     * setCancelable(false) leaves the two buttons as the only way to close the dialog.
     */
    @Override
    public void onItemDismiss(final int position) {
        new AlertDialog.Builder(mContextRecyclerListAda)
                .setCancelable(false)
                .setMessage(R.string.wouldYouLikeToDeleteShortcut)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing No rebinds all rows so the swiped-out row is drawn again in its
                        // place.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // If the last opened shortcut saved in nextBundle has a fragmentName equal to
                    // the deleted row's chapter or section, that bundle is dropped and the
                    // favorites fragment's next button is hidden.
                    if ((FavoritesFragment.nextBundle != null) && FavoritesFragment.nextBundle.containsKey("fragmentName")) {
                        String fragName = FavoritesFragment.nextBundle.getString("fragmentName");

                        if (fragName != null && (fragName.equals(shortcut_ChapterListRecyclerListAda.get(position)) || fragName.equals(shortcut_SectionListRecyclerListAda.get(position)))) {
                            FavoritesFragment.nextBundle = null;
                            favFragmRecyclerListAda.ivBmNext.setVisibility(View.GONE);
                        }
                    }
                    // Deleting a pinned row, one below pinnedCount, shrinks the pinned block by
                    // one so the rows after it keep their pinned state: with pinnedCount 3,
                    // deleting row 1 leaves 2.
                    int pinnedCount = mStoreRecyclerListAda.getInt("pinnedCount");
                    if (pinnedCount > position) {
                        mStoreRecyclerListAda.setInt("pinnedCount", pinnedCount - 1);
                    }

                    // Each of the three stored Favorite objects whose name equals the topic at
                    // posRecyclerListAda is cleared by storing null under its key. This runs
                    // before the removal below, while the topic list still holds the entry being
                    // deleted.
                    Favorite1Items mShortCutsRecyclerListAda = mStoreRecyclerListAda.getObject("Favorite1", Favorite1Items.class);
                    Favorite1Items mShortCutsRecyclerListAda2 = mStoreRecyclerListAda.getObject("Favorite2", Favorite1Items.class);
                    Favorite1Items mShortCutsRecyclerListAda3 = mStoreRecyclerListAda.getObject("Favorite3", Favorite1Items.class);
                    if (mShortCutsRecyclerListAda.getName() != null && mShortCutsRecyclerListAda.getName().equals(shortcut_TopicListRecyclerListAda.get(posRecyclerListAda))) {
                        mStoreRecyclerListAda.putObject("Favorite1", null);
                    }
                    if (mShortCutsRecyclerListAda2.getName() != null && mShortCutsRecyclerListAda2.getName().equals(shortcut_TopicListRecyclerListAda.get(posRecyclerListAda))) {
                        mStoreRecyclerListAda.putObject("Favorite2", null);
                    }
                    if (mShortCutsRecyclerListAda3.getName() != null && mShortCutsRecyclerListAda3.getName().equals(shortcut_TopicListRecyclerListAda.get(posRecyclerListAda))) {
                        mStoreRecyclerListAda.putObject("Favorite3", null);
                    }

                    // The same index is removed from all four lists to keep them parallel, and all
                    // four are then saved.
                    shortcut_TopicListRecyclerListAda.remove(position);
                    shortcut_UrlListRecyclerListAda.remove(position);
                    shortcut_SectionListRecyclerListAda.remove(position);
                    shortcut_ChapterListRecyclerListAda.remove(position);

                    mStoreRecyclerListAda.putListString("medicalTopicUrl_shortcuts", shortcut_UrlListRecyclerListAda);
                    mStoreRecyclerListAda.putListString("medicalTopicName_shortcuts", shortcut_TopicListRecyclerListAda);
                    mStoreRecyclerListAda.putListString("medicalSectionName_shortcuts", shortcut_SectionListRecyclerListAda);
                    mStoreRecyclerListAda.putListString("medicalChapterName_shortcuts", shortcut_ChapterListRecyclerListAda);

                    // Any exception in the steps above is logged instead of propagated.
                    notifyItemRemoved(position);
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
                // Runs whether or not the try block failed, so the rows are rebound from the
                // current lists before the dialog closes.
                notifyDataSetChanged();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Swaps the two positions in all four lists and saves them only when both lie inside the
     * pinned block; a move that touches an unpinned position leaves data and view as they were.
     * With pinnedCount 3, moving 0 to 1 swaps, while moving 2 to 3 does nothing.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            int pinnedCount = mStoreRecyclerListAda.getInt("pinnedCount");
            if (fromPosition < pinnedCount && toPosition < pinnedCount) {
                Collections.swap(shortcut_TopicListRecyclerListAda, fromPosition, toPosition);
                Collections.swap(shortcut_UrlListRecyclerListAda, fromPosition, toPosition);
                Collections.swap(shortcut_SectionListRecyclerListAda, fromPosition, toPosition);
                Collections.swap(shortcut_ChapterListRecyclerListAda, fromPosition, toPosition);
                mStoreRecyclerListAda.putListString("medicalTopicUrl_shortcuts", shortcut_UrlListRecyclerListAda);
                mStoreRecyclerListAda.putListString("medicalTopicName_shortcuts", shortcut_TopicListRecyclerListAda);
                mStoreRecyclerListAda.putListString("medicalSectionName_shortcuts", shortcut_SectionListRecyclerListAda);
                mStoreRecyclerListAda.putListString("medicalChapterName_shortcuts", shortcut_ChapterListRecyclerListAda);
                notifyItemMoved(fromPosition, toPosition);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // True is returned in every case, including when no swap took place.
        return true;
    }

    /**
     * Topic list size stands for all four lists, which the add, move and remove paths keep at the
     * same length.
     */
    @Override
    public int getItemCount() {
        return shortcut_TopicListRecyclerListAda.size();
    }

    /**
     * Holds the row views, looked up once per inflated row; the touch listener goes on
     * mLlShortCuts and the click listener on mLlTopic.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        LinearLayout mLlShortCutsRecyclerListAda, mLlTopicRecyclerListAda;
        TextView mTvTopicNameRecyclerListAda, mTvSectionNameRecyclerListAda, mTvChapterNameRecyclerListAda, mTvHiphanRecyclerListAda;
        ImageView pinIconRecyclerListAda;

        ItemViewHolder(View itemView) {
            super(itemView);
            mLlShortCutsRecyclerListAda = itemView.findViewById(R.id.mLlShortCuts);
            mLlTopicRecyclerListAda = itemView.findViewById(R.id.mLlTopic);
            mTvTopicNameRecyclerListAda = itemView.findViewById(R.id.mFavoriteTopicName);
            mTvSectionNameRecyclerListAda = itemView.findViewById(R.id.mFavouriteSectionName);
            mTvChapterNameRecyclerListAda = itemView.findViewById(R.id.mFavouriteChapterName);
            mTvHiphanRecyclerListAda = itemView.findViewById(R.id.mFavoriteHiphan);
            pinIconRecyclerListAda = itemView.findViewById(R.id.mpin);
        }


        /**
         * Called when the row is picked up by the touch helper; gives the row a white background.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.WHITE);
        }

        /**
         * Left empty: the background set in onItemSelected is not changed here.
         */
        @Override
        public void onItemClear() {
        }
    }
}
