/*
 * Pages through CateFile images with one ImageViewFragment per file. Each fragment gets the full
 * image URL, imageBaseUrl plus the file's url, under the key imagepath.
 */
package com.torlera.android.common.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.fragment.ImageViewFragment;
import com.torlera.android.tourist.model.cateEntity.CateFile;

import java.util.List;

public class ImagePagerAdapter extends BaseFragmentAdapter
{

	private List<CateFile> cateFiles;

	public ImagePagerAdapter(FragmentManager fm, List<CateFile> cateFiles)
	{
		super(fm);
		this.cateFiles = cateFiles;
	}

	@Override
	public Fragment createFragment(int position)
	{
		ImageViewFragment imageView = new ImageViewFragment();
		Bundle args = new Bundle();
		args.putSerializable("imagepath", ApiUrls.imageBaseUrl + cateFiles.get(position).getUrl());
		imageView.setArguments(args);
		return imageView;
	}

	@Override
	public int getCount()
	{
		// The page count follows the list given to the constructor, which is used directly.
		return cateFiles.size();
	}
}
