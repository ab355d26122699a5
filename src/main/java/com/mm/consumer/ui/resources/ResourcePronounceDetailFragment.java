/*
 * Shows one pronunciation audio item: its name in the host activity's shared toolbar, an optional
 * HTML description, a button that opens the audio file in an external player, and controls for
 * favoriting, going back and opening the About screen. All persistent state lives in a StorageUtil
 * store that is read when the view is built. The store holds three parallel favorite lists (name,
 * file path, category) and four parallel shortcut lists, and the favorite button edits each group
 * together by index. The toolbar title is captured in onAttach, before onCreateView replaces it
 * with the audio name, and onDetach sets a section title chosen from store flags. Arguments must
 * carry audioPath, description and audioName, and "Clicked" is passed on to About and read again
 * on detach.
 */
package com.mm.consumer.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mm.consumer.R;
import com.mm.consumer.analytics.AnalyticsUtils;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.util.List;

public class ResourcePronounceDetailFragment extends Fragment {

    /**
     * Shared preference store, fetched from the application context in onCreateView and used by
     * every click handler and by onDetach.
     */
    private StorageUtil mStore;
    private ImageView ivBmFavorite, ivFilter, ivBmNext, ivBmPrevious;
    private FloatingActionButton ivRidAudio;
    private ImageView mIvLcAbout;
    private View mRootView;
    private TextView textView;
    private Toolbar toolbar;
    private String path = "";
    private String audioDescription = "";
    private String audioName = "";
    /**
     * Stays empty until the About button is pressed once; after that the next button repeats the
     * About navigation.
     */
    private String nextFragment = "";
    private TextView tvAudioDescription;
    private LinearLayout llDescription;
    /**
     * True while the in-memory favorite lists hold an entry for this item that the store does not
     * have yet; the next favorite click saves it.
     */
    private boolean added = false;
    /**
     * Parallel lists: the same index in each refers to one favorite (category, name, file path).
     */
    private List<String> favResource_CategoryList, favResource_TopicList, favResource_UrlList;
    /**
     * Parallel shortcut lists, kept in step by removing the same index from all four.
     */
    private List<String> shortcut_ChapterList, shortcut_SectionList, shortcut_TopicList, shortcut_UrlList;
    /**
     * Toolbar title that was showing when the fragment attached, so it names the screen this item
     * was opened from.
     */
    private String parentTitle = "";
    private String categoryUnfavorite = "";
    /**
     * Loaded fresh from the "Favorite1".."Favorite3" store keys on each favorite click, so that a
     * slot naming this item can be cleared.
     */
    private Favorite1Items favorite1 = null;
    private Favorite1Items favorite2 = null;
    private Favorite1Items favorite3 = null;
    MediaPlayer mediaPlayer;

    public ResourcePronounceDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The header views are looked up on the activity, not on this layout, because the toolbar
        // is shared with the host activity.
        mRootView = inflater.inflate(R.layout.resource_pronouncw_layout, container, false);
        ivRidAudio = mRootView.findViewById(R.id.ivRidAudio);
        tvAudioDescription = mRootView.findViewById(R.id.tvAudioDescription);
        llDescription = mRootView.findViewById(R.id.llDescription);

        try {
            toolbar = getActivity().findViewById(R.id.toolbar);
            textView = getActivity().findViewById(R.id.toolbartext);
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivBmFavorite = mRootView.findViewById(R.id.mIvBmbFavorite);
        path = getArguments().getString("audioPath");
        audioDescription = getArguments().getString("description");
        audioName = getArguments().getString("audioName");
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        mIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
        // Opens About on top of this fragment with add plus back stack, so this fragment stays
        // underneath. The bundle takes nextFragment before it is set here, so the first press
        // passes an empty value. Setting nextFragment afterwards makes the next button able to
        // reopen About.
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                mStore.setString("Home", "HomePage");
                bundle.putString("nextFragment", nextFragment);
                bundle.putString("audioPath", getArguments().getString("audioPath"));
                bundle.putString("description", getArguments().getString("description"));
                bundle.putString("audioName", getArguments().getString("audioName"));
                bundle.putString("Clicked", getArguments().getString("Clicked"));
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment about_fragment = new AboutHomeFragment();
                about_fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, about_fragment, "AboutHomeFragment").addToBackStack("PronounDetailFragment").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Replaces the parent title that onAttach already captured.
        textView.setText(audioName);


        AnalyticsUtils.getInstance().postEvents(getActivity(), "Pronunciations", AnalyticsUtils.getInstance().getTitle(audioName),"Pronunciations","");

        /* Favourite lists from shared preferences */
        favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
        // Favorite and shortcut lists are read once here; the click handler below edits and
        // re-saves these same list objects instead of reading the store again.
        favResource_TopicList = mStore.getListString("resourceTopicName_fav");
        favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");

        // When the item is not yet a favorite, it is appended to the in-memory lists only, with
        // the category built as parentTitle + "/" + description, and added marks it pending.
        // Example: with stored names ["A"] and audioName "B", memory becomes ["A","B"] while the
        // store still holds ["A"].
        if (!favResource_TopicList.contains(audioName)) {
            favResource_TopicList.add(audioName);
            added = true;
            favResource_UrlList.add(path);
            favResource_CategoryList.add(parentTitle + "/" + audioDescription);
        } else {
            ivBmFavorite.setImageResource(R.drawable.favoriteactive);
        }

        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

        // Toggles the favorite. Each click first saves the current in-memory lists, which commits
        // any pending entry. If the entry was pending, it is now a favorite. Otherwise it is
        // removed and then re-appended in memory only, so the next click saves it again. Example
        // starting from stored ["A"] and audioName "B": first click saves ["A","B"]; second click
        // saves ["A"] and leaves ["A","B"] in memory with added true; third click saves ["A","B"].
        ivBmFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
                favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
                favorite3 = mStore.getObject("Favorite3", Favorite1Items.class);

                mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);

                ivBmFavorite.setImageResource(R.drawable.favoriteactive);

                // The pending entry became a real favorite through the save above, so the only
                // change needed is to clear the flag.
                if (added) {
                    ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                    added = false;
                } else {
                    if (favResource_TopicList.contains(audioName)) {
                        int index = favResource_TopicList.indexOf(audioName);
                        // The category is kept before removal so that the same value can be
                        // re-appended below if the user favorites the item again.
                        categoryUnfavorite = favResource_CategoryList.get(index);
                        if (index != -1) {
                            // Any of the three favorite slots that holds this item's name is
                            // cleared, so removing the favorite also empties those slots.
                            if (favorite1.getName() != null) {
                                if (favorite1.getName().equals(favResource_TopicList.get(index))) {
                                    mStore.putObject("Favorite1", null);
                                }
                            }
                            if (favorite2.getName() != null) {
                                if (favorite2.getName().equals(favResource_TopicList.get(index))) {
                                    mStore.putObject("Favorite2", null);
                                }
                            }
                            if (favorite3.getName() != null) {
                                if (favorite3.getName().equals(favResource_TopicList.get(index))) {
                                    mStore.putObject("Favorite3", null);
                                }
                            }

                            // All three lists lose the same index so they stay parallel, and are
                            // then saved without the item.
                            favResource_CategoryList.remove(index);
                            favResource_TopicList.remove(index);
                            favResource_UrlList.remove(index);
                            mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                            mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                            mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);

                            // Any shortcut for the same name is removed as well. pinnedCount is
                            // decremented only when the removed position is below it. Example:
                            // shortcuts ["X","B","Y"] with pinnedCount 2 gives pDelete 1, which is
                            // below 2, so the count becomes 1.
                            if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {
                                int pDelete = shortcut_TopicList.indexOf(audioName);
                                if (pDelete != -1) {
                                    int pinnedCount = mStore.getInt("pinnedCount");
                                    if (pDelete < pinnedCount) {
                                        pinnedCount = pinnedCount - 1;
                                        mStore.setInt("pinnedCount", pinnedCount);
                                    }
                                    shortcut_TopicList.remove(pDelete);
                                    shortcut_UrlList.remove(pDelete);
                                    shortcut_SectionList.remove(pDelete);
                                    shortcut_ChapterList.remove(pDelete);
                                    mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                                    mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                                    mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                                    mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                                }
                            }

                        }
                        // The item goes back into the in-memory lists, unsaved, with added true,
                        // which puts it in the same state as a never-favorited item after
                        // onCreateView.
                        ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                        added = true;
                        favResource_TopicList.add(audioName);
                        favResource_UrlList.add(path);
                        favResource_CategoryList.add(categoryUnfavorite);
                    }

                }
            }
        });

        // The description is rendered as HTML and shown only when it is non-null and non-empty;
        // otherwise its whole container is hidden.
        if (audioDescription != null && !audioDescription.isEmpty() && !audioDescription.equals("")) {
            llDescription.setVisibility(View.VISIBLE);
            tvAudioDescription.setText(Html.fromHtml(audioDescription));
        } else
            llDescription.setVisibility(View.GONE);

        // Hands the file at path to whatever app handles ACTION_VIEW for audio.
        ivRidAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(path);
                // From Android 7.0 on, passing a file URI to another app is rejected, so a
                // FileProvider content URI with a read grant is used instead. The provider
                // authority must match the one declared for the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri apkURI = FileProvider.getUriForFile(getContext(), "com.mm.consumer.provider", file);
                    intent.setDataAndType(apkURI, "audio/mp4");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                }
                startActivity(intent);
            }
        });

        // Back navigation is delegated to the activity, which pops this fragment and triggers the
        // title logic in onDetach.
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        // Does nothing until About has been opened once from this screen; after that it repeats
        // the same About transaction with the same arguments.
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextFragment.equals("AboutHomeFragment")) {
                    mStore.setString("Home", "HomePage");
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);
                    bundle.putString("audioPath", getArguments().getString("audioPath"));
                    bundle.putString("description", getArguments().getString("description"));
                    bundle.putString("audioName", getArguments().getString("audioName"));
                    bundle.putString("Clicked", getArguments().getString("Clicked"));
                    AboutHomeFragment about_fragment = new AboutHomeFragment();
                    about_fragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, about_fragment, "AboutHomeFragment").addToBackStack("PronounDetailFragment").commit();
                }
            }
        });


        return mRootView;
    }

    /**
     * Puts the audio name back into the shared toolbar when this fragment becomes visible again,
     * for example after About is popped.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            textView.setText(audioName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before onCreateView, so the toolbar still shows the previous screen's title, and that
     * title is captured here as parentTitle.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                textView = getActivity().findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Decides which title the shared toolbar shows once this fragment leaves. If anything in the
     * chain throws, the exception is printed and the rest of the title logic is skipped.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The AboutClicked flag is consumed once: it is reset to false, the next button is
            // shown, and the title becomes the audio name, or parentTitle when the name is null.
            if (mStore.getBoolean("AboutClicked")) {
                ivBmNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                if (audioName != null)
                    textView.setText(audioName);
                else
                    textView.setText(parentTitle);
            } else if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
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
                } else if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResAudio")) {
                    textView.setText(getString(R.string.audio));
                    // The ResAudio marker is reset so it affects only one return.
                    mStore.setString("ResourceClicked", "Resource");
                } else {
                    textView.setText(parentTitle);
                }
            } else {
                // With no usable parent title, an "AudioClicked" argument takes priority. After
                // that come the stored "Home" section, then the HomeFav and HomeRecycleFav
                // markers, and the fallback is the pronunciations title.
                if (getArguments().getString("Clicked") != null
                        && getArguments().getString("Clicked").equalsIgnoreCase("AudioClicked")) {
                    textView.setText(getString(R.string.pronunciations));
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
                } else if (mStore.getString("HomeFav").equalsIgnoreCase("AudioFavorite")) {
                    textView.setText(R.string.resources_fav);
                } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                } else{
                    textView.setText(getString(R.string.pronunciations));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
