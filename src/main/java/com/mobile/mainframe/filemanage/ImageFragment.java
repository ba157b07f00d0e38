/*
 * Shows one file's picture in a full-page ImageView and turns touches on it into actions.
 * newInstance puts the file in the arguments Bundle and the delegate in a field. onCreateView
 * reads the file back, loads its image with a placeholder and applies any rotation set earlier. A
 * gesture detector then maps a confirmed single tap to onClickPhotoView, a double tap to a zoom
 * toggle, and a drag while zoomed to a move of the picture.
 */
package com.mobile.mainframe.filemanage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.ImageLoader;
import com.mobile.common.vo.RecodeFile;

/**
 * One page of the file viewer: the file's picture (a video shows its cover). A tap is reported to
 * the delegate; a double tap zooms to twice the size and back, and a zoomed picture can be dragged.
 */
public class ImageFragment extends Fragment {

	private static final float ZOOM_SCALE = 2f;
	private RecodeFile recodeFile;
	private ImageView imageView;
	/**
	 * Kept apart from the view so that a rotation set before onCreateView is applied once the view
	 * exists.
	 */
	private int rotation;
	private boolean isZoomed;
	/**
	 * Held only in a field and not in the arguments, so a fragment the system recreates from its
	 * Bundle has no delegate, and the null checks below skip the callbacks.
	 */
	private ImageViewPagerAdapter.ViewPagerAdapterDeleget delegate;

	public static ImageFragment newInstance(RecodeFile recodeFile, ImageViewPagerAdapter.ViewPagerAdapterDeleget delegate) {
		ImageFragment fragment = new ImageFragment();
		Bundle args = new Bundle();
		args.putSerializable("recodeFile", recodeFile);
		fragment.setArguments(args);
		fragment.delegate = delegate;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		recodeFile = (RecodeFile) getArguments().getSerializable("recodeFile");
		imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().loadImage(recodeFile.getStrImage(), getActivity(), R.drawable.img_defult_2, imageView);
		imageView.setRotation(rotation);
		final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (delegate != null) {
					delegate.onClickPhotoView(recodeFile);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				setZoom(!isZoomed);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (isZoomed) {
					// distanceX is the old position minus the new one, so subtracting it moves the
					// picture with the finger; for example, a drag of 30 px to the right gives
					// distanceX -30 and adds 30 to the translation.
					imageView.setTranslationX(imageView.getTranslationX() - distanceX);
					imageView.setTranslationY(imageView.getTranslationY() - distanceY);
				}
				// Returns false when not zoomed, which leaves the drag unhandled by this view.
				return isZoomed;
			}
		});
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		return imageView;
	}

	private void setZoom(boolean zoom) {
		isZoomed = zoom;
		// Zooming scales both axes by 2 about the view's center, and unzooming returns the scale
		// to 1. The translation is reset either way, so a picture zoomed again starts centered.
		float scale = zoom ? ZOOM_SCALE : 1f;
		imageView.setScaleX(scale);
		imageView.setScaleY(scale);
		imageView.setTranslationX(0);
		imageView.setTranslationY(0);
		// Reports the new zoom state to the delegate through zoomOpen or zoomClose.
		if (delegate != null) {
			if (zoom) {
				delegate.zoomOpen();
			} else {
				delegate.zoomClose();
			}
		}
	}

	public int getRotation() {
		return rotation;
	}

	/**
	 * Turns the picture to the given angle in degrees.
	 */
	public void rotate(Context context, int rotation) {
		// Stored even when the view does not exist yet; onCreateView applies it later.
		this.rotation = rotation;
		if (imageView != null) {
			imageView.setRotation(rotation);
		}
	}
}
