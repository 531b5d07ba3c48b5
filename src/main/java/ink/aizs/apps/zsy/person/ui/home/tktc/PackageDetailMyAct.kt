/*
 * Shows one package's detail screen: a three-tab pager of lists above a header with a thumbnail, a
 * name, prices or an open count, and a start/stop button. The "class" intent extra picks between
 * two endpoint families. "wdtc" uses tcxq, start, stop and tktcShare, and any other value uses
 * tytcxq, startExp, stopExp and tytcShare. The detail loader fills the header and stores the
 * server status in status, which the start/stop button reads to choose its request; each
 * successful toggle reloads the detail so status follows the server. Sharing asks for storage
 * permission, fetches a poster address and opens a dialog that can share it to the WEIXIN platform
 * or download it as a JPEG registered with the media store.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.BaseFragmentPagerAdapter
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.UUID

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every request and navigation reads the "id" and "class" extras with a non-null cast. The
 * activity must therefore be started with both extras, or it throws the first time one is read,
 * which already happens in onCreate.
 */
class PackageDetailMyAct : BaseActivity(), View.OnClickListener {
    /**
     * Titles and fragments are paired by index in the pager adapter, so both lists must be filled
     * in the same order and end with the same size.
     */
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    /**
     * Server status of the package as last loaded. The UI reacts only to 2, which shows the stop
     * label, and 9, which shows the start label. It starts at 2, so a tap before the first load
     * completes sends a stop request.
     */
    var status = 2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.package_detail_my_act)
        setKtToolbar("我的套餐")
        titles.add("已浏览")
        titles.add("待消费")
        titles.add("全部")
        // The first tab receives the "class" extra itself as its first argument, while the other
        // two tabs receive the fixed codes "2" and "3".
        fragments.add(ViewHisFra.instance(intent.getStringExtra("class") as String,intent.getStringExtra("id") as String))
        fragments.add(UnuseFra.instance("2",intent.getStringExtra("id") as String))
        fragments.add(AllFra.instance("3",intent.getStringExtra("id") as String))
        val adapter = BaseFragmentPagerAdapter(supportFragmentManager, titles, fragments)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.view_pager))
        // Only the exact string "wdtc" selects the first endpoint family; every other class value
        // loads through tytc().
        if (intent.getStringExtra("class") == "wdtc") {
            wdtc()
        } else {
            tytc()
        }
        findViewById<RelativeLayout>(R.id.package_desc).setOnClickListener(this)
        findViewById<TextView>(R.id.package_start_stop).setOnClickListener(this)
        findViewById<TextView>(R.id.package_edit).setOnClickListener(this)
    }

    /**
     * Both navigation branches forward the same id and class extras, so the opened screens work
     * against the same package and endpoint family.
     */
    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.package_desc -> {
                val intent = Intent(getActivity(), PackageDetailMyPackageAct::class.java)
                intent.putExtra("id", this.intent.getStringExtra("id") as String)
                intent.putExtra("class", this.intent.getStringExtra("class") as String)
                startActivity(intent)
            }
            R.id.package_edit -> {
                val intent = Intent(getActivity(), PackageEditAct::class.java)
                intent.putExtra("class", this.intent.getStringExtra("class") as String)
                intent.putExtra("id", this.intent.getStringExtra("id") as String)
                startActivity(intent)
            }
            // Passes the cached status rather than a fresh value, so the action taken depends on
            // the last detail load that completed.
            R.id.package_start_stop -> checkStatus(status)
        }
    }

    /**
     * Maps a status to the opposite action: 2 sends a stop request, 9 sends a start request, and
     * any other value does nothing. The label is rewritten before the request answers and set
     * again on success. status itself changes only when the follow-up detail reload arrives, so a
     * second tap before then sends the same request again.
     */
    private fun checkStatus(s: Int) {
        when (s) {
            2 -> {
                findViewById<TextView>(R.id.package_start_stop).text = "停用套餐"
                if (intent.getStringExtra("class") == "wdtc") {
                    stop()
                } else {
                    stopExp()
                }
            }
            9 -> {
                findViewById<TextView>(R.id.package_start_stop).text = "启用套餐"
                if (intent.getStringExtra("class") == "wdtc") {
                    start()
                } else {
                    startExp()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_package_my, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The scan item only shows a toast. The share item first asks for the storage permission
     * group, because the poster dialog reached from here can write to external storage. The share
     * request is sent only after the permission is granted, and a denial shows a toast instead.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.scan -> ToastUtils.showShort("扫码")
            R.id.share -> {
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted {
                            if (intent.getStringExtra("class") == "wdtc") {
                                tktcShare(intent.getStringExtra("id") as String)
                            }else{
                                tytcShare(intent.getStringExtra("id") as String)
                            }
                        }
                        .onDenied {
                            ToastUtils.showShort("存储权限被拒绝")
                        }
                        .start()
            }
        }
        // Returns the superclass result for every item, whether or not it was handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Loads the detail through tcxq and fills the header. The body is read as text and its JSON
     * "status" field picks the branch. 200 parses a PackageDetailBean, 201 parses an ErrorInfo and
     * shows its message, 403 opens the login screen with status 403, and any other code does
     * nothing. Any parse or view error is caught and only printed.
     */
    private fun wdtc() {
        ApiStore.create().tcxq(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Retrofit gives a null body for unsuccessful HTTP responses, so those responses
                // end here without any message.
                val data = response.body()?.string()
                Logger.d("$TAG" + "success:" + data)
                if (data != null) {
                    try {
                        val code = JSONObject(data).getInt("status")
                        when (code) {
                            200 -> {
                                val bean = Gson().fromJson(data, PackageDetailBean::class.java)
                                val options = RequestOptions()
                                        .placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                        .transform(GlideRoundTransform(getActivity()))
                                // mainPhoto may hold several addresses joined by commas, and only
                                // the first is shown; for example "a.jpg,b.jpg" loads "a.jpg". A
                                // null or whitespace-only value loads nothing, so the thumbnail
                                // keeps whatever it showed before.
                                if (bean.rows.mainPhoto != null && !StringUtils.isSpace(bean.rows.mainPhoto) && bean.rows.mainPhoto.contains(",")) {
                                    Glide.with(getActivity()).load(TextUtils.split(bean.rows.mainPhoto,",")[0]).apply(options).into(findViewById<ImageView>(R.id.package_thumb))
                                }else if (bean.rows.mainPhoto != null && !StringUtils.isSpace(bean.rows.mainPhoto)){
                                    Glide.with(getActivity()).load(bean.rows.mainPhoto).apply(options).into(findViewById<ImageView>(R.id.package_thumb))
                                }
                                findViewById<TextView>(R.id.package_name).text = bean.rows.title
                                // friend_price shows enterAmount and vip_price shows amount, each
                                // prefixed with the yuan sign.
                                findViewById<TextView>(R.id.friend_price).text = "¥ ${bean.rows.enterAmount}"
                                findViewById<TextView>(R.id.vip_price).text = "¥ ${bean.rows.amount}"
                                // Stored so that the start/stop button knows which request to send
                                // next; the label changes only for 2 and 9.
                                status = bean.rows.status
                                when (status) {
                                    2 -> findViewById<TextView>(R.id.package_start_stop).text = "停用套餐"
                                    9 -> findViewById<TextView>(R.id.package_start_stop).text = "启用套餐"
                                }
                            }
                            201 -> {
                                val bean = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status",403)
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
     * 体验套餐详情
     */
    private fun tytc() {
        // Same status-code handling as wdtc(), but it loads through tytcxq and shows the open
        // count in place of the price rows.
        ApiStore.create().tytcxq(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            Logger.d("$TAG" + "fail :" + t.message)
            ToastUtils.showShort(t.message)}

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val data = response.body()?.string()
                Logger.d("$TAG" + "TY-success:" + data)
                if (data != null) {
                    try {
                        val code = JSONObject(data).getInt("status")
                        when (code) {
                            200 -> {
                                val bean = Gson().fromJson(data, PackageDetailBean::class.java)
                                val options = RequestOptions()
                                        .placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                        .transform(GlideRoundTransform(getActivity()))
                                // Unlike wdtc(), mainPhoto goes to Glide unsplit, and a null value
                                // shows the fallback colour.
                                Glide.with(getActivity())
                                        .load(bean.rows.mainPhoto)
                                        .apply(options)
                                        .into(findViewById<ImageView>(R.id.package_thumb))
                                findViewById<TextView>(R.id.package_name).text = bean.rows.title
                                // Hides both price rows and shows maxCount in the open-count row
                                // instead.
                                findViewById<LinearLayout>(R.id.ll_friends).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_vip).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_open_qty).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.open_qty).text = bean.rows.maxCount.toString()
                                status = bean.rows.status
                                when (status) {
                                    2 -> findViewById<TextView>(R.id.package_start_stop).text = "停用套餐"
                                    9 -> findViewById<TextView>(R.id.package_start_stop).text = "启用套餐"
                                }
                            }
                            201 -> {
                                val bean = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status",403)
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
     * 启用套餐
     */
    private fun start() {
        // Enables a package of the "wdtc" family. On 200 it reloads the detail through wdtc(),
        // which refreshes status, and sets the stop label at once. 201 and 403 are handled as in
        // the detail loaders.
        ApiStore.create().start(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val data = response.body()?.string()
                Logger.d("$TAG" + "TY-success:" + data)
                if (data != null) {
                    try {
                        val code = JSONObject(data).getInt("status")
                        when (code) {
                            200 -> {
                                // The reload is asynchronous, so status keeps its old value until
                                // that response arrives.
                                wdtc()
                                ToastUtils.showShort("启用成功")
                                findViewById<TextView>(R.id.package_start_stop).text = "停用套餐"
                            }
                            201 -> {
                                val bean = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status",403)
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
     * 停用套餐
     */
    private fun stop() {
        // Mirror of start() that calls the stop endpoint; on 200 it reloads through wdtc() and
        // shows the start label.
        ApiStore.create().stop(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val data = response.body()?.string()
                Logger.d("$TAG" + "TY-success:" + data)
                if (data != null) {
                    try {
                        val code = JSONObject(data).getInt("status")
                        when (code) {
                            200 -> {
                                wdtc()
                                ToastUtils.showShort("停用成功")
                                findViewById<TextView>(R.id.package_start_stop).text = "启用套餐"
                            }
                            201 -> {
                                val bean = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status",403)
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
     * 启用体验套餐
     */
    private fun startExp() {
        // Counterpart of start() for the non-"wdtc" family: it calls startExp and reloads through
        // tytc() on success.
        ApiStore.create().startExp(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val data = response.body()?.string()
                Logger.d("$TAG" + "TY-success:" + data)
                if (data != null) {
                    try {
                        val code = JSONObject(data).getInt("status")
                        when (code) {
                            200 -> {
                                tytc()
                                ToastUtils.showShort("启用成功")
                                findViewById<TextView>(R.id.package_start_stop).text = "停用套餐"
                            }
                            201 -> {
                                val bean = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status",403)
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
     * 停用体验套餐
     */
    private fun stopExp() {
        // Counterpart of stop() for the non-"wdtc" family: it calls stopExp and reloads through
        // tytc() on success.
        ApiStore.create().stopExp(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val data = response.body()?.string()
                Logger.d("$TAG" + "TY-success:" + data)
                if (data != null) {
                    try {
                        val code = JSONObject(data).getInt("status")
                        when (code) {
                            200 -> {
                                tytc()
                                ToastUtils.showShort("停用成功")
                                findViewById<TextView>(R.id.package_start_stop).text = "启用套餐"
                            }
                            201 -> {
                                val bean = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status",403)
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
     * 分享海报套餐
     */
    private fun tktcShare(id:String) {
        // The progress indicator shown here is dismissed on failure and after every response.
        // Because proDismiss sits outside the null check and the try, this includes null bodies
        // and parse errors.
        proShow()
        ApiStore.create().tktcShare(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val data = response.body()?.string()
                Logger.d("$TAG" + "share-success:" + data)
                if (data != null) {
                    try {
                        val json = JSONObject(data)
                        val code = json.getInt("status")
                        when (code) {
                            // The "rows" field is read as a string and passed on unchanged as the
                            // poster's image address.
                            200 -> initDialog(json.getString("rows"))
                            201 -> {
                                val bean = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status",403)
                                startActivity(intent)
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
     * 分享体验套餐海报
     */
    private fun tytcShare(id:String) {
        // Same flow as tktcShare(), sent to the tytcShare endpoint.
        proShow()
        ApiStore.create().tytcShare(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PptgDetailAct" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val data = response.body()?.string()
                Logger.d("PptgDetailAct" + "share-success:" + data)
                if (data != null) {
                    try {
                        val json = JSONObject(data)
                        val code = json.getInt("status")
                        when (code) {
                            200 -> initDialog(json.getString("rows"))
                            201 -> {
                                val bean = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status",403)
                                startActivity(intent)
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
     * Shows a full-screen, translucent poster dialog. Back and outside touches are both disabled,
     * so only its own buttons can close it. The poster string is loaded by Glide and reused
     * unchanged as the share image and as the download address.
     */
    private fun initDialog(poster:String) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(getActivity(), R.style.ThemeTransparent))
        val posterView = View.inflate(this, R.layout.dialog_poster, null)
        builder.setView(posterView)
        val posterDialog = builder.create()
        posterDialog.setCanceledOnTouchOutside(false)
        posterDialog.setCancelable(false)
        posterDialog.show()
        posterDialog.window!!.setGravity(Gravity.CENTER)  // 此处可以设置dialog显示的位置
        posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        // MATCH_PARENT on both axes makes the dialog fill the screen, with colorTranslucent
        // showing behind the poster.
        posterDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(getActivity()))
        Glide.with(getActivity())
                .load(poster)
                .apply(options)
                .into(posterView.findViewById<ImageView>(R.id.dialog_poster))
        posterView.findViewById<ImageView>(R.id.close_img).setOnClickListener { posterDialog.dismiss() }
        // Shares the poster as a UMImage to the WEIXIN platform, with umShareListener reporting
        // the outcome. The dialog closes without waiting for that result.
        posterView.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            val img = UMImage(this@PackageDetailMyAct, poster)
            img.setThumb(img)
            img.setThumb(UMImage(this@PackageDetailMyAct, poster))
            ShareAction(this@PackageDetailMyAct)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(img)
                    .setCallback(umShareListener)
                    .share()
            posterDialog.dismiss()
        }
        // 下载点击
        posterView.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // Saves into a qsvip folder under external storage with a random UUID name, so each
            // download gets a new file. The dialog closes at once while the download continues in
            // the background.
            picDownload(poster,Environment.getExternalStorageDirectory().toString() + File.separator + "qsvip", UUID.randomUUID().toString())
            posterDialog.dismiss()
        }
    }

    /**
     * Used for every share started from the poster dialog. It only reports success, failure or
     * cancel with a toast, and onStart does nothing.
     */
    val umShareListener: UMShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {}
        override fun onResult(platform: SHARE_MEDIA) {
            ToastUtils.showShort("成功")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            ToastUtils.showShort("失败")
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            ToastUtils.showShort("取消了")
        }
    }
    /**
     * Appends the current time in milliseconds to type, or returns the time alone when type is
     * empty; for example "img" gives "img" followed by the millisecond count.
     */
    private fun buildTransaction(type: String): String {
        return if (type == "") System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
    /**
     * These three fields hold the last downloaded bytes, the decoded bitmap and the saved file
     * path. Because they are lateinit, reading one before picDownload or saveFiles assigns it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var bys: ByteArray
    lateinit var bitmap: Bitmap
    lateinit var picPath: String

    companion object {
        /**
         * Prefix for the log lines written by most request callbacks.
         */
        const val TAG = "PackageDetailMyAct"
    }

    /**
     * @param bm          bitmap file
     * @param floderPath  The folder where the image needs to be saved
     * @param fileName    Name of the image to be saved
     */
    @Throws(IOException::class)
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // When external storage is not mounted this throws without writing anything, and picPath
        // keeps its earlier value or stays unassigned.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            throw IOException("external storage not mounted")
        }
        // mkdirs also creates any missing parent folders. Its result is not checked, so a failure
        // surfaces as an exception when the FileOutputStream below is opened.
        val dirFile = File(floderPath)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        // picPath is folder, separator, fileName and ".jpg", which matches the path that
        // picDownload logs.
        picPath = dirFile.path + File.separator + fileName + ".jpg"
        val myCaptureFile = File(picPath)
        val bos = BufferedOutputStream(FileOutputStream(myCaptureFile))
        // The image is re-encoded as JPEG at quality 80, whatever the downloaded format was.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        bos.flush()
        bos.close()
        // Registering with the media store is best effort: any failure is printed, and the file
        // already written to disk still counts as saved.
        try {
            MediaStore.Images.Media.insertImage(application.contentResolver, myCaptureFile.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The scan broadcast asks the media scanner to index the new file by its path.
        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myCaptureFile)))
    }
    /**
     * Downloads the image on an IO thread and handles it on a new thread, where onNext decodes and
     * saves the bytes. The progress indicator is dismissed from onNext, onComplete and onError, so
     * one download can dismiss it more than once.
     */
    private fun picDownload(downloadUrl:String,savePath:String,saveName:String){
        proShow()
        ApiStore.create().picDownload(downloadUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    override fun onComplete() {
                        proDismiss()
                    }
                    override fun onNext(t: ResponseBody) {
                        // bytes() reads the whole body into memory before decoding.
                        bys = t.bytes()
                        // decodeByteArray returns null when the bytes are not a decodable image,
                        // and the save then ends with a failure toast.
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            ToastUtils.showShort("图片保存失败")
                            proDismiss()
                            // This return leaves onNext itself, so recycle is skipped and bitmap
                            // keeps its previous value.
                            return
                        }
                        try {
                            // path is only logged; saveFiles builds the same name on its own.
                            val path = "$savePath${File.separator}$saveName.jpg"
                            Logger.d("path：$path")
                            saveFiles(bitmap,savePath , saveName)
                            ToastUtils.showShort("图片保存成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Catches the IOException thrown when storage is not mounted as well
                            // as any failure while writing the file.
                            ToastUtils.showShort("图片保存失败")
                        }
                        // The bitmap is recycled once saving ends, so this field must not be drawn
                        // from afterwards.
                        bitmap.recycle()
                        proDismiss()
                    }
                    override fun onError(e: Throwable) {
                        // Network or stream errors only dismiss the indicator, and no toast is
                        // shown.
                        proDismiss()
                    }
                })
    }
}
