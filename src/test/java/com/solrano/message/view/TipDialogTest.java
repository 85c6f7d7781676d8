/*
 * Drives three message-screen helpers on one Robolectric activity: a tip dialog that closes itself
 * after a set time, the two-button dialogs built by MessageUtils, and LoadingHelper's overlay
 * view. The main looper's clock moves only when the test idles it, so the tip's timing can be
 * checked to the millisecond.
 */
package com.solrano.message.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Id;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The tip, the two-button dialogs and the loading view, through their calls. */
@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {

	@Test
	public void tipClosesAfterItsDurationDialogsCallBackTheButtonAndLoadingViewShowsAndHides() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// The tip shows its icon and text, stays for its duration, then closes and tells its listener.
		final List<String> told = new ArrayList<String>();
		// The drawable resource and the text given here are read back below through the views
		// pmsg_tip_icon and pmsg_tip_text.
		TipDialog tip = new TipDialog(activity, 0.5f, 0.0f, android.R.drawable.ic_dialog_info, "已拉黑该用户");
		tip.setDuration(2000L);
		tip.setDismissListener(new TipDismissListener() {
			@Override
			public void onDismiss() {
				told.add("dismissed");
			}
		});
		tip.show();
		assertTrue(tip.isShowing());
		assertEquals("已拉黑该用户", ((TextView) tip.findViewById(Id.pmsg_tip_text)).getText().toString());
		ImageView icon = (ImageView) tip.findViewById(Id.pmsg_tip_icon);
		// getCreatedFromResId gives the resource the icon's drawable was loaded from, so the icon
		// is compared by resource id rather than by pixels.
		assertEquals(android.R.drawable.ic_dialog_info, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// At 1999 ms of the 2000 ms duration the tip must still show and the listener must not
		// have been called; one more millisecond then reaches the duration exactly.
		ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
		assertTrue(tip.isShowing());
		assertTrue(told.isEmpty());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		// An idle with no time runs any tasks already due, such as work posted by the close
		// itself, before the state is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(tip.isShowing());
		assertEquals(Arrays.asList("dismissed"), told);

		// showConfirmDialog and showDialog close on a press and call back the button pressed.
		final List<String> pressed = new ArrayList<String>();
		// Each listener only records its name, so the list shows which buttons were pressed and in
		// what order.
		View.OnClickListener ok = v -> pressed.add("ok");
		View.OnClickListener cancel = v -> pressed.add("cancel");
		// The button texts come before the message; a press on a button must run its listener and
		// also close the dialog.
		Dialog confirm = MessageUtils.showConfirmDialog(activity, ok, cancel, "删除", "取消", "删除这条消息？", null);
		assertTrue(confirm.isShowing());
		assertEquals("删除这条消息？", ((TextView) confirm.findViewById(Id.pmsg_dialog_message)).getText().toString());
		assertEquals("提示", ((TextView) confirm.findViewById(Id.pmsg_dialog_title)).getText().toString());
		assertEquals("删除", ((TextView) confirm.findViewById(Id.pmsg_dialog_ok)).getText().toString());
		confirm.findViewById(Id.pmsg_dialog_ok).performClick();
		assertFalse(confirm.isShowing());
		// showDialog is checked through its cancel button, so after both dialogs the record is ok,
		// then cancel.
		Dialog dialog = MessageUtils.showDialog(activity, ok, cancel, "是", "否", "不再接收该用户的消息？", null);
		dialog.findViewById(Id.pmsg_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("ok", "cancel"), pressed);

		// The loading view is laid over the screen hidden; start shows it and stop hides it.
		LoadingHelper loading = new LoadingHelper();
		// init adds the overlay into the activity's views, which is why it can then be found with
		// activity.findViewById; it must run before that lookup.
		loading.init(activity);
		View loadingView = activity.findViewById(Id.pmsg_loading_view);
		assertEquals(View.GONE, loadingView.getVisibility());
		loading.start();
		assertEquals(View.VISIBLE, loadingView.getVisibility());
		loading.stop();
		assertEquals(View.GONE, loadingView.getVisibility());
	}
}
