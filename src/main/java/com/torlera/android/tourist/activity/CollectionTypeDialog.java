/*
 * A dialog pinned to the top of the window and as wide as the screen, which slides its content
 * panel in when shown and out when dismissed. The constructor inflates the layout and makes taps
 * on both the background view and the container view dismiss it. It also sets the window's gravity
 * and animation style. The dismiss override fades the background and animates the container out,
 * and only calls the real Dialog dismiss when that animation ends, so the window stays up while it
 * plays.
 */
package com.torlera.android.tourist.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torlera.android.R;

public class CollectionTypeDialog extends Dialog
{
	private View rootView;
	private View containerView;
	private View bg;

	public CollectionTypeDialog(final Context context)
	{
		super( context, R.style.AlertDialogTheme );
		LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		rootView = inflater.inflate( R.layout.view_collection_type_dialog, null );
		// The width is the display width in pixels, so the content spans the screen instead of
		// taking the theme's dialog width.
		setContentView( rootView, new ViewGroup.LayoutParams( context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		containerView = rootView.findViewById( R.id.containerView );
		bg = rootView.findViewById( R.id.bg );
		bg.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				dismiss();
			}
		} );
		Window window = getWindow();
		window.setGravity( Gravity.TOP );
		window.setWindowAnimations( R.style.AlertDialogAnim );
		containerView.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				dismiss();
			}
		} );
		initViews();
		bindEvent();
	}


	public void show()
	{
			// The in-animation is set on the container before super.show(), so it starts as soon
			// as the view is drawn.
			Animation anim = AnimationUtils.loadAnimation( getContext(), R.anim.in );
			containerView.startAnimation( anim );
			super.show();

	}

	public void dismiss()
	{
		Animation anim_bg = AnimationUtils.loadAnimation( getContext(), R.anim.alpha );
		bg.startAnimation( anim_bg );
		Animation anim = AnimationUtils.loadAnimation( getContext(), R.anim.out );
		// Fill-after keeps the container in its final, off-screen state between the animation's
		// end and the window's removal, so it does not flash back into place.
		anim.setFillAfter( true );
		anim.setAnimationListener( new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart( Animation animation )
			{

			}

			@Override
			public void onAnimationEnd( Animation animation )
			{
				// This must call Dialog's own dismiss; a plain dismiss() would re-enter this
				// override and start the out-animation again.
				CollectionTypeDialog.super.dismiss();
			}

			@Override
			public void onAnimationRepeat( Animation animation )
			{

			}
		} );
		containerView.startAnimation( anim );
	}
	
	private void bindEvent()
	{
		
	}

	private void initViews()
	{
		

	}

}
