/*
 * Displays one image whose address comes from the "imagepath" argument, loading it into the
 * injected image view once the activity is created.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_image_view)
public class ImageViewFragment extends BaseFragment {

    @ViewInject(R.id.imageview)
    private ImageView imageView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires non-null arguments.
        String url = getArguments().getString("imagepath");
        ImageLoader.displayImage(imageView, url);
    }
}
