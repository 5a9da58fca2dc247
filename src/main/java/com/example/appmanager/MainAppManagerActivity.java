/*
 * Runs a ViewPager whose pages 0, 1 and 2 each have an indicator image and a button. The selected
 * page's indicator is painted blue and the other two white. The page-change listener does this
 * when the page changes, and each button does it before switching pages. An extra on the launching
 * intent chooses the starting page.
 */
package com.example.appmanager;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.example.appmanager.adapter.AppPagerAdapter;

import sd.memory.cleaner.R;

public class MainAppManagerActivity extends FragmentActivity {

	ViewPager pager;
	AppPagerAdapter pagerAdapter;
	ImageView tab1Indicator, tab2Indicator, tab3Indicator;
	String logTag = "MainAppManagerActivity";
	Fragment currentFragment = null;
	Button uninstallButton, pickApkButton, moveButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, so this call must stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_appmanager_layout);
		
		pager = (ViewPager) findViewById(R.id.pager);
		tab1Indicator = (ImageView) findViewById(R.id.img1);
		tab2Indicator = (ImageView) findViewById(R.id.img2);
		tab3Indicator = (ImageView) findViewById(R.id.img3);
		uninstallButton = (Button)findViewById(R.id.uninstall);
		pickApkButton = (Button)findViewById(R.id.pickapk);
		moveButton = (Button)findViewById(R.id.move);
		pagerAdapter = new AppPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// The pager starts on page 0, so its indicator starts blue.
		tab1Indicator.setBackgroundColor(Color.parseColor("#0a95fe"));
		tab2Indicator.setBackgroundColor(Color.WHITE);
		tab3Indicator.setBackgroundColor(Color.WHITE);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions other than 0, 1 and 2 leave the indicators as they were.
				if (position == 0) {
					tab1Indicator.setBackgroundColor(Color
							.parseColor("#0a95fe"));
					tab2Indicator.setBackgroundColor(Color.WHITE);
					tab3Indicator.setBackgroundColor(Color.WHITE);
				} else if (position == 1) {
					tab1Indicator.setBackgroundColor(Color.WHITE);
					tab2Indicator.setBackgroundColor(Color
							.parseColor("#0a95fe"));
					tab3Indicator.setBackgroundColor(Color.WHITE);

				} else if (position == 2) {
					tab1Indicator.setBackgroundColor(Color.WHITE);
					tab2Indicator.setBackgroundColor(Color.WHITE);
					tab3Indicator.setBackgroundColor(Color
							.parseColor("#0a95fe"));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The intent must carry extras holding this string, because getExtras and equals are
		// called on the results directly. The value apkmanager moves to page 1, and any other
		// value stays on page 0. The listener is registered first, so that move also recolours the
		// indicators.
		String flag = getIntent().getExtras().getString("apkmanagerflag");
		if(flag.equals("apkmanager"))
			pager.setCurrentItem(1);
		// Each button colours the indicators itself and then switches pages: uninstall goes to 0,
		// pick-APK to 1 and move to 2.
		uninstallButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {

				tab1Indicator.setBackgroundColor(Color
						.parseColor("#0a95fe"));
				tab2Indicator.setBackgroundColor(Color.WHITE);
				tab3Indicator.setBackgroundColor(Color.WHITE);
				pager.setCurrentItem(0);
			}
		});
		
		pickApkButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				tab1Indicator.setBackgroundColor(Color.WHITE);
				tab2Indicator.setBackgroundColor(Color
						.parseColor("#0a95fe"));
				tab3Indicator.setBackgroundColor(Color.WHITE);
				pager.setCurrentItem(1);
			}
		});
		
		

		moveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {

				tab1Indicator.setBackgroundColor(Color.WHITE);
				tab2Indicator.setBackgroundColor(Color.WHITE);
				tab3Indicator.setBackgroundColor(Color
						.parseColor("#0a95fe"));
				pager.setCurrentItem(2);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
