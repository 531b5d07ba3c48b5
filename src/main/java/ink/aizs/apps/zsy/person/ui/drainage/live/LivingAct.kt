/*
 * Runs the broadcaster's side of a live stream. A camera preview starts through a ZegoLiveRoom
 * instance as soon as the screen opens; tapping start logs into a room keyed by the stored "name"
 * value and, on success, begins publishing. The publisher callback switches the screen between its
 * idle and live layouts, restarts the one-second timer and polls live statistics. While live, the
 * linked SKUs and bound coupons are fetched from ApiStore into lists shown in bottom sheets, whose
 * buttons call further endpoints and then refetch. The share button loads a poster that can be
 * shared or saved as a JPEG. Shared fields such as publishStream, elapsedMillis and hisOrShare tie
 * these flows together.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback
import com.zego.zegoliveroom.callback.im.IZegoIMCallback
import com.zego.zegoliveroom.entity.AuxData
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality
import com.zego.zegoliveroom.entity.ZegoRoomMessage
import com.zego.zegoliveroom.entity.ZegoStreamInfo
import com.zego.zegoliveroom.entity.ZegoUserState

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.databinding.LiveStartBinding
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.common.Constant
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.live.LiveCouponBindBean
import ink.aizs.apps.zsy.person.data.bean.drainage.live.LivingBean
import ink.aizs.apps.zsy.person.data.bean.drainage.live.LivingSkuLinkedBean
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponBean
import ink.aizs.apps.zsy.person.data.bean.my.UpdateUserBean
import ink.aizs.apps.zsy.person.data.bean.my.UserBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform
import ink.aizs.apps.zsy.person.utils.network.NetWorkMonitorManager
import ink.aizs.apps.zsy.person.utils.network.NetWorkState

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.live_start.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the click listener for every control registered in initListener; onClick dispatches on
 * the view id.
 */
class LivingAct : BaseActivity(), View.OnClickListener {
    /**
     * Passed unchanged as the role argument of loginRoom.
     */
    private val roomRole: Int = 1
    /**
     * Bound into the layout as binding.quality in onCreate, so the layout reads this instance.
     */
    private val streamQuality:StreamQuality = StreamQuality()
    /**
     * Bound into the layout as binding.config; onCreate sets camera and mic enabled on it
     * alongside the matching SDK calls.
     */
    private val sdkConfigInfo:SDKConfigInfo = SDKConfigInfo()
    /**
     * The single SDK instance behind preview, publishing, room login, IM and reliable messages.
     * onDestroy stops it and calls unInitSDK.
     */
    internal val zegoLiveRoom:ZegoLiveRoom = ZegoLiveRoom()
    /**
     * Camera last requested through setFrontCam. It starts true to match setFrontCam(true) in
     * onCreate, and each live_camera tap flips it.
     */
    private var frontCam:Boolean = true
    /**
     * True until the start button is tapped. While true, live_his_share opens the history screen;
     * once start is tapped it becomes the share button. stopLivingLayout() sets it back to true.
     */
    private var hisOrShare:Boolean = true
    var bindList: MutableList<String> = ArrayList()
    var waitBindList: MutableList<String> = ArrayList()
    /**
     * Handed to charAdpt in onCreate. Incoming room messages are appended here, and then the
     * adapter is notified.
     */
    var liveChatList: ArrayList<ZegoRoomMessage> = ArrayList()
    val charAdpt = LiveChatAdpt()
    /**
     * Replaced on each 200 response from liveNow. A non-null rows field is what lets the share
     * button request a poster.
     */
    private var liveBean:LivingBean = LivingBean()
    private val updateUserBean:UpdateUserBean = UpdateUserBean()
    /**
     * Last parsed SKU response. Item clicks in the SKU sheet index its rows by adapter position,
     * which works because skuLinkList is filled from the same rows in the same order.
     */
    private var skuLinkBean:LivingSkuLinkedBean = LivingSkuLinkedBean()
    /**
     * Backing list for linkedAdpt. liveSku replaces its contents on each non-empty 200 response.
     */
    private var skuLinkList:MutableList<LivingSkuLinkedBean.RowsBean> = ArrayList()
    internal var couponBean:CouponBean = CouponBean()
    internal var mutableList:MutableList<CouponBean.RowsBean> = ArrayList()
    /**
     * Backing list for couponBindAdpt, refilled from liveCouponBean.rows on each 200 from
     * liveBindedCoupon.
     */
    private var liveCouponList:MutableList<LiveCouponBindBean.RowsBean> = ArrayList()
    /**
     * Last parsed bound-coupon response. Unbind clicks and the add button read its rows directly.
     */
    private var liveCouponBean:LiveCouponBindBean = LiveCouponBindBean()
    /**
     * Coupon ids passed to kdCoupon. The add button in the coupon sheet appends to whatever this
     * list already holds.
     */
    var couponBindList: MutableList<String> = ArrayList()
    /**
     * Assigned only in liveCoupon. Reading it before the first liveCoupon call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var couponSheet : BottomSheetDialog
    val linkedAdpt = LiveSkuLinkedAdpt()
    val couponBindAdpt = LiveCouponBindAdpt()
    /**
     * Created during construction without a looper argument, so it posts to the thread that
     * constructed the activity. The timer therefore runs where it can update live_time.
     */
    private val mHandle = Handler()
    /**
     * Shows the current elapsed time and then adds a second, so the first run displays 00:00:00
     * and leaves 1000. It reposts itself every 1000 ms until removeCallbacks is called.
     */
    private var timeRunnable: Runnable = object : Runnable {
        override fun run() {
            live_time.text = getFormatHMS(elapsedMillis)
            elapsedMillis += 1000
            // elapsedMillis counts milliseconds, so this is true every tenth tick. For example,
            // it is 10000 after ten ticks and 20000 after twenty, and each time the live
            // statistics are fetched again.
            if (elapsedMillis % 10000 == 0L){
                liveNow()
            }
            mHandle.postDelayed(this, 1000)
        }
    }
    /**
     * Elapsed broadcast time in milliseconds.
     */
    private var elapsedMillis: Long = 0
    private var isPause = false
    /**
     * Set true only after a successful publish callback or a live_on_off tap, and set false on
     * publish failure or confirmed close. Back and live_on_off ask for confirmation only while it
     * is true.
     */
    private var publishStream = false
    /**
     * Full path of the last JPEG written by saveFiles.
     */
    lateinit var picPath:String
    /**
     * Decoded poster from the last download. It is recycled after each save attempt.
     */
    lateinit var bitmap: Bitmap
    lateinit var bys : ByteArray
    /**
     * Filled only when userInfo gets a 200 response.
     */
    lateinit var userBean: UserBean

    /**
     * Wires the UI, initialises the SDK, starts the preview and registers the SDK callbacks.
     * Publishing does not begin here; it waits for a start tap and a successful room login.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is kept only long enough to attach streamQuality and sdkConfigInfo below.
        val binding = DataBindingUtil.setContentView<LiveStartBinding>(activity, R.layout.live_start)
        // Fetched before the views are wired. userBean stays unassigned unless the response
        // has status 200.
        userInfo()
        KeyboardUtils.fixAndroidBug5497(this)
        KeyboardUtils.fixSoftInputLeaks(activity)
        // Keeps the message input visible only while the soft keyboard is shown. A positive height
        // also moves focus into the input.
        KeyboardUtils.registerSoftInputChangedListener(activity, object : KeyboardUtils.OnSoftInputChangedListener {
            override fun onSoftInputChanged(height: Int) {
                if (height > 0) {
                    member_send_msg_et.requestFocus()
                }
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    member_send_msg_et.visibility = View.VISIBLE
                } else {
                    member_send_msg_et.visibility = View.GONE
                }
            }
        })
        KeyboardUtils.clickBlankArea2HideSoftInput()
        // The stored "name" value is shown both as the broadcaster id and as the member label.
        findViewById<TextView>(R.id.liver_id).text = SPStaticUtils.getString("name")
        findViewById<TextView>(R.id.member).text = SPStaticUtils.getString("name")
        // Placeholder, error and fallback all use the window background colour, so a missing or
        // failed logo leaves a plain rounded area.
        var options1 = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(activity))
        Glide.with(activity).load(SPStaticUtils.getString("logo"))
                .apply(options1)
                .into(findViewById(R.id.liver_avatar))
        // On the IME done action with a non-empty title, the title is sent through updateUserinfo;
        // an empty title only shows a toast. Returning false leaves the event unconsumed, so the
        // default IME handling still runs.
        live_title.setOnEditorActionListener{ view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (live_title.text.toString() != "" && live_title.text!=null) {
                    updateUserinfo(findViewById<EditText>(R.id.live_title).text.toString())
                } else {
                    ToastUtils.showShort("请输入标题")
                }
            }
            false
        }
        // Registering a listener, even an empty one, makes the view clickable.
        live_title.setOnClickListener { }

        // 测试环境
        ZegoLiveRoom.setTestEnv(true)
        // The SDK context is set before initSDK. The init result is only logged, so a failed init
        // is not shown to the user.
        ZegoLiveRoom.setSDKContext(SdkContextImpl())
        zegoLiveRoom.initSDK(Constant.zegoAppId, Constant.zegoAppSign, IZegoInitSDKCompletionCallback { errorCode ->
            Logger.d("initSDK errorCode：$errorCode")
        })
        // The chat list scrolls vertically in normal order, and new messages are scrolled into
        // view in onRecvRoomMessage.
        rv_chat_his.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rv_chat_his.adapter = charAdpt
        charAdpt.setNewData(liveChatList)
        binding.quality = this.streamQuality
        binding.config = this.sdkConfigInfo
        // The preview is attached and started before any login, so the camera image appears while
        // the screen is still idle.
        zegoLiveRoom.setPreviewView(preview)
        zegoLiveRoom.setPreviewViewMode(1)
        zegoLiveRoom.startPreview()
        // The activity is passed in so the listener can act on it when a message is submitted from
        // the keyboard.
        member_send_msg_et.setOnEditorActionListener(SendMsgEditorListener(this))
        // Reports the outcome of the startPublishing call made after login. Error code 0 means
        // live, and any other code returns to the idle layout.
        zegoLiveRoom.setZegoLivePublisherCallback(object : IZegoLivePublisherCallback{
            override fun onPublishStateUpdate(errorCode : Int, streamID: String, hashMap: HashMap<String, Any>) {
                Logger.d("errorCode：", errorCode)
                if (errorCode == 0) {
                    startLivingLayout()
                    // Removing pending callbacks before calling run() directly keeps a single
                    // timer chain. The display also updates at once instead of a second later.
                    mHandle.removeCallbacks(timeRunnable)
                    timeRunnable.run()
                    // Fetches statistics immediately. The timer then refreshes them every ten
                    // seconds.
                    liveNow()
                    publishStream = true
                    //推流成功
                    Logger.d("推流成功, streamID : %s", streamID)
                } else {
                    // stopLivingLayout also sets hisOrShare back to true, so the share button
                    // returns to opening history.
                    stopLivingLayout()
                    publishStream = false
                    //推流失败
                    Logger.d("推流失败, streamID : %s", streamID)
                }
            }

            // The remaining publisher events are not acted on; onAuxCallback returns null.
            override fun onPublishQualityUpdate(streamID: String, streamQuality: ZegoPublishStreamQuality) {}

            override fun onJoinLiveRequest(requestSeq: Int, fromUserID: String, fromUserName: String,
                                           roomID: String) {}

            override fun onMixStreamConfigUpdate(errorCode : Int, mixStream: String, streamInfo: HashMap<String, Any>) {}

            override fun onAuxCallback(bufferLen: Int): AuxData? {return null}

            override fun onCaptureAudioFirstFrame() {}

            override fun onCaptureVideoFirstFrame() {}

            override fun onCaptureVideoSizeChangedTo(p0: Int, p1: Int) {}

        })
        // Each enable flag is set on both the bound config object and the SDK, so the layout
        // reflects the same state the SDK has.
        this.sdkConfigInfo.setEnableCamera(true)
        zegoLiveRoom.enableCamera(true)
        zegoLiveRoom.setFrontCam(true)
        this.sdkConfigInfo.setEnableMic(true)
        zegoLiveRoom.enableMic(true)
        zegoLiveRoom.setZegoRoomCallback(RoomCallbackImpl())
        // Only room messages change the UI. Big-room messages, user updates and online counts are
        // logged and nothing more.
        zegoLiveRoom.setZegoIMCallback(object : IZegoIMCallback{
            override fun onRecvRoomMessage(p0: String, p1: Array<out ZegoRoomMessage>) {
                Logger.d("onRecvRoomMessage--p0===$p0--p1-${Gson().toJson(p1)}")
                // Every message of each delivered batch is added to the chat list.
                liveChatList.addAll(p1)
                charAdpt.notifyDataSetChanged()
                rv_chat_his.scrollToPosition(charAdpt.itemCount-1)
            }

            override fun onRecvBigRoomMessage(p0: String?, p1: Array<out ZegoBigRoomMessage>) {
                Logger.d("onRecvBigRoomMessage--p0===$p0--p1-$p1")
            }

            override fun onUserUpdate(p0: Array<out ZegoUserState>, p1: Int) {
                Logger.d("onUserUpdate--p0===${Gson().toJson(p0)}--p1-$p1")
            }

            override fun onUpdateOnlineCount(p0: String?, p1: Int) {
                Logger.d("onUpdateOnlineCount--p0===$p0--p1-$p1")
            }
        })
        zegoLiveRoom.setReliableMessageCallback(ReliableMessageCallbackImpl())
        zegoLiveRoom.getReliableMessage(arrayOf("",""),GetReliableMessageCallbackImpl())
        zegoLiveRoom.setRoomConfig(false, true)
        // Listeners are attached last, after the SDK is initialised and its callbacks are set.
        initListener()
    }

    /**
     * The stored "name" value serves as user id, room id and stream id, and "trueName" as the user
     * name and the second publish argument. A successful login only starts publishing; the live
     * layout appears later through onPublishStateUpdate.
     */
    private fun onLoginRoom() {
        ZegoLiveRoom.setUser(SPStaticUtils.getString("name"), SPStaticUtils.getString("trueName"))
        zegoLiveRoom.loginRoom(SPStaticUtils.getString("name"), roomRole, object :IZegoLoginCompletionCallback{
            override fun onLoginCompletion(errorCode: Int, streamList: Array<out ZegoStreamInfo>?) {
                if (errorCode == 0) {
                    Logger.d("登录房间成功 roomId ：" + SPStaticUtils.getString("name"))
                    zegoLiveRoom.startPublishing(SPStaticUtils.getString("name"), SPStaticUtils.getString("trueName"), 0)
                } else {
                    Logger.d("登录房间失败 roomId ：" + SPStaticUtils.getString("name"))
                    // A failed login shows a toast and does not call startPublishing, so the
                    // layout stays idle.
                    ToastUtils.showShort("进入房间失败，稍后重新进入")
                }
            }
        })
    }

    /**
     * Every control goes through the shared onClick.
     */
    private fun initListener() {
        imv_live_shop.setOnClickListener(this@LivingAct)
        live_back.setOnClickListener(this@LivingAct)
        live_his_share.setOnClickListener(this)
        live_camera.setOnClickListener(this)
        live_on_off.setOnClickListener(this)
        send_coupon.setOnClickListener(this)
        live_start.setOnClickListener(this)
        fl_car.setOnClickListener(this)
        member_send_msg_tv.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.live_back -> {
                finish()
            }
            R.id.live_start -> {
                // Set before the login attempt. From now on live_his_share acts as share, until
                // stopLivingLayout() restores the history role.
                hisOrShare = false
                onLoginRoom()
            }
            // Fetches SKUs and opens the sheet, or opens the goods screen when none are linked.
            R.id.fl_car -> {
                liveSku(false)
            }
            // Fetches the bound coupons and opens their sheet, or goes straight to the coupon
            // query when none are bound.
            R.id.send_coupon -> {
                liveBindedCoupon(false)
            }
            R.id.imv_live_shop -> {
                startActivity(Intent(activity, LivingShareAct::class.java))
            }
            R.id.live_his_share -> {
                if (hisOrShare){
                    startActivity(Intent(activity, LiveRecordAct::class.java))
                }else{
                    // Until liveNow has stored a response with rows, tapping share does nothing.
                    if (liveBean.rows!=null){
                        // The storage permission is requested before the poster is fetched,
                        // because saving it writes to external storage. A denial is only logged.
                        AndPermission.with(activity)
                                .runtime()
                                .permission(Permission.Group.STORAGE)
                                .onGranted(object : Action<List<String>> {
                                    override fun onAction(permissions: List<String>) {
                                        liveSharePoster(
                                            SPStaticUtils.getString("name"),
                                            SPStaticUtils.getString("name")
                                        )
                                    }
                                })
                                .onDenied { Logger.d("permission denied: $it") }
                                .start()
                    }
                }
            }
            R.id.live_camera -> {
                // 是否是前置摄像头
                frontCam = when (frontCam) {
                    true -> {
                        zegoLiveRoom.setFrontCam(false)
                        false
                    }

                    false -> {
                        zegoLiveRoom.setFrontCam(true)
                        true
                    }
                }
            }
            R.id.live_on_off -> {
                // While publishing, the tap asks for confirmation before closing. Otherwise it
                // only sets publishStream without starting a stream.
                if (publishStream) {
                    closeLive()
                }else{
                    publishStream = true
                }
            }
            // Toggles the keyboard and the input field together, so the input is visible only
            // while typing.
            R.id.member_send_msg_tv -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                    member_send_msg_et.visibility = View.GONE
                } else {
                    KeyboardUtils.showSoftInput(activity)
                    member_send_msg_et.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Hides the idle-only controls and shows the live controls, chat and cart. The history icon is
     * swapped for the share icon to match hisOrShare being false.
     */
    private fun startLivingLayout(){
        live_back.visibility = View.GONE
        ll_liver_id.visibility = View.GONE
        ll_living.visibility = View.VISIBLE
        live_on_off.visibility = View.VISIBLE
        ll_liver_id.visibility = View.GONE
        ll_asy.visibility = View.VISIBLE
        send_coupon.visibility = View.VISIBLE
        ll_welcome.visibility = View.GONE
        live_start.visibility = View.GONE
        imv_live_shop.visibility = View.GONE
        ll_im.visibility = View.VISIBLE
        rv_chat_his.visibility = View.VISIBLE
        fl_car.visibility = View.VISIBLE
        live_his_share.setImageResource(R.mipmap.live_share)
    }

    /**
     * Exact reverse of startLivingLayout. It also restores the history role of live_his_share.
     */
    private fun stopLivingLayout(){
        ll_liver_id.visibility = View.VISIBLE
        live_back.visibility = View.VISIBLE
        ll_living.visibility = View.GONE
        live_on_off.visibility = View.GONE
        ll_liver_id.visibility = View.VISIBLE
        ll_asy.visibility = View.GONE
        send_coupon.visibility = View.GONE
        ll_welcome.visibility = View.VISIBLE
        live_start.visibility = View.VISIBLE
        imv_live_shop.visibility = View.VISIBLE
        ll_im.visibility = View.GONE
        rv_chat_his.visibility = View.GONE
        fl_car.visibility = View.GONE
        live_his_share.setImageResource(R.mipmap.live_his)
        hisOrShare = true
    }


    /**
     * Each resume turns camera and mic off and back on, so both end up enabled whatever state the
     * SDK was in.
     */
    override fun onResume() {
        zegoLiveRoom.enableCamera(false)
        zegoLiveRoom.enableCamera(true)
        zegoLiveRoom.enableMic(false)
        zegoLiveRoom.enableMic(true)
        super.onResume()
    }

    /**
     * SDK teardown runs preview, then publishing, then room logout, and unInitSDK comes after the
     * other SDK calls. The timer is removed so it cannot post to a finished activity.
     */
    override fun onDestroy() {
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        zegoLiveRoom.stopPreview()
        zegoLiveRoom.stopPublishing()
        zegoLiveRoom.logoutRoom()
        mHandle.removeCallbacks(timeRunnable)
        zegoLiveRoom.unInitSDK()
        NetWorkMonitorManager.getInstance().unregister(this)
        super.onDestroy()
    }

    /**
     * Fetches the current live statistics. Only status 200 updates the counters, and 403 opens the
     * login screen with the status as an extra.
     */
    private fun liveNow() {
        ApiStore.create().liveNow()
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        stopRefresh(swipe_refresh)
                        val string = response.body()?.string()
                        Logger.d("live-now-success:$string")
                        if (string != null) {
                            try {
                                val json = JSONObject(string)
                                val status = json.getInt("status")
                                when (status) {
                                    200 -> {
                                        liveBean=Gson().fromJson(string, LivingBean::class.java)
                                        // Both the viewer and adder counters show crmCount.
                                        viewer.text=liveBean.rows.crmCount.toString()
                                        adder.text=liveBean.rows.crmCount.toString()
                                        order_num.text=liveBean.rows.orderCount.toString()
                                        order_amount.text=liveBean.rows.orderAmount.toString()
                                    }
                                    403 -> {
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * Loads the SKUs linked to this room. With isRefresh true it only refreshes the already open
     * sheet's adapter; with false it opens a new sheet.
     */
    private fun liveSku(isRefresh:Boolean) {
        ApiStore.create().liveSku(SPStaticUtils.getString("name"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val string = response.body()?.string()
                        Logger.d("livesku-success:$string")
                        if (string != null) {
                            try {
                                val json = JSONObject(string)
                                when (json.getInt("status")) {
                                    200 -> {
                                        skuLinkBean = Gson().fromJson(string, LivingSkuLinkedBean::class.java)
                                        // Emptiness is tested on the raw JSON array. A missing
                                        // rows key throws and is caught below.
                                        val rowsArray = json.getJSONArray("rows")
                                        if (rowsArray.length() > 0) {
                                            if (skuLinkList.size > 0) {
                                                skuLinkList.clear()
                                            }
                                            skuLinkList.addAll(skuLinkBean.rows)
                                            if (isRefresh) {
                                                linkedAdpt.notifyDataSetChanged()
                                            } else {
                                                Logger.d("bean===" + Gson().toJson(skuLinkBean))
                                                linkSku()
                                            }
                                        } else {
                                            // An empty SKU list sends the user to the goods screen
                                            // instead, even when the call came from a refresh.
                                            startActivity(Intent(activity, LiveGoodsAct::class.java))
                                        }
                                    }
                                    201 -> {
                                        val error = Gson().fromJson(string, ErrorInfo::class.java)
                                        ToastUtils.showShort(error.errorMessage)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * Builds a new bottom sheet on each call but reuses linkedAdpt and skuLinkList. For example, a
     * 1920-pixel-high screen gives 1920 - 640 = 1280, a peek of two thirds.
     */
    fun linkSku() {
        val linkSku = BottomSheetDialog(activity)
        val v: View = LayoutInflater.from(activity).inflate(R.layout.live_sku_linked, null)
        linkSku.setContentView(v)
        val parent = v.parent as View
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)
        behavior.peekHeight = resources.displayMetrics.heightPixels-resources.displayMetrics.heightPixels/3
        v.findViewById<TextView>(R.id.sku_link_add).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(activity,LiveGoodsAct::class.java))
                linkSku.dismiss()
            }
        })
        val recyclerView: RecyclerView = v.findViewById(R.id.rv_live_sku_link)
        recyclerView.adapter = linkedAdpt
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        linkedAdpt.setNewData(skuLinkList)
        // A nonzero showStatus ends the SKU's live display, and zero starts it. Either call then
        // refetches the list with isRefresh true, so the open sheet updates in place.
        linkedAdpt.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.live_start_stop){
                if (skuLinkBean.rows[position].showStatus!=0){
                    liveSkuLived(skuLinkBean.rows[position].skuCode)
                }else{
                    liveSkuLiving(skuLinkBean.rows[position].skuCode)
                }
            }
        }
        linkSku.show()
    }

    /**
     * Starts the live display of one SKU. On 200 the list is cleared and refetched with isRefresh
     * true, so the open sheet shows the new showStatus.
     */
    private fun liveSkuLiving(skuCode:String) {
        proShow()
        ApiStore.create().liveSkuStart(SPStaticUtils.getString("name"),skuCode)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("fail :" + t.message)
                        proDismiss()
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()
                        val string = response.body()?.string()
                        Logger.d("success:$string")
                        if (string != null) {
                            try {
                                val json = JSONObject(string)
                                val status = json.getInt("status")
                                when (status) {
                                    200 -> {
                                        if (skuLinkList.size >0) {
                                            skuLinkList.clear()
                                        }
                                        liveSku(true)
                                    }
                                    201 -> {
                                        val error = Gson().fromJson(string, ErrorInfo::class.java)
                                        ToastUtils.showShort(error.errorMessage)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * Ends the live display of one SKU and, on 200, refetches the same way as liveSkuLiving.
     */
    private fun liveSkuLived(skuCode:String) {
        proShow()
        ApiStore.create().liveSkuEnd(SPStaticUtils.getString("name"),skuCode)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("fail :" + t.message)
                        proDismiss()
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()
                        val string = response.body()?.string()
                        Logger.d("success:$string")
                        if (string != null) {
                            try {
                                val json = JSONObject(string)
                                val status = json.getInt("status")
                                when (status) {
                                    200 -> {
                                        if (skuLinkList.size >0) {
                                            skuLinkList.clear()
                                        }
                                        liveSku(true)
                                    }
                                    201 -> {
                                        val error = Gson().fromJson(string, ErrorInfo::class.java)
                                        ToastUtils.showShort(error.errorMessage)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * Queries coupons with offset and status both "1". The response goes to CouponCallbackImpl
     * along with this activity and the bound ids.
     */
    private fun kdCoupon(boundCouponIds : MutableList<String>) {
        var couponMap = HashMap<String, String>()
        couponMap["offset"] = 1.toString()
        couponMap["status"] = 1.toString()
        ApiStore.create().coupon(couponMap).enqueue(CouponCallbackImpl(this,boundCouponIds))
    }

    /**
     * Loads the coupons bound to this room. With isRefresh false it opens a fresh sheet when any
     * exist; with true it refreshes the sheet already open.
     */
    private fun liveBindedCoupon(isRefresh: Boolean) {
        ApiStore.create().liveCoupon(SPStaticUtils.getString("name"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        stopRefresh(swipe_refresh)
                        val string = response.body()?.string()
                        Logger.d("直播间优惠券-success:$string")
                        if (string != null) {
                            try {
                                val json = JSONObject(string)
                                val status = json.getInt("status")
                                when (status) {
                                    200 -> {
                                        liveCouponBean=Gson().fromJson(string, LiveCouponBindBean::class.java)
                                        // The list is emptied before the emptiness check, so an
                                        // empty response leaves the sheet with no rows.
                                        if (liveCouponList.size > 0) {
                                            liveCouponList.clear()
                                        }
                                        if (liveCouponBean.rows.size>0){
                                            liveCouponList.addAll(liveCouponBean.rows)
                                            if (isRefresh) {
                                                couponBindAdpt.notifyDataSetChanged()
                                            }else{
                                                liveCoupon()
                                            }
                                        }else{
                                            // isRefresh is true only after an unbind from inside
                                            // the open sheet, so couponSheet is assigned here. Removing
                                            // the last coupon closes that sheet.
                                            if (isRefresh) {
                                                couponBindAdpt.notifyDataSetChanged()
                                                couponSheet.dismiss()
                                            }
                                            // When nothing is bound, the flow moves on to the
                                            // coupon query and passes couponBindList as it stands.
                                            kdCoupon(couponBindList)
                                        }
                                    }
                                    201 -> {
                                        val error = Gson().fromJson(string, ErrorInfo::class.java)
                                        ToastUtils.showShort(error.errorMessage)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * Builds a new bound-coupon sheet and stores it in couponSheet on every call. The peek height is two
     * thirds of the screen, as in linkSku().
     */
    fun liveCoupon() {
        couponSheet = BottomSheetDialog(activity)
        val v: View = LayoutInflater.from(activity).inflate(R.layout.live_coupon_bind, null)
        couponSheet.setContentView(v)
        val parent = v.parent as View
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)
        behavior.peekHeight = resources.displayMetrics.heightPixels-resources.displayMetrics.heightPixels/3
        val recyclerView: RecyclerView = v.findViewById(R.id.rv_live_sku_link)
        recyclerView.adapter = couponBindAdpt
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        couponBindAdpt.setNewData(liveCouponList)
        // The click reads liveCouponBean.rows by adapter position. This matches liveCouponList,
        // which was filled from those rows in order.
        couponBindAdpt.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.live_coupon_start_stop){
                liveUnbindCoupon(liveCouponBean.rows[position].couponId.toString())
            }
        }
        v.findViewById<TextView>(R.id.coupon_add).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                (0 until liveCouponBean.rows.size).mapTo(couponBindList) { liveCouponBean.rows[it].couponId.toString() }
                kdCoupon(couponBindList)
                couponSheet.dismiss()
            }
        })
        couponSheet.show()
    }

    /**
     * On 200 it shows a toast and reloads the bound coupons with isRefresh false, which opens a
     * new coupon sheet listing the new binding.
     */
    internal fun liveBindCoupon(couponId : String) {
        ApiStore.create().liveBindCoupon(SPStaticUtils.getString("name"), couponId)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        stopRefresh(swipe_refresh)
                        val string = response.body()?.string()
                        Logger.d("绑定优惠券-success:$string")
                        if (string != null) {
                            try {
                                val json = JSONObject(string)
                                val status = json.getInt("status")
                                when (status) {
                                    200 -> {
                                        ToastUtils.showShort("绑定成功")
                                        liveBindedCoupon(false)
                                    }
                                    201 -> {
                                        val error = Gson().fromJson(string, ErrorInfo::class.java)
                                        ToastUtils.showShort(error.errorMessage)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * On 200 it reloads with isRefresh true. That refreshes the open sheet, or closes it and moves
     * to the coupon query when no coupons remain.
     */
    private fun liveUnbindCoupon(couponId : String) {
        ApiStore.create().liveUnbindCoupon(SPStaticUtils.getString("name"), couponId)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        stopRefresh(swipe_refresh)
                        val string = response.body()?.string()
                        Logger.d("优惠券取消绑定-success:$string")
                        if (string != null) {
                            try {
                                val json = JSONObject(string)
                                val status = json.getInt("status")
                                when (status) {
                                    200 -> {
                                        liveBindedCoupon(true)
                                    }
                                    201 -> {
                                        val error = Gson().fromJson(string, ErrorInfo::class.java)
                                        ToastUtils.showShort(error.errorMessage)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds. For example, 3723000 ms is
     * 3723 s, which gives 01:02:03.
     */
    private fun getFormatHMS(timee: Long): String {
        val time = timee / 1000 //单位秒
        var second: Int = (time % 60).toInt()
        var minute: Int = (time / 60).toInt() % 60
        val hour: Int = (time / 3600).toInt() % 60
        return String.format("%02d:%02d:%02d", hour, minute, second)
    }

    /**
     * super is not called and false is returned, so the back key is handled only here. While live
     * it asks for confirmation; otherwise the screen closes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (publishStream) {
                closeLive()
            }else{
                finish()
            }
        }
        return false
    }

    /**
     * Only the positive button ends the broadcast. The duration is formatted for LiveFinishedAct
     * before elapsedMillis is reset; for example, 65000 ms is passed as 00:01:05.
     */
    private fun closeLive() {
        val builder : AlertDialog.Builder = AlertDialog.Builder(activity)
        var closeDialog = builder.create()
        builder.setMessage("更多观众正在赶来，确认关闭 直播吗?").setNegativeButton("取消", CancelCloseListener(closeDialog))
                .setPositiveButton("确定") { _, _ ->
                    val intent = Intent(getActivity(), LiveFinishedAct::class.java)
                    intent.putExtra("liveTime", getFormatHMS(elapsedMillis).toString())
                    startActivity(intent)
                    Logger.d("直播时长=========" + getFormatHMS(elapsedMillis))
                    // After stopping publishing, the timer, counter, flag and layout are all
                    // reset, so the screen is ready for another start tap.
                    zegoLiveRoom.stopPublishing()
                    // With the timer removed and elapsedMillis reset, a later successful publish
                    // starts counting from zero.
                    mHandle.removeCallbacks(timeRunnable)
                    elapsedMillis = 0
                    publishStream = false
                    stopLivingLayout()
                    closeDialog.dismiss()
                }
        builder.show()
    }

    /**
     * Asks the server for a poster for this room. On 200 the rows string is used as the image URL
     * for the poster dialog, and the progress indicator is dismissed on every path.
     */
    private fun liveSharePoster(liveRoomId: String, title: String) {
        proShow()
        ApiStore.create().liveSharePoster(liveRoomId, title)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("fail :" + t.message)
                    // The specific toast appears only when the failure message equals "timeout";
                    // other failures are only logged.
                    if (t.message=="timeout"){
                        ToastUtils.showShort("请求超时，请稍后再试")
                    }
                    proDismiss()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val string = response.body()?.string()
                    Logger.d("live-share-success:$string")
                    if (string != null) {
                        try {
                            val json = JSONObject(string)
                            when (json.getInt("status")) {
                                200 -> {
                                    initDialog(json.getString("rows"))
                                }
                                201 -> {
                                    val error = Gson().fromJson(string, ErrorInfo::class.java)
                                    ToastUtils.showShort(error.errorMessage)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    proDismiss()
                }
            })
    }

    /**
     * Shows the poster full screen on a translucent background. The dialog cannot be cancelled by
     * touch or back, so only the close, share and download controls dismiss it.
     */
    private fun initDialog(url: String) {
        // A mutable boolean holder shared with PosterClickListener, so state can persist across
        // poster taps.
        val isFirst = Ref.BooleanRef()
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(activity, R.style.ThemeTransparent))
        val view: View = View.inflate(activity, R.layout.dialog_poster, null)

        val dialogPosterBg: FrameLayout = view.findViewById(R.id.dialog_poster_bg)

        val dialogPoster: ImageView = view.findViewById(R.id.dialog_poster)
        // The existing parameters are copied, and the same object is passed to
        // PosterClickListener, which can therefore resize the poster.
        val layoutParams = LinearLayout.LayoutParams(dialogPoster.layoutParams)
        layoutParams.height = ConvertUtils.dp2px(498f)
        layoutParams.width = ConvertUtils.dp2px(375f)
        dialogPoster.layoutParams = layoutParams

        builder.setView(view)
        val posterDialog = builder.create()
        posterDialog.setCanceledOnTouchOutside(false)
        posterDialog.setCancelable(false)
        // The dialog is shown before its window gravity, background and size are set.
        posterDialog.show()
        val window = posterDialog.window!!
        window.setGravity(Gravity.CENTER)
        //注意此处，如果是充满全屏
        window.setBackgroundDrawableResource(R.color.colorTranslucent)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        var options1 = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(activity))
        Glide.with(activity).load(url)
                .apply(options1)
                .into(dialogPoster)

        dialogPoster.setOnClickListener(
            PosterClickListener(
                isFirst,
                posterDialog,
                layoutParams,
                dialogPoster, dialogPosterBg
            )
        )
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener(CloseImgListener(posterDialog))
        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Shares the poster URL as an image to WeChat chat and then closes the dialog. The
                // moments button below does the same for WEIXIN_CIRCLE.
                val image = UMImage(this@LivingAct, url)
                image.setThumb(image)
                image.setThumb(UMImage(this@LivingAct, url))
                ShareAction(this@LivingAct)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(image)
                    .share()
                posterDialog.dismiss()
            }
        })
        view.findViewById<LinearLayout>(R.id.wx_moments).apply {
            visibility = View.VISIBLE
            setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    val image = UMImage(this@LivingAct, url)
                    image.setThumb(image)
                    image.setThumb(UMImage(this@LivingAct, url))
                    ShareAction(this@LivingAct)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image)
                        .share()
                    posterDialog.dismiss()
                }
            })
        }
        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The current time in milliseconds is the file name, so each download creates a
                // new file rather than overwriting one.
                picDownload(url, Constant.FILE_PATH, System.currentTimeMillis().toString())
                posterDialog.dismiss()
            }
        })
    }

    /**
     * Writes the bitmap as a quality-100 JPEG and then announces it to the gallery. Write errors
     * propagate to the caller.
     */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // Without mounted external storage the method throws before writing anything, and picPath
        // keeps its previous value.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            throw IOException("external storage not mounted")
        }
        val dirFile = File(floderPath)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        picPath = dirFile.path + File.separator + fileName + ".jpg"
        val file = File(picPath)
        // use closes the stream even when compress or flush throws.
        BufferedOutputStream(FileOutputStream(file)).use { outputStream ->
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
        }
        // A failed gallery insert is only printed. The file is already on disk and is still
        // announced to the media scanner.
        try {
            MediaStore.Images.Media.insertImage(
                    application.contentResolver, file.absolutePath, fileName, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }

    /**
     * Downloads the poster bytes on an IO thread and handles them on a new background thread, not
     * on the main thread. Each outcome ends with the progress indicator dismissed and a toast.
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        ApiStore.create().picDownload(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    override fun onComplete() {
                        proDismiss()
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        bys = responseBody.bytes()
                        // A null decode shows the failure toast and returns from onNext before any
                        // file is written.
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            ToastUtils.showShort("图片保存失败")
                            proDismiss()
                            return
                        }
                        try {
                            val imagePath = savePath + File.separator + fileName + ".jpg"
                            Logger.d("path：$imagePath")
                            saveFiles(bitmap, savePath, fileName)
                            ToastUtils.showShort("图片保存成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showShort("图片保存失败")
                        }
                        // The bitmap is recycled whether or not the save succeeded.
                        bitmap.recycle()
                        proDismiss()
                    }

                    override fun onError(e: Throwable) {
                        proDismiss()
                        ToastUtils.showShort("图片保存失败")
                    }
                })
    }

    /**
     * Loads the user profile into userBean. A 403 opens login and closes this screen.
     */
    private fun userInfo() {
        ApiStore.create().userinfo().enqueue(object :Callback<ResponseBody>{
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val string = response.body()?.string()
                Logger.d("userinfo-enterprise-response: $string")
                if (string != null) {
                    try {
                        when (JSONObject(string).getInt("status")) {
                            200 -> {
                                userBean = Gson().fromJson(string, UserBean::class.java)
                            }
                            201 -> {
                                val error = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                            403->{
                                startActivity(Intent(activity, LoginAct::class.java))
                                getActivity().finish()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("userinfo-failure-t: " + t.message)
            }
        })
    }

    /**
     * Reuses the same request object and sets only trueName before sending it. On 200 the field
     * shows the saved text and loses focus; on 403 the user is sent to login and this screen
     * closes.
     */
    private fun updateUserinfo(s: String){
        updateUserBean.trueName=s
        Logger.d("userinfo=========" + Gson().toJson(updateUserBean))
        ApiStore.create().updateUserinfo(updateUserBean).enqueue(object : Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("updateEnterprise-failure-t: " + t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val string = response.body()?.string()
                Logger.d("updateEnterprise-response: $string")
                if (string != null) {
                    try {
                        when (JSONObject(string).getInt("status")) {
                            200 -> {
                                live_title.text = Editable.Factory.getInstance().newEditable(s)
                                live_title.clearFocus()
                                ToastUtils.showShort("标题已经更新")
                            }
                            201 -> {
                                val error = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                            403->{
                                startActivity(Intent(activity, LoginAct::class.java))
                                getActivity().finish()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    /**
     * Registers this activity for network monitoring on each start; onDestroy unregisters it.
     */
    override fun onStart() {
        super.onStart()
        NetWorkMonitorManager.getInstance().register(this)
    }

    /**
     * Logs the state name and shows the same network warning toast for any state passed in.
     */
    fun onNetWorkStateChange(netWorkState: NetWorkState) {
        Logger.d("onNetWorkStateChange >>> :" + netWorkState.name)
        ToastUtils.showShort("网络异常，请检查网络")
    }

    companion object {
        const val TAG = "LivingAct::java.class"
    }
}
