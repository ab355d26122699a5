/*
 * Shows the editor and publishing page as seven text views, each filled from a matching numbered
 * HTML string resource, and takes over the activity's toolbar title while attached. onAttach saves
 * the toolbar's current text and writes the editor_publishing title, and onResume writes that
 * title again. onDetach restores a title chosen from the stored "Home" value. mStore is set only
 * in onCreateView, which runs after onAttach, so onDetach relies on the view having been created.
 * The back image forwards to the activity only when the back stack is not empty.
 */
package com.mm.consumer.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.consumer.R;
import com.mm.consumer.utils.StorageUtil;

/**
 * A simple {@link Fragment} subclass.
 */
public class EditPublishingFragment extends Fragment {
    private ImageView ivBmPrevious;
    private TextView textView;
    private StorageUtil mStore;
    /**
     * Toolbar text saved in onAttach; while it is empty, onDetach treats it the same as the about
     * title.
     */
    private String parentTitle="";

    public EditPublishingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_abt_edit_publishing, container, false);

        // Kept for onDetach, which reads the "Home" key.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        ivBmPrevious = (ImageView) view.findViewById(R.id.mIvBmbPrevious);

        TextView t1 = (TextView) view.findViewById(R.id.tvFaAboutContent1);
        TextView t2 = (TextView) view.findViewById(R.id.tvFaAboutContent2);
        TextView t3 = (TextView) view.findViewById(R.id.tvFaAboutContent3);
        TextView t4 = (TextView) view.findViewById(R.id.tvFaAboutContent4);
        TextView t5 = (TextView) view.findViewById(R.id.tvFaAboutContent5);
        TextView t6 = (TextView) view.findViewById(R.id.tvFaAboutContent6);
        TextView t7 = (TextView) view.findViewById(R.id.tvFaAboutContent7);
        // Each view gets its own resource in order, 1 through 7, and Html.fromHtml converts each
        // string's markup to styled text. Adding a section therefore needs a new view id and a new
        // numbered resource.
        t1.setText(Html.fromHtml(getString(R.string.about_edit_publishing1)));
        t2.setText(Html.fromHtml(getString(R.string.about_edit_publishing2)));
        t3.setText(Html.fromHtml(getString(R.string.about_edit_publishing3)));
        t4.setText(Html.fromHtml(getString(R.string.about_edit_publishing4)));
        t5.setText(Html.fromHtml(getString(R.string.about_edit_publishing5)));
        t6.setText(Html.fromHtml(getString(R.string.about_edit_publishing6)));
        t7.setText(Html.fromHtml(getString(R.string.about_edit_publishing7)));


        initListeners();
        return view;

    }
    /**
     * Called once from onCreateView after ivBmPrevious is found, because the listener is attached
     * to that view.
     */
    private void initListeners() {
    ivBmPrevious.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With an empty back stack the tap is ignored rather than passed to the activity.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    });
}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            textView = (TextView)getActivity().findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Disables clicks on the shared toolbar title; onDetach leaves it disabled.
        textView.setClickable(false);
        textView.setText(R.string.editor_publishing);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try
        {
            // Chooses the title to restore. The stored "Home" value is matched case-insensitively
            // against eleven names, each mapped to a string resource, and only an unmatched value
            // depends on this test. If parentTitle is non-empty and differs from the
            // AboutDetailFragment title resource, it is restored as it is; otherwise the else
            // branch falls back to that about title. Example: Home "Symptoms" sets the symptoms
            // string; Home "Other" with an empty parentTitle sets the about title.
            if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if(mStore.getString("Home").equalsIgnoreCase("Videos")){
                    textView.setText(R.string.videos);
                }else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
                    textView.setText(R.string.resources);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("News")){
                    textView.setText(R.string.news_commentary);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
                    textView.setText(R.string.favourites);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
                    textView.setText(R.string.calculators);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
                    textView.setText(R.string.medical_topics);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("About")){
                    textView.setText(R.string.about_the_merck_manuals);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
                    textView.setText(R.string.faq);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    textView.setText(R.string.sync_now);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
                    textView.setText(R.string.symptoms);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
                    textView.setText(R.string.emergencies);
                }
                else
                    textView.setText(parentTitle);
            }
            else{
                // Identical chain; only its final else differs from the first branch.
                if(mStore.getString("Home").equalsIgnoreCase("Videos")){
                    textView.setText(R.string.videos);
                }else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
                    textView.setText(R.string.resources);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("News")){
                    textView.setText(R.string.news_commentary);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
                    textView.setText(R.string.favourites);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
                    textView.setText(R.string.calculators);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
                    textView.setText(R.string.medical_topics);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("About")){
                    textView.setText(R.string.about_the_merck_manuals);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
                    textView.setText(R.string.faq);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    textView.setText(R.string.sync_now);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
                    textView.setText(R.string.symptoms);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
                    textView.setText(R.string.emergencies);
                }
                else
                    textView.setText(getString(R.string.about_merck_manuals));
            }
        }
        catch(Exception e)
        {
            // Any exception here, such as one from reading the store, is printed, and the toolbar
            // keeps whatever text it had.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-applies the editor_publishing title on each resume, because other screens write
            // to the same toolbar view.
            textView.setText(R.string.editor_publishing);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
