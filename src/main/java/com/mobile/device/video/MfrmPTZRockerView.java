/*
 * Builds the pan-tilt control panel shown over video playback and turns touches on it into numeric
 * commands for a MfrmPTZRockerViewDelegate. The constructor picks a landscape or portrait layout
 * by comparing screen width with height once. initViews then binds the matching set of views, and
 * addListener wires them, so the field set always belongs to one layout. A RockerView joystick
 * feeds direction codes through a 200 ms throttle, press-and-hold touch listeners send zoom and
 * focus codes, and click listeners trigger preset and cruise. Every handler calls the delegate
 * directly, so setDelegate must run before the user can touch the panel.
 */
package com.mobile.device.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.RockerView;
import com.mobile.common.util.ScreenUtils;

/**
 * 云台，控制，摇头机控制
 */
public class MfrmPTZRockerView extends LinearLayout
        implements PTZControlView.PTZControlViewDelegate, View.OnClickListener {

    /**
     * Bound by initViews to either the landscape or the portrait ids; both sets share these
     * fields, so only views from the layout inflated in the constructor are reachable.
     */
    private ImageView zoomUpImg, zoomDownImg, focusUpImg, focusDownImg, closeImg, horCloseImg, presettingImg, cruiseImg;

    /**
     * Caption views shown or hidden together by hideControlText; presettingTxt and cruiseTxt also
     * take click listeners.
     */
    private TextView zoomUpTxt, zoomDownTxt, focusUpTxt, focusDownTxt, presettingTxt, cruiseTxt;

    private RockerView rockerVertical;

    /**
     * Receives every command this view produces; no handler in this class checks it for null.
     */
    private MfrmPTZRockerViewDelegate delegate;

    /**
     * Speed passed with every joystick command, including the code 0 sent on a direction change
     * and on finish.
     */
    private int normalSpeed = 3;
    /**
     * Speed passed with zoom and focus commands; the release path in onTouch sends a literal 2
     * rather than reading this field.
     */
    private int normalFocusSpeed = 2;

    private LinearLayout rockerViewRl;

    /**
     * Last direction reported by the joystick; it starts null, so the very first direction
     * callback always counts as a change and sends code 0 before any move code.
     */
    private RockerView.Direction oldDirection;

    private Context context;
    private AttributeSet attr;

    /**
     * Epoch-millisecond timestamps for the joystick throttle; lastTime starts at 0, so the first
     * direction always passes the 200 ms check.
     */
    private Long currentTime = 0L;
    private Long lastTime = 0L;


    /**
     * Orientation is sampled only here; rotating the screen later does not re-inflate, so
     * switching layouts needs a new instance. Inflating with attachToRoot true returns the root,
     * so rockerViewRl ends up referring to this LinearLayout, with the inflated children beneath
     * it.
     */
    public MfrmPTZRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attr = attrs;
        if (this != null) {
            this.removeAllViews();
        }
        if (rockerViewRl != null) {
            rockerViewRl.removeAllViews();
            rockerViewRl = null;
        }
        // Wider than tall picks the landscape layout; a square screen falls to the portrait
        // branch.
        if (ScreenUtils.getScreenWidth(getContext()) > ScreenUtils.getScreenHeight(getContext())) {
            rockerViewRl = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.include_videoplay_hor_ptz_view, this, true);
        } else {
            rockerViewRl = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.include_videoplay_ptz_view, this, true);
        }
        // initViews must come before addListener, which dereferences the views it finds without
        // null checks.
        initViews();
        addListener();
    }

    private void initViews() {
        // Clearing images and the old rocker bitmap matters only on a repeat call; in the
        // constructor these fields are still null and the guards skip them.
        clearImageView();
        if (rockerVertical != null) {
            rockerVertical.clearBitmap();
        }
        // Same width-versus-height test as the constructor, so the ids looked up here match the
        // layout that was inflated; a differing result would make findViewById return null.
        if (ScreenUtils.getScreenWidth(getContext()) > ScreenUtils.getScreenHeight(getContext())) {
            rockerVertical = (RockerView) rockerViewRl.findViewById(R.id.rockerView_hor_vertical);
            this.initrockerView(rockerVertical);
            closeImg = (ImageView) rockerViewRl.findViewById(R.id.close_hor_img);
            horCloseImg = (ImageView) rockerViewRl.findViewById(R.id.hor_hor_close_img);
            zoomUpImg = (ImageView) rockerViewRl.findViewById(R.id.zoomUp_hor_img);
            zoomDownImg = (ImageView) rockerViewRl.findViewById(R.id.zoomDown_hor_img);
            focusUpImg = (ImageView) rockerViewRl.findViewById(R.id.focusUp_hor_img);
            focusDownImg = (ImageView) rockerViewRl.findViewById(R.id.focusDown_hor_img);
            presettingImg = (ImageView) rockerViewRl.findViewById(R.id.presetting_hor_img);
            cruiseImg = (ImageView) rockerViewRl.findViewById(R.id.cruise_hor_img);
            zoomUpTxt = (TextView) rockerViewRl.findViewById(R.id.zoomUp_hor_txt);
            zoomDownTxt = (TextView) rockerViewRl.findViewById(R.id.zoomDown_hor_txt);
            focusUpTxt = (TextView) rockerViewRl.findViewById(R.id.focusUp_hor_txt);
            focusDownTxt = (TextView) rockerViewRl.findViewById(R.id.focusDown_hor_txt);
            presettingTxt = (TextView) rockerViewRl.findViewById(R.id.presetting_hor_txt);
            cruiseTxt = (TextView) rockerViewRl.findViewById(R.id.cruise_hor_txt);
        } else {
            rockerVertical = (RockerView) rockerViewRl.findViewById(R.id.rockerView_vertical);
            this.initrockerView(rockerVertical);
            closeImg = (ImageView) rockerViewRl.findViewById(R.id.close_img);
            horCloseImg = (ImageView) rockerViewRl.findViewById(R.id.hor_close_img);
            zoomUpImg = (ImageView) rockerViewRl.findViewById(R.id.zoomUp_img);
            zoomDownImg = (ImageView) rockerViewRl.findViewById(R.id.zoomDown_img);
            focusUpImg = (ImageView) rockerViewRl.findViewById(R.id.focusUp_img);
            focusDownImg = (ImageView) rockerViewRl.findViewById(R.id.focusDown_img);
            presettingImg = (ImageView) rockerViewRl.findViewById(R.id.presetting_img);
            cruiseImg = (ImageView) rockerViewRl.findViewById(R.id.cruise_img);
            zoomUpTxt = (TextView) rockerViewRl.findViewById(R.id.zoomUp_txt);
            zoomDownTxt = (TextView) rockerViewRl.findViewById(R.id.zoomDown_txt);
            focusUpTxt = (TextView) rockerViewRl.findViewById(R.id.focusUp_txt);
            focusDownTxt = (TextView) rockerViewRl.findViewById(R.id.focusDown_txt);
            presettingTxt = (TextView) rockerViewRl.findViewById(R.id.presetting_txt);
            cruiseTxt = (TextView) rockerViewRl.findViewById(R.id.cruise_txt);
        }
    }

    /**
     * Shows exactly one of the two close buttons for the current orientation; closeImg serves as
     * the null check for both, so nothing happens before initViews has bound them.
     */
    public void setView() {
        if (ScreenUtils.getScreenWidth(getContext()) > ScreenUtils.getScreenHeight(getContext())) {
            if (closeImg != null) {
                closeImg.setVisibility(View.GONE);
                horCloseImg.setVisibility(VISIBLE);
            }
        } else {
            if (closeImg != null) {
                closeImg.setVisibility(View.VISIBLE);
                horCloseImg.setVisibility(GONE);
            }
        }
    }

    /**
     * Reports 8 directions when the state changes and again while it is held, not on every touch
     * move.
     */
    private void initrockerView(RockerView rockerViewLeft) {
        // A null rocker is skipped, leaving the panel without joystick input while the rest still
        // works.
        if (rockerViewLeft != null) {
            rockerViewLeft.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
            rockerViewLeft.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8,
                    new RockerView.OnShakeListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void direction(RockerView.Direction direction) {
                            // On a change from, say, UP to LEFT, code 0 goes out at once, while
                            // the LEFT code itself still waits for the throttle below.
                            if (oldDirection != direction) {
                                delegate.onMoveRockerEventPTZ(0, normalSpeed);
                                oldDirection = direction;
                            }
                            currentTime = System.currentTimeMillis();
                            // throttle move commands to one every 200 ms
                            if (Math.abs(currentTime - lastTime) >= 200) {
                                lastTime = currentTime;
                                // Direction codes: left 1, up 2, right 3, down 4, up-left 5,
                                // up-right 6, down-right 7, down-left 8; any other Direction value
                                // sends nothing.
                                switch (direction) {
                                    case DIRECTION_LEFT:
                                        delegate.onMoveRockerEventPTZ(1, normalSpeed);
                                        break;
                                    case DIRECTION_RIGHT:
                                        delegate.onMoveRockerEventPTZ(3, normalSpeed);
                                        break;
                                    case DIRECTION_UP:
                                        delegate.onMoveRockerEventPTZ(2, normalSpeed);
                                        break;
                                    case DIRECTION_DOWN:
                                        delegate.onMoveRockerEventPTZ(4, normalSpeed);
                                        break;
                                    case DIRECTION_UP_LEFT:
                                        delegate.onMoveRockerEventPTZ(5, normalSpeed);
                                        break;
                                    case DIRECTION_UP_RIGHT:
                                        delegate.onMoveRockerEventPTZ(6, normalSpeed);
                                        break;
                                    case DIRECTION_DOWN_LEFT:
                                        delegate.onMoveRockerEventPTZ(8, normalSpeed);
                                        break;
                                    case DIRECTION_DOWN_RIGHT:
                                        delegate.onMoveRockerEventPTZ(7, normalSpeed);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Releasing the joystick sends code 0 but leaves oldDirection
                            // unchanged, so pressing again in the same direction sends no extra 0
                            // first.
                            delegate.onMoveRockerEventPTZ(0, normalSpeed);
                        }
                    });

        }
    }

    public void setDelegate(MfrmPTZRockerViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Fires on ACTION_DOWN and again on every ACTION_MOVE, so the delegate is called repeatedly
     * while the finger moves, except for the close buttons, which fire on ACTION_DOWN only.
     * Returning true consumes every event, so these views never get click callbacks.
     */
    private class onClick implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each press-and-hold button sends its code on ACTION_DOWN and on every ACTION_MOVE
            // and switches to its pressed image; focusUpImg takes focus_down_press and
            // focusDownImg focus_up_press, matching the drawables restored on release.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                switch (v.getId()) {
                    // Landscape close buttons call onClickClosePtzChangeView and portrait ones
                    // onClickClose; each fires once per press because moves are filtered out here.
                    case R.id.close_hor_img:
                    case R.id.hor_hor_close_img:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            delegate.onClickClosePtzChangeView();
                        }
                        break;
                    case R.id.zoomUp_hor_img:
                        // Zoom and focus codes are the same in both layouts: zoom up 107, zoom
                        // down 108, focus up 106, focus down 105, all at normalFocusSpeed.
                        delegate.onClickZoomUp(107, normalFocusSpeed);
                        zoomUpImg.setImageResource(R.drawable.zoom_up_press);
                        break;
                    case R.id.focusUp_hor_img:
                        delegate.onClickFocusUp(106, normalFocusSpeed);
                        focusUpImg.setImageResource(R.drawable.focus_down_press);
                        break;
                    // Preset and cruise pass false for landscape ids and true for portrait ids,
                    // the same values onClick uses.
                    case R.id.presetting_hor_img:
                    case R.id.presetting_hor_txt:
                        delegate.setPresetting(false);
                        break;
                    case R.id.zoomDown_hor_img:
                        delegate.onClickZoomDown(108, normalFocusSpeed);
                        zoomDownImg.setImageResource(R.drawable.zoom_down_press);
                        break;
                    case R.id.focusDown_hor_img:
                        delegate.onClickFocusDown(105, normalFocusSpeed);
                        focusDownImg.setImageResource(R.drawable.focus_up_press);
                        break;
                    case R.id.cruise_hor_img:
                    case R.id.cruise_hor_txt:
                        delegate.setCruise(false);
                        break;
                    case R.id.close_img:
                    case R.id.hor_close_img:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            delegate.onClickClose();
                        }
                        break;
                    case R.id.zoomUp_img:
                        delegate.onClickZoomUp(107, normalFocusSpeed);
                        zoomUpImg.setImageResource(R.drawable.zoom_up_press);
                        break;
                    case R.id.focusUp_img:
                        delegate.onClickFocusUp(106, normalFocusSpeed);
                        focusUpImg.setImageResource(R.drawable.focus_down_press);
                        break;
                    case R.id.presetting_img:
                    case R.id.presetting_txt:
                        delegate.setPresetting(true);
                        break;
                    case R.id.zoomDown_img:
                        delegate.onClickZoomDown(108, normalFocusSpeed);
                        zoomDownImg.setImageResource(R.drawable.zoom_down_press);
                        break;
                    case R.id.focusDown_img:
                        delegate.onClickFocusDown(105, normalFocusSpeed);
                        focusDownImg.setImageResource(R.drawable.focus_up_press);
                        break;
                    case R.id.cruise_img:
                    case R.id.cruise_txt:
                        delegate.setCruise(true);
                        break;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                zoomUpImg.setImageResource(R.drawable.zoom_up);
                zoomDownImg.setImageResource(R.drawable.zoom_down);
                focusUpImg.setImageResource(R.drawable.focus_down);
                focusDownImg.setImageResource(R.drawable.focus_up);
                delegate.onMoveRockerEventPTZ(0, 2);
            }
            return true;
        }
    }

    /**
     * One listener instance per view; the listener holds no state of its own, so the instances
     * behave identically. Preset and cruise views use click callbacks, routed to onClick below.
     */
    private void addListener() {
        zoomUpImg.setOnTouchListener(new onClick());
        zoomDownImg.setOnTouchListener(new onClick());
        focusUpImg.setOnTouchListener(new onClick());
        focusDownImg.setOnTouchListener(new onClick());
        closeImg.setOnTouchListener(new onClick());
        horCloseImg.setOnTouchListener(new onClick());
        presettingImg.setOnClickListener(this);
        cruiseImg.setOnClickListener(this);
        presettingTxt.setOnClickListener(this);
        cruiseTxt.setOnClickListener(this);
    }

    /**
     * The flag tells the delegate which layout the tap came from: true for portrait ids, false for
     * landscape ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.presetting_img:
            case R.id.presetting_txt:
                delegate.setPresetting(true);
                break;
            case R.id.cruise_img:
            case R.id.cruise_txt:
                delegate.setCruise(true);
                break;
            case R.id.presetting_hor_img:
            case R.id.presetting_hor_txt:
                delegate.setPresetting(false);
                break;
            case R.id.cruise_hor_img:
            case R.id.cruise_hor_txt:
                delegate.setCruise(false);
                break;
        }
    }

    /**
     * Both PTZControlView.PTZControlViewDelegate callbacks are left empty, so events from that
     * source have no effect here.
     */
    @Override
    public void onTouchPTZShowLevitationBtn() {
    }

    @Override
    public void onMoveEventPTZ(int oritation, int speed) {
    }

    /**
     * A true flag shows all six captions; false sets them GONE so they take no layout space.
     */
    public void hideControlText(boolean flag) {
        if (flag) {
            zoomUpTxt.setVisibility(View.VISIBLE);
            zoomDownTxt.setVisibility(View.VISIBLE);
            focusUpTxt.setVisibility(View.VISIBLE);
            focusDownTxt.setVisibility(View.VISIBLE);
            presettingTxt.setVisibility(VISIBLE);
            cruiseTxt.setVisibility(VISIBLE);
        } else {
            zoomUpTxt.setVisibility(View.GONE);
            zoomDownTxt.setVisibility(View.GONE);
            focusUpTxt.setVisibility(View.GONE);
            focusDownTxt.setVisibility(View.GONE);
            presettingTxt.setVisibility(GONE);
            cruiseTxt.setVisibility(GONE);
        }
    }

    /**
     * Receiver for every command this view produces; orientation arguments carry the numeric codes
     * listed in the handlers above, and speed comes from normalSpeed, normalFocusSpeed or the
     * literal 2 on release.
     */
    public interface MfrmPTZRockerViewDelegate {
        void onClickZoomUp(int orientation, int speed);

        void onClickZoomDown(int orientation, int speed);

        void onClickFocusUp(int orientation, int speed);

        void onClickFocusDown(int orientation, int speed);

        void onClickClose();

        void onMoveRockerEventPTZ(int orientation, int speed);

        void onClickClosePtzChangeView();

        void setPresetting(boolean flag);

        void setCruise(boolean flag);
    }

    /**
     * Setting a null bitmap empties each image view; views not yet bound are skipped. initViews
     * calls this before rebinding.
     */
    public void clearImageView() {
        if (zoomUpImg != null) {
            zoomUpImg.setImageBitmap(null);
        }
        if (zoomDownImg != null) {
            zoomDownImg.setImageBitmap(null);
        }
        if (focusUpImg != null) {
            focusUpImg.setImageBitmap(null);
        }
        if (focusDownImg != null) {
            focusDownImg.setImageBitmap(null);
        }
        if (closeImg != null) {
            closeImg.setImageBitmap(null);
        }
        if (horCloseImg != null) {
            horCloseImg.setImageBitmap(null);
        }
        if (presettingImg != null) {
            presettingImg.setImageBitmap(null);
        }
        if (cruiseImg != null) {
            cruiseImg.setImageBitmap(null);
        }
    }
}
