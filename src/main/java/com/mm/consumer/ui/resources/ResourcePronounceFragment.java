/*
 * Shows a list of pronunciation audio entries read from a JSON file under the app's files
 * directory, and opens a detail fragment for a chosen entry after copying its audio file into a
 * Temp folder on external storage. onCreateView does the wiring: it parses the list with Gson into
 * mTempMediaList, hands it to the adapter, and registers handlers for list taps, the about icon,
 * and the previous and next buttons. The static bundle keeps the arguments of the last opened
 * detail so the next button can reopen it. The about icon clears that bundle and sets
 * nextFragment, so next opens the about screen instead. onAttach saves the toolbar title that was
 * showing before this screen, and onDetach restores a title chosen from the stored "Home" value or
 * from that saved title.
 */
package com.mm.consumer.ui.resources;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.MediaResponse;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.resources.adapter.ResourcePronounceAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Extends the platform android.app.Fragment, so every transaction below goes through
 * getFragmentManager rather than a support fragment manager.
 */
public class ResourcePronounceFragment extends Fragment {


    private List<MediaResponse> mTempMediaList;
    /**
     * Static, so it is shared by every instance and outlives this fragment's view. When it is
     * non-null, the next button reopens the detail screen with these arguments.
     */
    private static Bundle bundle;
    private Toolbar toolbar;
    private TextView textView;
    /**
     * Toolbar text captured in onAttach before this screen changes it. It stays empty if the
     * toolbar lookup failed.
     */
    private String parentTitle = "";
    /**
     * Empty until the about icon is tapped, then "AboutHomeFragment", which is the second choice
     * of the next button.
     */
    private String nextFragment = "";
    private StorageUtil mStore;
    private ImageView ivBmNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mRowView = inflater.inflate(R.layout.resource_pronounce_list, container, false);
        // Uses the application context so the storage helper does not hold on to the activity.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        final ListView listView = (ListView) mRowView.findViewById(R.id.mIalListView);

        ivBmNext = (ImageView) mRowView.findViewById(R.id.mIvBmbNext);
        final ImageView previousButton = (ImageView) mRowView.findViewById(R.id.mIvBmbPrevious);

        try {
            toolbar = getActivity().findViewById(R.id.toolbar);
            textView = getActivity().findViewById(R.id.toolbartext);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        textView.setText(R.string.pronunciations);

        try {
            final ProgressDialog progressBarHandler = new ProgressDialog(getActivity());
            progressBarHandler.setIndeterminate(false);
            progressBarHandler.setMax(100);
            progressBarHandler.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBarHandler.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView imageView = (ImageView) mRowView.findViewById(R.id.mIvLcAbout);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the shared detail arguments makes the next button fall through to its
                // about-screen branch.
                bundle = null;
                Bundle bundle = new Bundle();
                // The argument is stored before nextFragment is assigned below, so it carries the
                // earlier value, which is empty on the first tap.
                bundle.putString("nextFragment", nextFragment);
                AboutHomeFragment mAboutHomeFragment;
                nextFragment = "AboutHomeFragment";
                mAboutHomeFragment = new AboutHomeFragment();
                mAboutHomeFragment.setArguments(bundle);
                // add rather than replace keeps this list alive beneath the new fragment. The back
                // stack entry lets back return here.
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, mAboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("ResPronounceFragment")
                        .commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });


        // Downloaded content lives under filesDirectory/VERSION2. Everything read or copied below
        // is resolved against this folder.
        File rootDir = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        if (!rootDir.exists()) {
            // Popping the back stack does not stop this method. If the folder is missing, the JSON
            // read below throws, the catch swallows it, and the list gets no adapter.
            getFragmentManager().popBackStack();
        }

        File dir = null;
        try {
            // For example, the file read is <rootDir>/Json/<PRONUNCIATIONS>.json.
            dir = new File(rootDir.getAbsolutePath(), "Json");
            File json = new File(dir.getAbsolutePath(), Configuration.PRONUNCIATIONS + ".json");
            String response = HomeActivity.readFile(json.getAbsolutePath());
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MediaResponse objects instead of generic maps.
            Type favoritesType = new TypeToken<List<MediaResponse>>() {
            }.getType();

            Gson gson = new Gson();
            mTempMediaList = gson.fromJson(response, favoritesType);

            // The adapter needs an attached activity as its context, so no adapter is set while
            // the fragment is detached.
            if (getActivity() != null) {
                ResourcePronounceAdapter pronounceAdapter = new ResourcePronounceAdapter(getActivity(), this, mTempMediaList);
                listView.setAdapter(pronounceAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                try {

                    // The position maps straight into mTempMediaList because the adapter was built
                    // from this same list in the same order.
                    MediaResponse mediaResponse = mTempMediaList.get(position);
                    String url = mediaResponse.getUrl();
                    // The relative path starts at the first "~" in the URL. For example,
                    // "x/~audio/a.mp3" gives <rootDir>/~audio/a.mp3. A URL without "~" makes
                    // indexOf return -1, and substring then throws, which ends in the "File not
                    // found" toast.
                    String filepath = rootDir.getAbsolutePath() + "/" + url.substring(url.indexOf("~"), url.length());
                    File source = new File(filepath);

                    // The same "~" suffix is placed under <external storage>/Temp/. The detail
                    // fragment receives this path, not the internal one.
                    String filepath1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Temp/" + url.substring(url.indexOf("~"), url.length());

                    // When permission is not yet granted, a request is shown and this tap does
                    // nothing more. The user has to tap the item again after granting.
                    if (isrequestPermission()) {
                        // Commons IO copyFile creates missing parent folders and overwrites an
                        // existing file. A missing source throws, and the outer catch shows the
                        // toast.
                        FileUtils.copyFile(source, new File(filepath1));

                        try {
                            Bundle sampleBundle = new Bundle();
                            sampleBundle.putString("audioName", mediaResponse.getTitle());
                            sampleBundle.putString("audioPath", filepath1);
                            sampleBundle.putString("description", mediaResponse.getDescription());

                            ResourcePronounceDetailFragment audioFragment = new ResourcePronounceDetailFragment();
                            // Stored in the shared static field so the next button can reopen this
                            // same entry after the user goes back.
                            bundle = sampleBundle;
                            audioFragment.setArguments(sampleBundle);
                            getActivity().getFragmentManager()
                                    .beginTransaction()
                                    .addToBackStack("Audio")
                                    .add(R.id.container_fragment, audioFragment)
                                    .commit();

                            // The next button becomes visible only after a detail or about screen
                            // has been opened from here.
                            ivBmNext.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity().getApplicationContext(), "File not found", Toast.LENGTH_LONG).show();
                }
            }
        });


        previousButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Hands navigation to the activity's back handling, which pops
                            // whichever fragment sits on top of the back stack.
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved detail arguments take priority. The about screen opens only when no
                // detail has been saved since the last about tap.
                if (bundle != null) {
                    try {
                        ResourcePronounceDetailFragment mResAudioDetFragment = new ResourcePronounceDetailFragment();
                        mResAudioDetFragment.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction()
                                .addToBackStack("Audio")
                                .add(R.id.container_fragment, mResAudioDetFragment)
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);
                    AboutHomeFragment mAboutHomeFragment;
                    mAboutHomeFragment = new AboutHomeFragment();
                    mAboutHomeFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, mAboutHomeFragment, "AboutHomeFragment")
                            .addToBackStack("ResPronounceFragment")
                            .commit();
                }
            }
        });

        return mRowView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                textView = activity.findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The flag is read and then reset to false, so the title adjustment in this branch
            // applies to one detach only.
            if (mStore.getBoolean("AboutClicked")) {
                ivBmNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                // If the saved title matches the resources string, the toolbar shows the audio
                // string. Any other saved title is restored as it was.
                if (parentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    textView.setText(getString(R.string.audio));
                } else {
                    textView.setText(parentTitle);
                }
            } else {

                // Both branches below map the same stored "Home" keys to titles. They differ only
                // in the fallback: the saved title here, and the resources string when the saved
                // title is empty or is the about title.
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
                    } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        textView.setText(R.string.symptoms);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        textView.setText(R.string.emergencies);
                    } else {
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
                        // Fallback for an empty or about-screen parent title when "Home" matches
                        // none of the known keys.
                        textView.setText(getString(R.string.resources));
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure here, such as a missing toolbar view or a null mStore, is only logged,
            // and the toolbar text stays as it was.
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Fragments added on top of this one change the toolbar text. Resetting it here
            // restores the title whenever this list becomes visible again.
            textView.setText(R.string.pronunciations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 23, external storage write access is a runtime permission. Below that level it is
     * granted at install time, so the method returns true.
     */
    private boolean isrequestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {

            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // Request code 1 identifies this request when the answer arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is read, which corresponds to the single write-storage permission
        // requested. An empty results array makes this index throw.
        int grantResult = grantResults[0];
    }

}
