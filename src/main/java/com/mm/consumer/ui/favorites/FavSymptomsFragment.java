/*
 * Lists the user's saved symptom favorites and manages the shared toolbar title while they are
 * shown. onCreateView reads four string lists from StorageUtil under "_fav" keys. When the topic
 * list is non-empty it binds them to a FavSymptomsAdapter in a RecyclerView with an
 * ItemTouchHelper; otherwise it shows an empty-state panel. The next, previous and about icons
 * navigate by adding fragments onto the back stack, and the static bundle and nextFragment fields
 * decide where next goes. onAttach saves the activity's toolbar title into parentTitle and sets
 * the symptom favorites title, onResume sets it again, and onDetach chooses the title to put back
 * from the "AboutClicked" flag, parentTitle and the stored "Home" value.
 */
package com.mm.consumer.ui.favorites;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.R;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.favorites.adapter.FavSymptomsAdapter;
import com.mm.consumer.ui.helper.SimpleItemTouchHelperCallback;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.symptoms.SymtomsSubTopicFragment;
import com.mm.consumer.utils.StorageUtil;

import java.util.List;

public class FavSymptomsFragment extends Fragment {

    private RecyclerView mLvOrders;
	private View mRootView;
	private StorageUtil mStore;

	private TextView selcteditem;
	public ImageView ivBmNext;
	private FavSymptomsAdapter favoriteMedicalTopicAdapter;
	/**
	 * Static, so every instance shares one value; the about click sets it to "AboutHomeFragment",
	 * and after that the next icon reopens the About screen whenever bundle is null.
	 */
	public static String nextFragment = "";
	private List<String> favorite_SymptomTopicList;
	private List<String> favorite_SymptomUrlList;
	private ImageView mFavouriteicon;

	private ImageView mImResImg;
	private ImageView mIvLcAbout;
	private ImageView ivBmPrevious;
	/**
	 * Static arguments for the symptom subtopic screen. When it is non-null at view creation the
	 * next icon is shown, and tapping next passes this bundle to a new SymtomsSubTopicFragment.
	 * The about click sets it back to null.
	 */
	public static Bundle bundle;
	/**
	 * Toolbar text captured in onAttach and read in onDetach; it stays "" if nothing was captured,
	 * and onDetach handles that the same way as the About title.
	 */
	private String parentTitle = "";
	private TextView textView;
	private List<String> favorite_SymptomSectionList;
	private List<String> favorite_SymptomChapterList;
	private LinearLayout mLlFavoritesgone;
	private LinearLayout mLlFavorites;
	private ItemTouchHelper mItemTouchHelper;
	private Toolbar toolbar;


	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
		ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
		ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);

	     try{
			 mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
		 }catch (Exception e){
			 e.printStackTrace();
		 }

		selcteditem= (TextView) mRootView.findViewById(R.id.selecteditem);

		mImResImg = (ImageView) mRootView.findViewById(R.id.mImResImg);
		mImResImg.setImageResource(R.drawable.icon_folder_topics_gray_96dp);

		// The four lists come from separate storage keys and are passed to the adapter together in
		// topic, URL, section, chapter order.
		favorite_SymptomTopicList = mStore.getListString("medicalSymptomTopicName_fav");

		favorite_SymptomUrlList = mStore.getListString("medicalSymptomTopicUrl_fav");
		favorite_SymptomSectionList = mStore.getListString("medicalSymptomSectionName_fav");
		favorite_SymptomChapterList = mStore.getListString("medicalSymptomChapterName_fav");
		// The count is published to HomeActivity before the empty check, so it is 0 when nothing
		// is saved.
		HomeActivity.count = favorite_SymptomTopicList.size();
		// Only the topic list decides between showing the list and showing the empty state.
		if (favorite_SymptomTopicList.size() != 0){

		try{

			favoriteMedicalTopicAdapter = new FavSymptomsAdapter(getActivity(), this, favorite_SymptomTopicList, favorite_SymptomUrlList, favorite_SymptomSectionList, favorite_SymptomChapterList, false);

			mLvOrders = (RecyclerView) mRootView.findViewById(R.id.listview);

			// The touch helper wraps the same adapter instance that is set on the RecyclerView, so
			// gestures handled by the callback act on the displayed data.
			ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(favoriteMedicalTopicAdapter);
			mItemTouchHelper = new ItemTouchHelper(callback);
			mItemTouchHelper.attachToRecyclerView(mLvOrders);
			mLvOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
			mLvOrders.setAdapter(favoriteMedicalTopicAdapter);
		}catch (Exception e){
			e.printStackTrace();
		}

	} else {
		// Empty state: the list container is hidden, the placeholder panel is shown, and the
		// message goes in the selected-item label.
		selcteditem.setText("No Symptoms Favorites Saved");
		mLlFavorites = (LinearLayout) mRootView.findViewById(R.id.Listview_fav);
		mLlFavorites.setVisibility(View.GONE);
		mLlFavoritesgone = (LinearLayout) mRootView.findViewById(R.id.mLFavList);
		mLlFavoritesgone.setVisibility(View.VISIBLE);


	}

		mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
		mIvLcAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing bundle makes a later next tap take the About branch instead of opening
				// a subtopic.
				bundle = null;
				Bundle aboutBundle = new Bundle();
				// The old nextFragment goes into the arguments before it is overwritten. On a
				// first tap, AboutHomeFragment receives "" and the field then holds
				// "AboutHomeFragment".
				aboutBundle.putString("nextFragment", nextFragment);
				nextFragment = "AboutHomeFragment";
				AboutHomeFragment afragment = new AboutHomeFragment();
				afragment.setArguments(aboutBundle);
				// Using add rather than replace leaves this fragment underneath, and the
				// "homeFragment1" back-stack entry lets back return here.
				getFragmentManager().beginTransaction()
						.add(R.id.container_fragment, afragment, "AboutHomeFragment")
						.addToBackStack("homeFragment1")
						.commit();
				ivBmNext.setVisibility(View.VISIBLE);

			}
		});

		// Without a bundle, the icon keeps whatever visibility the layout gives it until the about
		// icon is tapped.
		if (bundle != null)
			ivBmNext.setVisibility(View.VISIBLE);
		ivBmNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (bundle != null ) {
					try {
					SymtomsSubTopicFragment fragment = new SymtomsSubTopicFragment();
					// Storage records that the subtopic screen was opened from symptom favorites
					// before the transaction is committed.
					mStore.setString("HomeFav", "SymptomsFavorite");
					fragment.setArguments(bundle);
					getActivity().getFragmentManager().beginTransaction()
							.add(R.id.container_fragment, fragment,
									"SymptomsSubTopicFragment").addToBackStack("favoriteSymptomsFragment")
							.commit();
				}catch (Exception e){
					e.printStackTrace();
				}
				}else{
					// With no bundle, next reopens About only once an about click has set
					// nextFragment; any other value makes the tap do nothing.
					if (nextFragment.equals("AboutHomeFragment")) {
						Bundle aboutBundle = new Bundle();
						// Here the arguments carry "AboutHomeFragment" itself, unlike the about
						// click, which passes the previous value.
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
	   // The title view belongs to the activity's layout, not this fragment's, which is why it can
	   // be read before onCreateView runs.
	   textView = (TextView) getActivity().findViewById(R.id.toolbartext);
		}catch (Exception e){
			e.printStackTrace();
		}

		if (textView.getText() != null) {
			try {
			// The title shown before this fragment attaches is kept so that onDetach can put it
			// back.
			parentTitle = textView.getText().toString();
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		textView.setText(R.string.symptomsfavorites);


	}

	@Override
	public void onDetach() {
		super.onDetach();

		try{
			// The "AboutClicked" flag is read and then reset to false, so it affects only one
			// detach. If parentTitle equals the favourites label, the symptom favorites title is
			// shown; any other parentTitle is restored as it is.
			if (mStore.getBoolean("AboutClicked")) {
				mStore.setBoolean("AboutClicked", false);
				if (parentTitle.equalsIgnoreCase(getString(R.string.favourites))){
					textView.setText(getString(R.string.symptomsfavorites));
				}else{
					textView.setText(parentTitle);
				}

			} else if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
				// Otherwise the title comes from the stored "Home" value, compared ignoring case.
				// For example, "news" gives the news commentary title, and an unmatched value
				// gives the favourites title.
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
				// applies here.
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
		// Resuming, for example when back pops a fragment that was added on top, puts the symptom
		// favorites title back.
		textView.setText(R.string.symptomsfavorites);
		}catch (Exception e){
			e.printStackTrace();
		}

	}


}
