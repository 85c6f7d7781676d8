/*
 * Checks that the main screen's list has one row per entry of the activity's listall, with the
 * pinned layouts at both ends, and that tapping a row opens MainActivityDetail. The detail screen
 * then shows the chosen layout's resource entry name as the text of its first content view.
 */
package com.example.lexunphoneace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sjgs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void listsRowsInOrderAndOpensTheTappedLayout() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.app_list);
		assertEquals(main.listall.size(), list.getAdapter().getCount());
		assertEquals(R.layout.activity_main_home, main.listall.get(0).rid);
		assertEquals(R.layout.incluide_bottom_mainnav, main.listall.get(1).rid);
		// The first two rows and the last are pinned by layout id, so adding or reordering entries
		// at either end breaks these checks.
		assertEquals(R.layout.include_loading_bottom, main.listall.get(main.listall.size() - 1).rid);

		// Index 2 is the first row not pinned above. The detail screen is expected to name
		// phone_ace_list_a1, so that layout has to stay at this position in listall.
		int row = 2;
		TextView view = (TextView) list.getAdapter().getView(row, null, list);
		assertEquals(main.listall.get(row).title, view.getText().toString());
		view.performClick();

		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivityDetail.class.getName(), next.getComponent().getClassName());
		// Robolectric only records the started intent and does not launch it, so the detail
		// activity is built by hand from the captured intent.
		MainActivityDetail detail = Robolectric.buildActivity(MainActivityDetail.class, next).setup().get();
		ViewGroup content = (ViewGroup) detail.findViewById(android.R.id.content);
		// The cast requires the detail's first content child to be a TextView.
		TextView shown = (TextView) content.getChildAt(0);
		assertNotNull(shown);
		assertEquals(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(R.layout.phone_ace_list_a1),
				shown.getText().toString());
	}
}
