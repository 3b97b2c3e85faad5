/*
 * Feeds a pager with SingleInstructionFragment pages, each built from its position and the two
 * flags below. The page count is the length of one of three EnumUtils image arrays, chosen by the
 * same flags, so the flags should be set before the pager first asks for pages.
 */
package com.nordelio.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nordelio.android.fragment.SingleInstructionFragment;
import com.nordelio.android.utils.EnumUtils;

public class ViewPagerInstructionAdapter extends FragmentPagerAdapter {
	private boolean isAbout 	= false;
	private boolean isFirstTime = false;
	
	public ViewPagerInstructionAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return SingleInstructionFragment.newInstance(position, getIsAbout(), getIsFirstTime());
	}
	
	@Override
	public int getCount() {
		// isFirstTime only matters when isAbout is true; with isAbout false the WITHOUT_ABOUT
		// array is used whatever isFirstTime holds.
		if(getIsAbout()) {
			if(getIsFirstTime()) {
				return EnumUtils.INSTRUCTION_IMAGES_WITH_FIRSTTIME.length;
			} else {
				return EnumUtils.INSTRUCTION_IMAGES_WITH_ABOUT.length;
			}
		} else {
			return EnumUtils.INSTRUCTION_IMAGES_WITHOUT_ABOUT.length;
		}
	}
	
	public void setIsAbout(boolean isAbout) {
		this.isAbout = isAbout;
	}
	
	public boolean getIsAbout() {
		return isAbout;
	}
	
	public void setIsFirstTime(boolean isFirstTime) {
		this.isFirstTime = isFirstTime;
	}
	
	public boolean getIsFirstTime() {
		return isFirstTime;
	}
}
