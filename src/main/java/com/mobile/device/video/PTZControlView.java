package com.mobile.device.video;

/**
 * Holds the PTZ control callbacks that MfrmPTZRockerView implements.
 */
public class PTZControlView {

    public interface PTZControlViewDelegate {
        void onTouchPTZShowLevitationBtn();

        void onMoveEventPTZ(int oritation, int speed);
    }
}
