/*
 * Builds a JobBoardListAdapter over three job-board entries and renders each row with getView into
 * a plain ListView. It checks that every row shows its entry's name and count, and a drawable made
 * from the icon resource expected for that name.
 */
package com.rennodex.bijouapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennodex.bijouapp.adapter.JobBoardListAdapter;
import com.rennodex.bijouapp.model.JobBoardModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each job-board row shows its entry's name, count and the icon its name picks. */
@RunWith(RobolectricTestRunner.class)
public class JobBoardListAdapterTest {

    @Test
    public void eachRowShowsNameCountAndTheIconItsNamePicks() {
        Context context = RuntimeEnvironment.getApplication();
        String[] names = {"Temizlik\u00e7i", "Garson", "A\u015f\u00e7\u0131"};
        // The expected icon resources are in the same order as the names, one per entry.
        int[] icons = {R.drawable.temizlikci, R.drawable.garson, R.drawable.kasiyer};
        List<JobBoardModel> entries = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            JobBoardModel entry = new JobBoardModel();
            entry.setName(names[i]);
            // The counts are 10, 11 and 12, so a row showing another entry's count would fail.
            entry.setCount(10 + i);
            entries.add(entry);
        }
        JobBoardListAdapter adapter = new JobBoardListAdapter(context, entries);
        ListView list = new ListView(context);
        for (int i = 0; i < names.length; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.cellTextName)).getText().toString());
            assertEquals(String.valueOf(entries.get(i).getCount()), ((TextView) row.findViewById(R.id.cellTextCount)).getText().toString());
            // The icon is compared through the resource id the drawable was created from, not
            // through its pixels.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.cellImg)).getDrawable()).getCreatedFromResId());
        }
    }
}
