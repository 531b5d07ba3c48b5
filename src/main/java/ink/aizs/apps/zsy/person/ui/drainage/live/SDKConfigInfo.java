package ink.aizs.apps.zsy.person.ui.drainage.live;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import ink.aizs.apps.zsy.BR;

/**
 * Camera and microphone state of the live room, bound to live_start as the variable config.
 * LivingAct sets each flag next to the matching SDK call; both read false until set.
 */
public class SDKConfigInfo extends BaseObservable {

    private boolean enableCamera;
    private boolean enableMic;

    @Bindable
    public boolean isEnableCamera() {
        return enableCamera;
    }

    public void setEnableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
        notifyPropertyChanged(BR.enableCamera);
    }

    @Bindable
    public boolean isEnableMic() {
        return enableMic;
    }

    public void setEnableMic(boolean enableMic) {
        this.enableMic = enableMic;
        notifyPropertyChanged(BR.enableMic);
    }
}
