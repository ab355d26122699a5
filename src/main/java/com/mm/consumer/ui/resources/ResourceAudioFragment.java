/*
 * Shows the audio resources as an expandable list, built from a JSON file stored under the app's
 * files directory. The list is grouped by the tags of each entry, and a spinner picks one of two
 * grouping modes. onCreateView must wire up the views before it loads and parses the JSON, because
 * building the list reads the spinner's selected label and the list view. Tapping an mp3 child
 * copies the file to external storage once write permission is granted, then opens a detail
 * fragment on top. In onDetach the toolbar title is restored from the text captured in onAttach
 * and from the stored "Home" value.
 */
package com.mm.consumer.ui.resources;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.MediaResponse;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.resources.adapter.ResourceImageAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ResourceAudioFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    private ExpandableListView mListView;
    private Spinner mTopSpinner;
    private ImageView ivBmNext;
    /**
     * Toolbar text read in onAttach, before this fragment overwrites it with the audio title;
     * onDetach uses it to restore the title.
     */
    private String parentTitle = "";
    private List<String> spinnerValue;
    private StorageUtil mStore;
    /**
     * Only the about button sets this to "AboutHomeFragment"; the next button reads it when no
     * detail bundle is remembered.
     */
    private String nextFragment = "";
    /**
     * Arguments of the last detail fragment opened from a child click, so the next button can
     * reopen it; the about button clears it.
     */
    private Bundle nextFragmentBundle = null;
    private TextView textView;
    private List<MediaResponse> mediaList;
    MediaPlayer mediaPlayer;
    /**
     * Maps a group position (0 to n-1, in the same sorted order as the adapter's group titles) to
     * the entries under that tag. setListView rebuilds it and the child click listener indexes it.
     */
    private HashMap<Integer, List<MediaResponse>> mChildList;

    public ResourceAudioFragment() {
        // Filled in initalization; the list is built before the spinner gets its adapter from it.
        spinnerValue = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.resource_audio_list, container, false);

        // Must run before getAudioList: setListView calls mTopSpinner.getSelectedItem(), which
        // needs the adapter set here.
        initalization();
        setProgressDialog();

        getAudioList();

        setOnClickListener();

        return mRootView;

    }


    private void getAudioList() {
        // Reads filesDirectory/VERSION2/Json/audio.json.
        File sourcefile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);

        // Popping the back stack does not stop this method; the read below still runs and any
        // failure is only logged.
        if (!sourcefile.exists()) {
            getFragmentManager().popBackStack();
        }

        File json_path = new File(sourcefile.getAbsolutePath(), "Json");
        File audioFile = new File(json_path.getAbsolutePath(), "audio.json");
        String path = audioFile.getAbsolutePath();
        String jsonString = "";


        try {

            jsonString = HomeActivity.readFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<MediaResponse> type at runtime,
        // so Gson builds MediaResponse objects rather than maps.
        mediaList = gson.fromJson(jsonString, new TypeToken<List<MediaResponse>>() {
        }.getType());

        // Runs before setListView so the adapter sees the updated online flags.
        checkAudioExist(mediaList);

        setListView();

    }

    /**
     * Configures a determinate horizontal progress dialog with a range of 0 to 100 that the user
     * cannot cancel.
     */
    private void setProgressDialog() {
        ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(false);
    }

    private void initalization() {
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mListView = mRootView.findViewById(R.id.mIalListView);
        ImageView about = mRootView.findViewById(R.id.mIvLcAbout);
        mTopSpinner = (Spinner) mRootView.findViewById(R.id.tvTitle);
        // Looked up in the activity's layout, not in mRootView, because the toolbar belongs to the
        // host activity.
        textView = (TextView) getActivity().findViewById(R.id.toolbartext);
        ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
        textView.setText(getString(R.string.audio));

        // The section label sits at position 0 and the name label at position 1; setListView
        // compares the selected text, not the position.
        spinnerValue.add(getString(R.string.bysection));
        spinnerValue.add(getString(R.string.byname));
        createSpinner(mTopSpinner, spinnerValue);
        // Previous, next and about all go through this fragment's onClick, which dispatches on the
        // view id.
        ivBmNext.setOnClickListener(this);
        ivBmPrevious.setOnClickListener(this);
        about.setOnClickListener(this);
    }

    private void setOnClickListener() {

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // groupPosition indexes mChildList directly, because setListView stores the groups
                // under 0..n-1 in the same order it hands to the adapter.
                MediaResponse mediaResponse = mChildList.get(groupPosition).get(childPosition);

                try {
                    // The comparison is exact and case-sensitive, so "MP3" shows the
                    // unable-to-play dialog. A null extension throws, and the catch below shows
                    // the file-not-found toast.
                    if (mediaResponse.getExtension().equals("mp3")) {
                        File sourcefile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                        if (!sourcefile.exists()) {
                            sourcefile.mkdirs();
                        }
                        String temp = mediaResponse.getUrl();
                        // The path suffix is the URL from its first "~" onward, with the "~" kept:
                        // url "a/b~x.mp3" gives <VERSION2 dir>/~x.mp3. A URL without "~" makes
                        // indexOf return -1, substring throws, and the toast is shown.
                        String path = sourcefile.getAbsolutePath() + "/" + temp.substring(temp.indexOf("~"), temp.length());
                        File mediaFile = new File(path);
                        // The same "~" suffix is placed under a Temp folder in external storage;
                        // the detail fragment receives this copy's path.
                        String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Temp/" + temp.substring(temp.indexOf("~"), temp.length());
                        // On API 23 and above without permission, this fires the request and
                        // returns false, so this tap does nothing; the user has to tap again after
                        // granting.
                        Boolean flag = isrequestPermission();

                        if (flag) {
                            // Commons IO creates the Temp parent directories and overwrites an
                            // existing copy. A missing source file throws into the catch, which
                            // shows the toast.
                            FileUtils.copyFile(mediaFile, new File(tempPath));

                            Bundle bundle = new Bundle();
                            bundle.putString("audioName", mediaResponse.getTitle());
                            bundle.putString("audioPath", tempPath);
                            bundle.putString("description", mediaResponse.getDescription());
                            bundle.putString("Clicked", "AudioClicked");
                            // "Home" is the key onDetach reads to choose a title; "HomePage"
                            // matches none of its cases, so that method falls back to its default.
                            mStore.setString("HomeFav", "HomeFav");
                            mStore.setString("Home", "HomePage");

                            ResourceAudioDetailFragment detailFragment = new ResourceAudioDetailFragment();
                            // Remembered so the next button can reopen this detail view later.
                            nextFragmentBundle = bundle;
                            detailFragment.setArguments(bundle);
                            // add keeps this fragment under the detail one instead of replacing
                            // it, and the back-stack entry lets back return here.
                            getActivity().getFragmentManager().beginTransaction().addToBackStack("Audio").add(R.id.container_fragment, detailFragment).commit();
                            ivBmNext.setVisibility(View.VISIBLE);

                        }
                    } else {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                        alertBuilder.setTitle(R.string.unableToPlay);
                        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertBuilder.create().show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.fileNotFound, Toast.LENGTH_LONG).show();
                }

                // Returning false reports the click as not handled.
                return false;
            }
        });


        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection rebuilds the groups, mChildList and the adapter from mediaList.
                setListView();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void checkAudioExist(List<MediaResponse> mediaList) {

        // Only .mp3 files directly inside filesDirectory count; files under the VERSION2 folder
        // are not listed here.
        ArrayList<String> names =
                getFileNames(ConsumerApplication.filesDirectory.toString());
        if (mediaList != null) {

            for (int i = 0; i < mediaList.size(); i++) {

                // The match is exact and case-sensitive: title "Heart Sounds" matches the file
                // "Heart Sounds.mp3" and is marked offline. Entries with no match keep their
                // parsed flag.
                if (names.contains(mediaList.get(i).getTitle() + ".mp3")) {
                    mediaList.get(i).setIsOnline(false);
                }
            }
        }
    }

    private void createSpinner(Spinner searchSpinner, List<String> spinnerLabel) {
        try {
            // Uses the platform's stock spinner item and dropdown layouts for the plain string
            // labels.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerLabel);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            searchSpinner.setAdapter(dataAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public ArrayList<String> getFileNames(String location) {

        File file = new File(location);
        // Creates the directory if it is missing. listFiles returns null when the path is not a
        // readable directory, which yields an empty list.
        file.mkdirs();
        File[] imagefiles = file.listFiles();
        ArrayList<String> list = new ArrayList<String>();
        if (imagefiles != null) {
            // An existing but empty directory returns null rather than an empty list.
            if (imagefiles.length == 0) {
                return null;
            }

            for (File files : imagefiles) {

                // The suffix check is case-sensitive, so ".MP3" files are left out.
                if (files.getName().endsWith(".mp3")) {
                    list.add(files.getName());
                }
            }
        }
        return list;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback only when a player exists and is currently playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // In onAttach, before onCreateView replaces the text with the audio title, so parentTitle
        // holds the previous screen's title.
        textView = (TextView) getActivity().findViewById(R.id.toolbartext);

        parentTitle = textView.getText().toString();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Has three branches: the About flag is set (it is cleared once used); a non-empty
            // parentTitle that is not the about title; or anything else. The last two map the
            // stored "Home" value to a title and differ only in their fallback.
            if (mStore.getBoolean("AboutClicked")) {
                ivBmNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                // Coming from the resources screen, the title goes back to audio; any other parent
                // title is restored as it was.
                if (parentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    textView.setText(getString(R.string.audio));
                } else {
                    textView.setText(parentTitle);
                }

            } else if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {

                // A null "Home" value throws here; the outer catch only logs it and leaves the
                // title unchanged.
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
                    // An unmatched "Home" value, such as "HomePage" set by a child click, restores
                    // the previous screen's title.
                    textView.setText(parentTitle);
                }


            } else {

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
                    // Reached when parentTitle is empty or is the about title; an unmatched "Home"
                    // value falls back to the resources title.
                    textView.setText(getString(R.string.resources));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the title on every resume, for example when a detail or about fragment added on
        // top is popped.
        textView.setText(getString(R.string.audio));

    }

    private boolean isrequestPermission() {

        // Below API 23, storage permission is granted at install time, so no runtime check is
        // made.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasmorepermissions = getActivity().checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasmorepermissions == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {
                // Asks for WRITE_EXTERNAL_STORAGE with request code 1 and returns false right
                // away; the user's answer arrives later, through a callback.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 1);
                return false;
            }
        } else {
            return true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int resultcode = grantResults[0];
    }

    @SuppressLint("UseSparseArrays")
    private void setListView() {
        // The text of the selected label, set in initalization, chooses the branch; a label
        // matching neither branch leaves the current adapter in place.
        String selectedItem = mTopSpinner.getSelectedItem().toString();

        if (mediaList != null) {
            // Both branches build identical groups and children; they differ only in the boolean
            // passed to ResourceImageAdapter, false here and true for by-section.
            if (selectedItem.equals(getString(R.string.byname))) {
                List<String> mainList = new ArrayList<>();

                mChildList = new HashMap<Integer, List<MediaResponse>>();
                for (MediaResponse mediaResponse : mediaList) {
                    // Entries with a null or empty tag end up in no group and cannot be reached
                    // from the list.
                    if (mediaResponse.getTag() != null && !mediaResponse.getTag().isEmpty()) {
                        if (mediaResponse.getTag().contains("|")) {
                            // Splitter keeps surrounding spaces, so "Heart|Lungs" adds "Heart" and
                            // "Lungs", while "Heart | Lungs" adds "Heart " and " Lungs". A title
                            // already present is skipped, so each tag forms exactly one group.
                            Iterable<String> result = Splitter.on("|").split(mediaResponse.getTag());
                            List<String> tags = Lists.newArrayList(result);

                            for (String tagTitle : tags) {
                                if (!mainList.contains(tagTitle)) {
                                    mainList.add(tagTitle);
                                }
                            }
                        } else {
                            if (!mainList.contains(mediaResponse.getTag())) {
                                mainList.add(mediaResponse.getTag());
                            }
                        }
                    }
                }

                if (mainList.size() != 0) {
                    // Sorting is case-insensitive, so "apple" comes before "Banana". The sorted
                    // index becomes each group's key in mChildList.
                    Collections.sort(mainList, String.CASE_INSENSITIVE_ORDER);
                    int pos = 0;
                    for (String tagTitle : mainList) {
                        List<MediaResponse> subData = new ArrayList<>();

                        for (MediaResponse mediaResponse : mediaList) {

                            // Children are listed under every group their tag names, so an entry
                            // with a "|" tag appears in each group it created.
                            if (mediaResponse.getTag() != null && Splitter.on("|").splitToList(mediaResponse.getTag()).contains(tagTitle)) {
                                subData.add(mediaResponse);
                            }

                        }
                        // pos follows the index in mainList, keeping mChildList keys aligned with
                        // the adapter's group positions.
                        mChildList.put(pos, subData);
                        pos++;
                    }
                }
                // When no entry has a tag, the adapter receives an empty group list and an empty
                // map, so nothing is shown.
                ResourceImageAdapter adapter = new ResourceImageAdapter(getActivity(), mainList, mChildList, false);
                mListView.setAdapter(adapter);
            } else if (selectedItem.equals(getString(R.string.bysection))) {
                List<String> mainList = new ArrayList<>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();
                if (mediaList != null) {
                    for (MediaResponse mediaResponse : mediaList) {
                        if (mediaResponse.getTag() != null && !mediaResponse.getTag().isEmpty()) {
                            if (mediaResponse.getTag().contains("|")) {
                                Iterable<String> result = Splitter.on("|").split(mediaResponse.getTag());
                                List<String> tags = Lists.newArrayList(result);
                                for (String tagTitle : tags) {
                                    if (!mainList.contains(tagTitle)) {
                                        mainList.add(tagTitle);
                                    }
                                }
                            } else {
                                if (!mainList.contains(mediaResponse.getTag())) {
                                    mainList.add(mediaResponse.getTag());
                                }
                            }
                        }
                    }
                    if (mainList.size() != 0) {
                        Collections.sort(mainList, String.CASE_INSENSITIVE_ORDER);
                        int pos = 0;
                        for (String tagTitle : mainList) {
                            List<MediaResponse> subData = new ArrayList<>();
                            for (MediaResponse mediaResponse : mediaList) {
                                // A child joins a group only when one of its split tags equals the
                                // group title exactly, so a multi-tag entry shows up under each of
                                // its tags.
                                if (mediaResponse.getTag() != null && Splitter.on("|").splitToList(mediaResponse.getTag()).contains(tagTitle)) {
                                    subData.add(mediaResponse);
                                }
                            }
                            mChildList.put(pos, subData);
                            pos++;
                        }
                    }
                    // true marks section mode for the adapter; the groups are the same as in the
                    // by-name branch.
                    ResourceImageAdapter adapter = new ResourceImageAdapter(getActivity(), mainList, mChildList, true);
                    mListView.setAdapter(adapter);

                }

            }
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.mIvBmbPrevious) {
            // Goes back only when the fragment back stack has entries, so the previous button does
            // nothing on the first screen.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.mIvBmbNext) {
            // Next first reopens the last detail view; without one, it reopens About if About was
            // opened before; otherwise it does nothing.
            if (nextFragmentBundle != null) {
                ResourceAudioDetailFragment fragment = new ResourceAudioDetailFragment();
                fragment.setArguments(nextFragmentBundle);
                getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment).addToBackStack("imageResFragment").commit();
            } else if (nextFragment.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutFragment, "AboutHomeFragment").addToBackStack("AudioFragment").commit();
            }
        } else if (id == R.id.mIvLcAbout) {
            // Clearing the bundle makes the next button lead to About rather than to an earlier
            // audio detail.
            nextFragmentBundle = null;
            Bundle bundle = new Bundle();
            // The stored value goes into the bundle before the assignment below, so the first tap
            // passes "" and later taps pass "AboutHomeFragment".
            bundle.putString("nextFragment", nextFragment);
            AboutHomeFragment aboutFragment = new AboutHomeFragment();
            nextFragment = "AboutHomeFragment";
            aboutFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutFragment, "AboutHomeFragment").addToBackStack("AudioFragment").commit();
            ivBmNext.setVisibility(View.VISIBLE);
        }
    }

}
