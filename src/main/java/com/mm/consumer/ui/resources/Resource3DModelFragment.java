/*
 * Shows 3D-model resources, read from a downloaded JSON file, as an expandable list whose groups
 * are the models' distinct tags sorted case-insensitively. onCreateView sets up views and the
 * spinner, loads the JSON and then attaches listeners, and each spinner selection rebuilds the
 * groups. Tapping a model writes header and home values to StorageUtil, opens a
 * Resource3DModelDetail for it, and keeps that bundle so the Next button can reopen it. The
 * toolbar title is saved on attach, replaced while this screen is shown, and chosen again on
 * detach from the stored "Home" value or the saved title.
 */
package com.mm.consumer.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.ThreeDModel;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.resources.adapter.ThreeDModelAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Resource3DModelFragment extends Fragment implements View.OnClickListener{
	
	private View res3DModelRootView;
	private Spinner res3DModelTopSpinner;
	/**
	 * Filled in initialization in the order "by section", "by name", so position 0, the default
	 * selection, is by section.
	 */
	private List<String> res3DModelSpinnerValue = new ArrayList<>();
	private ExpandableListView res3DModelListView;
	
	/**
	 * Maps a group index, the tag's position in the sorted tag list, to the models carrying that
	 * tag; setListView rebuilds it and the child click listener reads it, so it must match the
	 * adapter currently set.
	 */
	private HashMap<Integer, List<ThreeDModel>> res3DModelChildList;
	
	/**
	 * Stays null when the JSON file is missing or cannot be parsed, and setListView then builds
	 * nothing.
	 */
	private List<ThreeDModel> res3DModelMediaList;
	
	private StorageUtil mStorethreeDmodel;
	private TextView res3DModelTextView;
	/**
	 * Toolbar text captured in onAttach; onDetach uses it to pick the title it restores.
	 */
	private String res3DModelParentTitle = "";
	private ImageView res3DModelNext;
	/**
	 * Set to "AboutHomeFragment" on the first About tap and never reset here, so from then on Next
	 * reopens About.
	 */
	private String res3DModelNextFragment = "";
	/**
	 * Arguments of the last model opened; cleared by an About tap.
	 */
	private Bundle res3DModelNextBundle = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		res3DModelRootView = inflater.inflate(R.layout.resource_quiz_list, container,false);
		
		// initialization must run first: getImageList calls setListView, which reads the spinner's
		// selected item, and the spinner gets its adapter in initialization.
		initialization();
		getImageList();//Get Images  list from the JSON.
		setOnClickListener();
		
		return res3DModelRootView;
	}

	/**
	 * Get Images  list from the JSON
	 */
	private void getImageList() {
		try {
			//User has to download the content before view the 3D Models
			File mVersionFile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
			if(!mVersionFile.exists()){
				// Execution continues after popping; the JSON file under the missing folder cannot
				// exist either, so no list is built.
				getFragmentManager().popBackStack();
			}
			File mJsonFolder = new File(mVersionFile.getAbsolutePath(),"Json");
			File mJsonFile = new File(mJsonFolder,"threedmodels" + ".json");
			if(mJsonFile.exists()) {
				String jsonData = HomeActivity.readFile(mJsonFile.getAbsolutePath());
				// A TypeToken supplies the generic list type that Gson cannot get from a class
				// literal.
				res3DModelMediaList = new Gson().fromJson(jsonData, new TypeToken<List<ThreeDModel>>() {}.getType());
				setListView();
			}
		}catch (Exception e){
			// Any read or parse failure is printed and the list stays empty.
			e.printStackTrace();
		}
	}

	/**
	 * Loading all the initial controls and values.
	 **/
	private void initialization() {

		res3DModelListView = res3DModelRootView.findViewById(R.id.mIRqlListView);
		res3DModelNext = res3DModelRootView.findViewById(R.id.mIvBmbNext);
		ImageView res3DModelPrevious = res3DModelRootView.findViewById(R.id.mIvBmbPrevious);
		ImageView res3DModelAbout = res3DModelRootView.findViewById(R.id.mIvLcAbout);
		res3DModelTopSpinner = res3DModelRootView.findViewById(R.id.tvTitle);

		//Pull the header text(Toolbar)
		res3DModelTextView = getActivity().findViewById(R.id.toolbartext);

		// Shared store that the child click listener writes to and onDetach reads from.
		mStorethreeDmodel = StorageUtil.getInstance(getActivity().getApplicationContext());

		// Global class.
		ConsumerApplication mApp = (ConsumerApplication) getActivity().getApplication();

		//On Click listeners

		res3DModelAbout.setOnClickListener(this);
		res3DModelPrevious.setOnClickListener(this);
		res3DModelNext.setOnClickListener(this);

		// Adding "by section" first makes it the spinner's initial selection.
		res3DModelSpinnerValue.add(getString(R.string.bysection));
		res3DModelSpinnerValue.add(getString(R.string.byname));

		//Create the spinner.
		createSpinner(res3DModelTopSpinner, res3DModelSpinnerValue);
	}

	/**
	 * Setting the spinner and list click listeners.
	 **/
	private void setOnClickListener()
	{
		res3DModelTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Load the LIsstView.
				setListView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		//Visible the second NEXT button.
		if(res3DModelNextBundle!=null)
			res3DModelNext.setVisibility(View.VISIBLE);

		// set child click listener
		res3DModelListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,final int groupPosition, final int
					childPosition, long id) {
				// Groups come from split tags, and a model is a child of every group its tag names.
				ThreeDModel model = res3DModelChildList.get(groupPosition).get(childPosition);
				// Crearting and initializing a Next Fragment object
				Resource3DModelDetail nextFragment = new Resource3DModelDetail();
				try {
					//Set a listener for next button.
					if (res3DModelMediaList != null && res3DModelMediaList.size() != 0) {
						//Set the values for nest homeactivity intial set.
						mStorethreeDmodel.setString("HomeFav", "HomeFav");
						// onDetach compares "Home" against screen names; "HomePage" matches none
						// of them, so after a model is opened the fallback title applies.
						mStorethreeDmodel.setString("Home", "HomePage");
						mStorethreeDmodel.setString("HeaderName", model.getTitle());

						Bundle bundle = new Bundle();
						// The model goes in as a Serializable under "3DModelResponse", the key the
						// Next button also relies on.
						bundle.putSerializable("3DModelResponse", model);
						nextFragment.setArguments(bundle);
						//Setting the next page bundle.
						res3DModelNextBundle = bundle;
						//Loading the nextFragment.
						getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment,
								nextFragment).addToBackStack("3DModelResFragment").commit();

						//visible the Next icon top corner of the App
						res3DModelNext.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
				// Returning false reports the click as not consumed.
				return false;
			}
		});
	}

	/**
	 * Create spinner drop down
	 * @param spinner
	 * @param spinnervalue
	 */
	private void createSpinner(Spinner spinner, List<String> spinnervalue) {
		try {
			// Uses the platform's simple spinner layouts for the closed and drop-down views.
			ArrayAdapter<String> tableInfoSpinnerAdapter =
					new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
							spinnervalue);
			tableInfoSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(tableInfoSpinnerAdapter);
		} catch (Exception e) {
			// On failure the spinner keeps no adapter, and setListView's getSelectedItem call then
			// has no item to read.
			e.printStackTrace();
		}
	}

	/**
	 * Opens the system Wi-Fi settings screen; a NEW_TASK flag starts it in its own task.
	 */
	public void openWifiSettings() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			//Screen Name Assign to Toolbar
			res3DModelTextView = getActivity().findViewById(R.id.toolbartext);
			// The previous title is saved before it is overwritten so onDetach can restore it.
			res3DModelParentTitle = res3DModelTextView.getText().toString();
			res3DModelTextView.setText(R.string.Res3DModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			//Back to the previous screen id on Device Back button. (Or) Back button.[ABOUT screen]
			if(mStorethreeDmodel.getBoolean("AboutClicked")){
				res3DModelNext.setVisibility(View.VISIBLE);
				mStorethreeDmodel.setBoolean("AboutClicked",false);
				if(res3DModelParentTitle.equalsIgnoreCase(getString(R.string.resources)))
					res3DModelTextView.setText(getString(R.string.Res3DModel));
				else
					res3DModelTextView.setText(res3DModelParentTitle);
			}
			else if(!res3DModelParentTitle.equalsIgnoreCase("")&&!res3DModelParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))){
				if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("Videos"))
					res3DModelTextView.setText(R.string.videos);
				else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("Resources"))
					res3DModelTextView.setText(R.string.resources);
				else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("News"))
					res3DModelTextView.setText(R.string.news_commentary);
				else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("Favorites"))
					res3DModelTextView.setText(R.string.favourites);
				else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("Calculator"))
					res3DModelTextView.setText(R.string.calculators);
				else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("MedicalTopics"))
					res3DModelTextView.setText(R.string.medical_topics);
				else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("About"))
						res3DModelTextView.setText(R.string.about_the_merck_manuals);
				else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("FAQ"))
					res3DModelTextView.setText(R.string.faq);
				else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("SyncNow"))
					res3DModelTextView.setText(R.string.sync_now);
				else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("Symptoms"))
					res3DModelTextView.setText(R.string.symptoms);
				else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("Emergency"))
					res3DModelTextView.setText(R.string.emergencies);
				else
				res3DModelTextView.setText(res3DModelParentTitle);
			}
			else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("Videos"))
				res3DModelTextView.setText(R.string.videos);
			else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("Resources"))
				res3DModelTextView.setText(R.string.resources);
			else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("News"))
				res3DModelTextView.setText(R.string.news_commentary);
			else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("Favorites"))
				res3DModelTextView.setText(R.string.favourites);
			else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("Calculator"))
				res3DModelTextView.setText(R.string.calculators);
			else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("MedicalTopics"))
				res3DModelTextView.setText(R.string.medical_topics);
			else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("About"))
					res3DModelTextView.setText(R.string.about_the_merck_manuals);
			else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("FAQ"))
				res3DModelTextView.setText(R.string.faq);
			else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("SyncNow"))
				res3DModelTextView.setText(R.string.sync_now);
			else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("Symptoms"))
				res3DModelTextView.setText(R.string.symptoms);
			else if(mStorethreeDmodel.getString("Home").equalsIgnoreCase("Emergency"))
				res3DModelTextView.setText(R.string.emergencies);
			else
			res3DModelTextView.setText(getString(R.string.resources));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		/*
		 * Change the action bar text
		 */
		try {
			// Sets the title again every time the fragment resumes, overriding whatever the shared
			// toolbar shows at that moment.
			res3DModelTextView.setText(R.string.Res3DModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Get the child list
	 */
	@SuppressLint("UseSparseArrays")
	private void setListView() 
	{
		//Get the value from the spinner ("By Name", "By Section").
		String selectedSpinnerValue = (String) res3DModelTopSpinner.getSelectedItem().toString();
		
		// With no parsed models the current adapter is left unchanged.
		if (res3DModelMediaList != null) {
			//Loading the data into listView.
			if (selectedSpinnerValue.equals(getString(R.string.byname))) {
				List<String> list1 = new ArrayList<>();
				res3DModelChildList = new HashMap<>();
				// collect the distinct tags
				for (ThreeDModel entity : res3DModelMediaList) {
					// Models with null or empty tags join no group and are not shown.
					if (entity.getTags() != null && !entity.getTags().isEmpty()) {
						if (entity.getTags().contains("|")) {
							// "Heart|Lungs" splits into "Heart" and "Lungs"; contains compares
							// case-sensitively, so "heart" and "Heart" become separate groups.
							Iterable<String> list = Lists.newArrayList(Splitter.on("|").split(entity.getTags()));
							for (String data : list)
							{
								if (!list1.contains(data))
									list1.add(data);
							}
						} else {
							if (!list1.contains(entity.getTags()))
								list1.add(entity.getTags());
						}
					}

				}

				int id = 0;
				// With no tags at all the map stays empty and the adapter gets no groups.
				if (list1.size() != 0) {
					// ["b", "A", "c"] sorts to ["A", "b", "c"], and the group ids follow that
					// sorted order.
					Collections.sort(list1, String.CASE_INSENSITIVE_ORDER);

					for (String str : list1) {
						List<ThreeDModel> VideoList = new ArrayList<>();
						for (ThreeDModel entity : res3DModelMediaList) {
							// Models are listed under every group their tag names; for example,
							// "A|B" is placed under "A" and under "B".
							if (entity.getTags() != null && Splitter.on("|").splitToList(entity.getTags()).contains(str)) {
								VideoList.add(entity);
							}
						}
						// map for using child
						res3DModelChildList.put(id, VideoList);
						id++;
					}
				}
				
				// adapter
				ThreeDModelAdapter clinicalCalcusArabicAdapter = new ThreeDModelAdapter(getActivity(),
						list1, res3DModelChildList, false);
				// assign adapter
				res3DModelListView.setAdapter(clinicalCalcusArabicAdapter);
			} else if (selectedSpinnerValue.equals(getString(R.string.bysection))) {
				List<String> list1 = new ArrayList<>();
				res3DModelChildList = new HashMap<>();
				// collect the distinct tags
				if(res3DModelMediaList!= null) {
					for (ThreeDModel entity : res3DModelMediaList) {
						if (entity.getTags() != null && !entity.getTags().isEmpty()) {
							if (entity.getTags().contains("|")) {
								Iterable<String> list = Lists.newArrayList(Splitter.on("|").split(entity.getTags()));
								for (String data : list)
								{
									if (!list1.contains(data))
										list1.add(data);
								}
							} else {
								if (!list1.contains(entity.getTags()))
									list1.add(entity.getTags());
							}
						}

					}

					int id = 0;
					if (list1.size() != 0) {
						Collections.sort(list1, String.CASE_INSENSITIVE_ORDER);

						for (String str : list1) {
							List<ThreeDModel> VideoList = new ArrayList<>();
							for (ThreeDModel entity : res3DModelMediaList) {
								if (entity.getTags() != null && Splitter.on("|").splitToList(entity.getTags()).contains(str)) {
									VideoList.add(entity);
								}
							}
							// map for usinng child
							res3DModelChildList.put(id, VideoList);
							id++;
						}
					}

					// create adapter
					ThreeDModelAdapter clinicalCalcusArabicAdapter = new ThreeDModelAdapter(getActivity(),
							list1, res3DModelChildList, true);
					// assign adapter
					res3DModelListView.setAdapter(clinicalCalcusArabicAdapter);
				}
			}
		}
	}
	
	private void sendScreenImageName() {
		
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId(); // Get id form layout file
		if (viewId == R.id.mIvLcAbout) { // About Icon clicked
			Bundle bundleAbout = new Bundle();
			// The bundle gets the value from before this tap, so the first About tap passes "" and
			// later taps pass "AboutHomeFragment".
			bundleAbout.putString("nextFragment", res3DModelNextFragment);
			res3DModelNextFragment = "AboutHomeFragment";

			//Clear the Next button Bundle.
			res3DModelNextBundle = null;

			AboutHomeFragment aboutFragment = new AboutHomeFragment();
			aboutFragment.setArguments(bundleAbout);
			// Added on top under the tag "AboutHomeFragment", so going back returns to this list.
			getFragmentManager().beginTransaction()
					.add(R.id.container_fragment, aboutFragment, "AboutHomeFragment")
					.addToBackStack("3DModelFragment").commit();
			// Make this button visible
			res3DModelNext.setVisibility(View.VISIBLE);
		} else if (viewId == R.id.mIvBmbNext) { // Next Icon clicked
			// About takes precedence: once it has been opened, Next opens it even after a model
			// sets the bundle again.
			if (res3DModelNextFragment.equals("AboutHomeFragment")) {
				Bundle bundleNext = new Bundle();
				bundleNext.putString("nextFragment", res3DModelNextFragment);
				AboutHomeFragment mapView = new AboutHomeFragment();
				mapView.setArguments(bundleNext);
				getFragmentManager().beginTransaction()
						.add(R.id.container_fragment, mapView, "AboutHomeFragment")
						.addToBackStack("3DModelFragment").commit();
			}else if(res3DModelNextBundle != null){
				// Next opens the model detail screen with the stored bundle, which holds the model
				// under "3DModelResponse".
				Resource3DModelDetail res3dmodelresponseFragment = new Resource3DModelDetail();
				// The stored bundle instance is reused as the new detail fragment's arguments.
				res3dmodelresponseFragment.setArguments(res3DModelNextBundle);
				getActivity().getFragmentManager().beginTransaction().addToBackStack("3DModelResFragment").add(
						R.id.container_fragment, res3dmodelresponseFragment).commit();
			}
		} else if (viewId == R.id.mIvBmbPrevious) { // Previous Icon clicked
			// Previous behaves like the device back button, popping the back stack or leaving the
			// activity.
			getActivity().onBackPressed();
		}
	}
}
