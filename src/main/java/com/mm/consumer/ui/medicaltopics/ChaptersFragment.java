/*
 * Shows the chapters of one section as an expandable list and opens the topic, chapter or About
 * screen the user picks on top of it. onCreateView finds the views and reads the arguments, then
 * loads <section>.json from app storage with Gson and fills an ExpandableChapterListAdapter, then
 * attaches the list listeners. The chosen chapter list and positions are written to static fields
 * of TopicsFragment, and a pending "next" target is passed through
 * SectionFragment.nextTopicBundle. onAttach saves the toolbar title so that onDetach can restore a
 * title chosen from the stored "Home" value.
 */
package com.mm.consumer.ui.medicaltopics;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.ChapterResponse;
import com.mm.consumer.model.ChapterTopics;
import com.mm.consumer.model.Chapters;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.medicaltopics.adapter.ExpandableChapterListAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description ChaptersFragment is fragment for  displaying  the  chapters  list with respective sections of home fragment.
 * This fragment will displays  the  chapters  in group items and topics  in child  items. 
 */
public class ChaptersFragment extends Fragment implements View.OnClickListener{

	/**
	 * The list view filled by getChapterList; its listeners are attached only after the adapter is
	 * set.
	 */
	private ExpandableListView expListView;
	private View mRootView;
	private List<Chapters> listDataHeader;

	/**
	 * Toolbar text captured in onAttach. onDetach checks it against empty and the About title
	 * before falling back to it.
	 */
	private String parentTitle = "";
	private String section;
	private String sectionName;
	/**
	 * Optional chapter title from the arguments. When present, getChapterList expands the first
	 * chapter with a matching title.
	 */
	private String chapterName = null;
	/**
	 * The activity's toolbar TextView, looked up in onAttach. It is shared with other fragments,
	 * which is why onResume and onDetach keep resetting its text.
	 */
	private TextView textView = null;

	private StorageUtil mStore;
	private ExpandableListAdapter listAdapter;
	/**
	 * Index of the one expanded group, or -1 when none has been expanded yet.
	 */
	private int lastExpandedPosition = -1;

	private ImageView ivBmNext;

	/**
	 * Either "" or "AboutHomeFragment". When it is "AboutHomeFragment", the Next button reopens
	 * About instead of a topic.
	 */
	private String nextFragment = "";
	/**
	 * Arguments of the last topic opened from here. The Next button reuses them to reopen that
	 * topic, and Previous hands them to SectionFragment.
	 */
	private Bundle nextFragmentBundle = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The order below matters. initialization sets section, chapterName and the views that
		// getChapterList uses, and the listeners read listAdapter, which only exists after
		// loading.
		mRootView = inflater.inflate(R.layout.expandable_listview, container, false);

		// initialize expandable list view and get chapter list from respective section.
		initialization();

		getChapterList();

		//set OnClick and other listeners 
		setonClickListeners();

		return mRootView;
	}

	/** 
	 * @see setting OnClick and other listeners 
	 * @see attached to expandable list view  
	 */
	private void setonClickListeners() {

		//perform for group item click
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				try {
					// Groups come from the Chapters list and children from its topics. A chapter
					// whose topics were null was given an empty list, so it lands in the
					// zero-child branch.
					int childCount = listAdapter.getChildrenCount(groupPosition);
					// Publishes the tapped chapter to TopicsFragment. A child position of -1 marks
					// that no topic within it is selected.
					TopicsFragment.mChapterParentPosition = groupPosition;
					TopicsFragment.mChapterChildPosition = -1;

					//if child count is zero navigate to topics fragment
					if (childCount == 0) {
						Chapters groupChapterTopic = null;
						// The row's tag is read as the Chapters item. A row without a tag opens
						// nothing, and only the positions above are recorded.
						if(v.getTag() !=null) {
							groupChapterTopic = (Chapters) v.getTag();
						}
						String topicID = "";
						if (groupChapterTopic!=null) {
							topicID = groupChapterTopic.getChapterId();

							TopicsFragment topicsFragment = new TopicsFragment();
							Bundle bundle = new Bundle();
							bundle.putString("topicName",groupChapterTopic.getTitle());
							// A childless chapter opens like a topic, with its chapter id passed
							// under the "topicId" key.
							bundle.putString("topicId",topicID);
							nextFragmentBundle = bundle;
							topicsFragment.setArguments(bundle);
							getActivity().getFragmentManager().beginTransaction()
									.add(R.id.container_fragment, topicsFragment, "ChapterFragment")
									.addToBackStack("chapterFragment")
									.commit();
							ivBmNext.setVisibility(View.VISIBLE);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Returning false lets the list still run its default expand or collapse for this
				// group.
				return false;
			}
		});


		//perform group item expand 
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open. For example, with group 2 open, expanding group 5
				// collapses 2 and records 5. Re-expanding the same group collapses nothing.
				if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
					expListView.collapseGroup(lastExpandedPosition);
				}
				lastExpandedPosition = groupPosition; 
			}
		});

		//perform  child items click
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				String topicID;
				try {
					ChapterTopics chapterTopic = null;
					if(v.getTag() != null) {
						chapterTopic = (ChapterTopics) v.getTag();
					}
					if(chapterTopic!=null) {

						topicID = chapterTopic.getTopicId();

						TopicsFragment.mChapterChildPosition = childPosition;
						// These stored values are read elsewhere. "Home" set to "HomePage" matches
						// none of the names that onDetach checks, so the title there falls back to
						// the saved or default text.
						mStore.setString("HomeFav","HomeFav");
						mStore.setString("Home", "HomePage");
						TopicsFragment topicsFragment = new TopicsFragment();
						mStore.setString("HeaderName", sectionName);
						Bundle bundle = new Bundle();
						bundle.putString("topicName",chapterTopic.getTitle());
						bundle.putString("topicId",topicID);
						nextFragmentBundle = bundle;
						topicsFragment.setArguments(bundle);
						// Clears any pending About target, so Next now reopens this topic through
						// nextFragmentBundle.
						nextFragment = "";
						getActivity().getFragmentManager().beginTransaction()
								.add(R.id.container_fragment, topicsFragment, "TopicFragment")
								.addToBackStack("chapterFragment")
								.commit();
						ivBmNext.setVisibility(View.VISIBLE);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});
	}

	/**
	 * @see  get Chapter List from selected respective section.
	 */
	private void getChapterList() {		
		try {
			// The file is read from <filesDirectory>/<VERSION2>/Json/<section>.json, where section
			// is the "chapterListResponse" argument.
			File appDirectory = new File( ConsumerApplication.filesDirectory , Configuration.VERSION2);

			if (!appDirectory.exists()) {
				// Popping the back stack does not end this method. The read below still runs, and
				// any failure it raises is caught at the bottom of the try.
				getFragmentManager().popBackStack();
			}
			File jsonDirectory = new File(appDirectory.getAbsolutePath(), "Json");
			File jsonFile = new File(jsonDirectory.getAbsolutePath(), section+".json");
			String jsonObject = HomeActivity.readFile(jsonFile.getAbsolutePath());
			Gson jsonParser = new Gson();
			ChapterResponse chapterList = jsonParser.fromJson(jsonObject, ChapterResponse.class);

			if(chapterList != null) {

				listDataHeader = chapterList.getChapters();
				
				//put key and values of topic list to map for corresponding chapter
				HashMap<Integer, List<ChapterTopics>> listDataChild = new HashMap<Integer, List<ChapterTopics>>();
				// Child lists are keyed by group index in list order. For example, chapters A, B,
				// C map to keys 0, 1 and 2.
				int k = 0; 	
				for(Chapters chapters : listDataHeader) {
					List<ChapterTopics> topicsList = chapters.getTopics();
					if(topicsList == null) {
						topicsList = new ArrayList<>();
					}
					listDataChild.put(k++, topicsList);
				}
				
				//set Selected Chapter list 
				if(listDataHeader!=null){
					// Shares the whole chapter list with TopicsFragment and resets its position to
					// the first chapter, with no topic selected.
					TopicsFragment.mChapters = listDataHeader;
					TopicsFragment.mChapterParentPosition = 0;
					TopicsFragment.mChapterChildPosition = -1;
				}
				//set adapter to expandable list view 
				listAdapter = new ExpandableChapterListAdapter(getActivity(), listDataHeader, listDataChild);
				expListView.setAdapter(listAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// expand particular group and set default child click selection  
		if(chapterName!=null && listDataHeader!=null){

			// If no title matches, the loop finishes with counter equal to the list size. With 4
			// chapters, it would expand group 4.
			int counter= 0;

			// Runs only when the chapter list was loaded. Any exception this
			// throws is outside the try block.
			for(Chapters chapters : listDataHeader) {
				if(chapters.getTitle().equals(chapterName)) {
					break;
				}
				counter++;
			}
			// Recording the position lets the expand listener collapse this group when another one
			// opens.
			lastExpandedPosition = counter;
			expListView.expandGroup(counter);
		}
		expListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		
		//show next button if a next fragment bundle is set
		if(nextFragmentBundle!=null){
			// The fields outlive the view. When this fragment's view is rebuilt after returning
			// from a topic, Next stays visible.
			ivBmNext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @see Initialization of labels or views or classes or String initializations and required variable initializations etc..
	 */
	private void initialization() {		
		try {
			mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
			expListView = (ExpandableListView) mRootView.findViewById(R.id.expand_list);
			ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
			ImageView ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
			ImageView ivAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);

			//get selected section data with respective selected section position
			section = getArguments().getString("chapterListResponse");
			sectionName = getArguments().getString("sectionName");
			chapterName = getArguments().getString("chapterName");

			// textView is only set in onAttach. If that lookup found nothing, this line throws,
			// and the catch skips the three click listeners below.
			textView.setText(sectionName);		
			mStore.setString("SHARETITLE",sectionName+"- Example Health Guide Consumer Version");

			ivBmPrevious.setOnClickListener(this);
			ivAbout.setOnClickListener(this);
			ivBmNext.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null) {
			try {
				// Runs before onCreateView, so the toolbar title saved here is the one shown by
				// the screen this fragment covers.
				textView = (TextView) getActivity().findViewById(R.id.toolbartext);
				parentTitle= textView.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {			
			// The "AboutClicked" flag is consumed here and reset to false, and the title falls
			// back to the section name.
			if(mStore.getBoolean("AboutClicked")) {
				mStore.setBoolean("AboutClicked", false);

				if(sectionName!=null) {
					textView.setText(sectionName);
				}else {
					textView.setText(parentTitle);
				}
			} else {

				// This branch applies when a real parent title was saved. Each known "Home" value
				// maps to its string resource, and any other value restores that saved title.
				if( !parentTitle.equalsIgnoreCase("") &&
						!parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
					if(mStore.getString("Home").equalsIgnoreCase("Videos")) {
						textView.setText(R.string.videos);
					} else if(mStore.getString("Home").equalsIgnoreCase("Resources")) {
						textView.setText(R.string.resources);
					} else if(mStore.getString("Home").equalsIgnoreCase("News")) {
						textView.setText(R.string.news_commentary);
					} else if(mStore.getString("Home").equalsIgnoreCase("Favorites")) {
						textView.setText(R.string.favourites);
					} else if(mStore.getString("Home").equalsIgnoreCase("Calculator")) {
						textView.setText(R.string.calculators);
					} else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
						textView.setText(R.string.medical_topics);
					} else if(mStore.getString("Home").equalsIgnoreCase("About")) {
						textView.setText(R.string.about_the_merck_manuals);
					} else if(mStore.getString("Home").equalsIgnoreCase("FAQ")) {
						textView.setText(R.string.faq);
					} else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
						textView.setText(R.string.sync_now);
					} else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
						textView.setText(R.string.symptoms);
					} else if(mStore.getString("Home").equalsIgnoreCase("Emergency")) {
						textView.setText(R.string.emergencies);
					} else {
						textView.setText(parentTitle);
					}
				}else if(mStore.getString("Home").equalsIgnoreCase("Videos")) {

					textView.setText(R.string.videos);
				} else if(mStore.getString("Home").equalsIgnoreCase("Resources")) {
					textView.setText(R.string.resources);
				} else if(mStore.getString("Home").equalsIgnoreCase("News")) {
					textView.setText(R.string.news_commentary);
				} else if(mStore.getString("Home").equalsIgnoreCase("Favorites")) {
					textView.setText(R.string.favourites);
				} else if(mStore.getString("Home").equalsIgnoreCase("Calculator")) {
					textView.setText(R.string.calculators);
				} else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
					textView.setText(R.string.medical_topics);
				} else if(mStore.getString("Home").equalsIgnoreCase("About")) {
					textView.setText(R.string.about_the_merck_manuals);
				} else if(mStore.getString("Home").equalsIgnoreCase("FAQ")) {
					textView.setText(R.string.faq);
				} else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
					textView.setText(R.string.sync_now);
				} else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
					textView.setText(R.string.symptoms);
				} else if(mStore.getString("Home").equalsIgnoreCase("Emergency")) {
					textView.setText(R.string.emergencies);
				} else {
					// With no usable saved title and an unknown "Home" value, the title defaults
					// to the medical topics label.
					textView.setText(getString(R.string.medical_topics));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
	}}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Resets the shared toolbar to this section's name whenever this fragment comes back
			// to the front.
			textView.setText(sectionName);
		} catch(Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.mIvLcAbout:
				Bundle args = new Bundle();
				// The bundle carries the value nextFragment had before this click, because the
				// field is changed only two lines later. It also carries this fragment's own
				// arguments.
				args.putString("nextFragment",nextFragment);
				args.putString("chapterListResponse",getArguments().getString("chapterListResponse"));
				args.putString("sectionName", getArguments().getString("sectionName"));
				args.putString("chapterName",getArguments().getString("chapterName"));
				nextFragment = "AboutHomeFragment";
				// Clearing the bundle makes Next reopen About rather than the last topic.
				nextFragmentBundle = null;
				AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
				aboutHomeFragment.setArguments(args);
				getFragmentManager().beginTransaction().add
						(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").
						addToBackStack("chapterFragment").
						commit();
				ivBmNext.setVisibility(View.VISIBLE);
				break;
			case R.id.mIvBmbPrevious:
				// Previous does nothing when the back stack is empty.
				if(getFragmentManager().getBackStackEntryCount()>0){
					if(nextFragmentBundle != null) {
						// Passes the last opened topic to SectionFragment, so the Next button
						// there can open it again.
						SectionFragment.nextTopicBundle = nextFragmentBundle;
					}
					try {
						getActivity().onBackPressed();
			}catch (Exception e) {
				e.printStackTrace();
					}
				}
				break;
			case R.id.mIvBmbNext:
				try {
					// Next checks three cases in order: the pending About target, then this
					// fragment's last topic, then the topic stored by SectionFragment. When none
					// applies, it does nothing.
					if (nextFragment.equals("AboutHomeFragment")){
						Bundle bundle = new Bundle();
						bundle.putString("chapterListResponse",getArguments().getString("chapterListResponse"));
						bundle.putString("sectionName", getArguments().getString("sectionName"));
						bundle.putString("chapterName",getArguments().getString("chapterName"));
						// This line still reads the field, whose value is "AboutHomeFragment". The
						// local variable declared next shadows it only from that point on.
						bundle.putString("nextFragment",nextFragment);
						AboutHomeFragment nextFragment = new AboutHomeFragment();
						nextFragment.setArguments(bundle);
						getFragmentManager().beginTransaction()
								.add(R.id.container_fragment, nextFragment, "AboutHomeFragment")
								.addToBackStack("chapterFragment")
								.commit();
					}else if(nextFragmentBundle != null) {
						TopicsFragment topicsFragment = new TopicsFragment();
						topicsFragment.setArguments(nextFragmentBundle);
						getActivity().getFragmentManager().beginTransaction()
								.add(R.id.container_fragment, topicsFragment, "TopicFragment")
								.addToBackStack("chapterFragment")
								.commit();
					} else if(SectionFragment.nextTopicBundle!=null) {
						TopicsFragment topicsFragment = new TopicsFragment();
						topicsFragment.setArguments(SectionFragment.nextTopicBundle);
						try {
							getActivity().getFragmentManager().beginTransaction()
									.add(R.id.container_fragment, topicsFragment, "TopicFragment")
									.addToBackStack("chapterFragment")
									.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
		}
		}
		}
