/*
 * Builds a read-only editorial board screen by inflating one row per entry of two paired string
 * arrays into a vertical container, and takes over the host activity's toolbar title while the
 * screen is attached. onCreateView inflates the layout, then initViews fills the rows and finds
 * the back image, then initListeners wires that image to the activity's back handling. onAttach
 * saves the toolbar's current text in parentTitle before replacing it, onResume sets the editorial
 * title again, and onDetach picks the title to restore from the stored "Home" value. textView and
 * parentTitle are the state that links attach and detach.
 */
package com.mm.consumer.ui.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.consumer.R;
import com.mm.consumer.utils.StorageUtil;

public class EditorialBoardFragment extends Fragment {

	/**
	 * Set in onCreateView; initViews looks up the back image in it, so it must be assigned before
	 * initViews runs.
	 */
	private View mRootView;
	/**
	 * Receives one inflated row for each header string.
	 */
	private LinearLayout llMain;

	/**
	 * Read in onDetach under the "Home" key to choose which title to restore.
	 */
	private StorageUtil mStore;
	private TextView textView;
	/**
	 * Stays empty if reading the toolbar in onAttach fails, which sends onDetach into its first
	 * branch.
	 */
	private String parentTitle = "";

	private ImageView ivBmPrevious;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_abt_editorial,
				container, false);

		llMain = (LinearLayout) mRootView.findViewById(R.id.llFaeMain);

		// Must run before initListeners, which uses ivBmPrevious, assigned at the end of
		// initViews.
		initViews();
		initListeners();


		return mRootView;
	}

	@SuppressLint("InflateParams") private void initViews() {

		mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

		Resources res = getResources();
		String[] headers = res.getStringArray(R.array.editorial_header);
		String[] content = res.getStringArray(R.array.editorial_content);

		// Headers and contents are paired by index, so 3 headers with 3 contents give 3 rows; a
		// shorter content array throws inside the try, and that row is skipped before addView.
		for (int i = 0; i < headers.length; i++) {

			try {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View convertView = null;
				if (inflater != null) {
					// Inflated with no parent, which is why the lint warning is suppressed on this
					// method; llMain becomes its parent at addView.
					convertView = inflater.inflate(
							R.layout.editorial_row_about, null);
				}

				if (convertView != null) {
					TextView mTvEraHeader = (TextView) convertView
							.findViewById(R.id.mTvEraHeader);
					TextView mTvEraContent = (TextView) convertView
							.findViewById(R.id.mTvEraContent);

					mTvEraHeader.setText(headers[i]);
					mTvEraContent.setText(content[i]);

					llMain.addView(convertView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		ivBmPrevious = (ImageView) mRootView
				.findViewById(R.id.mIvBmbPrevious);


	}

	/*
	 * Method to initialize listeners
	 */
	private void initListeners() {


		ivBmPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no back stack entries a click does nothing.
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

		try {
			// The title view belongs to the host activity, not this fragment's layout; its text is
			// saved before being replaced so onDetach can restore it.
			textView = (TextView) getActivity().findViewById(R.id.toolbartext);
			parentTitle = textView.getText().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}



		textView.setClickable(false);
		textView.setText(R.string.editorial_board);



	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// Taken when no earlier title was saved or the earlier title was the about title.
			if (parentTitle.equalsIgnoreCase("")
					|| parentTitle
							.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {


				// The stored "Home" value is matched case-insensitively against fixed keys, for
				// example "news" gives the news commentary title; both branches share this mapping
				// and differ only in the fallback.
				if (mStore.getString("Home").equalsIgnoreCase("Videos"))
				{
					textView.setText(R.string.videos);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
				{
					textView.setText(R.string.resources);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("News"))
				{
					textView.setText(R.string.news_commentary);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
				{
					textView.setText(R.string.favourites);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
				{
					textView.setText(R.string.calculators);
				}


				else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
				{
					textView.setText(R.string.medical_topics);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("About"))
				{
					textView.setText(R.string.about_the_merck_manuals);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
				{
					textView.setText(R.string.faq);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
				{
					textView.setText(R.string.sync_now);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("Symptoms"))
				{
					textView.setText(R.string.symptoms);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("Emergency"))
				{
					textView.setText(R.string.emergencies);
				}

				else {

					// With no matching key, the default about title is shown.
					textView.setText(getString(R.string.about_merck_manuals));
				}


			} else {
				if (mStore.getString("Home").equalsIgnoreCase("Videos"))
				{
					textView.setText(R.string.videos);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
				{
					textView.setText(R.string.resources);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("News"))
				{
					textView.setText(R.string.news_commentary);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
				{
					textView.setText(R.string.favourites);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
				{
					textView.setText(R.string.calculators);
				}


				else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
				{
					textView.setText(R.string.medical_topics);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("About"))
				{
					textView.setText(R.string.about_the_merck_manuals);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
				{
					textView.setText(R.string.faq);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
				{
					textView.setText(R.string.sync_now);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("Symptoms"))
				{
					textView.setText(R.string.symptoms);
				}

				else if (mStore.getString("Home").equalsIgnoreCase("Emergency"))
				{
					textView.setText(R.string.emergencies);
				}
				else {
					// With no matching key, the title saved in onAttach is put back, for example a
					// section name shown before this screen opened.
					textView.setText(parentTitle);
				}


			}
		} catch (Exception e) {
			// An exception here leaves the toolbar showing whatever text it last had.
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Set again on every resume so the title is correct after another screen changed it
			// and this one returned to the foreground.
			textView.setText(R.string.editorial_board);
		} catch (Exception e) {
			e.printStackTrace();
		}



	}


}
