/*
 * Shows one image full-screen from a URL, with zoom and tap handling supplied by
 * PhotoViewAttacher. newInstance stores the URL in the arguments, and onCreate reads it back and
 * trims it. onCreateView inflates the layout and sets up the image view, the attacher and the
 * progress bar. onActivityCreated then starts the Universal-Image-Loader request, whose callbacks
 * toggle the progress bar and refresh the attacher, so it relies on onCreateView having set those
 * three fields first.
 */
package com.garnovia.lawchatlib.imgbrowser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garnovia.lawchatlib.LawChatResources;
import com.garnovia.lawchatlib.imgbrowser.photoview.PhotoViewAttacher;

public class ImageBrowserFragment extends Fragment
{
  private String imageUrl;
  private ImageView imageView;
  private ProgressBar progressBar;
  private PhotoViewAttacher photoAttacher;
  /**
   * Becomes true only in onLoadingComplete; a failed load leaves it false.
   */
  private boolean imageLoaded = false;
  private View.OnClickListener clickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
    }
  };

  public static ImageBrowserFragment newInstance(String url)
  {
    ImageBrowserFragment fragment = new ImageBrowserFragment();
    Bundle arguments = new Bundle();
    // The key "url" must match the getString("url") call in onCreate.
    arguments.putString("url", url);
    fragment.setArguments(arguments);
    return fragment;
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    // The decoder keeps every second pixel in each dimension, so a 4000x3000 image decodes at
    // 2000x1500, a quarter of the memory.
    decodeOptions.inSampleSize = 2;
    // onCreate turns a missing URL into "", which shows default_image. The view is cleared before
    // loading, and EXIF orientation is applied to the decoded bitmap.
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().decodingOptions(decodeOptions).showImageForEmptyUri(LawChatResources.DrawableRes.default_image).resetViewBeforeLoading(true).considerExifParams(true).build();
    ImageLoader.getInstance().displayImage(this.imageUrl, this.imageView, displayOptions, new SimpleImageLoadingListener()
    {
      public void onLoadingStarted(String url, View view)
      {
        ImageBrowserFragment.this.progressBar.setVisibility(View.VISIBLE);
      }

      public void onLoadingComplete(String url, View view, Bitmap bitmap)
      {
        // The attacher is refreshed after the bitmap is in the view, and then the spinner is
        // hidden.
        ImageBrowserFragment.this.photoAttacher.update();
        ImageBrowserFragment.this.imageLoaded = true;
        ImageBrowserFragment.this.progressBar.setVisibility(View.GONE);
        if (view != null)
          view.invalidate();
      }

      public void onLoadingFailed(String url, View view, FailReason failReason)
      {
        // Only a default branch exists, so every failure type just hides the spinner and leaves
        // the view as reset before loading.
        switch (failReason.getType())
        {
        default:
          ImageBrowserFragment.this.progressBar.setVisibility(View.GONE);
          ImageBrowserFragment.this.progressBar.invalidate();
          return;
        }
      }
    });
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Missing arguments and a missing key both end up as "", and surrounding whitespace is
    // stripped from a present URL.
    this.imageUrl = getArguments() != null ? getArguments().getString("url") : "";
    if (this.imageUrl == null)
      this.imageUrl = "";
    else
      this.imageUrl = this.imageUrl.trim();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(LawChatResources.LayoutRes.image_detail_fragment, container, false);
    this.imageView = ((ImageView)rootView.findViewById(LawChatResources.IdRes.image));
    // The attacher wraps the image view found just above and takes the tap listener set next.
    this.photoAttacher = new PhotoViewAttacher(this.imageView);
    this.photoAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
    {
      public void onViewTap(View view, float x, float y)
      {
        // A tap on the view closes the whole host activity, which dismisses the image browser.
        ImageBrowserFragment.this.getActivity().finish();
      }
    });

    progressBar = (ProgressBar)rootView.findViewById(LawChatResources.IdRes.loading);
    // Long clicks are consumed without further action
    this.imageView.setOnLongClickListener(new View.OnLongClickListener()
    {
      public boolean onLongClick(View view)
      {
        if (ImageBrowserFragment.this.imageLoaded);
        return true;
      }
    });

    return rootView;
  }
}
