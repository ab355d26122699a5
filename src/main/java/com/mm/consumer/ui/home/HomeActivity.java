package com.mm.consumer.ui.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mm.consumer.R;
import com.mm.consumer.common.WebContentFragment;
import com.mm.consumer.ui.SyncNowFragment;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.about.FAQFragment;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.resources.Resource3DModelDetail;
import com.mm.consumer.ui.resources.ResourceImageDetail;
import com.mm.consumer.ui.search.AlphabetFragment;
import com.mm.consumer.ui.tab.TabMainFragment;
import com.mm.consumer.ui.video.VideoPlayFragment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The host of every screen: the toolbar, one fragment container and, at the end edge, the reader
 * navigator (chapter / topic tabs) of the topic, symptom and injury pages. It opens on Home, or on
 * the screen that search or a notification asked for.
 */
public class HomeActivity extends AppCompatActivity {

    /** Favourite or shortcut count last published by the favourites screens. */
    public static int count;
    /** Content screen the reader navigator drives: "Topic", "Symptom" or "Injury". */
    public static String mCurntTabFragm = "";
    /** Raised when About was left from deep inside the back stack. */
    public static boolean about_stop;
    private TextView toolbartext;
    private DrawerLayout drawer;
    private View navViewReader;
    private String readerKey = "";

    /** The whole file as text; a missing file throws. */
    public static String readFile(String path) throws IOException {
        File file = new File(path);
        // The whole file is held in memory. The length is cast to int, so files over 2 GB overflow
        // the array size.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Throws EOFException if the file shrank after its length was read.
            in.readFully(bytes);
        }
        return new String(bytes, "UTF-8");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbartext = findViewById(R.id.toolbartext);
        drawer = findViewById(R.id.drawer_layout);
        navViewReader = findViewById(R.id.navViewReader);
        // The reader starts locked shut; only a call to showReader unlocks it.
        hideReader();
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Home puts its logo back when the stack empties; any other screen drops it. A popped
                // screen's onDetach titles the toolbar after Home resumed, so Home's empty title is
                // set again here.
                Fragment top = getFragmentManager().findFragmentById(R.id.container_fragment);
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    // With any entry on the stack, the toolbar's compound drawable (Home's logo)
                    // is removed.
                    toolbartext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (top instanceof HomeFragment) {
                    toolbartext.setText("");
                }
                // Content screens coming back on top re-apply their reader state; every other
                // screen locks the reader away.
                if (top instanceof WebContentFragment) {
                    ((WebContentFragment) top).onShown();
                } else {
                    hideReader();
                }
            }
        });
        // On recreation the fragment manager restores the screens, so routing again would stack a
        // second first screen.
        if (savedInstanceState == null) {
            route(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Screens read getActivity().getIntent(), so the new one replaces the old.
        setIntent(intent);
        // Clears the whole stack at once, so the routed screen is the only one and back from it
        // ends the activity.
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        route(intent);
    }

    /**
     * Shows the first screen with no back-stack entry, so that back from it ends the activity
     * (and returns to search for the screens search opened). The extras are its arguments.
     */
    private void route(Intent intent) {
        Bundle extras = intent.getExtras();
        // The SearchActivity extra picks the first screen; with no extras or an unknown value,
        // Home opens.
        String search = extras != null ? extras.getString("SearchActivity", "") : "";
        String tag = null;
        Fragment fragment;
        // Checked before the search value, so a notification wins when both are present.
        if ("notifyFrag".equals(intent.getStringExtra("From"))) {
            fragment = new SyncNowFragment();
            tag = "SyncNow";
        } else if (search.equals("topics")) {
            fragment = new TopicsFragment();
        } else if (search.equals("videos")) {
            fragment = new VideoPlayFragment();
        } else if (search.equals("3D Models")) {
            fragment = new Resource3DModelDetail();
        } else if (search.equals("figures/images")) {
            fragment = new ResourceImageDetail();
        } else if (search.equals("faq")) {
            fragment = new FAQFragment();
        } else if (search.equals("alphabetList")) {
            fragment = new AlphabetFragment();
        } else {
            fragment = new HomeFragment();
            tag = "HomeFragment";
        }
        // All extras become the screen's arguments; this can be null when the intent has none.
        fragment.setArguments(extras);
        // Only SyncNow and Home get a tag. No addToBackStack, as the doc above requires.
        getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, tag).commit();
    }

    /** Points the reader navigator at a topic (by name and id) and makes it available. */
    public void showReader(String topicName, String topicId) {
        navViewReader.setVisibility(View.VISIBLE);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // The tabs read their arguments once, so a new topic needs a new navigator.
        if (!readerKey.equals(topicName + "\n" + topicId)) {
            readerKey = topicName + "\n" + topicId;
            Bundle bundle = new Bundle();
            bundle.putString("topicName", topicName);
            bundle.putString("topicId", topicId);
            TabMainFragment tabMainFragment = new TabMainFragment();
            tabMainFragment.setArguments(bundle);
            // The navigator uses the support manager while screens use the platform one, so
            // swapping it adds no back entry to the screen stack. Allowing state loss avoids a
            // throw after onSaveInstanceState, though the swap may then be lost.
            getSupportFragmentManager().beginTransaction().replace(R.id.navReaderContainer, tabMainFragment)
                    .commitAllowingStateLoss();
        }
    }

    public void hideReader() {
        drawer.closeDrawer(GravityCompat.END);
        // Locked closed so an edge swipe cannot open it while no content screen is shown.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void openReader() {
        drawer.openDrawer(GravityCompat.END);
    }

    /**
     * Closes the reader first. The screens that handle back themselves get it; otherwise the last
     * screen is popped, and with none left the activity ends.
     */
    @Override
    public void onBackPressed() {
        Fragment top = getFragmentManager().findFragmentById(R.id.container_fragment);
        // Order matters: an open reader takes back before any screen does.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else if (top instanceof VideoPlayFragment) {
            ((VideoPlayFragment) top).internalBackpress();
        } else if (top instanceof ResourceImageDetail) {
            ((ResourceImageDetail) top).internalBackpress();
        } else if (top instanceof Resource3DModelDetail) {
            ((Resource3DModelDetail) top).internalBackpress();
        } else if (top instanceof AboutHomeFragment) {
            ((AboutHomeFragment) top).internalBackpress();
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous; the back-stack listener runs once it completes.
            getFragmentManager().popBackStack();
        } else {
            // Nothing left: the activity ends, returning to search when search started it.
            finish();
        }
    }
}
