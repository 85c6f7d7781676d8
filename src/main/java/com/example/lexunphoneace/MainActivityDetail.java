/*
 * Shows the single layout named by the "rid" int extra that MainActivity sends, falling back to
 * activity_main when that extra is absent.
 */
package com.example.lexunphoneace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrano.sjgs.R;

public class MainActivityDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int rid=R.layout.activity_main;
		Intent aintent=getIntent();
		if(aintent!=null){
			rid=aintent.getIntExtra("rid", R.layout.activity_main);
		}
		
        setContentView(rid);
	}
	
}
