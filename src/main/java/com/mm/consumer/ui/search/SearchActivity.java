/*
 * Hosts the search screen: it clears the stored query, adds SearchFragment on first creation, and
 * wires a back button and an A–Z button. Both the back button and onBackPressed pop the fragment
 * back stack first and leave the activity only when it is empty. The A–Z button opens HomeActivity
 * with extras asking for the alphabet list, but only when the chapters-and-topics JSON file
 * exists, and shows a message otherwise.
 */
package com.mm.consumer.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;

public class SearchActivity extends AppCompatActivity {
    private StorageUtil mStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        mStore = StorageUtil.getInstance(getApplicationContext());

        // Each new instance starts with an empty stored query.
        mStore.setString("queryText", "");

        ImageView backbutton = findViewById(R.id.back_button);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before navigating, so it does not stay over the previous
                // screen.
                ConsumerApplication.hideInputWindow(view.getWindowToken());
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });

        Button alphabetList = (Button) findViewById(R.id.alphabet_button);
        alphabetList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File jsonParentFolder = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                if(!jsonParentFolder.exists()){
                    getFragmentManager().popBackStack();
                }

                File jsonDir = new File(jsonParentFolder.getAbsolutePath(), "Json");
                File fLoc = new File(jsonDir.getAbsolutePath(), "allchapterstopics.json");
                File jsonFilesPath = new File(fLoc.getAbsolutePath());
                // Checks the same file AlphabetFragment reads, so the list is only opened when its
                // data is present.
                if (jsonFilesPath.exists()) {
                    Intent intent = new Intent(SearchActivity.this, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    // HomeActivity receives these extras naming the alphabet list and a pop flag.
                    bundle.putString("SearchActivity", "alphabetList");
                    bundle.putBoolean("PopOnSearch", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(SearchActivity.this, R.string.atoz_update_message, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Added only on first creation; after recreation the fragment manager restores
        // SearchFragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.container_fragment, SearchFragment.newInstance(), "SearchFragment")
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the options menu each time the activity comes to the front.
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            // The stored search position is reset only when the activity itself is being left, not
            // when a fragment is popped.
            mStore.setString("searchPosStr", "searchPosStr");
            mStore.setInt("searchPos", 0);
            super.onBackPressed();
        }
    }
}
