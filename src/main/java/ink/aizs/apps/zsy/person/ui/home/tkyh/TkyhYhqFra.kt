/*
 * Shows a paged, pull-to-refresh list of coupons fetched with status "3", and runs delete,
 * enable/disable and poster-share actions on its rows. Control starts in onViewCreated, which
 * calls initRecycle; that loads page 1 through initData and apiRequest, and the adapter's
 * load-more callback requests each later page. The `page` counter and mutableList are shared by
 * all list requests, and mutableList must stay index-aligned with the adapter because row clicks
 * look coupons up by adapter position. Sharing fetches a poster URL and opens a dialog that can
 * send the image to WeChat or download it through picDownload and saveFiles.
 */
package ink.aizs.apps.zsy.person.ui.home.tkyh

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A simple [Fragment] subclass.
 * Use the [TkyhYhqFra.instance] factory method to
 * create an instance of this fragment.
 */
class TkyhYhqFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created with the fragment, so the same adapter instance outlives view recreation and keeps
     * its rows and listeners.
     */
    val adapter = TkyhYhqAdpt()

    /**
     * Holds the decoded poster during picDownload; it is recycled at the end of onNext, so it is
     * only valid inside that call.
     */
    lateinit var bitmap: Bitmap
    /**
     * Raw bytes of the last downloaded poster, assigned in picDownload before bitmap is decoded
     * from them.
     */
    lateinit var bys: ByteArray
    /**
     * Written by saveFiles with the full .jpg path of the last saved poster.
     */
    lateinit var picPath: String

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaches a vertical list and the shared adapter; initRecycle below repeats this and then
        // starts the first load.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        initRecycle()
    }

    /**
     * Mirror of every coupon row shown, in adapter order; item clicks read ids and statuses from
     * it by adapter position.
     */
    private var mutableList: MutableList<CouponBean.RowsBean> = ArrayList()

    /**
     * Wires the list, issues the page-1 request, registers load-more and pull-to-refresh;
     * requireView means it must run after the view exists.
     */
    private fun initRecycle() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        initData(true)

        adapter.setOnLoadMoreListener(
                BaseQuickAdapter.RequestLoadMoreListener {
                    // Load-more advances to the next page; if that request fails, apiRequest steps
                    // `page` back so the next scroll retries the same page.
                    initData(false)
                }, requireView().findViewById<RecyclerView>(R.id.recycler_view)
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)//设置进度条颜色
        // The fragment itself is the refresh listener, so a pull reaches onRefresh and reloads
        // page 1.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    }

    override fun onRefresh() {
        // Resets to page 1; the shown rows stay until the response arrives and replaces them.
        initData(true)
    }

    /**
     * A refresh resets to page 1, and its successful response drops the collected rows. A
     * load-more advances page before the request is sent.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        // The page number itself is sent as the "offset" value, so page 3 sends "3" rather than a
        // row offset.
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        // Each request carries the page number and a fixed status filter of "3".
        map["offset"] = offset
        map["status"] = "3"
        ApiStore.create().coupon(map)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d(TAG + "fail :" + t.message)
                        ToastUtils.showShort(t.message)
                        // Only a load-more rolls back `page` and marks the adapter's load-more as
                        // failed; a failed refresh leaves `page` at 1.
                        if (!isRefresh) {
                            page -= 1
                            adapter.loadMoreFail()
                        }
                        // The callback can arrive after the view is destroyed; returning here
                        // keeps requireView from throwing.
                        if (view == null) return
                        stopRefresh(requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (view == null) return
                        stopRefresh(requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                        // Retrofit gives a null body for an unsuccessful HTTP response, which
                        // skips all handling; string() reads the body once.
                        val result = response.body()?.string()
                        Logger.d(TAG + "success:" + result)
                        if (result != null) {
                            try {
                                val jsonObject = JSONObject(result)
                                // The app-level status in the JSON decides the branch; statuses
                                // other than 200, 201 and 403 do nothing, and parse errors land in
                                // the catch below.
                                val status = jsonObject.getInt("status")
                                when (status) {
                                    200 -> {
                                        val bean = Gson().fromJson(result, CouponBean::class.java)
                                        if (isRefresh)
                                            // Cleared only after a refresh succeeds, so a failed
                                            // refresh keeps the old rows and ids.
                                            mutableList.clear()
                                        if (bean.rows.isNotEmpty()) {
                                            // mutableList collects every page in order, so an
                                            // adapter position indexes the same coupon here.
                                            // A refresh clears it above, once its page has
                                            // arrived.
                                            mutableList.addAll(bean.rows)
                                            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                            requireView().findViewById<TextView>(R.id.no_data).visibility = View.GONE

                                            // Ceiling of total over 10 rows per page: total 25
                                            // gives 2 + 1 = 3 pages, total 30 gives exactly 3.
                                            totalPage = if (bean.total % 10 == 0)
                                                bean.total / 10
                                            else
                                                (bean.total / 10) + 1

                                            // A refresh or a single-page result replaces the
                                            // adapter data; any other load-more appends the page.
                                            if (totalPage == 1) {
                                                adapter.setNewData(bean.rows)
                                            } else {
                                                if (isRefresh)
                                                    adapter.setNewData(bean.rows)
                                                else
                                                    adapter.addData(bean.rows)
                                            }

                                            // Decides whether more pages can load. Total 8 ends at
                                            // once; total 30 on page 3 with 10 rows ends because
                                            // page equals totalPage; total 30 on page 2 with 10
                                            // rows completes and allows another load; total 25 on
                                            // page 3 with 5 rows ends.
                                            if (bean.total > 10 && bean.rows.size >= 10) {
                                                if (bean.rows.size % 10 == 0 && page == totalPage) {
                                                    adapter.loadMoreEnd()
                                                } else {
                                                    adapter.loadMoreComplete()
                                                }
                                            } else
                                                adapter.loadMoreEnd()

                                            // Re-registered on each successful page, replacing the
                                            // earlier listener; positions resolve against
                                            // mutableList at click time.
                                            adapter.setOnItemChildClickListener { _, view, position ->
                                                when (view.id) {
                                                    R.id.ll_coupon_delete -> {
                                                        AlertDialog.Builder(activity).apply {
                                                            setMessage("确定删除该优惠券么")
                                                            setPositiveButton("确定") { _, _ ->
                                                                delete(mutableList[position].id.toString(), position)
                                                            }
                                                            setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                                                        }.show()
                                                    }
                                                    R.id.ll_coupon_share -> {
                                                        // Requests a share poster for the clicked coupon;
                                                        // the rest happens in couponShare and initDialog.
                                                        couponShare(mutableList[position].id.toString())
                                                    }
                                                    R.id.ll_coupon_start -> {
                                                        var text = ""
                                                        // The confirmation text follows the current status:
                                                        // 1 offers stop and 3 offers start; any other status
                                                        // leaves text empty.
                                                        when (mutableList[position].status) {
                                                            1 -> {
                                                                text = "停用"
                                                            }
                                                            3 -> {
                                                                text = "启用"
                                                            }
                                                        }
                                                        AlertDialog.Builder(activity).apply {
                                                            setMessage("确定$text" + "该优惠券么？")
                                                            setPositiveButton("确定") { _, _ ->
                                                                when (mutableList[position].status) {
                                                                    1 -> {
                                                                        stop(mutableList[position].id.toString())
                                                                    }
                                                                    3 -> {
                                                                        start(mutableList[position].id.toString())
                                                                    }
                                                                }
                                                            }
                                                            setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                                                        }.show()
                                                    }
                                                }
                                            }
                                        } else {
                                            // An empty page hides the list and shows the no-data
                                            // view, including an empty load-more page, which also
                                            // never reaches loadMoreEnd or loadMoreComplete.
                                            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                            requireView().findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                        }
                                    }
                                    201 -> {
                                        val info = Gson().fromJson(result, ErrorInfo::class.java)
                                        // Status 201 carries a server error message, shown as a
                                        // toast.
                                        ToastUtils.showShort(info.errorMessage)
                                    }
                                    403 -> {
                                        // Status 403 opens the login screen, passing 403 under
                                        // "status".
                                        val intent = Intent(activity, LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        this@TkyhYhqFra.startActivity(intent)
                                    }
                                }
                            } catch (e: Exception) {
                                // A JSON or Gson failure is only printed; the refresh spinner was
                                // already stopped above.
                                e.printStackTrace()
                            }
                        }
                    }

                })
    }


    /**
     * Deletes one coupon on the server and, on status 200, removes its row locally instead of
     * reloading.
     */
    fun delete(id: String, position: Int) {
        // The progress indicator is shown before the request and hidden as the first step of
        // either callback.
        proShow()
        ApiStore.create().couponDelete(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val result = response.body()?.string()
                Logger.d(TAG + "success:" + result)
                if (result != null) {
                    try {
                        val jsonObject = JSONObject(result)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("删除成功")
                                // Removes the row from the adapter first; mutableList then loses
                                // the same index below.
                                adapter.remove(position)
                                // keep the id list in step with the adapter's data
                                if (position < mutableList.size)
                                    mutableList.removeAt(position)
                                // Rebinds the rows from the removed position onward so their shown
                                // positions match mutableList again.
                                adapter!!.notifyItemRangeChanged(position, mutableList.size)
                            }
                            201 -> {
                                val info = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                this@TkyhYhqFra.startActivity(intent)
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
     * Enables one coupon; on success it reloads page 1 so the row shows its new status.
     */
    fun start(id: String) {
        proShow()
        ApiStore.create().couponStart(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val result = response.body()?.string()
                Logger.d(TAG + "success:" + result)
                if (result != null) {
                    try {
                        val jsonObject = JSONObject(result)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("启用成功")
                                // A full refresh, so mutableList and the adapter are rebuilt
                                // together.
                                initData(true)
                            }
                            201 -> {
                                val info = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                this@TkyhYhqFra.startActivity(intent)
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
     * Disables one coupon; it mirrors start but calls couponStop, and reloads page 1 on success.
     */
    fun stop(id: String) {
        proShow()
        ApiStore.create().couponStop(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val result = response.body()?.string()
                Logger.d(TAG + "success:" + result)
                if (result != null) {
                    try {
                        val jsonObject = JSONObject(result)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("停用成功")
                                // Reload from page 1 so the changed status and the stop/start
                                // choice are read fresh.
                                initData(true)
                            }
                            201 -> {
                                val info = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                this@TkyhYhqFra.startActivity(intent)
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
     * Requests the poster for a coupon; on status 200 the "rows" string from the JSON is used as
     * the poster image URL.
     */
    fun couponShare(id: String) {
        proShow()
        ApiStore.create().pptgShare(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PptgDetailActfail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("PptgDetailActshare-success:" + result)
                if (result != null) {
                    try {
                        val jsonObject = JSONObject(result)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                // rows is read as a plain string and passed on as the URL for
                                // loading and sharing.
                                val rows = jsonObject.getString("rows")
                                initDialog(rows)
                            }
                            201 -> {
                                val info = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                this@TkyhYhqFra.startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Runs after any handled status or a caught parse error, so the progress indicator
                // is hidden once the response is processed.
                proDismiss()
            }
        })
    }

    /**
     * 生成海报
     */
    @SuppressLint("InflateParams")
    private fun initDialog(url: String) {
        // The transparent theme wrapper, together with the window settings below, lets the poster
        // dialog cover the screen.
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, R.style.ThemeTransparent))
        val view = View.inflate(activity, R.layout.dialog_poster, null)
        builder.apply {
            setView(view)
        }
        val posterDialog = builder.create()
        posterDialog.setCanceledOnTouchOutside(false) // 禁止外部点击取消
        // The dialog cannot be dismissed by back or outside touch; only the close, share and
        // download actions dismiss it.
        posterDialog.setCancelable(false)
        posterDialog.show()

        val dialogWindow = posterDialog.window
        // window is non-null once show() has run, which is why it is read only after show().
        dialogWindow!!.setGravity(Gravity.CENTER) //可以设置显示的位置

        //解决无法填充整个屏幕的情况
        posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        // MATCH_PARENT on both axes, set after show(), makes the window fill the screen.
        posterDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Placeholder, error and fallback share one color; the poster is cached on disk and drawn
        // with rounded corners.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)//url为空的时候,显示的图片
                .transform(GlideRoundTransform(requireActivity()))//圆切加载
        Glide.with(requireActivity()).load(url).apply(options).into(view.findViewById<ImageView>(R.id.dialog_poster))

        // The close icon only dismisses the dialog; nothing is downloaded or shared.
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener { posterDialog.dismiss() }

        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            // UMImage is built from the URL itself, so the share library fetches the image rather
            // than using Glide's copy.
            val image = UMImage(requireActivity(), url)
            image.setThumb(image)

            // This second setThumb replaces the one above, so the thumbnail is thumb, another
            // image of the same URL.
            val thumb = UMImage(requireActivity(), url)
            image.setThumb(thumb)

            // Shares the poster to WeChat through the share library, then closes the dialog.
            ShareAction(requireActivity()).
                    setPlatform(SHARE_MEDIA.WEIXIN).
                    withMedia(image).
                    share()
            posterDialog.dismiss()
        }

        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // Saves into a "qsvip" folder at the external storage root.
            val path = Environment.getExternalStorageDirectory().toString() + File.separator + "qsvip"
            // A random UUID name gives each download its own file, so repeated saves do not
            // overwrite each other.
            val name = UUID.randomUUID().toString()
            picDownload(url, path, name)
            posterDialog.dismiss()
        }
    }

    //bm 要保存的图片，floderPath 要保存的目录，fileName 文件名
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        //如果手机已插入sd卡
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // Writes only when external storage is mounted; otherwise the call returns without
            // writing anything.
            val dirFile = File(floderPath)
            //如果文件夹不存在则创建
            if (!dirFile.exists()) {
                // Creates any missing parent folders before the file is opened.
                dirFile.mkdirs()
            }
            // Records the final path in the picPath field, e.g. "<folder>/<uuid>.jpg".
            picPath = dirFile.path + File.separator + fileName + ".jpg"
            val imageFile = File(picPath)
            // An exception while opening or writing the stream is not caught here; it reaches the
            // try in picDownload's onNext.
            val out = BufferedOutputStream(FileOutputStream(imageFile))
            // Encodes the bitmap as JPEG at quality 80 and closes the stream before the gallery
            // insert reads the file.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, out)
            out.flush()
            out.close()
            // 图片插入到系统图库
            try {
                // Also copies the image into the system gallery; a failure is printed and the
                // saved file stays.
                MediaStore.Images.Media.insertImage(
                        requireActivity().contentResolver, imageFile.absolutePath, fileName, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Asks the media scanner to index the new file so gallery apps can see it.
            requireActivity().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)))
        }
    }

    /**
     * Downloads the poster bytes with RxJava, decodes them, and saves them as a .jpg through
     * saveFiles.
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        ApiStore.create().picDownload(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    // On error or completion only the progress indicator is hidden; no message is
                    // shown on error.
                    override fun onError(e: Throwable) {
                        proDismiss()
                    }

                    override fun onComplete() {
                        proDismiss()
                    }

                    override fun onNext(t: ResponseBody) {
                        bys = t.bytes()//responseBody初始化bys
                        // decodeByteArray returns null for bytes that are not an image; then the
                        // indicator is hidden and onNext returns before saving.
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            proDismiss()
                            return
                        }
                        try {
                            // path is built only for logging; saveFiles builds the same path
                            // itself.
                            val path = savePath + File.separator + fileName + ".jpg"
                            Logger.d("path：$path")
                            saveFiles(bitmap, savePath, fileName)

                            ToastUtils.showShort("图片保存成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Frees the bitmap's pixels once it has been written; bitmap must not be
                        // drawn after this.
                        bitmap.recycle()
                        proDismiss()
                    }

                })
    }


    companion object {
        /**
         * Prefix for every log line written by this fragment.
         */
        const val TAG = "TkyhYhqFra"
        /**
         * Builds the fragment with str stored in its arguments under the key "str".
         */
        fun instance(str: String) =
                TkyhYhqFra().apply {
                    arguments = Bundle().apply {
                        putString("str", str)
                    }
                }
    }
}
