/*
 * Supplies the three fragments a ViewPager shows and creates a new instance on each getItem call;
 * FragmentPagerAdapter keeps the fragments it has added.
 */
package com.example.appmanager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.appmanager.ApkFilesFragment;
import com.example.appmanager.AppUninstallFragment;
import com.example.appmanager.SdCardMovableApkFragment;

/**
 * The app manager's three pages in tab order: uninstall, APK files, move.
 */
public class AppPagerAdapter extends FragmentPagerAdapter {

	public AppPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new AppUninstallFragment();
		case 1:
			return new ApkFilesFragment();
		// Any position other than 0 or 1 yields the move page; with a count of 3, that is only
		// position 2.
		default:
			return new SdCardMovableApkFragment();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
