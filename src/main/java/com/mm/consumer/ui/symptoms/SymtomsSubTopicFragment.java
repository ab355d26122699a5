package com.mm.consumer.ui.symptoms;

import android.os.Bundle;

import com.mm.consumer.R;
import com.mm.consumer.common.WebContentFragment;
import com.mm.consumer.db.DbHelper;

/**
 * Shows the topic page of one symptom (<content>/<symptoms_id>.html) with its favourite toggle
 * and the reader navigator.
 */
public class SymtomsSubTopicFragment extends WebContentFragment {

    /** The live symptom screen, driven by the reader navigator; null when none is shown. */
    public static SymtomsSubTopicFragment symTopicFragm;
    /** Group and symptom position last opened in SymptomsFragment (-1: a group itself). */
    public static int mChapterParentPosition;
    public static int mChapterChildPosition;
    /** Topic last chosen in the reader's chapter tab. */
    public String nextTableFragment;
    private String group = "";

    public SymtomsSubTopicFragment() {
        favKeys = new String[]{"medicalSymptomTopicName_fav", "medicalSymptomTopicUrl_fav",
                "medicalSymptomSectionName_fav", "medicalSymptomChapterName_fav"};
        readerTab = "Symptom";
        aboutStack = "symptomsSubTopicFragment";
        fallbackTitle = R.string.symptoms;
        favMarker = "SymptomsFavorite";
        favTitle = R.string.symptomsfavorites;
    }

    @Override
    protected void init() {
        // The group is set once here and kept through setValues, so a topic picked in the
        // navigator is saved under the group the screen opened with.
        group = pick(args.getString("symptomsGroup_name"), "");
        load(pick(args.getString("symptoms_name"), args.getString("topicName")), args.getString("symptoms_id"));
    }

    /** Shows another topic in place (chapter tab of the reader navigator). */
    public void setValues(String topicId) {
        // The current title stands in when the id has no stored name.
        load(pick(new DbHelper(getActivity()).getSingleDataWithTopicID(topicId).getTopicName(), title), topicId);
    }

    private void load(String name, String id) {
        // The section "Symptoms" is what routes a shortcut made from this favourite back here.
        favValues = new String[]{pick(name, ""), pick(id, ""), "Symptoms", group};
        show(id, name, "");
    }

    @Override
    protected Bundle aboutArgs() {
        Bundle bundle = new Bundle();
        bundle.putString("symptoms_name", title);
        // The group travels through About, so the reopened screen saves favourites under it.
        bundle.putString("symptomsGroup_name", group);
        bundle.putString("symptoms_id", topicId);
        bundle.putString("topicName", title);
        return bundle;
    }

    @Override
    protected void register(boolean on) {
        if (on) {
            // The field is cleared only if it still points here, so an older screen never wipes a
            // newer one.
            symTopicFragm = this;
        } else if (symTopicFragm == this) {
            symTopicFragm = null;
        }
    }
}
