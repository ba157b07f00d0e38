/*
 * Drives the middle panel of the video-play screen: a host-name field, a drop-down host list, a
 * grid of channel buttons, toolbar icons and a no-device prompt, all inflated into this
 * LinearLayout. Clicks and gestures are handled by the inner listener classes, which keep the
 * selected host and a map from channel number to button and pass the user's intent on to the
 * MiddleMenuDelegate given to setDelegate. Picking a host, whether by an adapter callback
 * (onMoveDown, onClickPlayAll) or a list gesture, ends in onClickHostItem. That method stores the
 * host, rebuilds the channel buttons through showChannelList and notifies the delegate. The button
 * sizes come from the panel's laid-out width, so a rebuild after rotation is deferred with
 * setUpdate(true) until the next global layout pass. setDelegate must be called before any host is
 * selected, because several paths call the delegate without a null check.
 */
package com.mobile.device.video;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.CloudAccount;
import com.mobile.common.vo.Host;
import com.mobile.init.InitApplication;
import com.mobile.pt.videoplay.PT_MiddleMenuView;
import com.mobile.wiget.business.BusinessController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:视频播放默认首页中间操作页面
 */
public class MiddleMenuView extends LinearLayout implements HostListAdapter.HostListAdapterDelegate, PT_MiddleMenuView.PTMiddleMenuDelegate {
    /**
     * Status value that setAllChannelStatus treats as online; any other status greys the button
     * and makes it unclickable.
     */
    private static final int IS_ONLINE = 1;//在线状态

    private RelativeLayout middleViewRL;
    private RelativeLayout hostShowRL;
    private TextView hostNameEdtTxt;
    private LinearLayout clarityLl;
    private ImageView playBackImg;
    private ListView listView;
    private LinearLayout RinghtLl;
    private ImageView turnPreviousImg;
    private ImageView turnNextImg;
    private ImageView clarityImg;

    /**
     * Stays null while no host is chosen; onClickHostItem and onMoveDown set it, and initHostData
     * and clearHostChannelTextInfo clear it.
     */
    private Host host;//当前选中的主机
    private LinearLayout channelListLV = null;
    private MiddleMenuDelegate delegate;//代理
    private Context context;
    //设备列表适配器
    private HostListAdapter hostListAdapter;
    private int channelBtnTextSize = 20;
    /**
     * Keyed by channel number (Channel.getiNum), not list position; showChannelList rebuilds it
     * each time, and setAllChannelStatus and setChannelViewState use it to find a channel's
     * button.
     */
    private Map<Integer, View> channelViewMap = new HashMap<Integer, View>();

    /**
     * These sizes are in pixels, recomputed on every showChannelList call from the width of
     * middleViewRL and the screen orientation.
     */
    private int channelBtnWH;//频道按钮的宽和高
    private int channelBtnMarginLL;//频道按钮左/右边距
    private int channelBtnMarginLM;//频道按钮中间边距
    private int channelBtnMarginT;//频道按钮上边距
    private int channelBtnCol;//每行频道个数

    /**
     * One-shot flag: while true, the next global layout callback rebuilds the channel grid and
     * then resets it to false.
     */
    private boolean isUpdate = false;
    private Host tempHost;
    private int[] channelsEnable;
    private boolean isLongPress;
    private Vibrator vibrator = null;
    private ScrollView videoMiddleChannelListScrol;
    private LinearLayout videoMiddleChannelListLl;
    private RelativeLayout videoMiddlelistRl;
    private ImageView ptImgTlak;
    private LinearLayout noDevicesLl;
    private ImageView noDevicesImg;
    private TextView noDevicesTetLineOne;
    private TextView noDevicesTetLineTwo;
    private TextView noDevicesTetLineThree;
    private LinearLayout partScreenLL;
    private ImageView partScreenImg;
    private LinearLayout playBackLL;
    private LinearLayout disConnectAndReconnectAllLL;
    private ImageView disConnectAndReconnectAllImg;
    private LinearLayout SelectHostRel;

    /**
     * These are dp sizes; initViews converts them into the pixel fields innerX and innerY.
     */
    float innerXdp = 43.0f;
    float innerYdp = 70.0f;//瞄准镜图片的宽和高
    float innerX = 0;
    float innerY = 0;//参照图片的宽和高所转换出来的px
    private int headHeightDp = 50;

    public MiddleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        //装载布局层
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // The layout is attached to this view, so the findViewById calls in initViews resolve
            // against the inflated children.
            inflater.inflate(R.layout.include_videoplay_middlemenu_view, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

		//屏幕旋转布局发生变化时监听--->更新
        ViewTreeObserver observer = this.getViewTreeObserver();
        // Fires after every layout pass, including the one after a rotation, but acts only when
        // isUpdate is set, so the grid is rebuilt once using the new measured width.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isUpdate) {
                    updateChannelLayout();
                    // Cleared right after the rebuild, because the buttons added by
                    // updateChannelLayout cause another layout pass that would otherwise rebuild
                    // again and again.
                    isUpdate = false;
                }
            }

        });
        // initViews must run first, since addListener attaches listeners to the fields it fills.
        initViews();
        addListener();
    }

    protected void initViews() {
        middleViewRL = (RelativeLayout) findViewById(R.id.ll_videoplay_middlemenu);

        hostShowRL = (RelativeLayout) findViewById(R.id.ll_video_hostlist);
        listView = (ListView) findViewById(R.id.ltv_select_hostlist);
        RinghtLl = (LinearLayout) findViewById(R.id.linearlayout_videoplay_middlemenu_right);

        hostNameEdtTxt = (TextView) findViewById(R.id.et_video_selecthost);
        playBackImg = (ImageView) findViewById(R.id.img_video_remoteplay);
        clarityLl = (LinearLayout) findViewById(R.id.linearlayout_video_clarity);
        playBackLL = (LinearLayout) findViewById(R.id.linearlayout_video_remoteplay);
        turnPreviousImg = (ImageView) findViewById(R.id.img_video_turn_previous);
        turnNextImg = (ImageView) findViewById(R.id.img_video_turn_next);
        clarityImg = (ImageView) findViewById(R.id.img_video_clarity);

        channelListLV = (LinearLayout) findViewById(R.id.ll_video_channellist);
        SelectHostRel = (LinearLayout) findViewById(R.id.relativeLayout_videoplay_select_host);
        // Used only by the two long-press handlers, each of which vibrates for 300 ms.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        innerX = DensityUtil.dip2px(context, innerXdp);
        innerY = DensityUtil.dip2px(context, innerYdp);

        videoMiddleChannelListLl = (LinearLayout) findViewById(R.id.ll_video_moddle_channellist);
        videoMiddlelistRl = (RelativeLayout) findViewById(R.id.rl_video_middlelist);
        videoMiddleChannelListScrol = (ScrollView) findViewById(R.id.ll_video_scrollView);

        ptImgTlak = (ImageView) findViewById(R.id.pt_img_talk);
        noDevicesLl = (LinearLayout) findViewById(R.id.ll_video_nodevices);
        noDevicesImg = (ImageView) findViewById(R.id.img_video_nodevices);
        noDevicesTetLineOne = (TextView) findViewById(R.id.txt_video_nodevices_lineone);
        noDevicesTetLineTwo = (TextView) findViewById(R.id.txt_video_nodevices_linetwo);
        noDevicesTetLineThree = (TextView) findViewById(R.id.txt_video_nodevices_linethree);
        partScreenLL = (LinearLayout) findViewById(R.id.ll_view_part_screen);
        partScreenImg = (ImageView) findViewById(R.id.img_part_screen);
        disConnectAndReconnectAllLL = (LinearLayout) findViewById(R.id.ll_disconnect_all_and_reconnect);
        disConnectAndReconnectAllImg = (ImageView) findViewById(R.id.img_video_disconnect_all);


    }

    protected void addListener() {
        // Every clickable view gets its own OnClickEvent; which action runs is decided by the view
        // id inside OnClickEvent.onClick.
        hostNameEdtTxt.setOnClickListener(new OnClickEvent());
        playBackImg.setOnClickListener(new OnClickEvent());
        turnPreviousImg.setOnClickListener(new OnClickEvent());
        turnNextImg.setOnClickListener(new OnClickEvent());
        ptImgTlak.setOnClickListener(new OnClickEvent());
        clarityImg.setOnClickListener(new OnClickEvent());
        clarityLl.setOnClickListener(new OnClickEvent());
        playBackLL.setOnClickListener(new OnClickEvent());
        partScreenLL.setOnClickListener(new OnClickEvent());
        disConnectAndReconnectAllLL.setOnClickListener(new OnClickEvent());
    }


    /**
     * A null list resets the field to the "select device" prompt and clears the grid. The first
     * non-null call creates the adapter, the footer and the empty-list reset; later calls only
     * hand the new list to the existing adapter. Both non-null paths show the host list on top of
     * the other views.
     */
    public void initHostData(List<Host> hosts) {
        if (hosts == null) {
            L.e("hosts == null");
            hostNameEdtTxt.setText(InitApplication.getInstance().getResources().getString(R.string.filemanage_select_device_please));
            channelListLV.removeAllViews();
            host = null;
        } else {
            // A non-null adapter means an earlier call already created hostListAdapter, so it can
            // be reused.
            if (listView.getAdapter() != null) {
                hostListAdapter.upDataView(hosts);
                hostShowRL.setVisibility(VISIBLE);
                hostShowRL.bringToFront();
            } else {
                hostShowRL.setVisibility(VISIBLE);
                hostShowRL.bringToFront();
                hostListAdapter = new HostListAdapter(context, hosts);
                listView.setAdapter(hostListAdapter);
                // Checked so that repeated calls never stack more than one spacer footer.
                if (listView.getFooterViewsCount() == 0) {
                    RelativeLayout linearLayout = new RelativeLayout(context);
                    // A 12 dp blank footer gives some space below the last host row.
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 12));
                    linearLayout.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Returning true consumes every touch on the spacer, so taps there do
                            // nothing in the list.
                            return true;
                        }
                    });
                    linearLayout.setLayoutParams(lp);
                    listView.addFooterView(linearLayout);
                    listView.setFooterDividersEnabled(false);

                }

                // Lets the adapter's onMoveDown and onClickPlayAll callbacks reach this view.
                hostListAdapter.setDelegate(this);
                if (hosts.size() <= 0) {
                    hostNameEdtTxt.setText(InitApplication.getInstance().getResources().getString(R.string.filemanage_select_device_please));
                    channelListLV.removeAllViews();
                    host = null;
                }
            }
        }
    }

    public void setDisConnectAndReconnectImg(boolean disconnect) {
        if (disconnect) {
            disConnectAndReconnectAllImg.setImageResource(R.drawable.img_disconnect_all);
        } else {
            disConnectAndReconnectAllImg.setImageResource(R.drawable.img_reconnect_all);
        }
    }

    /**
     * Only the counts 1, 4, 9 and 16 have their own icon; any other count, for example 6, shows
     * the single-screen icon.
     */
    public void setSplitScreenViewImg(int currentScreenCount) {
        switch (currentScreenCount) {
            case 1:
                //单屏
                partScreenImg.setImageResource(R.drawable.video_img_one_split_screen);
                break;
            case 4:
                //四分屏
                partScreenImg.setImageResource(R.drawable.video_img_four_split_screen);
                break;
            case 9:
                //九分屏
                partScreenImg.setImageResource(R.drawable.video_img_nine_split_screen);
                break;
            case 16:
                //十六分屏
                partScreenImg.setImageResource(R.drawable.video_img_sixteen_split_screen);
                break;
            default:
                //默认为单屏模式
                partScreenImg.setImageResource(R.drawable.video_img_one_split_screen);
                break;
        }
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * 当屏幕方向切换的时候更新视图的视图.
     */
    public void updateChannelLayout() {
        if (host != null) {
            hostNameEdtTxt.setText(host.getStrCaption());
            showChannelList(host.getChannels());
        }
    }

    public void clearHostChannelTextInfo() {
        host = null;
        hostNameEdtTxt.setText(InitApplication.getInstance().getResources().getString(R.string.filemanage_select_device_please));
        channelListLV.removeAllViews();
    }

    /**
     * 点击设备列表的一项时，刷新改项对应的主机.
     */
    public void onClickHostItem(Host host, int[] channelsEnable, boolean isLongPress) {
        if (host == null) {
            L.e("host == null");
            return;
        }
        this.host = host;
        this.channelsEnable = channelsEnable;
        hostNameEdtTxt.setText(host.getStrCaption());
        showChannelList(host.getChannels());
        // No null check is made here, so the delegate must be set before any host can be selected.
        delegate.onClickHostItem(host, isLongPress);
    }

    public void dissHostList() {
        hostShowRL.setVisibility(View.GONE);
    }

    //重置,重新绘制频道列表.
    public boolean resetChannelList() {
        if (host == null) {
            L.e("host == null");
            return false;
        }
        // Returns false when there is no host or the host has no channel list; otherwise it
        // returns what showChannelList returns.
        return showChannelList(host.getChannels());
    }


    //根据频道列表绘制频道按钮.
    private boolean showChannelList(List<Channel> channelList) {
        if (channelList == null) {
            L.e("list == null");
            return false;
        }
        // The old map is copied before it is cleared, so the old buttons' backgrounds can still be
        // read while the new buttons are made.
        Map<Integer, View> channelViewMapTemp = new HashMap<Integer, View>();
        for (Integer key : channelViewMap.keySet()) {
            View value = channelViewMap.get(key);
            channelViewMapTemp.put(key, value);
        }

        //重新刷新界面视图清空集合对象.
        channelViewMap.clear();

        LinearLayout layout = null;
        int btnIndex = 0;//已添加的按钮个数
        channelListLV.removeAllViews();
        // The width is zero before the panel has been laid out, which would make every size zero;
        // this is why rotation rebuilds wait for the layout callback.
        int iWidth = middleViewRL.getWidth();

        //按横竖屏计算频道按钮的尺寸、边距和每行个数.
        if (ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context)) {
            channelBtnWH = iWidth / 5;
            channelBtnMarginLL = iWidth / 8;
            channelBtnMarginLM = iWidth * 3 / 40;
            channelBtnMarginT = iWidth / 20;
            channelBtnTextSize = 12;
            channelBtnCol = 3;
        } else {
            channelBtnCol = 5;
            channelBtnWH = iWidth * 4 / 30;
            channelBtnMarginLL = (iWidth - channelBtnWH * 5) / 6;
            channelBtnMarginLM = (iWidth - channelBtnWH * 5) / 6;
            channelBtnMarginT = iWidth / 25;
            channelBtnTextSize = 12;
        }

        for (int i = 0; i < channelList.size(); i++) {
            Channel channel = channelList.get(i);
            if (channel == null) {
                L.e("channel == null)");
                continue;
            }

            // Rows break on the count of buttons added, so a skipped null entry uses no slot.
            if (btnIndex % channelBtnCol == 0) {
                // A new horizontal row starts at button counts 0, 3, 6… in landscape or 0, 5, 10…
                // in portrait.
                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                channelListLV.addView(layout);
            }

            Channel lastChannel = null;
            // The old button's background is reused only when the old button under key i carries
            // the very same Channel object (compared by reference). In that case a pressed
            // highlight survives a rebuild such as a rotation; otherwise the normal background is
            // used.
            View lastChannelView = channelViewMapTemp.get(i);
            if (lastChannelView != null) {
                lastChannel = (Channel) lastChannelView.getTag();
            }
            Button channelBtn = new Button(context);
            if (lastChannel == channel && lastChannelView != null) {
                channelBtn.setBackgroundDrawable(lastChannelView.getBackground());
            } else {
                channelBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_btn_channelitem_normal));
            }

            // Labels count from one, so iNum 0 shows "1". The view id and the tag are used later
            // by ChannelOnClickListener.
            channelBtn.setText(String.valueOf(channel.getiNum() + 1));
            channelBtn.setTextSize(channelBtnTextSize);
            channelBtn.setMinEms(6);
            channelBtn.setId(channel.getiNum());
            channelBtn.setTag(channel);
            // These padding values are raw pixels, not dp.
            channelBtn.setPaddingRelative(10, 10, 10, 10);

            channelBtn.setOnClickListener(new ChannelOnClickListener());
            // Width and height are the same, so each button is square.
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(channelBtnWH, channelBtnWH);
            viewParams.width = channelBtnWH;
            viewParams.height = channelBtnWH;

            // The first button of a row gets the edge margin and the others get the gap margin.
            // The setMargins call only sets the top margin, because the start margin set just
            // before it decides the horizontal spacing.
            if (btnIndex % channelBtnCol == 0) {
                viewParams.setMarginStart(channelBtnMarginLL);
                viewParams.setMargins(0, channelBtnMarginT, 0, 0);
            } else {
                viewParams.setMarginStart(channelBtnMarginLM);
                viewParams.setMargins(0, channelBtnMarginT, 0, 0);
            }

            layout.addView(channelBtn, viewParams);
            btnIndex++;
            // Two channels with the same number would leave only the later button in the map.
            channelViewMap.put(channel.getiNum(), channelBtn);
        }
        return true;
    }

    //设置频道状态
    public void setAllChannelStatus(List<Channel> channelList) {
        if (channelList == null || channelList.size() == 0) {
            L.e("channelList == null || channelList.size() == 0");
            return;
        }

        for (int i = 0; i < channelList.size(); i++) {
            Channel channel = channelList.get(i);
            Button channelBtn = (Button) channelViewMap.get(channel.getiNum());
            if (channelBtn == null) {
                L.e("channelBtn == null");
                continue;
            }
            if (channel.getStatus() == IS_ONLINE) {
                channelBtn.setTextColor((getResources().getColor(R.color.black)));
                channelBtn.setClickable(true);
            } else {
                channelBtn.setTextColor((getResources().getColor(R.color.gray)));
                channelBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_btn_channelitem_normal));
                channelBtn.setClickable(false);
            }
        }
    }


    /**
     * Changes the highlight only when a button exists for channelNum, a host is selected, and
     * connectHost has the same string id as that host. So events for a host that is not shown
     * cannot repaint the grid. If state is true the button gets the pressed background; otherwise
     * it gets the normal one.
     */
    public void setChannelViewState(Host connectHost, int channelNum, boolean state) {
        View channelView = channelViewMap.get(channelNum);
        if (channelView == null) {
            L.e("channelView == null");
            return;
        }

        if (host == null) {
            L.e("host == null");
            return;
        }

        if (connectHost == null || !connectHost.getStrId().equals(host.getStrId())) {
            return;
        }

        if (state) {
            channelView.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_btn_channelitem_press));
        } else {
            channelView.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_btn_channelitem_normal));
        }
    }


    /**
     * With at least one host, the prompt is hidden and its click targets are removed. With none,
     * the text lines open the QR scanner. In portrait the image and the second line are shown and
     * clickable. In landscape the image is left invisible but keeps its space, and the second line
     * is removed.
     */
    public void checkDeviceIsExsist(List<Host> list) {
        if (list != null && list.size() != 0) {
            //如果设备存在
            noDevicesImg.setOnClickListener(null);
            noDevicesTetLineOne.setOnClickListener(null);
            noDevicesTetLineTwo.setOnClickListener(null);
            middleViewRL.setBackgroundColor(getResources().getColor(R.color.white));
            noDevicesLl.setVisibility(View.GONE);
        } else {
            //如果设备不存在
            noDevicesTetLineOne.setOnClickListener(new OnClickEvent());
            noDevicesTetLineTwo.setOnClickListener(new OnClickEvent());
            middleViewRL.setBackgroundColor(getResources().getColor(R.color.videoplay_nodevices_bg));

            if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
                //如果屏幕为竖屏的话
                noDevicesImg.setOnClickListener(new OnClickEvent());
                noDevicesLl.setVisibility(View.VISIBLE);
                noDevicesImg.setVisibility(VISIBLE);
                noDevicesTetLineTwo.setVisibility(View.VISIBLE);
                noDevicesTetLineThree.setVisibility(View.GONE);
            } else {
                //如果屏幕为横屏的话
                noDevicesImg.setOnClickListener(null);
                noDevicesLl.setVisibility(View.VISIBLE);
                noDevicesImg.setVisibility(View.INVISIBLE);
                noDevicesTetLineTwo.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Portrait variant: true shows the prompt with its image and second line, and hides the third
     * line.
     */
    public void showNoDeviceLl(boolean flag) {
        if (flag) {
            noDevicesLl.setVisibility(View.VISIBLE);
            noDevicesImg.setVisibility(VISIBLE);
            noDevicesTetLineTwo.setVisibility(View.VISIBLE);
            noDevicesTetLineThree.setVisibility(View.GONE);
        } else {
            noDevicesLl.setVisibility(View.GONE);
            noDevicesTetLineThree.setVisibility(View.GONE);
        }
    }

    /**
     * Landscape variant: true shows only the third line and hides the prompt container.
     */
    public void showHorNoDeviceLl(boolean flag) {
        if (flag) {
            noDevicesTetLineThree.setVisibility(View.VISIBLE);
            noDevicesLl.setVisibility(View.GONE);
        } else {
            noDevicesLl.setVisibility(View.GONE);
            noDevicesTetLineThree.setVisibility(View.GONE);
        }
    }

    public void setDelegate(MiddleMenuDelegate delegate) {
        this.delegate = delegate;
    }

    public Host getHost() {
        return host;
    }

    @Override
    public void OnClickDisconnection() {
        delegate.OnClickDisconnection();
    }

    @Override
    public void onClickTalk() {
        delegate.onClickTalk();
    }

    @Override
    public void onClickFavouriteBtn() {
        delegate.onClickFavouriteBtn();
    }

    /**
     * The talk icon shows the pressed image while talk is open and the normal image once it
     * closes.
     */
    public void setPtTalkStateOPen() {
        ptImgTlak.setBackgroundResource(R.drawable.pt_btn_talk_press);
    }

    public void setPtTalkStateClose() {
        ptImgTlak.setBackgroundResource(R.drawable.pt_btn_talk_normal);
    }

    /**
     * A value of 1 shows the SD image; every other value shows the HD image.
     */
    public void setDefinitionImg(int paramType) {
        if (paramType == 1) {
            clarityImg.setBackgroundResource(R.drawable.img_videoplay_sd);
        } else {
            clarityImg.setBackgroundResource(R.drawable.img_videoplay_hd);
        }
    }

    /**
     * An adapter callback: it closes the list and looks up the cloud account by product id. If one
     * is found, its enabled-channel array goes along to onClickHostItem; if not, null is passed.
     * In both cases the selection is not treated as a long press.
     */
    @Override
    public void onMoveDown(Host host) {
        this.host = host;
        dissHostList();
        CloudAccount cloudAccount = BusinessController.getInstance().getHostCloudInfo(host.getStrProductId());
        if (cloudAccount == null) {
            onClickHostItem(host, null, false);
        } else {
            int[] channelsEnable = cloudAccount.getChannelsEnable();
            onClickHostItem(host, channelsEnable, false);
        }
    }

    @Override
    public void onClickPlayAll(Host host) {
        // Selects the host the usual way, then tells the delegate with flag true, which marks the
        // same effect as picking from the device list.
        onMoveDown(host);
        delegate.onMoveUpHostName(host, true);
    }

    /**
     * Refreshes only when the adapter exists and the list is not GONE; an INVISIBLE list is still
     * refreshed.
     */
    public void updateList(List<Host> hosts) {
        if (hostListAdapter != null && hostShowRL.getVisibility() != View.GONE) {
            hostListAdapter.upDataView(hosts);
        }
    }

    public int getSelectHostRelHeight() {
        return SelectHostRel.getHeight();
    }

    public int getRinghtLlWidth() {
        return RinghtLl.getWidth();
    }

    public int getSpliteViewWidth() {
        // Returns 0 when partScreenLL is null; before layout, getWidth also gives 0.
        if (partScreenLL != null) {
            return partScreenLL.getWidth();
        } else {
            return 0;
        }
    }

    public void setQRandPBViewState() {
        // The right-hand column is hidden in landscape and shown in portrait, using the same
        // width-versus-height test as the grid.
        if (ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context)) {
            RinghtLl.setVisibility(View.GONE);
        } else {
            RinghtLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives both the channel area and the host list new params that place them below the host
     * selector. When direction is true, a 55 dp bottom margin and padding leave room at the
     * bottom; when false, they are reset to zero. The old params are replaced on every call.
     */
    public void setChannelListLayoutMargin(boolean direction) {
        RelativeLayout.LayoutParams lpChannel = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpChannel.addRule(RelativeLayout.BELOW, R.id.relativeLayout_videoplay_select_host);

        RelativeLayout.LayoutParams lpHost = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpHost.addRule(RelativeLayout.BELOW, R.id.relativeLayout_videoplay_select_host);

        if (direction) {
            lpChannel.setMargins(0, 0, 0, DensityUtil.dip2px(context, 55));
            hostShowRL.setPadding(0, 0, 0, DensityUtil.dip2px(context, 55));
        } else {
            lpChannel.setMargins(0, 0, 0, 0);
            hostShowRL.setPadding(0, 0, 0, 0);
        }
        videoMiddleChannelListLl.setLayoutParams(lpChannel);
        hostShowRL.setLayoutParams(lpHost);
    }

    /**
     * 代理.
     */
    public interface MiddleMenuDelegate {
        //断开连接.
        public void OnClickDisconnection();

        //点击开始对讲.
        public void onClickTalk();

        //切换清晰度方法.
        public void onClickSetDefinition();

        //点击远程回放.
        public void onClickRemotePlay();

        //设备列表展开时再次点击设备名称.
        public void onClickSameHost();

        //进入二维码扫描页面.
        public void onClickQrCode();

        //收藏的操作.
        public void onClickFavouriteBtn();

        //左右翻屏,direction为0表示上一屏,1表示下一屏.
        public void onClickLeftRightScreen(Host host, int direction);

        //点击通道的处理.
        public void onClickItemsChannelName(Host host, Channel channel);

        //整个拖动的事件分发.
        public void onMoveHostName(Float x, Float y);

        //设备名称拖动到主机列表的事件分发. flag为true 表示为点击设备列表的效果.
        public void onMoveUpHostName(Host host, boolean flag);

        //长按设备名称.
        public void onMoveLongPressHostName(String host);

        //点击分屏操作.
        public void onClickViewSplitScreen(View view, int height);

        //选中设备列表中的一项.
        public void onClickHostItem(Host host, boolean isLongPress);

        //设备列表收起时点击设备名称.
        public void onClickHostNameEdit();

        //全部断开或全部重连.
        public void onClickDisConnectAndReconnectAll();

    }

    /**
     * ListView的手势的处理.
     */
    public class ListViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The list is closed first; then the tap selects the host exactly as onMoveDown would.
            dissHostList();
            if (tempHost == null) {
                L.e("tempHost == null ");
                return super.onSingleTapConfirmed(e);
            }

            CloudAccount cloudAccount = BusinessController.getInstance().getHostCloudInfo(tempHost.getStrProductId());
            if (cloudAccount == null) {
                onClickHostItem(tempHost, null, false);
            } else {
                int[] channelsEnable = cloudAccount.getChannelsEnable();
                onClickHostItem(tempHost, channelsEnable, false);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press selects the host with isLongPress true, then gives the delegate its
            // caption, sets the isLongPress flag and vibrates for 300 ms. With no host it only
            // logs.
            if (tempHost == null) {
                L.e("tempHost == null ");
            } else {
                CloudAccount cloudAccount = BusinessController.getInstance().getHostCloudInfo(tempHost.getStrProductId());
                if (cloudAccount == null) {
                    onClickHostItem(tempHost, null, true);
                } else {
                    int[] channelsEnable = cloudAccount.getChannelsEnable();
                    onClickHostItem(tempHost, channelsEnable, true);
                }
                delegate.onMoveLongPressHostName(tempHost.getStrCaption());
                isLongPress = true;
                vibrator.vibrate(300);
                super.onLongPress(e);
            }
        }
    }


    public class OnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long-pressing the name field does nothing until a host is selected; otherwise the
            // text shown in the field is passed to the delegate.
            if (host == null) {
                return;
            }
            delegate.onMoveLongPressHostName(hostNameEdtTxt.getText() + "");
            vibrator.vibrate(300);
            isLongPress = true;
            super.onLongPress(e);

        }

    }

    private class ChannelOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while no host is selected. The Channel comes from the tag that
            // showChannelList set on the button.
            if (host == null) {
                L.e("host == null");
                return;
            }
            if (delegate != null) {
                Channel channel = (Channel) v.getTag();
                delegate.onClickItemsChannelName(host, channel);
            }
        }
    }

    private class OnClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.et_video_selecthost:
                    // The name field works as a toggle. With the list hidden it asks the delegate
                    // to open it; with the list showing it closes the list and reports that the
                    // same host was clicked.
                    if (hostShowRL.getVisibility() == View.GONE) {
                        if (delegate != null) {
                            delegate.onClickHostNameEdit();
                        }
                    } else {
                        dissHostList();
                        if (delegate != null)
                            delegate.onClickSameHost();
                    }
                    break;
                case R.id.img_video_clarity:
                case R.id.linearlayout_video_clarity:
                    if (delegate != null) {
                        delegate.onClickSetDefinition();
                    }
                    break;
                case R.id.img_video_remoteplay:
                case R.id.linearlayout_video_remoteplay:
                    if (delegate != null) {
                        delegate.onClickRemotePlay();
                    }
                    break;
                case R.id.img_video_turn_previous:
                    if (delegate != null) {
                        // Direction 0 means the previous screen and 1 the next; host may be null
                        // if none is selected.
                        delegate.onClickLeftRightScreen(host, 0);
                    }
                    break;
                case R.id.img_video_turn_next:
                    if (delegate != null) {
                        delegate.onClickLeftRightScreen(host, 1);
                    }
                    break;
                case R.id.ll_disconnect_all_and_reconnect:
                    if (delegate != null) {
                        delegate.onClickDisConnectAndReconnectAll();
                    }
                    break;
                case R.id.ll_view_part_screen:
                    if (delegate != null && videoMiddleChannelListLl != null) {
                        // Passes the host selector view and the current height of the channel
                        // area, which is 0 before layout.
                        delegate.onClickViewSplitScreen(SelectHostRel, videoMiddleChannelListLl.getHeight());
                    }
                    break;
                // All three prompt targets open the QR scanner, but only after checkDeviceIsExsist
                // has attached listeners to them.
                case R.id.img_video_nodevices:
                case R.id.txt_video_nodevices_lineone:
                case R.id.txt_video_nodevices_linetwo:
                    if (delegate != null) {
                        delegate.onClickQrCode();
                    }
                    break;
                case R.id.pt_img_talk:
                    if (delegate != null) {
                        delegate.onClickTalk();
                    }
                    break;
            }
        }
    }

}
