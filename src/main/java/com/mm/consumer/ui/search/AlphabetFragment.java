/*
 * Shows an A–Z list of chapters and topics loaded from a JSON file in app storage, with a letter
 * divider before each new initial and a fast-scroll index bar. onCreateView builds the recycler
 * and starts FilterAsyncTask, which reads and decorates the list on a background thread and hands
 * it to RecyclerViewAdapter in onPostExecute. Tapping an entry opens TopicsFragment with a bundle
 * built from the entry. The about icon adds AboutHomeFragment on top of this screen.
 */
package com.mm.consumer.ui.search;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.utils.StorageUtil;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AlphabetFragment extends Fragment implements RecyclerViewAdapter.OnItemClickListener {
    /**
     * View-type codes shared with RecyclerViewAdapter, which returns them from getItemViewType and
     * switches on them when binding and indexing.
     */
    public static final int DIVIDER = 1;
    public static final int CHAPTER = 2;
    public static final int TOPIC = 3;
    private TextView titleText;
    private RecyclerViewAdapter adapter;
    private StorageUtil mStore;
    private ImageView mIvBmbPrevious,mIvLcAbout;

    /**
     * Name of the last screen opened from here; the about click sends the previous value and then
     * overwrites it, so the first click sends an empty string.
     */
    private String nextFragment = "";
    private Bundle nextFragmentBundle = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.alphabet_list, container, false);
        adapter = new RecyclerViewAdapter();
        adapter.setOnItemClickListener(this);

        IndexFastScrollRecyclerView recyclerView = layout.findViewById(R.id.recycler_view);
        mIvBmbPrevious = layout.findViewById(R.id.mIvBmbPrevious);
        mIvLcAbout = layout.findViewById(R.id.mIvLcAbout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // A fully transparent bar background, so only the letters of the index show.
        recyclerView.setIndexBarColor("#00000000");
        recyclerView.setIndexBarTransparentValue(0);

        recyclerView.setIndexBarTextColor(R.color.black);
        recyclerView.setIndexbarHighLateTextColor(R.color.text_highlight_color);

        recyclerView.setIndexBarHighLateTextVisibility(true);

        // Must be set before onResume runs, since onResume writes through it.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        // The adapter starts empty and is filled only when the task finishes, so the list is blank
        // until then.
        FilterAsyncTask filterAsyncTask = new FilterAsyncTask();
        filterAsyncTask.execute();

        mIvBmbPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The bundle is filled before nextFragment is updated, so AboutHomeFragment
                // receives the earlier value, not "AboutHomeFragment".
                bundle.putString("nextFragment", nextFragment);

                nextFragment = "AboutHomeFragment";
                nextFragmentBundle = null;
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);

                // Uses add rather than replace, so this fragment stays under the about screen, and
                // the back-stack entry lets Back remove the about screen again.
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("AlphabetFragment")
                        .commit();
            }
        });


        return layout;
    }

    @Override
    public void onItemClicked(RecyclerViewAdapter.TopicOrChapter topicOrChapter) {
        String route;
        // type holds the JSON MetaInfo value; only the exact string "Topics" takes the topic
        // route, and any other value is treated as a chapter.
        if (topicOrChapter.type.equals("Topics")) {
            route = "Medical Topic";
        } else {
            route = "Chapters";
        }
        Bundle bundle = new Bundle();
        bundle.putString("topicName", topicOrChapter.name);
        bundle.putString("topicId", topicOrChapter.id);
        bundle.putString("searchType", route);
        Fragment fragment;
        if ("Medical Topic".equals(route)) {
            bundle.putString("chapterName", topicOrChapter.name);
            bundle.putString("sectionName", topicOrChapter.sectionName);
        } else {
            // A chapter with exactly one topic (the string "1") opens like a topic: the route
            // becomes "Medical Topic" and topicId is replaced by the chapter's single TopicId.
            if (topicOrChapter.getTopicCount() != null && topicOrChapter.getTopicCount().equals("1")) {
                bundle.putString("chapterName", topicOrChapter.name);
                bundle.putString("sectionName", topicOrChapter.sectionName);
                bundle.putString("searchType", "Medical Topic");
                bundle.putString("topicId", topicOrChapter.getTopicId());
            }
        }
        fragment = new TopicsFragment();
        fragment.setArguments(bundle);
        // Uses replace, unlike the about screen, so the topic screen takes this fragment's place
        // until Back pops it.
        getFragmentManager().beginTransaction()
                .replace(R.id.container_fragment, fragment, "ChapterFragment")
                .addToBackStack("ChapterFragment")
                .commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The toolbar belongs to the host activity's layout, so it is looked up through
        // getActivity once attached.
        titleText = getActivity().findViewById(R.id.toolbartext);
        titleText.setText(R.string.alphabet_list_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this list as the current home screen in shared storage each time it comes to the
        // front.
        mStore.setString("Home", "AlphabetList");
    }


    public class FilterAsyncTask extends AsyncTask<Void, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(Void... voids) {

            // The file read is filesDirectory/VERSION2/Json/allchapterstopics.json.
            File jsonParentFolder = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            if (!jsonParentFolder.exists()) {
                getFragmentManager().popBackStack();
            }

            File jsonDir = new File(jsonParentFolder.getAbsolutePath(), "Json");
            File fLoc = new File(jsonDir.getAbsolutePath(), "allchapterstopics.json");
            File jsonFilesPath = new File(fLoc.getAbsolutePath());

            try {
                BufferedReader br = new BufferedReader(new FileReader(jsonFilesPath.getAbsolutePath()));
                // The TypeToken gives Gson the element type at run time; the result is held as
                // List<Object> so divider Strings can later be inserted among the entries.
                Type type = new TypeToken<ArrayList<RecyclerViewAdapter.TopicOrChapter>>() {
                }.getType();
                Gson gson = new Gson();
                List<Object> tempInputDataForTopic = gson.fromJson(br, type);

                // Insert a letter divider before the first entry of each new initial
                String prevSectionName = "";
                for (int i = 0; i < tempInputDataForTopic.size(); i++) {
                    Object o = tempInputDataForTopic.get(i);
                    if (o instanceof RecyclerViewAdapter.TopicOrChapter) {
                        // Example: entries Acne, Allergy, 3D scan, Back pain give "A", Acne,
                        // Allergy, "#", 3D scan, "B", Back pain. Only a change of initial from the
                        // previous entry adds a divider, so the file is expected to be sorted.
                        String sectionName = ((RecyclerViewAdapter.TopicOrChapter) o).getName().substring(0, 1).toUpperCase();
                        if (Character.isDigit(sectionName.charAt(0))) sectionName = "#";
                        if (!prevSectionName.equals(sectionName)) {
                            tempInputDataForTopic.add(i, sectionName);
                            // The insert shifts the current entry to i + 1; this step plus the
                            // loop's own increment moves past it, and size() is read again each
                            // pass because the list grows.
                            i++;
                            prevSectionName = sectionName;
                        }
                    }
                }
                return tempInputDataForTopic;
            } catch (IOException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Object> adapterData) {
            // Runs on the main thread, so the adapter can notify the recycler directly.
            adapter.setData(adapterData);
        }
    }

}
