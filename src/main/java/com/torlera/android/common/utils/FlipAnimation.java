/*
 * Holds a lasting transform for one view as a zero-length Animation that stays applied after it
 * ends, so alpha, rotation, scale and translation reach the view through the animation system.
 * getForView keeps one instance per view in a weak map. A setter records the old on-screen bounds,
 * changes a field, then invalidates the union of old and new bounds in the parent so both areas
 * redraw. applyTransform builds the matrix used both for drawing in applyTransformation and for
 * computing those bounds.
 */
package com.torlera.android.common.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class FlipAnimation extends Animation {
	public static final boolean IS_BELOW_HONEYCOMB = Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

	/**
	 * Weak keys let an entry disappear once its view is garbage-collected.
	 */
	private static final WeakHashMap<View, FlipAnimation> animations = new WeakHashMap<View, FlipAnimation>();
	private final WeakReference<View> viewRef;

	private final Camera camera;
	private float alpha = 1;
	private float rotationX, rotationY, rotationZ;
	private float translationX, translationY;
	private float scaleX = 1, scaleY = 1;
	private float pivotX, pivotY;
	private boolean hasPivot;

	private final RectF previousBounds = new RectF();
	private final RectF currentBounds = new RectF();
	private final Matrix transformMatrix = new Matrix();

	private FlipAnimation(View target) {
		camera = new Camera();
		// Zero duration with fill-after makes the transformation apply at once and stay applied,
		// so the instance acts as a persistent transform rather than a timed animation.
		setDuration(0);
		setFillAfter(true);
		target.setAnimation(this);
		viewRef = new WeakReference<View>(target);
	}

	public final static FlipAnimation getForView(View v) {
		FlipAnimation an = animations.get(v);

		// A cached instance is reused only while it is still the view's current animation. If
		// another animation replaced it, a new instance is created and attached.
		if (null == an || an != v.getAnimation()) {
			an = new FlipAnimation(v);
			animations.put(v, an);
		}

		return an;
	}

	private final void invalidatePreviousBounds() {
		View v = viewRef.get();
		if (v != null) {
			computeBounds(previousBounds, v);
		}
	}

	private final void applyTransform(Matrix m, View v) {
		float width = v.getWidth();
		float height = v.getHeight();
		// Without an explicit pivot the transform centres on the view, for example (100, 50) for a
		// 200 by 100 view.
		float px = hasPivot ? pivotX : width / 2.0f;
		float py = hasPivot ? pivotY : height / 2.0f;

		float rx = rotationX;
		float ry = rotationY;
		float rz = rotationZ;
		if ((rx != 0) || (ry != 0) || (rz != 0)) {
			Camera c = camera;
			c.save();
			c.rotateX(rx);
			c.rotateY(ry);
			c.rotateZ(-rz);
			c.getMatrix(m);
			c.restore();
			// The camera rotates about the origin, so shifting the pivot to the origin before and
			// back after makes the rotation turn about the pivot.
			m.preTranslate(-px, -py);
			m.postTranslate(px, py);
		}

		rx = scaleX;
		ry = scaleY;
		if ((rx != 1.0f) || (ry != 1.0f)) {
			m.postScale(rx, ry);
			// This keeps the pivot fixed under scaling. For width 200, pivot 100 and scale 1.5 the
			// delta is 100 / 200 * (300 - 200) = 50, and the scaled view is shifted 50 pixels
			// left.
			float deltaX = px / width * (width * rx - width);
			float deltaY = py / height * (height * ry - height);
			m.postTranslate(-deltaX, -deltaY);
		}

		m.postTranslate(translationX, translationY);
	}

	private final void computeBounds(RectF computedBounds, View v) {
		computedBounds.set(0, 0, v.getWidth(), v.getHeight());
		Matrix m = transformMatrix;
		m.reset();
		applyTransform(m, v);

		// The mapped rectangle is in view coordinates. Offsetting it by left and top moves it into
		// the parent's coordinates, which the invalidation uses.
		m.mapRect(computedBounds);
		computedBounds.offset(v.getLeft(), v.getTop());
		// Swapping reversed edges keeps the rectangle ordered for the later union and rounding.
		if (computedBounds.right < computedBounds.left) {
			float f = computedBounds.right;
			computedBounds.right = computedBounds.left;
			computedBounds.left = f;
		}
		if (computedBounds.bottom < computedBounds.top) {
			float f = computedBounds.top;
			computedBounds.top = computedBounds.bottom;
			computedBounds.bottom = f;
		}
	}

	private final void invalidateTransformed() {
		final View v = viewRef.get();
		if ((null != v) && (null != v.getParent())) {
			RectF computedBounds = currentBounds;
			computeBounds(computedBounds, v);
			// Uniting with the bounds taken before the change makes the parent redraw the area the
			// view leaves as well as the area it moves into. Floor and ceil round outward so
			// partly covered pixels are included.
			computedBounds.union(previousBounds);
			final int left = (int) Math.floor(computedBounds.left);
			final int top = (int) Math.floor(computedBounds.top);
			final int right = (int) Math.ceil(computedBounds.right);
			final int bottom = (int) Math.ceil(computedBounds.bottom);
			((View) v.getParent()).invalidate(left, top, right, bottom);
		}
	}


	public void setAlpha(float newAlpha) {
		// Alpha does not move the view, so only the view itself is invalidated. The new value
		// takes effect through applyTransformation.
		if (alpha != newAlpha) {
			alpha = newAlpha;
			View view = viewRef.get();
			if (view != null) {
				view.invalidate();
			}
		}
	}
	@Override protected void applyTransformation(float interpolatedTime, Transformation t) {
		View v = viewRef.get();
		if (v != null) {
			t.setAlpha(alpha);
			final Matrix m = t.getMatrix();
			applyTransform(m, v);
		}
	}

	public void setTranslationY(float translationY) {
		if (this.translationY == translationY)
			return;
		// The old bounds must be captured before the field changes, because computeBounds reads
		// the current fields.
		invalidatePreviousBounds();
		this.translationY = translationY;
		invalidateTransformed();
	}

}
