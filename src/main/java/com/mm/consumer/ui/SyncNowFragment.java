/*
 * Shows whether the app's downloaded content needs a sync and lets the user start one. On creation
 * it reads the stored last-update date, wires the buttons, shows that date, then asks the server
 * for the latest topic sync date. If the server date is newer, it offers a sync that launches
 * DownloadActivity. Otherwise a background task scans the local section and chapter JSON for
 * topics whose HTML file is absent, and offers a sync only if it finds any. Lost connectivity or a
 * failed request switches to an error page, and the host toolbar title is swapped on attach and
 * restored on detach.
 */
package com.mm.consumer.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.ChapterResponse;
import com.mm.consumer.model.ChapterTopics;
import com.mm.consumer.model.Chapters;
import com.mm.consumer.model.MissingTopics;
import com.mm.consumer.model.SectionResponse;
import com.mm.consumer.model.Sections;
import com.mm.consumer.model.TopicSync;
import com.mm.consumer.services.RetrofitRestClient;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.home.HomeFragment;
import com.mm.consumer.ui.resources.ResourceFragment;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

public class SyncNowFragment extends Fragment {

	private View mRootView;
	/**
	 * textView is the host activity's toolbar title, found in onAttach; the other views belong to
	 * this fragment's own layout.
	 */
	private TextView txtTitle,txtLastUpdatedOn,txtProceed,txtLater,txtBack,textView;
	private StorageUtil mStore;
	/**
	 * Last sync date as stored, in yyyyMMdd form; checkUpdate compares it as an integer with the
	 * server date.
	 */
	private String LastUpdatedDate;
	private ConsumerApplication application;
	/**
	 * Toolbar text captured in onAttach before it is replaced; onDetach treats an empty value the
	 * same as the about-page title.
	 */
	private String parentTitle = ""; 
	private RelativeLayout rBarLayout;
	private LinearLayout mErrorPage;
	private TextView errtextview2;
	private Button button1, button2;
	/**
	 * Set to true when the background scan finds at least one missing topic.
	 */
	private boolean isMissingTopicAvailable = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_sync_now, container,
				false);
	
		// Order matters: init must fill mStore, LastUpdatedDate and the views before listeners are
		// attached, the date is shown and the update check reads them.
		init();
		initListener();
		setupValues();
		checkUpdate();
		
		return mRootView;
	}

	private void init() {
		try {
			// Exceptions from this block are only logged, and the view lookups below still run.
			application = (ConsumerApplication) getActivity().getApplication();
			mStore =  StorageUtil.getInstance(getActivity().getApplicationContext());
			LastUpdatedDate = mStore.getString("LastUpdatedDate");
		} catch (Exception e) {e.printStackTrace();}
		
		txtTitle = (TextView)mRootView.findViewById(R.id.txtTitle);
		txtLastUpdatedOn = (TextView)mRootView.findViewById(R.id.txtLastUpdatedOn);
		txtProceed = (TextView)mRootView.findViewById(R.id.txtProceed);
		txtBack = (TextView)mRootView.findViewById(R.id.txtBack);
		txtLater = (TextView)mRootView.findViewById(R.id.txtLater);
		rBarLayout = (RelativeLayout)mRootView.findViewById(R.id.pBarLayout);
		mErrorPage = (LinearLayout)mRootView.findViewById(R.id.mErrorPage);
		errtextview2 =  (TextView)mRootView.findViewById(R.id.errtextview2);
		button1 = (Button)mRootView.findViewById(R.id.button1);
		button2 = (Button)mRootView.findViewById(R.id.button2);
	}
	
	private void setupValues() {
		try {
			// Rewrites the stored yyyyMMdd value as MM/dd/yyyy after the last-updated label; a
			// value that does not parse leaves the label text unchanged.
			Date date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(LastUpdatedDate);
			String newdate = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(date);
			txtLastUpdatedOn.setText(String.format("%s%s",getString(R.string.last_updated_on),newdate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}

	private void initListener() {

		// Error-page button that opens Wi-Fi settings; onFailure hides it, while the no-network
		// path leaves its layout visibility as is.
		button1.setOnClickListener(new View.OnClickListener (){

			@Override
			public void onClick(View arg0) {
				ConsumerApplication.openWifiSettings();

			}
		});		
		
		button2.setOnClickListener(new View.OnClickListener (){

			@Override
			public void onClick(View arg0) {
				// Pops only when there is an entry, so with an empty back stack this fragment
				// stays on screen.
				if(getFragmentManager().getBackStackEntryCount()>0)
					getFragmentManager().popBackStack();
		
			}
		});		
		
		// Default proceed action: it flags a full sync and opens DownloadActivity but does not
		// record a new LastUpdatedDate. checkUpdate replaces it in the updateFull case.
		txtProceed.setOnClickListener(new View.OnClickListener (){

			@Override
			public void onClick(View arg0) {
				try {
					
					mStore.setBoolean("syncfullupdate",true);
					mStore.setBoolean("ContentSettings",false);
					Intent intent = new Intent(getActivity(),DownloadActivity.class);
					getActivity().startActivity(intent);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		});		
		
		txtLater.setOnClickListener(new View.OnClickListener (){

			@Override
			public void onClick(View arg0) {
		
				if(getFragmentManager().getBackStackEntryCount()>0)
					getFragmentManager().popBackStack();
				
			}
		});		
		
		txtBack.setOnClickListener(new View.OnClickListener (){

			@Override
			public void onClick(View arg0) {
				
				// When the host activity was started with From set to notifyFrag, HomeFragment is
				// put in the container first; the back-stack pop below still runs afterwards.
				String mFrom = getActivity().getIntent().getStringExtra("From");
				if (mFrom!=null && mFrom.equalsIgnoreCase("notifyFrag")) {
					getFragmentManager().beginTransaction().replace(R.id.container_fragment,new HomeFragment(),"HomeFragment").commit();
				}
				

				if(getFragmentManager().getBackStackEntryCount()>0)
					getFragmentManager().popBackStack();

			}
		});		
		
	}

	private void checkUpdate() {

		if(application.isNetworkAvailable()){
			// The call runs asynchronously, and Retrofit on Android delivers onResponse and
			// onFailure on the main thread, so they update views directly.
			new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL)
					.getTopicSyncResponse("merck-manuals/v1/topicsyncdate",Configuration.VERSION,Configuration.LOCALE).enqueue(new Callback<TopicSync>() {

				@Override
				public void onResponse(Call<TopicSync> call,final retrofit2.Response<TopicSync> response) {
                    // A null body, for example on a non-success status, makes the first call below
                    // throw, which lands in the catch block.
                    TopicSync topicSync = response.body();
					try {
						String newDate = topicSync.getTopicSyncDate();
						// Keeps the date part before the 'T' of the server timestamp and rewrites
						// it as yyyyMMdd to match the stored format; a value with no 'T' throws
						// here.
						newDate = newDate.substring(0, newDate.indexOf("T"));
						Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(newDate);
						final String newdate1= new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
						String updatefull = topicSync.getUpdateFull();
						// Both yyyyMMdd strings become integers. Year, month and day run from most
						// to least significant, so a larger number is a later date. A stored value
						// that is null or not numeric throws and goes to the catch block.
						int newDateInt = Integer.valueOf(newdate1);
						int lastUpdatedInt = Integer.valueOf(LastUpdatedDate);
						if (newDateInt > lastUpdatedInt) {

							// Only an updateFull value of "true", ignoring case, swaps in
							// listeners that know the new server date.
							if("true".equalsIgnoreCase(updatefull)){
								if (rBarLayout!=null && rBarLayout.getVisibility()==View.VISIBLE)
									rBarLayout.setVisibility(View.GONE);
								txtTitle.setVisibility(View.VISIBLE);
								txtLastUpdatedOn.setVisibility(View.VISIBLE);
								txtProceed.setVisibility(View.VISIBLE);
								txtLater.setVisibility(View.VISIBLE);
								txtBack.setVisibility(View.GONE);
								txtTitle.setText(R.string.content_updated_sync_now);
							
								// Replaces the default proceed listener. Besides setting the same
								// flags, it stores the server date as LastUpdatedDate before
								// launching DownloadActivity.
								txtProceed.setOnClickListener(new View.OnClickListener (){

									@Override
									public void onClick(View arg0) {
											mStore.setBoolean("syncfullupdate",true);
											mStore.setBoolean("ContentSettings",false);
											mStore.setString("LastUpdatedDate",newdate1);
											Intent intent = new Intent(getActivity(),DownloadActivity.class);
											getActivity().startActivity(intent);	
										
									}
								});		
								
								// Later: returns home when opened from a notification. It then
								// reopens ResourceFragment on the back stack if a resource flag is
								// set, clearing that flag so it fires once; otherwise it pops the
								// back stack.
								txtLater.setOnClickListener(new View.OnClickListener (){

					    			
					    			@Override
					    			public void onClick(View v) {
					    				
					    				String mFrom = getActivity().getIntent().getStringExtra("From");
										if (mFrom!=null && mFrom.equalsIgnoreCase("notifyFrag")) {
											getFragmentManager().beginTransaction().replace(R.id.container_fragment,new HomeFragment(),"HomeFragment").commit();
										}
					    				
					    				// The 3D-model flag is checked before the lab-test flag,
					    				// so if both are set, only the 3D-model flag is cleared on
					    				// this click.
					    				if (mStore.getBoolean("From3Dmodelresource")) {
											mStore.setBoolean("From3Dmodelresource", false);
											//Resource Fragment
											getFragmentManager()
											.beginTransaction()
											.add(R.id.container_fragment,
													new ResourceFragment(),
													"Resource")
											.addToBackStack("SyncNowFragment")
											.commit();
					    				}else if (mStore.getBoolean("FromLabTestresource")) {
					    					mStore.setBoolean("FromLabTestresource", false);
											 	getFragmentManager()
			 									.beginTransaction()
			 									.add(R.id.container_fragment,
			 											new ResourceFragment(),
			 											"Resource")
			 									.addToBackStack("SyncNowFragment")

			 									.commit();
										} else if(getFragmentManager().getBackStackEntryCount()>0)
			 								getFragmentManager().popBackStack();
					    						    				
					    			}
								});		
								
								
							}else if (newDateInt > lastUpdatedInt) {
								// Reached when updateFull is anything but "true". The prompt
								// appears, but the listeners from initListener stay, so proceeding
								// here does not store the server date.
								txtTitle.setVisibility(View.VISIBLE);
								txtLastUpdatedOn.setVisibility(View.VISIBLE);
								txtProceed.setVisibility(View.VISIBLE);
								txtLater.setVisibility(View.VISIBLE);
								txtBack.setVisibility(View.GONE);
								txtTitle.setText(R.string.content_updated_sync_now);
								
								if (rBarLayout!=null && rBarLayout.getVisibility()==View.VISIBLE)
									rBarLayout.setVisibility(View.GONE);
							}

						} else {
							// The server date is not newer than the stored one, so local content
							// is scanned off the main thread; the progress bar stays up until the
							// task finishes.
							rBarLayout.setVisibility(View.VISIBLE);
							new MissingTopicsTask().execute();

						}
					} catch (Exception e) {
						// Any error while reading, parsing or comparing falls back to showing the
						// last-updated text with only the back action available.
						e.printStackTrace();
						if (rBarLayout!=null && rBarLayout.getVisibility()==View.VISIBLE)
							rBarLayout.setVisibility(View.GONE);
						txtTitle.setVisibility(View.VISIBLE);
						txtLastUpdatedOn.setVisibility(View.VISIBLE);
						txtProceed.setVisibility(View.GONE);
						txtLater.setVisibility(View.GONE);
						txtBack.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailure(Call<TopicSync> call, Throwable t) {

					if (rBarLayout!=null && rBarLayout.getVisibility()==View.VISIBLE)
						rBarLayout.setVisibility(View.GONE);

					// Request failed: the error page is shown over the content with back as the
					// only action, and the Wi-Fi button is hidden.
					mErrorPage.setVisibility(View.VISIBLE);
					mErrorPage.bringToFront();
					errtextview2.setText(R.string.weCantProcessRequest);
					button1.setVisibility(View.GONE);
					txtTitle.setVisibility(View.GONE);
					txtLastUpdatedOn.setVisibility(View.GONE);
					txtProceed.setVisibility(View.GONE);
					txtLater.setVisibility(View.GONE);
					txtBack.setVisibility(View.VISIBLE);
				}
			});


		}else{

			// No connection: same error layout with the not-connected message; button1 is not
			// hidden here, so its layout visibility decides whether the Wi-Fi shortcut appears.
			if (rBarLayout!=null && rBarLayout.getVisibility()==View.VISIBLE)
				rBarLayout.setVisibility(View.GONE);

			mErrorPage.setVisibility(View.VISIBLE);
			mErrorPage.bringToFront();
			errtextview2.setText(R.string.not_connected);
			txtTitle.setVisibility(View.GONE);
			txtLastUpdatedOn.setVisibility(View.GONE);
			txtProceed.setVisibility(View.GONE);
			txtLater.setVisibility(View.GONE);
			txtBack.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Runs the file scan in checkMissingTopic on a background thread and shows the outcome on the
	 * main thread.
	 */
	private class MissingTopicsTask extends AsyncTask<String, Integer, List<MissingTopics>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<MissingTopics> doInBackground(String... params) {
			return checkMissingTopic();
		}

		@Override
		protected void onPostExecute(List<MissingTopics> missingTopicsList) {

			
			if (rBarLayout!=null && rBarLayout.getVisibility()==View.VISIBLE)
				rBarLayout.setVisibility(View.GONE);
			
			// checkMissingTopic always returns a list, never null. Any missing topic means local
			// content is incomplete, so the sync prompt with the default listeners is shown.
			if(!missingTopicsList.isEmpty()) {
				isMissingTopicAvailable = true;

				txtTitle.setVisibility(View.VISIBLE);
				txtLastUpdatedOn.setVisibility(View.VISIBLE);
				txtProceed.setVisibility(View.VISIBLE);
				txtLater.setVisibility(View.VISIBLE);
				txtBack.setVisibility(View.GONE);
				txtTitle.setText(R.string.content_updated_sync_now);

			}else{

				// Nothing is missing. Proceed and later are not made visible here, so they keep
				// the visibility set in the layout.
				txtTitle.setVisibility(View.VISIBLE);
				txtLastUpdatedOn.setVisibility(View.VISIBLE);

				txtTitle.setText(R.string.your_contents_are_up_to_date);

			}
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity!=null) {
			try {
				// Saves the toolbar's current title so onDetach can put it back, then shows the
				// sync title; a missing toolbar view throws and is only logged.
				textView = (TextView) activity.findViewById(R.id.toolbartext);
				parentTitle = textView.getText().toString();
				textView.setText(R.string.sync_now);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// The stored "Home" key, compared ignoring case, picks a fixed title for known
			// sections; for example, "news" gives news_commentary in either branch. Only the
			// fallback differs: here it is the saved parent title, and below it is the sync title,
			// used when that saved title was empty or the about page's.
			if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {


				if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
					textView.setText(R.string.videos);
				}else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
					textView.setText(R.string.resources);
				}else if (mStore.getString("Home").equalsIgnoreCase("News")) {
					textView.setText(R.string.news_commentary);
				}else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
					textView.setText(R.string.favourites);
				}else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
					textView.setText(R.string.calculators);
				}else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
					textView.setText(R.string.medical_topics);
				}else if (mStore.getString("Home").equalsIgnoreCase("About")) {
					textView.setText(R.string.about_the_merck_manuals);
				}else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
					textView.setText(R.string.faq);
				}else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
					textView.setText(R.string.sync_now);
				}else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
					textView.setText(R.string.symptoms);
				}else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
					textView.setText(R.string.emergencies);
				}else {
					textView.setText(parentTitle);
				}

			}else{

				if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
					textView.setText(R.string.videos);
				}else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
					textView.setText(R.string.resources);
				}else if (mStore.getString("Home").equalsIgnoreCase("News")) {
					textView.setText(R.string.news_commentary);
				}else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
					textView.setText(R.string.favourites);
				}else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
					textView.setText(R.string.calculators);
				}else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
					textView.setText(R.string.medical_topics);
				}else if (mStore.getString("Home").equalsIgnoreCase("About")) {
					textView.setText(R.string.about_the_merck_manuals);
				}else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
					textView.setText(R.string.faq);
				}else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
					textView.setText(R.string.sync_now);
				}else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
					textView.setText(R.string.symptoms);
				}else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
					textView.setText(R.string.emergencies);
				}else {
					textView.setText(getString(R.string.sync_now));

				}

			}
		} catch (Exception e) {
			// A null "Home" value, toolbar view or store makes the chain throw, and the toolbar
			// title is then left as it was.
			e.printStackTrace();
		}
		
		
	}

	// Collects the topics listed in the stored chapter JSON whose HTML file is not on disk
	public List<MissingTopics> checkMissingTopic() {
		List<MissingTopics>missingTopics = new ArrayList<>();

		try {

			// Content lives under filesDirectory/VERSION2, created if absent. Topic HTML files sit
			// directly in it, and the JSON files sit in its Json subfolder.
			File mcontent = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
			if (!mcontent.exists()) {
				mcontent.mkdirs();
			} 

			File mcontentJson = new File(mcontent.getAbsolutePath(),"Json");

			//Get Section Data

			File sfile = new File(mcontentJson.getAbsolutePath(), Configuration.SECTION+"s.json");
			// The sections file lists section ids, and each id names a chapter file,
			// sectionId.json, in the same Json folder.
			String sjsonString = HomeActivity.readFile(sfile.getAbsolutePath());
			Gson gson = new Gson();

			// An empty sections file yields an empty result without any parsing.
			if (!sjsonString.equals("")) {
				SectionResponse sectionResponse = gson.fromJson(sjsonString, SectionResponse.class);
				for (final Sections sections : sectionResponse.getSections()) {

						String sectionId = sections.getSectionId();
						String mCsFileName = sectionId + ".json";
						File mcsfile = new File(mcontentJson.getAbsolutePath(), mCsFileName);
						String cspatientString = HomeActivity.readFile(mcsfile.getAbsolutePath());
						gson = new Gson();

						// Gson returns null for an empty chapter file, so such a section is
						// skipped.
						ChapterResponse chapterResponse = gson.fromJson(cspatientString, ChapterResponse.class);

						if (chapterResponse != null) {
							List<Chapters> chapterList = chapterResponse.getChapters();

							for(Chapters chapters : chapterList) {
								for(ChapterTopics topics : chapters.getTopics()) {

									String topicid = topics.getTopicId();

									// A topic counts as missing when topicId.html is absent. A
									// topic listed under several chapters is added once per
									// listing, in section, chapter and topic order.
									File file = new File(mcontent.getAbsolutePath(), topicid + ".html");
									MissingTopics topic = new MissingTopics();

									if (!file.exists()) {

										topic.setTitle(topics.getTitle());
										topic.setTopicId(topicid);
										missingTopics.add(topic);

									} 
								}
							}
							
						}

				}
			}


		} catch (Exception e) {
			// Any error stops the scan and returns the topics gathered so far, possibly none.
			e.printStackTrace();
		}
		return missingTopics;
	}

}
