/*
 * Shows a fixed layout and, while attached, takes over the activity's toolbar text view: onAttach
 * saves that view's current text and replaces it with a fixed title, onResume writes the title
 * again, and onDetach puts the saved text back. The framework calls onAttach before onCreateView
 * and onResume, so textView is already found when they use it. The back image hands the press to
 * the activity only when the fragment manager's back stack is not empty.
 */
package com.mm.consumer.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mm.consumer.R;

/**
 * A simple {@link Fragment} subclass.
 */

public class AboutDetailFragment extends Fragment {

    private View mRootView;
    private ImageView ivBmPrevious, ivBmNext;
    private TextView textView;
    /**
     * Toolbar text captured in onAttach; it stays empty if that capture throws, and onDetach then
     * writes the empty string.
     */
    private String parentTitle = "";
    private Toolbar toolbar;
    public AboutDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_about_detail, container, false);

        ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);

        // Runs after ivBmPrevious is found, because the listener is attached to that view.
        initListeners();

        return mRootView;
    }

    private void initListeners() {
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With zero back-stack entries the tap is ignored, so from this screen the press
                // never reaches the activity's own back handling.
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
        // Clickability is turned off here, and onDetach does not turn it back on.
        textView.setClickable(false);
        textView.setText(R.string.about_merck_manuals);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try
        {
            textView.setText(parentTitle);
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
            textView.setText(R.string.about_merck_manuals);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
