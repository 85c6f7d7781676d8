package com.solrano.lexungallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.lexungallery.entity.infoBean;
import com.solrano.sjgs.R;
import com.solrano.stubserver.StubServer;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetilActivityTest {

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void pagesThroughThePicturesFromTheGivenOne() throws Exception {
		StubServer.start();
		ArrayList<infoBean> pictures = new ArrayList<infoBean>();
		for (int i = 1; i <= 3; i++) {
			pictures.add(new infoBean(0, "http://img.example/rom/shot/1_" + i + "_full.png", "" + i));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDetilActivity.class)
				.putExtra("RESULT_LIST", pictures).putExtra("POSITION", 1);
		PhotoDetilActivity act = Robolectric.buildActivity(PhotoDetilActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) act.findViewById(R.id.lexungallery_pager);
		TextView index = (TextView) act.findViewById(R.id.lexungallery_index);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", index.getText().toString());
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
					return false;
				}
			}
			return pager.getChildCount() == 3;
		});
		pager.setCurrentItem(2);
		assertEquals("3/3", index.getText().toString());
	}
}
