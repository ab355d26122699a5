package com.mm.consumer.ui.emergency;

import android.os.Bundle;

import com.mm.consumer.R;
import com.mm.consumer.common.WebContentFragment;

/**
 * Shows the topic page of one emergency or injury (<content>/<injuryId>.html) with its favourite
 * toggle and the reader navigator.
 */
public class InjuryFragment extends WebContentFragment {

    /** The live injury screen, driven by the reader navigator; null when none is shown. */
    public static InjuryFragment injuryFragm;

    public InjuryFragment() {
        // Keys run name, URL, section, chapter. setValues fills favValues in the same order, with
        // the topic id in the URL slot.
        favKeys = new String[]{"medicalEmergencyTopicName_fav", "medicalEmergencyTopicUrl_fav",
                "medicalEmergencySectionName_fav", "medicalEmergencyChapterName_fav"};
        readerTab = "Injury";
        aboutStack = "InjuryFragment";
        fallbackTitle = R.string.emergencies;
        favMarker = "EmergFavorite";
        favTitle = R.string.emergenciesfavorites;
    }

    @Override
    protected void init() {
        // The title may come under injuryName or topicName. aboutArgs writes both keys, so a
        // screen reopened from About finds it either way.
        setValues(args.getString("injuryId"), pick(args.getString("injuryName"), args.getString("topicName")));
    }

    /** Shows another topic in place (chapter tab of the reader navigator). */
    public void setValues(String topicId, String title) {
        // The section "Emergencies" is what routes a shortcut made from this favourite back here.
        favValues = new String[]{pick(title, ""), pick(topicId, ""), "Emergencies", "Emergencies"};
        show(topicId, title, "");
    }

    @Override
    protected Bundle aboutArgs() {
        Bundle bundle = new Bundle();
        // The title goes under both keys read by init.
        bundle.putString("injuryName", title);
        bundle.putString("injuryId", topicId);
        bundle.putString("topicName", title);
        return bundle;
    }

    @Override
    protected void register(boolean on) {
        if (on) {
            // The field is cleared only if it still points here, so an older screen's unregister
            // never wipes a newer one.
            injuryFragm = this;
        } else if (injuryFragm == this) {
            injuryFragm = null;
        }
    }
}
