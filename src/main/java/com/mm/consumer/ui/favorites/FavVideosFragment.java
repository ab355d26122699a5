/*
 * Lists the user's saved video favorites and manages the toolbar title while they are shown.
 * onCreateView reads category, topic and URL lists from StorageUtil. When the category list is
 * non-empty it binds them to a FavoriteVideosAdapter in a RecyclerView with an ItemTouchHelper;
 * otherwise it shows an empty-state panel. The next icon plays the video described by the static
 * bundle, but shows a dialog instead when VideoUtils reports no local file and ConnectionDetector
 * reports no connection; with no bundle it reopens About once the about icon has been used.
 * onAttach saves the activity's toolbar title and sets the video favorites title, onResume sets it
 * again, and onDetach chooses the title to restore from "AboutClicked", parentTitle and the stored
 * "Home" value.
 */
package com.mm.consumer.ui.favorites;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.R;
import com.mm.consumer.services.ConnectionDetector;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.favorites.adapter.FavoriteVideosAdapter;
import com.mm.consumer.ui.helper.SimpleItemTouchHelperCallback;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.video.VideoPlayFragment;
import com.mm.consumer.utils.StorageUtil;
import com.mm.consumer.utils.VideoUtils;

import java.util.List;

public class FavVideosFragment extends Fragment {

    private RecyclerView mLvOrders;
	private View mRootView;
	private StorageUtil mStore;

	private TextView selcteditem;
	public ImageView ivBmNext;
	/**
	 * This is an instance field, so each fragment starts at "" and only its own about click sets
	 * it to "AboutHomeFragment".
	 */
	private String nextFragment = "";
	private List<String> favVideo_TopicList;
	private List<String> favVideo_UrlList;

	private ImageView mIvLcAbout;
	private ImageView ivBmPrevious;
	/**
	 * Static arguments for VideoPlayFragment. The next icon reads "videoResponse" from it, and the
	 * about click sets it to null.
	 */
	public static Bundle bundle;
	/**
	 * Toolbar text captured in onAttach and read in onDetach; an empty value takes the same path
	 * as the About title.
	 */
	private String parentTitle = "";
	private TextView textView;
	private List<String> favVideos_TopicList;
	private List<String> favVideos_UrlList;
	private List<String> favVideos_CategoryList;
	private List<String> favVideo_CategoryList;
	private LinearLayout mLlFavoritesgone;
	private LinearLayout mLlFavorites;
	private ImageView mImResImg;
	private FavoriteVideosAdapter favoriteVideosAdapter;
	private ItemTouchHelper mItemTouchHelper;


	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
		ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
		ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
		mImResImg = (ImageView) mRootView.findViewById(R.id.mImResImg);
		mImResImg.setImageResource(R.drawable.icon_folder_video_gray_96dp);

		selcteditem= (TextView) mRootView.findViewById(R.id.selecteditem);

		try{
			mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
		}catch (Exception e){
			e.printStackTrace();
		}

		// The three lists are read from separate "_fav" keys and passed to the adapter in topic,
		// URL, category order.
		favVideo_CategoryList = mStore.getListString("videosCategoryName_fav");
        favVideo_TopicList = mStore.getListString("videosTopicName_fav");
        favVideo_UrlList = mStore.getListString("videosTopicUrl_fav");

	     // The published count comes from the topic list, while the empty check below uses the
	     // category list.
	     HomeActivity.count = favVideo_TopicList.size();
        if (favVideo_CategoryList.size() != 0){

			try{
			favoriteVideosAdapter = new FavoriteVideosAdapter(getActivity(), this, favVideo_TopicList, favVideo_UrlList,favVideo_CategoryList, false);

			mLvOrders = (RecyclerView) mRootView.findViewById(R.id.listview);

			// The callback wraps the same adapter that is set on the RecyclerView, so gestures it
			// handles act on the listed videos.
			ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(favoriteVideosAdapter);
			mItemTouchHelper = new ItemTouchHelper(callback);
			mItemTouchHelper.attachToRecyclerView(mLvOrders);

			mLvOrders.setLayoutManager(new LinearLayoutManager(getActivity()));



			mLvOrders.setAdapter(favoriteVideosAdapter);
		}catch (Exception e){
			e.printStackTrace();
		}
   } else {
			// Empty state: the list container is hidden, the placeholder panel is shown, and the
			// message goes in the selected-item label.
			selcteditem.setText("No Video Favorites Saved");
			mLlFavorites = (LinearLayout) mRootView.findViewById(R.id.Listview_fav);
			mLlFavorites.setVisibility(View.GONE);
			mLlFavoritesgone = (LinearLayout) mRootView.findViewById(R.id.mLFavList);
			mLlFavoritesgone.setVisibility(View.VISIBLE);


		}

		mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
		mIvLcAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing bundle sends later next taps to the About branch instead of the player.
				bundle = null;
				Bundle aboutBundle = new Bundle();
				// The previous nextFragment is stored before being overwritten, so a first tap
				// passes "" and leaves the field as "AboutHomeFragment".
				aboutBundle.putString("nextFragment", nextFragment);
				nextFragment = "AboutHomeFragment";
				AboutHomeFragment afragment = new AboutHomeFragment();
				afragment.setArguments(aboutBundle);
				// Using add keeps this fragment underneath, and the "homeFragment1" back-stack
				// entry lets back return here.
				getFragmentManager().beginTransaction()
						.add(R.id.container_fragment, afragment, "AboutHomeFragment")
						.addToBackStack("homeFragment1")
						.commit();
				ivBmNext.setVisibility(View.VISIBLE);
			}
		});

		// Without a bundle, the icon keeps its layout visibility until the about icon is tapped.
		if (bundle != null)
			ivBmNext.setVisibility(View.VISIBLE);
		ivBmNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (bundle != null ) {
                    // The value is read at tap time, so it reflects whatever the static bundle
                    // holds then, not at view creation.
                    String videoResponse = bundle.getString("videoResponse");

                    // Connectivity is checked on every tap rather than once when the view is
                    // built.
                    Boolean isInternetPresent = false;
                    ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();

                    // VideoUtils answers with a string, compared against "false". The dialog
                    // appears only when there is no local file and also no connection. For
                    // example, an existing file while offline, or a missing file while online,
                    // both go to playback.
                    if (VideoUtils.checkVideoFileExist(videoResponse).equals("false") && !isInternetPresent) {

                        // The dialog cannot be cancelled, so only OK closes it. Hiding next
                        // afterwards stops repeated taps until the view is rebuilt or the about
                        // icon shows it again.
                        new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage("Please turn on your internet connection and try again later")
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                        ivBmNext.setVisibility(View.GONE);
                    } else {
                        // The player receives the same bundle and is added without a tag under the
                        // "favoriteVideosFragment" back-stack entry, so back returns to this list.
                        VideoPlayFragment fragment = new VideoPlayFragment();
                        fragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, fragment)
                                .addToBackStack("favoriteVideosFragment").commit();

                    }
				} else{
					// With no bundle, next reopens About only after this instance's about click;
					// otherwise the tap does nothing.
					if (nextFragment .equals("AboutHomeFragment")) {
						Bundle aboutBundle = new Bundle();
						aboutBundle.putString("nextFragment", nextFragment);
						AboutHomeFragment afragment = new AboutHomeFragment();
						afragment.setArguments(aboutBundle);
						getFragmentManager().beginTransaction().add(R.id.container_fragment, afragment,"AboutHomeFragment").addToBackStack("homeFragment1")
								.commit();

					}
				}

			}

		});
		ivBmPrevious.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try{
		        // Back is delegated to the activity, so the previous icon behaves like the system
		        // back action.
		        getActivity().onBackPressed();
				}catch (Exception e){
					e.printStackTrace();
				}
			}

		});
		return mRootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
		// All three steps share one try block, so if the lookup throws, neither parentTitle nor
		// the title is changed.
		textView = (TextView) getActivity().findViewById(R.id.toolbartext);
		parentTitle = textView.getText().toString();
		textView.setText(R.string.videofavorites);
		}catch (Exception e){
			e.printStackTrace();
		}


	}

	@Override
	public void onDetach() {
		super.onDetach();
		try{
		// The flag is reset as soon as it is read, so it affects only one detach. A favourites
		// parent title becomes the video favorites title; any other is restored as it is.
		if (mStore.getBoolean("AboutClicked")) {
			mStore.setBoolean("AboutClicked", false);
			if (parentTitle.equalsIgnoreCase(getString(R.string.favourites))){
				textView.setText(getString(R.string.videofavorites));
			}else{
				textView.setText(parentTitle);
			}

		} else if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
			// The title comes from the stored "Home" value, compared ignoring case. For example,
			// "Calculator" gives the calculators title, and an unmatched value gives the
			// favourites title.
			if (mStore.getString("Home").equalsIgnoreCase("Videos")){
				textView.setText(R.string.videos);
			}else if (mStore.getString("Home").equalsIgnoreCase("Resources")){
				textView.setText(R.string.resources );
			}else if (mStore.getString("Home").equalsIgnoreCase("News")){
				textView.setText(R.string.news_commentary);
			}else if (mStore.getString("Home").equalsIgnoreCase("Favorites")){
				textView.setText(R.string.favourites);
			}else if (mStore.getString("Home").equalsIgnoreCase("Calculator")){
				textView.setText(R.string.calculators);
			}else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
				textView.setText(R.string.medical_topics);
			}else if (mStore.getString("Home").equalsIgnoreCase("About")){
				textView.setText(R.string.about_the_merck_manuals);
			}else if (mStore.getString("Home").equalsIgnoreCase("FAQ")){
				textView.setText(R.string.faq);
			}else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")){
				textView.setText(R.string.sync_now);
			}else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")){
				textView.setText(R.string.symptoms);
			}else if (mStore.getString("Home").equalsIgnoreCase("Emergency")){
				textView.setText(R.string.emergencies);
			}else{
				textView.setText(getString(R.string.favourites));
			}

		} else {
			// Reached when parentTitle is empty or is the About title; the same "Home" mapping
			// applies.
			if (mStore.getString("Home").equalsIgnoreCase("Videos")){
				textView.setText(R.string.videos);
			}else if (mStore.getString("Home").equalsIgnoreCase("Resources")){
				textView.setText(R.string.resources );
			}else if (mStore.getString("Home").equalsIgnoreCase("News")){
				textView.setText(R.string.news_commentary);
			}else if (mStore.getString("Home").equalsIgnoreCase("Favorites")){
				textView.setText(R.string.favourites);
			}else if (mStore.getString("Home").equalsIgnoreCase("Calculator")){
				textView.setText(R.string.calculators);
			}else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
				textView.setText(R.string.medical_topics);
			}else if (mStore.getString("Home").equalsIgnoreCase("About")){
				textView.setText(R.string.about_the_merck_manuals);
			}else if (mStore.getString("Home").equalsIgnoreCase("FAQ")){
				textView.setText(R.string.faq);
			}else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")){
				textView.setText(R.string.sync_now);
			}else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")){
				textView.setText(R.string.symptoms);
			}else if (mStore.getString("Home").equalsIgnoreCase("Emergency")){
				textView.setText(R.string.emergencies);
			}else{
				textView.setText(getString(R.string.favourites));
			}
		}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
		// Each resume, for example after a fragment added on top is popped, puts the video
		// favorites title back.
		textView.setText(R.string.videofavorites);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


}
