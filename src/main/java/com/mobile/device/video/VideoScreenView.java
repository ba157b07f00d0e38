package com.mobile.device.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.HwDecoderUtils;
import com.mobile.common.util.ScreenUtils;

/**
 * Grid of up to 16 video windows, each a SurfaceView with its status, channel, flow and record
 * labels. 1, 4, 9 or 16 windows are shown; in the one-window layout the selected window fills
 * the view. Window indexes run 0-15 and follow the windows when two are swapped by dragging.
 */
public class VideoScreenView extends FrameLayout {

    public interface VideoScreenViewDelegate {
        void onClickScreenView(int iScreenNum);

        void onDoubleClickScreenView(int iScreenNum, int curIndexNum, boolean isFirstFrame);

        void onMoveChangeScreenView(int srcIndex, int dstIndex);

        /**
         * type 0: drag started, 1: drag over the delete bar, 2: drag ended, 3: dropped on the
         * delete bar (remove fromIndex).
         */
        void onMoveUpDestroy(int type, int fromIndex);

        /** 0 is the previous screen, 1 the next. */
        void onMoveToLeftOrRightScreen(int orientation);

        void onClickChangeLevitationView();

        void onClickFullScreen();

        void onMoveEventPTZ(int isPTZType, int iOriCation, int ptzSpeed);

        void setPTZIsOpen(boolean isOpen);

        boolean getPTZAuth(int index);

        void showPtzView();

        void showHorPtzView();

        void hidePtzView();

        boolean keepOnLine();

        void onClickHardwareDecode(boolean iResolution);
    }

    private static final int MAX = 16;

    private VideoScreenViewDelegate delegate;
    private final FrameLayout[] cells = new FrameLayout[MAX];
    private final SurfaceView[] surfaces = new SurfaceView[MAX];
    private final TextView[] statusTxts = new TextView[MAX];
    private final TextView[] channelTxts = new TextView[MAX];
    private final TextView[] flowTxts = new TextView[MAX];
    private final TextView[] recordTxts = new TextView[MAX];
    /** 0 idle, 1 loading, 2 playing, 3 failed, 4 offline, 5 reconnecting, 6 PT searching, 7 last frame */
    private final int[] playStatus = new int[MAX];
    private TextView pageTxt;
    private TextView fullScreenTxt;
    private TextView decoderTxt;
    private int screenCount = 4;
    private int beforeScreenNum = 4;
    private int curIndex = 0;
    private int viewWidth;
    private int viewHeight;
    private boolean isPTZOpen;
    private boolean isLand;
    private int dragFrom = -1;

    public VideoScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        for (int i = 0; i < MAX; i++) {
            addCell(context, i);
        }
        pageTxt = new TextView(context);
        pageTxt.setTextColor(Color.WHITE);
        pageTxt.setVisibility(GONE);
        addView(pageTxt, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        fullScreenTxt = new TextView(context);
        fullScreenTxt.setTextColor(Color.WHITE);
        fullScreenTxt.setPadding(16, 8, 16, 8);
        fullScreenTxt.setText(R.string.videoplay_screen_fullscreen);
        fullScreenTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickFullScreen();
                }
            }
        });
        // It stands one label row above the bottom, so a window's flow label there stays readable.
        LayoutParams fullScreenParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        fullScreenParams.bottomMargin = fullScreenTxt.getLineHeight() + 8;
        addView(fullScreenTxt, fullScreenParams);
        // The decoder switch (selected: hardware) restarts the selected window with the other decoder.
        decoderTxt = new TextView(context);
        decoderTxt.setTextColor(Color.WHITE);
        decoderTxt.setPadding(16, 8, 16, 8);
        setDecoder(HwDecoderUtils.getCurrentDecoderType(context) == 0);
        decoderTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDecoder(!decoderTxt.isSelected());
                if (delegate != null) {
                    delegate.onClickHardwareDecode(decoderTxt.isSelected());
                }
            }
        });
        addView(decoderTxt, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        for (int i = 0; i < MAX; i++) {
            setPlayStatus(i, 0, "");
        }
    }

    private void setDecoder(boolean hardware) {
        decoderTxt.setSelected(hardware);
        decoderTxt.setText(hardware ? R.string.videoplay_decoder_hardware : R.string.videoplay_decoder_software);
    }

    private void addCell(Context context, final int i) {
        final FrameLayout cell = new FrameLayout(context);
        SurfaceView surface = new SurfaceView(context);
        surface.setId(View.generateViewId());
        cell.addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        statusTxts[i] = label(cell, Gravity.CENTER);
        channelTxts[i] = label(cell, Gravity.TOP | Gravity.START);
        flowTxts[i] = label(cell, Gravity.BOTTOM | Gravity.END);
        recordTxts[i] = label(cell, Gravity.TOP | Gravity.END);
        recordTxts[i].setTextColor(Color.RED);
        recordTxts[i].setText(R.string.device_remoteplay_recording);
        recordTxts[i].setVisibility(GONE);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickNumSreccn(indexOf(cell));
                // In portrait a tap only selects the window; the floating bars are landscape's.
                if (delegate != null && ScreenUtils.getScreenWidth(getContext()) > ScreenUtils.getScreenHeight(getContext())) {
                    delegate.onClickChangeLevitationView();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int index = indexOf(cell);
                select(index);
                // Going to one window keeps the last frame of the others; going back does not.
                if (screenCount != 1) {
                    setScreenNum(1);
                    if (delegate != null) {
                        delegate.onDoubleClickScreenView(1, index, true);
                    }
                } else {
                    setScreenNum(beforeScreenNum);
                    if (delegate != null) {
                        delegate.onDoubleClickScreenView(beforeScreenNum, index, false);
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (screenCount == 1 && !isPTZOpen && e1 != null
                        && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
                    if (delegate != null) {
                        delegate.onMoveToLeftOrRightScreen(e2.getX() < e1.getX() ? 1 : 0);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = indexOf(cell);
                if (screenCount != 1 && playStatus[index] != 0) {
                    dragFrom = index;
                    if (delegate != null) {
                        delegate.onMoveUpDestroy(0, index);
                    }
                }
            }
        });
        cell.setTag(detector);
        cell.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((GestureDetector) v.getTag()).onTouchEvent(event);
                if (dragFrom != -1) {
                    onDrag(v, event);
                }
                return true;
            }
        });
        cells[i] = cell;
        surfaces[i] = surface;
        addView(cell);
    }

    private TextView label(FrameLayout cell, int gravity) {
        TextView txt = new TextView(getContext());
        txt.setTextColor(Color.WHITE);
        txt.setPadding(6, 4, 6, 4);
        cell.addView(txt, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return txt;
    }

    private int indexOf(View cell) {
        for (int i = 0; i < MAX; i++) {
            if (cells[i] == cell) {
                return i;
            }
        }
        return curIndex;
    }

    /** Dragging above the view is the delete bar; releasing over another window swaps the two. */
    private void onDrag(View v, MotionEvent event) {
        float y = v.getTop() + event.getY();
        float x = v.getLeft() + event.getX();
        int from = dragFrom;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (delegate != null) {
                delegate.onMoveUpDestroy(y < 0 ? 1 : 0, from);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragFrom = -1;
            if (y < 0) {
                if (delegate != null) {
                    delegate.onMoveUpDestroy(3, from);
                }
                return;
            }
            if (delegate != null) {
                delegate.onMoveUpDestroy(2, from);
            }
            for (int to = 0; to < screenCount; to++) {
                View cell = cells[to];
                if (to != from && x >= cell.getLeft() && x < cell.getRight() && y >= cell.getTop() && y < cell.getBottom()) {
                    swap(from, to);
                    if (delegate != null) {
                        delegate.onMoveChangeScreenView(from, to);
                    }
                    break;
                }
            }
        }
    }

    private void swap(int a, int b) {
        FrameLayout cell = cells[a]; cells[a] = cells[b]; cells[b] = cell;
        SurfaceView surface = surfaces[a]; surfaces[a] = surfaces[b]; surfaces[b] = surface;
        TextView t = statusTxts[a]; statusTxts[a] = statusTxts[b]; statusTxts[b] = t;
        t = channelTxts[a]; channelTxts[a] = channelTxts[b]; channelTxts[b] = t;
        t = flowTxts[a]; flowTxts[a] = flowTxts[b]; flowTxts[b] = t;
        t = recordTxts[a]; recordTxts[a] = recordTxts[b]; recordTxts[b] = t;
        int s = playStatus[a]; playStatus[a] = playStatus[b]; playStatus[b] = s;
        curIndex = b;
        layoutCells();
    }

    public void setDelegate(VideoScreenViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** Sets the size of the whole grid in pixels. */
    public void setScreenViewLayout(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        layoutCells();
    }

    private void layoutCells() {
        int n = screenCount == 1 ? 1 : (int) Math.round(Math.sqrt(screenCount));
        int w = viewWidth / n;
        int h = viewHeight / n;
        for (int i = 0; i < MAX; i++) {
            boolean shown = screenCount == 1 ? i == curIndex : i < screenCount;
            cells[i].setVisibility(shown ? VISIBLE : GONE);
            int pos = screenCount == 1 ? 0 : i;
            LayoutParams lp = new LayoutParams(w, h);
            lp.leftMargin = (pos % n) * w;
            lp.topMargin = (pos / n) * h;
            cells[i].setLayoutParams(lp);
            // The selected window gets a frame.
            cells[i].setPadding(2, 2, 2, 2);
            cells[i].setBackgroundColor(i == curIndex && screenCount != 1 ? getResources().getColor(R.color.btn_background_press) : Color.DKGRAY);
        }
        pageTxt.bringToFront();
        fullScreenTxt.bringToFront();
        decoderTxt.bringToFront();
    }

    private void select(int index) {
        if (index < 0 || index >= MAX) {
            return;
        }
        curIndex = index;
        layoutCells();
    }

    /** Selects the window as a tap does and tells the delegate. */
    public void onClickNumSreccn(int index) {
        select(index);
        if (delegate != null) {
            delegate.onClickScreenView(curIndex);
        }
    }

    public void setScreenNum(int num) {
        if (num != 1) {
            beforeScreenNum = num;
            if (curIndex >= num) {
                curIndex = 0;
            }
        }
        screenCount = num;
        layoutCells();
    }

    /** Selects the window shown in the one-window layout. */
    public void setIndextNum(int index) {
        select(index);
    }

    public int getScreenCount() {
        return screenCount;
    }

    /** The count of windows of the last split layout, which one-window paging walks through. */
    public int getBeforeScreenNum() {
        return beforeScreenNum;
    }

    public int getCurSelectScreenNum() {
        return curIndex;
    }

    public SurfaceView getCurSurfaceView() {
        return surfaces[curIndex];
    }

    public SurfaceView getScreenSurfaceView(int index) {
        return surfaces[index];
    }

    /** The surfaces of the windows of the current layout, indexed by window. */
    public SurfaceView[] getShowScreenSurfaceView() {
        int count = screenCount == 1 ? beforeScreenNum : screenCount;
        SurfaceView[] shown = new SurfaceView[count];
        System.arraycopy(surfaces, 0, shown, 0, count);
        return shown;
    }

    public SurfaceView[] getAllScreenSurfaceView() {
        return surfaces.clone();
    }

    /** Re-attaches the window's surface, so a new drawing surface is created for the next play. */
    public void updateSurface(int index) {
        FrameLayout cell = cells[index];
        cell.removeView(surfaces[index]);
        cell.addView(surfaces[index], 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getVideoplayOnline() {
        return playStatus[curIndex];
    }

    public int getVideoplayOnline(int index) {
        return playStatus[index];
    }

    public void setPlayStatus(int index, int status, String text) {
        if (index < 0 || index >= MAX) {
            return;
        }
        playStatus[index] = status;
        TextView txt = statusTxts[index];
        switch (status) {
            case 0:
                txt.setText("+");
                channelTxts[index].setText("");
                flowTxts[index].setText("");
                recordTxts[index].setVisibility(GONE);
                break;
            case 1:
                txt.setText(text == null || text.length() == 0 ? getResources().getString(R.string.device_videoplay_loading) : text);
                break;
            case 2:
            case 7:
                txt.setText("");
                break;
            default:
                txt.setText(text);
                break;
        }
    }

    /** The status after a window was dragged away or onto. */
    public void setPlayStatusForOnMoveUp(int index, int status, String text) {
        setPlayStatus(index, status, text);
    }

    public void setChannelText(int index, String text) {
        channelTxts[index].setText(text);
    }

    public void showFlow(int index, String text) {
        flowTxts[index].setText(text);
    }

    public void setRecordStatus(boolean isRecord, int index) {
        recordTxts[index].setVisibility(isRecord ? VISIBLE : GONE);
    }

    /** Flashes a window after a capture; its play status stays. */
    public void showAnimation(int index) {
        AlphaAnimation flash = new AlphaAnimation(0.2f, 1f);
        flash.setDuration(300);
        cells[index].startAnimation(flash);
    }

    /** Marks the window a dragged channel went to. */
    public void showMoveView(int index) {
        select(index);
    }

    public void showPageVisiable(boolean isShow, String text) {
        pageTxt.setText(text);
        pageTxt.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void hiddenPageView() {
        pageTxt.setVisibility(GONE);
    }

    /** Clears every window after all play has stopped. */
    public void closeViedoScreen() {
        for (int i = 0; i < MAX; i++) {
            setPlayStatus(i, 0, "");
        }
    }

    /** Opens PTZ for the selected window if it plays and may be steered, or closes it. */
    public void PTZControl() {
        if (isPTZOpen) {
            closedPtz();
            return;
        }
        if (delegate == null || !delegate.keepOnLine() || !delegate.getPTZAuth(curIndex)) {
            return;
        }
        isPTZOpen = true;
        // In landscape the caller has already built the rocker into its right panel.
        if (ScreenUtils.getScreenWidth(getContext()) < ScreenUtils.getScreenHeight(getContext())) {
            delegate.showPtzView();
        }
        delegate.setPTZIsOpen(true);
    }

    public void closedPtz() {
        if (!isPTZOpen) {
            return;
        }
        isPTZOpen = false;
        if (delegate != null) {
            delegate.hidePtzView();
            delegate.setPTZIsOpen(false);
        }
    }

    public boolean getIsPTZOpen() {
        return isPTZOpen;
    }

    /** The rocker direction of the running PTZ move, shown on the selected window. */
    public void setOritation(int oritation) {
        flowTxts[curIndex].setText(oritation == 0 ? "" : "PTZ " + oritation);
    }

    /** This view has no digital zoom, so there is nothing to close. */
    public void closeZoomBig() {
    }

    public void hideLevitation() {
        fullScreenTxt.setVisibility(GONE);
    }

    public void showLivitationNoClose() {
        fullScreenTxt.setVisibility(isLand ? GONE : VISIBLE);
    }

    /** true for the landscape layout, where the bars of the screen replace the floating button. */
    public void changeFullScreenLevitation(boolean isLand) {
        this.isLand = isLand;
        fullScreenTxt.setVisibility(isLand ? GONE : VISIBLE);
    }

    /** true (portrait) offers full screen, whatever panel was open in landscape; false (landscape), where a tap shows the bars, names that. */
    public void changeFullScreenImg(boolean isPortrait) {
        if (isPortrait) {
            isLand = false;
        }
        fullScreenTxt.setText(isPortrait ? R.string.videoplay_screen_fullscreen : R.string.videoplay_screen_controls);
    }

    /** The landscape PTZ panel's Close: PTZ ends and the video gets back the full width (onClickFullScreen). */
    public void setFullScreenState() {
        if (isPTZOpen && delegate != null) {
            closedPtz();
            delegate.onClickFullScreen();
        }
        showLivitationNoClose();
    }

    /** While the colour panel is open the floating button is hidden. */
    public void setColorAdjustStatus(boolean isOpen) {
        fullScreenTxt.setVisibility(isOpen || isLand ? GONE : VISIBLE);
    }

    /** While the landscape talk view is shown the floating button is hidden. */
    public void isHorTianTalkView(boolean isShow) {
        fullScreenTxt.setVisibility(isShow || isLand ? GONE : VISIBLE);
    }
}
