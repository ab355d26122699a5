/*
 * Shows the disclaimer, stored as an HTML string resource, in a text view and takes over the
 * activity's toolbar title while attached. onAttach saves the toolbar's current text and sets the
 * disclaimer title, and onResume sets that title again. onDetach chooses the title to restore from
 * the stored "Home" value, falling back to the saved text or a fixed about title. The back image
 * forwards to the activity's back handling only while the back stack has entries.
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
public class DisclaimerFragment extends Fragment {

    private ImageView ivBmPrevious;
    private TextView textView;
    private StorageUtil mStore;
    /**
     * Toolbar text found in onAttach. onDetach uses it to choose between its two branches and as a
     * fallback title.
     */
    private String parentTitle = "";

    public DisclaimerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_abt_disclaimer, container, false);

        // The store is fetched here because onDetach reads the "Home" key from it.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        ivBmPrevious = (ImageView) view.findViewById(R.id.mIvBmbPrevious);
        TextView t1 = ((TextView) view.findViewById(R.id.tvFaAboutContent));
        // Html.fromHtml turns the markup in the string resource into styled text for the view.
        t1.setText(Html.fromHtml(getString(R.string.about_disclaimer)));

        initListeners();

        return view;
    }

    private void initListeners() {
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Zero back-stack entries means the tap does nothing.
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
            // Uses the activity passed in rather than getActivity(); after super.onAttach both
            // refer to the same host.
            textView = (TextView)activity.findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The toolbar title is made non-clickable while this screen shows, and nothing here turns
        // it back.
        textView.setClickable(false);
        textView.setText(R.string.disclaimer);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try
        {
            // An empty saved title, or one that matches the AboutDetailFragment title resource
            // case-insensitively, takes the else branch. Both branches map the stored "Home" value
            // to a section title the same way and differ only for an unknown value, which here
            // falls back to parentTitle. Example: Home "faq" matches "FAQ" and sets the faq
            // string; Home "Settings" with parentTitle "Help" restores "Help".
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
                // Same mapping for the case where nothing usable was saved; an unknown Home value
                // then shows the fixed about title instead of an empty or repeated one.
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
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Writes the disclaimer title again on every resume, because other screens write to
            // the same toolbar view.
            textView.setText(R.string.disclaimer);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
