/*
 * Shows one audio resource passed in through the arguments audioPath, description and audioName:
 * it sets the toolbar title, renders the description and lists the topic locations found for that
 * title in the stored audio.json. The clip itself is handed to an external player through an
 * ACTION_VIEW intent. A favourite toggle keeps three index-aligned string lists in StorageUtil
 * and, when it removes an entry, also clears matching Favorite1 to Favorite3 slots and shortcut
 * entries. onAttach records the toolbar text of the screen beneath, which feeds the saved category
 * and the title that onDetach restores. The About and Next buttons stack an AboutHomeFragment over
 * this one.
 */
package com.mm.consumer.ui.resources;

import android.annotation.SuppressLint;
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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.analytics.AnalyticsUtils;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.model.MediaResponse;
import com.mm.consumer.model.TopicLocations;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.resources.adapter.RecyclerLocationAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Audio detail fragment.
 */
public class ResourceAudioDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in initialization; the lifecycle callbacks below stop or pause it only while
     * isPlaying reports true.
     */
    MediaPlayer audioDetailMediaPlayer;
    private ImageView audioDetailFavorite;
    private TextView audioDetailTextView;
    private ImageView audioDetailNext;
    private StorageUtil audioDetailStore;
    /**
     * True while the in-memory favourite lists hold an entry for this audio that is not yet saved;
     * the next favourite click saves the lists and clears it.
     */
    private boolean audioDetailAdded = false;
    /**
     * Taken from the audioPath argument; stored as the favourite's URL and opened as a file by the
     * play button.
     */
    private String audioDetailPath = "";
    private String audioName = "";
    /**
     * Index-aligned: entry i of the category, topic and URL lists describes the same favourite, so
     * every add or remove touches all three at the same position.
     */
    private List<String> audioDetailFavResource_TopicList, audioDetailFavResource_CategoryList, audioDetailFavResource_UrlList;
    /**
     * Index-aligned like the favourite lists; a removal deletes the same index from all four
     * before they are saved.
     */
    private List<String> audioDetailShortcut_TopicList, audioDetailShortcut_SectionList, audioDetailShortcut_ChapterList, audioDetailShortcut_UrlList;
    /**
     * Toolbar text captured in onAttach, before initialization replaces it with the audio name;
     * stays empty if that read failed.
     */
    private String audioDetailParentTitle = "";
    private View audioDetailRootView;
    /**
     * Category of the entry last removed by the favourite toggle, kept so the entry re-added to
     * the in-memory lists gets the same category back.
     */
    private String audioDetailCategoryUnfavorite = "";
    private StorageUtil mStore;
    /**
     * Empty until About is first clicked, then AboutHomeFragment; the Next button does nothing
     * while it is empty.
     */
    private String audioDetailNextFragment = "";

    /**
     * Holds topic names despite the field name; index-aligned with mutiLocationTopic, which holds
     * the matching topic ids.
     */
    ArrayList<String> multiLocationCount;
    ArrayList<String> mutiLocationTopic;
    List<TopicLocations> multiLocation;

    RecyclerView locationRecyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching, since the container adds the returned view; it
        // must be stored before initialization because every findViewById there reads it.
        audioDetailRootView = inflater.inflate(R.layout.resource_audio_detail, container, false);
        initialization();
        return audioDetailRootView;
    }

    @SuppressLint("SetTextI18n")
    private void initialization() {
        // Any failure here, such as absent arguments, is printed and skips the remaining steps, so
        // the click listeners at the end may never be attached.
        try {
            FloatingActionButton mBtnCallYourDoctor = audioDetailRootView.findViewById(R.id.ivRidAudio);
            audioDetailMediaPlayer = new MediaPlayer();
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            TextView textViewAudioDescription = audioDetailRootView.findViewById(R.id.tvAudioDescription);
            LinearLayout linearLayout = audioDetailRootView.findViewById(R.id.llDescription);
            // The title view belongs to the hosting activity's toolbar, not to this layout, so it
            // is looked up through getActivity.
            audioDetailTextView = getActivity().findViewById(R.id.toolbartext);
            audioDetailTextView.setText("Audios");

            audioDetailPath = getArguments().getString("audioPath");
            String audioDescription = getArguments().getString("description");
            audioName = getArguments().getString("audioName");

            audioDetailNext = audioDetailRootView.findViewById(R.id.mIvBmbNext);
            ImageView previous = audioDetailRootView.findViewById(R.id.mIvBmbPrevious);
            audioDetailFavorite = audioDetailRootView.findViewById(R.id.mIvBmbFavorite);


            ImageView audioDetailAbout = audioDetailRootView.findViewById(R.id.mIvLcAbout);
            locationRecyclerView=audioDetailRootView.findViewById(R.id.location_listview);

            audioDetailTextView.setText(audioName);


            //Analytics
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View", AnalyticsUtils.getInstance().getTitle(audioName), "Audio", "");
            audioDetailStore = StorageUtil.getInstance(getActivity().getApplicationContext());

            // If the audio is not yet a favourite, it is appended to the in-memory lists only and
            // audioDetailAdded is set; nothing is stored until the favourite button is pressed.
            // Its category joins parent title and description with a slash, so Resources and Intro
            // give Resources/Intro.
            audioDetailFavResource_CategoryList = audioDetailStore.getListString("resourceCategoryName_fav");
            audioDetailFavResource_TopicList = audioDetailStore.getListString("resourceTopicName_fav");
            audioDetailFavResource_UrlList = audioDetailStore.getListString("resourceTopicUrl_fav");
            if (!audioDetailFavResource_TopicList.contains(audioName)) {
                audioDetailFavResource_TopicList.add(audioName);
                audioDetailAdded = true;
                audioDetailFavResource_UrlList.add(audioDetailPath);
                audioDetailFavResource_CategoryList.add(audioDetailParentTitle + "/" + audioDescription);
            } else {
                audioDetailFavorite.setImageResource(R.drawable.favoriteactive);
            }


            audioDetailShortcut_TopicList = audioDetailStore.getListString("medicalTopicName_shortcuts");
            audioDetailShortcut_UrlList = audioDetailStore.getListString("medicalTopicUrl_shortcuts");
            audioDetailShortcut_SectionList = audioDetailStore.getListString("medicalSectionName_shortcuts");
            audioDetailShortcut_ChapterList = audioDetailStore.getListString("medicalChapterName_shortcuts");

            // A null description leaves the section's visibility as the layout defines it; an
            // empty one hides it, and any other text is rendered as HTML.
            if (audioDescription != null) {
                if (audioDescription.isEmpty() && audioDescription.equals("")) {
                    linearLayout.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    textViewAudioDescription.setText(Html.fromHtml(audioDescription));
                }
            }

            // Fills the topic-location list from audio.json once the views above are found.
            getFromSearchList();

            mBtnCallYourDoctor.setOnClickListener(this);
            previous.setOnClickListener(this);
            audioDetailAbout.setOnClickListener(this);
            audioDetailFavorite.setOnClickListener(this);
            audioDetailNext.setOnClickListener(this);
        } catch (final Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops only an active player; a paused or idle one is left as is.
        if (audioDetailMediaPlayer != null && audioDetailMediaPlayer.isPlaying()) {
            audioDetailMediaPlayer.stop();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing rather than stopping keeps the playback position, so the player can resume if
        // the fragment returns to the foreground.
        if (audioDetailMediaPlayer != null && audioDetailMediaPlayer.isPlaying()) {
            audioDetailMediaPlayer.pause();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioDetailMediaPlayer != null && audioDetailMediaPlayer.isPlaying()) {
            audioDetailMediaPlayer.stop();
        }

    }

    /**
     * Get Parent Title from home
     *
     * @param activity activity whose toolbar holds the title
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreateView, so the toolbar still shows the previous screen's
            // title; it is kept as the parent title for the favourite category and for onDetach.
            audioDetailTextView = getActivity().findViewById(R.id.toolbartext);
            audioDetailParentTitle = audioDetailTextView.getText().toString();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // When the About flow set AboutClicked, the flag is reset so it applies once, the Next
            // button is shown, and the title goes back to the audio name, or to the parent title
            // if no name was passed.
            if (mStore.getBoolean("AboutClicked")) {
                audioDetailNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                if (audioName != null) {
                    audioDetailTextView.setText(audioName);
                } else {
                    audioDetailTextView.setText(audioDetailParentTitle);
                }
            } else {
                // An empty or About parent title gives no screen to return to, so the title comes
                // from the Clicked argument, then the stored Home value, then HomeFav and
                // HomeRecycleFav, with the audio title as fallback; for example Home set to News
                // gives the news commentary title.
                if (audioDetailParentTitle.equalsIgnoreCase("") || audioDetailParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                    if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("AudioClicked")) {
                        audioDetailTextView.setText(getString(R.string.audio));
                    } else if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        audioDetailTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        audioDetailTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        audioDetailTextView.setText(R.string.news_commentary);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        audioDetailTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        audioDetailTextView.setText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        audioDetailTextView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        audioDetailTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        audioDetailTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        audioDetailTextView.setText(R.string.sync_now);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        audioDetailTextView.setText(R.string.symptoms);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        audioDetailTextView.setText(R.string.emergencies);
                    } else if (mStore.getString("HomeFav").equalsIgnoreCase("AudioFavorite")) {
                        audioDetailTextView.setText(R.string.resources_fav);
                    } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                        audioDetailTextView.setText(R.string.favourites);
                    } else {
                        audioDetailTextView.setText(getString(R.string.audio));
                    }
                } else {
                    // Here the stored Home value still wins, then a ResourceClicked value of
                    // ResAudio, which is reset to Resource so it applies only once; failing all,
                    // the captured parent title is restored.
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        audioDetailTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        audioDetailTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        audioDetailTextView.setText(R.string.news_commentary);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        audioDetailTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        audioDetailTextView.setText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        audioDetailTextView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        audioDetailTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        audioDetailTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        audioDetailTextView.setText(R.string.sync_now);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        audioDetailTextView.setText(R.string.symptoms);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        audioDetailTextView.setText(R.string.emergencies);
                    } else if(mStore.getString("ResourceClicked").equalsIgnoreCase("ResAudio")){
                        audioDetailTextView.setText(getString(R.string.audio));
                        mStore.setString("ResourceClicked","Resource");
                    } else {
                        audioDetailTextView.setText(audioDetailParentTitle);
                    }
                }


            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Puts the audio name back in the shared toolbar each time the fragment resumes, since
            // other screens may have changed it.
            audioDetailTextView.setText(audioName);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click event implementation
     *
     * @param v clicked view
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the About screen, passing this fragment's own arguments on so it carries the
        // audio's path, description, name and Clicked value.
        if (id == R.id.mIvLcAbout) {

            Bundle bundle = new Bundle();
            mStore.setString("Home", "HomePage");
            // The bundle takes the nextFragment value before the assignment below, so the first
            // About click passes an empty string and later ones pass AboutHomeFragment.
            bundle.putString("nextFragment", audioDetailNextFragment);
            bundle.putString("audioPath", getArguments().getString("audioPath"));
            bundle.putString("description", getArguments().getString("description"));
            bundle.putString("audioName", getArguments().getString("audioName"));
            bundle.putString("Clicked", getArguments().getString("Clicked"));
            audioDetailNextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            // Adding rather than replacing keeps this fragment under the About screen, and the
            // back-stack entry lets Back or the Previous button return here.
            getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("AudioDetailFragment").commit();
            audioDetailNext.setVisibility(View.VISIBLE);

        } else if (id == R.id.mIvBmbPrevious) {

            // Previous behaves like the system Back button, which pops the About screen if one is
            // stacked.
            getActivity().onBackPressed();

        } else if (id == R.id.mIvBmbNext) {

            // Next only repeats the About navigation, and only after About has been opened at
            // least once.
            if (audioDetailNextFragment.equals("AboutHomeFragment")) {
                Bundle about = new Bundle();
                mStore.setString("Home", "HomePage");
                about.putString("nextFragment", audioDetailNextFragment);
                about.putString("audioPath", getArguments().getString("audioPath"));
                about.putString("description", getArguments().getString("description"));
                about.putString("audioName", getArguments().getString("audioName"));
                about.putString("Clicked", getArguments().getString("Clicked"));
                AboutHomeFragment aboutHomeFragmentNext = new AboutHomeFragment();
                aboutHomeFragmentNext.setArguments(about);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragmentNext, "AboutHomeFragment").addToBackStack("AudioDetailFragment").commit();
            }

        } else if (id == R.id.ivRidAudio) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            File audioFile = new File(audioDetailPath);

            // From API 24 a file URI can't be handed to another app, so a FileProvider content URI
            // with a read grant is used there; older versions pass the file URI directly with a
            // wildcard audio type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri finalSource = FileProvider.getUriForFile(getContext(),
                        "com.mm.consumer.provider", audioFile);
                intent.setDataAndType(finalSource, "audio/mp4");
            } else {
                intent.setDataAndType(Uri.fromFile(audioFile), "audio/*");
            }
            startActivity(intent);

        } else if (id == R.id.mIvBmbFavorite) {

            // Reads the three Favorite slots before the toggle so that, on removal, any slot
            // naming this audio can be cleared.
            Favorite1Items favorite1Items = audioDetailStore.getObject("Favorite1", Favorite1Items.class);
            Favorite1Items favorite2Items = audioDetailStore.getObject("Favorite2", Favorite1Items.class);
            Favorite1Items favorite3Items = audioDetailStore.getObject("Favorite3", Favorite1Items.class);

            // Saving first persists any entry that initialization or an earlier removal appended,
            // which is how a click on a not-yet-favourite audio adds it.
            audioDetailStore.putListString("resourceCategoryName_fav", audioDetailFavResource_CategoryList);
            audioDetailStore.putListString("resourceTopicName_fav", audioDetailFavResource_TopicList);
            audioDetailStore.putListString("resourceTopicUrl_fav", audioDetailFavResource_UrlList);
            audioDetailFavorite.setImageResource(R.drawable.favoriteactive);
            // Toggle trace: not a favourite on open, the first click saves and sets the icon
            // active; the second removes and saves, shows the inactive icon and re-appends in
            // memory; the third saves again.
            if (audioDetailAdded) {
                audioDetailFavorite.setImageResource(R.drawable.favoriteactive);
                audioDetailAdded = false;
            } else {
                if (audioDetailFavResource_TopicList.contains(audioName)) {
                    int pos = audioDetailFavResource_TopicList.indexOf(audioName);
                    if (pos != -1) {

                        // A slot is cleared by storing null under its key, only when its name
                        // equals this favourite's topic.
                        if (favorite1Items.getName() != null) {
                            if (favorite1Items.getName().equals(audioDetailFavResource_TopicList.get(pos))) {
                                audioDetailStore.putObject("Favorite1", null);
                            }
                        }
                        if (favorite2Items.getName() != null) {
                            if (favorite2Items.getName().equals(audioDetailFavResource_TopicList.get(pos))) {
                                audioDetailStore.putObject("Favorite2", null);

                            }
                        }
                        if (favorite3Items.getName() != null) {
                            if (favorite3Items.getName().equals(audioDetailFavResource_TopicList.get(pos))) {
                                audioDetailStore.putObject("Favorite3", null);

                            }
                        }
                        // The category is kept before removal so the in-memory re-add below can
                        // restore it.
                        audioDetailCategoryUnfavorite = audioDetailFavResource_CategoryList.get(pos);
                        audioDetailFavResource_CategoryList.remove(pos);
                        audioDetailFavResource_TopicList.remove(pos);
                        audioDetailFavResource_UrlList.remove(pos);


                        audioDetailStore.putListString("resourceCategoryName_fav", audioDetailFavResource_CategoryList);
                        audioDetailStore.putListString("resourceTopicName_fav", audioDetailFavResource_TopicList);
                        audioDetailStore.putListString("resourceTopicUrl_fav", audioDetailFavResource_UrlList);

                        // Removing a favourite also drops its shortcut, matched by the audio name
                        // in the shortcut topic list.
                        if (audioDetailShortcut_TopicList != null && audioDetailShortcut_TopicList.size() != 0) {
                            int shortcutPosition = audioDetailShortcut_TopicList.indexOf(audioName);
                            if (shortcutPosition != -1) {

                                // If the removed shortcut lies before index pinnedCount, the count
                                // drops by one so it still covers the same entries: with
                                // pinnedCount 3, removing index 1 gives 2, removing index 5 leaves
                                // 3.
                                int countPinValue = audioDetailStore.getInt("pinnedCount");
                                if (shortcutPosition < countPinValue) {
                                    countPinValue = countPinValue - 1;
                                    audioDetailStore.setInt("pinnedCount", countPinValue);
                                }

                                audioDetailShortcut_TopicList.remove(shortcutPosition);
                                audioDetailShortcut_UrlList.remove(shortcutPosition);
                                audioDetailShortcut_SectionList.remove(shortcutPosition);
                                audioDetailShortcut_ChapterList.remove(shortcutPosition);

                                audioDetailStore.putListString("medicalTopicUrl_shortcuts", audioDetailShortcut_UrlList);
                                audioDetailStore.putListString("medicalTopicName_shortcuts", audioDetailShortcut_TopicList);
                                audioDetailStore.putListString("medicalSectionName_shortcuts", audioDetailShortcut_SectionList);
                                audioDetailStore.putListString("medicalChapterName_shortcuts", audioDetailShortcut_ChapterList);


                            }
                        }


                    }
                    // The entry is re-appended in memory only, with audioDetailAdded set, so the
                    // next click saves it and makes it a favourite again.
                    audioDetailFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                    audioDetailAdded = true;
                    audioDetailFavResource_TopicList.add(audioName);
                    audioDetailFavResource_UrlList.add(audioDetailPath);
                    audioDetailFavResource_CategoryList.add(audioDetailCategoryUnfavorite);
                }

            }

        }
    }

    /**
     * Get Audio List to display if audio name is matched
     */
    private void getAudioList() {
        try {

            // The file is read from filesDirectory, then the VERSION2 folder, then
            // Json/audio.json.
            File consumerData = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            File jsonPath = new File(consumerData.getAbsolutePath(), "Json");
            File audioFile = new File(jsonPath.getAbsolutePath(), "audio.json");
            // popBackStack is only scheduled, so the read below still runs; any exception it
            // throws is caught and printed.
            if (!consumerData.exists()) {
                getFragmentManager().popBackStack();
            }
            String authors = HomeActivity.readFile((audioFile.getAbsolutePath()));
            Gson gson = new Gson();
            // The anonymous subclass keeps the generic List of MediaResponse type so Gson builds
            // typed elements.
            Type audioList = new TypeToken<List<MediaResponse>>() {
            }.getType();
            List<MediaResponse> mediaResponseList = gson.fromJson(authors, audioList);
            if (mediaResponseList != null) {
                for (int listCount = 0; listCount < mediaResponseList.size(); listCount++) {
                    MediaResponse mediaResponse = mediaResponseList.get(listCount);

                    // Titles are matched ignoring case; every matching entry rebinds the adapter,
                    // so the last match decides what is shown.
                    if (audioName.equalsIgnoreCase(mediaResponse.getTitle())) {
                        if (mediaResponse.getTopicLocations() != null) {
                            setListView(mediaResponse.getTopicLocations());
                        } else {
                            // A match without topic locations still binds an adapter, with two
                            // empty lists, so the list shows no rows.
                            multiLocationCount = new ArrayList<>();
                            mutiLocationTopic = new ArrayList<>();
                            callRecyclerAdapter(multiLocationCount,mutiLocationTopic);
                        }

                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits each location into its topic name and topic id at the same index; the field
     * multiLocation ends up referring to the passed list.
     */
    private void setListView( List<TopicLocations> topicLocations) {
        multiLocation=new ArrayList<>();
        multiLocationCount=new ArrayList<>();
        mutiLocationTopic=new ArrayList<>();
        multiLocation=topicLocations;
        if(multiLocation!=null){
            for(int countTopic=0;countTopic<multiLocation.size();countTopic++){
                multiLocationCount.add(multiLocation.get(countTopic).getTopicName());
                mutiLocationTopic.add(multiLocation.get(countTopic).getTopicId());
            }
        }
        callRecyclerAdapter(multiLocationCount,mutiLocationTopic);


    }

    /**
     * The parameters shadow the fields of the same names; the adapter receives the two
     * index-aligned name and id lists.
     */
    private void callRecyclerAdapter( ArrayList<String> multiLocationCount, ArrayList<String> mutiLocationTopic) {
        RecyclerLocationAdapter recyclerLocationAdapter=new RecyclerLocationAdapter(getActivity(),multiLocationCount,mutiLocationTopic);
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(recyclerLocationAdapter);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Adds a second catch around getAudioList, which already prints its own exceptions.
     */
    private void getFromSearchList() {
        try {
            getAudioList();
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }
}
