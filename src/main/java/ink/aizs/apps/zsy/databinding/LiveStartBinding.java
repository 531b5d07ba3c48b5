/*
 * Declares the typed handle for the live_start layout: one final field per view that the layout
 * exposes, plus two bindable variables, quality and config. The inflate overloads and the bind
 * methods all hand R.layout.live_start to the data binding library, which builds the concrete
 * subclass and fills these fields through the protected constructor. Callers then read views
 * straight from the fields and push variables through setQuality and setConfig, whose bodies the
 * subclass supplies.
 */
package ink.aizs.apps.zsy.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ink.aizs.apps.zsy.R;
import ink.aizs.apps.zsy.person.ui.drainage.live.SDKConfigInfo;
import ink.aizs.apps.zsy.person.ui.drainage.live.StreamQuality;

public abstract class LiveStartBinding extends ViewDataBinding {
  @NonNull
  public final TextView adder;

  @NonNull
  public final TextView carNum;

  @NonNull
  public final FrameLayout flCar;

  @NonNull
  public final LinearLayout imvLiveShop;

  @NonNull
  public final AppCompatImageView liveBack;

  @NonNull
  public final AppCompatImageView liveCamera;

  @NonNull
  public final AppCompatImageView liveCar;

  @NonNull
  public final AppCompatImageView liveHisShare;

  @NonNull
  public final AppCompatImageView liveOnOff;

  @NonNull
  public final TextView liveStart;

  @NonNull
  public final TextView liveTime;

  @NonNull
  public final EditText liveTitle;

  @NonNull
  public final ImageView liverAvatar;

  @NonNull
  public final TextView liverId;

  @NonNull
  public final LinearLayout llAsy;

  @NonNull
  public final LinearLayout llIm;

  @NonNull
  public final LinearLayout llLiverId;

  @NonNull
  public final LinearLayout llLiving;

  @NonNull
  public final LinearLayout llWelcome;

  @NonNull
  public final TextView member;

  @NonNull
  public final EditText memberSendMsgEt;

  @NonNull
  public final TextView memberSendMsgTv;

  @NonNull
  public final TextView orderAmount;

  @NonNull
  public final TextView orderNum;

  @NonNull
  public final TextureView preview;

  @NonNull
  public final RelativeLayout rlToolbar;

  @NonNull
  public final RecyclerView rvChatHis;

  @NonNull
  public final AppCompatImageView sendCoupon;

  @NonNull
  public final TextView viewer;

  /**
   * Written only by subclass setters, and getQuality returns it as is, so it stays null until
   * setQuality or setVariable supplies a value.
   */
  @Bindable
  protected StreamQuality mQuality;

  /**
   * Same rule as mQuality: null until setConfig or setVariable stores a value.
   */
  @Bindable
  protected SDKConfigInfo mConfig;

  /**
   * Each view argument is copied into the final field of the same name, so the parameter order is
   * the contract with the subclass that calls this constructor. _localFieldCount is passed through
   * to the library, which sizes its per-field observer slots from it.
   */
  protected LiveStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView adder, TextView carNum, FrameLayout flCar, LinearLayout imvLiveShop,
      AppCompatImageView liveBack, AppCompatImageView liveCamera, AppCompatImageView liveCar,
      AppCompatImageView liveHisShare, AppCompatImageView liveOnOff, TextView liveStart,
      TextView liveTime, EditText liveTitle, ImageView liverAvatar, TextView liverId,
      LinearLayout llAsy, LinearLayout llIm, LinearLayout llLiverId, LinearLayout llLiving,
      LinearLayout llWelcome, TextView member, EditText memberSendMsgEt, TextView memberSendMsgTv,
      TextView orderAmount, TextView orderNum, TextureView preview, RelativeLayout rlToolbar,
      RecyclerView rvChatHis, AppCompatImageView sendCoupon, TextView viewer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adder = adder;
    this.carNum = carNum;
    this.flCar = flCar;
    this.imvLiveShop = imvLiveShop;
    this.liveBack = liveBack;
    this.liveCamera = liveCamera;
    this.liveCar = liveCar;
    this.liveHisShare = liveHisShare;
    this.liveOnOff = liveOnOff;
    this.liveStart = liveStart;
    this.liveTime = liveTime;
    this.liveTitle = liveTitle;
    this.liverAvatar = liverAvatar;
    this.liverId = liverId;
    this.llAsy = llAsy;
    this.llIm = llIm;
    this.llLiverId = llLiverId;
    this.llLiving = llLiving;
    this.llWelcome = llWelcome;
    this.member = member;
    this.memberSendMsgEt = memberSendMsgEt;
    this.memberSendMsgTv = memberSendMsgTv;
    this.orderAmount = orderAmount;
    this.orderNum = orderNum;
    this.preview = preview;
    this.rlToolbar = rlToolbar;
    this.rvChatHis = rvChatHis;
    this.sendCoupon = sendCoupon;
    this.viewer = viewer;
  }

  /**
   * Abstract so the subclass decides what a change does; getQuality below reads the field directly
   * rather than calling back into the subclass.
   */
  public abstract void setQuality(@Nullable StreamQuality quality);

  @Nullable
  public StreamQuality getQuality() {
    return mQuality;
  }

  public abstract void setConfig(@Nullable SDKConfigInfo config);

  @Nullable
  public SDKConfigInfo getConfig() {
    return mConfig;
  }

  /**
   * Uses the default component. Parent and attach flag behave as in LayoutInflater.inflate, so
   * with a parent and attachToRoot false the root gets layout params from the parent but is not
   * added to it.
   */
  @NonNull
  public static LiveStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the layout id and the given component to inflateInternal, which returns the concrete
   * binding for live_start.
   */
  @NonNull
  @Deprecated
  public static LiveStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LiveStartBinding>inflateInternal(inflater, R.layout.live_start, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout params from a container.
   */
  @NonNull
  public static LiveStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the overload above but with an explicit component instead of the default one.
   */
  @NonNull
  @Deprecated
  public static LiveStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LiveStartBinding>inflateInternal(inflater, R.layout.live_start, null, false, component);
  }

  /**
   * For a view that was already inflated from live_start; the default component is used.
   */
  public static LiveStartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast narrows the library's generic result, and it holds only when view comes from
   * R.layout.live_start.
   */
  @Deprecated
  public static LiveStartBinding bind(@NonNull View view, @Nullable Object component) {
    return (LiveStartBinding)bind(component, view, R.layout.live_start);
  }
}
