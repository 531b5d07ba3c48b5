/*
 * Shows one coupon, identified by the "id" intent extra, and lets the user toggle it on or off,
 * delete it, and share or save its poster. onCreate builds three tabbed pages for that id and
 * calls couponDetail, whose callback fills the header views and stores the parsed result in bean
 * and status. The start/stop button reads bean to choose between start and stop, and each of those
 * calls couponDetail again on success. Sharing first asks for storage permission, then fetches a
 * poster address and opens a dialog that either shares it to WeChat or downloads it through
 * picDownload and saveFiles.
 */
package ink.aizs.apps.zsy.person.ui.home.coupon

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.BaseFragmentPagerAdapter
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponDetailBean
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
 * Clicks are routed through onClick; onCreate registers only the share view and the start/stop
 * view with this listener.
 */
class CouponDetailAct : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Used as the log prefix in most callbacks; delete logs with its own literal prefix
         * instead.
         */
        const val TAG = "PackageDetailMyAct"

    }

    /**
     * titles and fragments are parallel lists, where index i of each forms one tab, so they must
     * be filled in the same order and have the same length.
     */
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    /**
     * Assigned only when a couponDetail response has status 200; the start/stop click checks
     * isInitialized before reading it.
     */
    lateinit var bean: CouponDetailBean

    /**
     * Starts at 2 and is overwritten from bean.rows.status on each successful detail load; the
     * start/stop click passes bean.rows.status to checkStatus, not this field.
     */
    var status = 2

    /**
     * Raw bytes of the latest poster download, assigned in onNext before decoding.
     */
    lateinit var bys: ByteArray

    /**
     * Decoded poster; it is recycled at the end of onNext, so it cannot be drawn after a save
     * attempt.
     */
    lateinit var bitmap: Bitmap

    /**
     * Full path of the last JPEG written by saveFiles, in the form parentPath/fileName.jpg; the
     * gallery insert and the scan broadcast both read it.
     */
    lateinit var picPath: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_detail_act)
        setKtToolbar("优惠券详情")
        // Tab labels for all, to be used and used, added in the same order as the three fragments
        // below.
        titles.add("全部")
        titles.add("待使用")
        titles.add("已使用")
        // Each page gets the coupon id plus a filter string: empty for the first tab, "2" and "5"
        // for the others. The cast to String needs the "id" extra to be present, and a missing
        // extra throws here.
        fragments.add(CouponDetailFra.instance("", intent.getStringExtra("id") as String))
        fragments.add(CouponDetailFra.instance("2", intent.getStringExtra("id") as String))
        fragments.add(CouponDetailFra.instance("5", intent.getStringExtra("id") as String))
        val adapter = BaseFragmentPagerAdapter(supportFragmentManager, titles, fragments)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        // Tabs are bound to the same pager that holds the adapter, so selecting a tab and swiping
        // stay in step.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.view_pager))

        // Starts the asynchronous detail request; the header views stay empty and bean stays unset
        // until its response arrives.
        couponDetail()

        findViewById<TextView>(R.id.coupon_share).setOnClickListener(this)
        findViewById<TextView>(R.id.coupon_start_stop).setOnClickListener(this)
    }

    override fun onClick(p0: View) {
        when (p0.id) {
            // Opens a new instance of this screen, carrying over the same "id" and "class" extras.
            R.id.add_order_btn -> {
                val intent = Intent(getActivity(), CouponDetailAct::class.java)
                intent.putExtra("id", getIntent().getStringExtra("id"))
                intent.putExtra("class", getIntent().getStringExtra("class"))
                startActivity(intent)
            }
            R.id.coupon_share -> {
                // Storage permission is requested before the poster is fetched, because the
                // dialog's download button writes to external storage; on denial only a toast is
                // shown.
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted {
                            couponShare(intent.getStringExtra("id") as String)
                        }
                        .onDenied {
                            ToastUtils.showShort("存储权限被拒绝")
                        }
                        .start()
            }
            R.id.coupon_start_stop
            -> {
                // Uses the status from the last loaded detail, and does nothing until bean has
                // been assigned.
                if (::bean.isInitialized) checkStatus(bean.rows.status)
            }
            else -> {
            }
        }
    }

    /**
     * Maps a coupon status to an action: 3 sets the label to 启用 and calls start, 1 calls stop and
     * sets the label to 停用, and any other value does nothing. The success handlers of start and
     * stop set the label again afterwards.
     */
    private fun checkStatus(statue: Int) {
        when (statue) {
            3 -> {
                findViewById<TextView>(R.id.coupon_start_stop).text = "启用"
                start()
            }
            1 -> {
                stop()
                findViewById<TextView>(R.id.coupon_start_stop).text = "停用"
            }
            else -> {
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds the delete action from menu_delete to the toolbar.
        menuInflater.inflate(R.menu.menu_delete, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> {
                // Deletion runs only after the user confirms with 确定; 取消 just dismisses the
                // dialog.
                AlertDialog.Builder(getActivity())
                        .setMessage("确定删除该优惠券么")
                        .setPositiveButton("确定") { _, _ ->
                            run {
                                delete(intent.getStringExtra("id") as String)
                            }
                        }
                        .setNegativeButton("取消") { dialogInterface, i ->
                            run {
                                dialogInterface.dismiss()
                            }
                        }
                        .show()
            }
            else -> {
            }
        }
        // The superclass result is returned for every item, the delete item included.
        return super.onOptionsItemSelected(item)
    }

    /**
     * 优惠券详情
     */
    private fun couponDetail() {
        // Each response is parsed twice: first as a JSONObject to read status, then with Gson into
        // a bean for status 200 or 201. Any parse or view error is caught and only printed.
        val apiStore = ApiStore.create()
        apiStore.couponDetail(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("${TAG}fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // string() consumes the body once. A null body, which Retrofit gives for
                // unsuccessful HTTP codes, skips all handling.
                val body = response.body()?.string()
                Logger.d("${TAG}success:" + body)
                try {
                    if (body != null) {
                        val json = JSONObject(body)
                        // Status values other than 200, 403 and 201 fall through without any
                        // effect.
                        when (json.getInt("status")) {
                            200 -> {
                                bean = Gson().fromJson(body, CouponDetailBean::class.java)
                                findViewById<TextView>(R.id.coupon_type).text = bean.rows.name
                                // Type 3 shows the amount with the 折 unit and every other type
                                // with 元; the amount text is the same in both branches.
                                if (bean.rows.type != 3) {
                                    findViewById<TextView>(R.id.coupon_amount).text = bean.rows.amount.toString()
                                    findViewById<TextView>(R.id.coupon_yuan).text = "元"
                                } else {
                                    findViewById<TextView>(R.id.coupon_amount).text = bean.rows.amount.toString()
                                    findViewById<TextView>(R.id.coupon_yuan).text = "折"
                                }
                                // For example, an orderAmount of 100 gives the text 满100可用.
                                findViewById<TextView>(R.id.coupon_desc).text = "满" + bean.rows.orderAmount + "可用"
                                findViewById<TextView>(R.id.coupon_time_rang).text = bean.rows.beginTime + "-" + bean.rows.endTime
                                // For example, a sendCount of 10, a useCount of 3 and an allCount
                                // of 7 give 已领取：10张  已使用：3张  剩余：7张.
                                findViewById<TextView>(R.id.coupon_qtys).text = "已领取：" + bean.rows.sendCount + "张  已使用：" + bean.rows.useCount + "张" + "  剩余：" + bean.rows.allCount + "张"
                                status = bean.rows.status
                                // Status 2 labels the button 停用 and status 9 labels it 启用; other
                                // statuses leave the label as it was.
                                when (status) {
                                    2 -> {
                                        findViewById<TextView>(R.id.coupon_start_stop).text = "停用"
                                    }
                                    9 -> {
                                        findViewById<TextView>(R.id.coupon_start_stop).text = "启用"
                                    }
                                    else -> {
                                    }
                                }
                            }
                            403 -> {
                                // Opens the login screen with 403 in its "status" extra; this
                                // screen is not finished and stays on the back stack.
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                // A 201 reply carries its message in ErrorInfo.errorMessage, which
                                // is shown as a toast.
                                val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    /**
     * 启用
     */
    private fun start() {
        val apiStore = ApiStore.create()
        // Sends the enable request. On 200 it reloads the details through couponDetail, so bean
        // and status take the server's new values, and it sets the label to 停用 straight away.
        apiStore.couponStart(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("${TAG}fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string()
                Logger.d("${TAG}TY-success:" + body)
                try {
                    if (body != null) {
                        val json = JSONObject(body)
                        when (json.getInt("status")) {
                            200 -> {
                                // The reload is asynchronous, so the label chosen by the status
                                // mapping in couponDetail can replace the one set just below once
                                // it arrives.
                                couponDetail()
                                ToastUtils.showShort("启用成功")
                                findViewById<TextView>(R.id.coupon_start_stop).text = "停用"
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    /**
     * 停用这张优惠券
     */
    private fun stop() {
        val apiStore = ApiStore.create()
        // Sends the disable request, with the same handling as start except for the toast and the
        // label 启用.
        apiStore.couponStop(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("${TAG}fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string()
                Logger.d("${TAG}TY-success:" + body)
                try {
                    if (body != null) {
                        val json = JSONObject(body)
                        when (json.getInt("status")) {
                            200 -> {
                                // As in start, the later detail response can overwrite the label
                                // set below.
                                couponDetail()
                                ToastUtils.showShort("停用成功")
                                findViewById<TextView>(R.id.coupon_start_stop).text = "启用"
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 删除优惠券
     */
    private fun delete(id: String) {
        // Shows the progress indicator; both callbacks dismiss it before doing anything else.
        proShow()
        val apiStore = ApiStore.create()
        apiStore.couponDelete(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("CouponFra" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()?.string()
                Logger.d("CouponFra" + "success:" + body)
                try {
                    if (body != null) {
                        val json = JSONObject(body)
                        when (json.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("删除成功")
                                // The screen closes after a successful delete, so it is never left
                                // showing a coupon the server has removed.
                                finish()
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    /**
     * 获取优惠券分享的海报
     *
     * @param id 优惠券id
     */
    private fun couponShare(id: String) {
        // On 200 the rows field is read as a plain string and passed to initDialog as the poster
        // address; the progress indicator is dismissed on both success and failure.
        proShow()
        val apiStore = ApiStore.create()
        apiStore.couponShare(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("${TAG}fail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()?.string()
                Logger.d("${TAG}share-success:" + body)
                try {
                    if (body != null) {
                        val json = JSONObject(body)
                        when (json.getInt("status")) {
                            200 -> {
                                initDialog(json.getString("rows"))
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * @param poster 海报
     */
    private fun initDialog(poster: String) {
        // Builds a full-screen dialog that cannot be cancelled by touching outside it or by back,
        // so it closes only through the close image, the share button or the download button.
        val builder = AlertDialog.Builder(ContextThemeWrapper(getActivity(), R.style.ThemeTransparent))
        val view = View.inflate(this, R.layout.dialog_poster, null)
        builder.setView(view)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        // Gravity, background and size are applied after show(), and the dialog is stretched to
        // match the parent on both axes.
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Placeholder, error and fallback all use the window background color, every result is
        // disk cached, and GlideRoundTransform is applied to the loaded image.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(getActivity()))
        Glide.with(getActivity()).load(poster).apply(options).into(view.findViewById<ImageView>(R.id.dialog_poster))
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener { dialog.dismiss() }
        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            // The poster address is used both as the shared image and, via the second setThumb, as
            // its thumbnail, and ShareAction then sends it to WeChat.
            val umImage = UMImage(this, poster)
            //设置缩略图
            umImage.setThumb(umImage)
            umImage.setThumb(UMImage(this, poster))
            //分享类型
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(umImage)
                    .share()
            dialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // The file goes into a qsvip folder at the root of external storage under a random
            // UUID name, so each download gets a new file name.
            val parentPath = Environment.getExternalStorageDirectory()
                    .toString() + File.separator + "qsvip"
            val fileName = UUID.randomUUID().toString()
            picDownload(poster, parentPath, fileName)
            dialog.dismiss()
        }
    }

    /*保存图片到指定路径*/
    @Throws(IOException::class)
    private fun saveFiles(img: Bitmap, parentPath: String, fileName: String) {
        // Throws when external storage is not mounted, so no file is written and picPath
        // stays unchanged.
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            //未加载
            throw IOException("external storage not mounted")
        }
        // The result of mkdirs is not checked; if the folder cannot be created, the
        // FileOutputStream below throws and the caller shows the failure toast.
        val folder = File(parentPath)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        // For a fileName of abc this gives parentPath/abc.jpg, and the same path is reused for the
        // gallery insert and the scan broadcast.
        picPath = folder.path + File.separator + fileName + ".jpg"
        //获取FileOutputStream对象
        val out = BufferedOutputStream(FileOutputStream(File(picPath)))
        //将bitmap存储为jpg格式的图片
        img.compress(Bitmap.CompressFormat.JPEG, 80, out)
        // The stream is flushed and closed before the gallery insert, so the file is complete when
        // MediaStore reads it.
        out.flush()
        out.close()
        //插入图库
        try {
            // The gallery insert is best effort: its failure is only printed, and the scan
            // broadcast below still runs.
            MediaStore.Images.Media.insertImage(application.contentResolver, File(picPath).absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //发送广播
        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(picPath))))
    }

    /**
     * 图片下载
     *
     * @param picUrl 图片地址
     * @param parentPath 保存的父地址
     * @param fileName 文件名字
     */
    private fun picDownload(picUrl: String, parentPath: String, fileName: String) {
        proShow()
        val apiStore = ApiStore.create()
        // The request is subscribed on an IO thread and results are observed on a new thread, so
        // decoding and file writing in onNext run off the main thread.
        apiStore.picDownload(picUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    override fun onComplete() {
                        proDismiss()
                    }

                    override fun onNext(t: ResponseBody) {
                        // bytes() reads the whole response body into memory at once.
                        bys = t.bytes()
                        // decodeByteArray returns null for bytes it cannot decode, and the save
                        // then ends with a failure toast.
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            ToastUtils.showShort("图片保存失败")
                            proDismiss()
                            return
                        }
                        try {
                            // This path is built the same way as picPath in saveFiles and is only
                            // logged.
                            val path = parentPath + File.separator + fileName + ".jpg"
                            Logger.d("path：$path")
                            // saveFiles throws IOException when storage is not mounted; the catch
                            // turns that, or any write error, into the failure toast.
                            saveFiles(bitmap, parentPath, fileName)
                            ToastUtils.showShort("图片保存成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showShort("图片保存失败")
                        }
                        // The bitmap is recycled after both success and failure of the save, and
                        // it is not used again afterwards.
                        bitmap.recycle()
                        proDismiss()
                    }

                    // On error only the progress indicator is hidden, and no message is shown to
                    // the user.
                    override fun onError(e: Throwable) {
                        proDismiss()
                    }
                })

    }
}
