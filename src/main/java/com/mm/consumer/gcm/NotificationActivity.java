package com.mm.consumer.gcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.utils.StorageUtil;

/**
 * Reached from the start screen while a content update announced by a notification is pending:
 * marks it handled and opens Home on the Sync Now prompt, as a tap on that notification does.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marked first, so the start screen does not send the user here again.
        StorageUtil.getInstance(getApplicationContext()).setBoolean("NotificationDownloadCompleted", true);
        // The "From" value selects the Sync Now prompt in Home, so both key and value must stay as
        // HomeActivity reads them.
        startActivity(new Intent(this, HomeActivity.class).putExtra("From", "notifyFrag"));
        // Finished at once, so Back from Home does not return to this screen without a view.
        finish();
    }
}
