/*
 * Shows a paged, pull-to-refresh list of packages, fetched with a fixed status of 2, and lets the
 * user share or save a package's poster. Refresh and load-more both go through initData, which
 * moves the page counter before apiRequest sends it. A share tap calls tkyhTcShare, whose poster
 * URL opens initDialog. From that dialog the poster is either sent to WeChat through the share
 * library, or downloaded by picDownload and written to external storage by saveFiles. mutableList
 * keeps the rows loaded so far, so a tapped position can be mapped back to a package id.
 */
package ink.aizs.apps.zsy.person.ui.home.tkyh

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
import android.view.WindowManager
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
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageBean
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

class TkyhYhtcFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * One adapter instance is used by the RecyclerView, the load-more callback and the item-child
     * click listener.
     */
    val adapter = TkyhYhtcAdpt()
    /**
     * Collects rows from every loaded page in arrival order and is cleared on refresh; the share
     * click reads it by adapter position, so it must stay in step with the adapter's data.
     */
    private var mutableList = ArrayList<PackageBean.RowsBean>()
    /**
     * Set only in picDownload's onNext; reading it (or bys) before a download has completed throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bitmap: Bitmap
    lateinit var bys: ByteArray
    /**
     * Assigned by saveFiles as folder + separator + name + ".jpg".
     */
    lateinit var picPath: String //图片保存全路径

    /**
     * The layout must contain recycler_view, swipe_refresh and no_data, because every lookup below
     * uses those ids with !!.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        initRecycle()
    }

    /**
     * Starts the first load (page 1) and then registers load-more and the swipe listener, so a
     * refresh gesture and load-more both end up in initData.
     */
    private fun initRecycle() {
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        initData(true)
        adapter.setOnLoadMoreListener(
            {
                initData(false)
            },
            view!!.findViewById(R.id.recycler_view)
        )
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            .setColorSchemeResources(R.color.colorAccent)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    }

    /**
     * A swipe always restarts from the first page.
     */
    override fun onRefresh() {
        initData(true)
    }

    /**
     * Keeps the page counter: refresh sets it to 1, and each load-more adds one, giving 1, then 2,
     * then 3. A failed load-more lowers it again in apiRequest, so a retry asks for the same page.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page += 1
        }
        // The value sent as offset is the page number, not a row count.
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        var map = HashMap<String, String>()
        map["offset"] = offset
        map["status"] = "2"
        ApiStore.create().ruleAll(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("$TAG" + "fail :" + t.message)
                // The fragment's view can be gone when the callback arrives; without this return,
                // the view!! lookups below would throw.
                if (view == null) return
                stopRefresh(view!!.findViewById(R.id.swipe_refresh))
                ToastUtils.showShort(t.message)
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (view == null) return
                stopRefresh(view!!.findViewById(R.id.swipe_refresh))
                // string() consumes the body, so the result is read once and reused for both JSON
                // and Gson parsing.
                val result = response.body()?.string()
                Logger.d("$TAG" + "success:::" + result)
                if (null != result) {
                    try {
                        val jsonObject = JSONObject(result)
                        // Only statuses 200, 201 and 403 are handled; any other status does
                        // nothing, and malformed JSON is caught below.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson(result, PackageBean::class.java)
                                if (bean.rows.size > 0) {
                                    mutableList.addAll(bean.rows)
                                    view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    view!!.findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                    // Rounds the total up to pages of 10: a total of 25 gives 3
                                    // pages, and a total of 30 also gives 3.
                                    if (bean.total % 10 == 0) {
                                        totalPage = bean.total / 10
                                    } else {
                                        totalPage = bean.total / 10 + 1;
                                    }
                                    // A single-page result or a refresh replaces the adapter data;
                                    // a later page is appended.
                                    if (totalPage == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else if (isRefresh) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        adapter.addData(bean.rows)
                                    }
                                    // Decides the load-more state. Total 8 ends at once. Total 25
                                    // on page 3 returns 5 rows, so it ends. Total 30 on page 3
                                    // returns 10 rows with page == totalPage, so it ends. Total 30
                                    // on page 2 completes and allows another load.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // Registered again on every non-empty response; the position
                                    // indexes mutableList to find the package id to share.
                                    adapter.setOnItemChildClickListener { adapter, view, position ->
                                        when (view.id) {
                                            R.id.yhtc_share -> tkyhTcShare(mutableList[position].id.toString())
                                        }
                                    }
                                } else {
                                    // A response with zero rows hides the list and shows the
                                    // no_data text.
                                    view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    view!!.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                }
                            }
                            // Status 201 carries a server error message, which is shown as a
                            // toast.
                            201 -> {
                                val data: ErrorInfo? =
                                    Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(data?.errorMessage)
                            }
                            // Status 403 opens the login screen and passes 403 in the "status"
                            // extra.
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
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

    // 获取套餐海报并弹出分享框
    fun tkyhTcShare(id: String) {
        // The progress indicator shown here is dismissed in onFailure, or at the end of onResponse
        // whatever the status or parse outcome.
        proShow()
        ApiStore.create().tktcShare(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("$TAG" + "share-success:" + result)
                if (null != result) {
                    try {
                        val jsonObject = JSONObject(result)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // For status 200, the "rows" field is read as a string and used as
                                // the poster image URL.
                                initDialog(jsonObject.getString("rows"))
                            }
                            201 -> {
                                val data: ErrorInfo? =
                                    Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(data?.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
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
     * Builds a full-screen, translucent poster dialog. It can only be closed by the close icon, by
     * sharing, or by downloading, because cancel on back and on outside touch are both turned off.
     */
    private fun initDialog(url: String) {
        val builder =
            AlertDialog.Builder(
                ContextThemeWrapper(
                    activity,
                    R.style.ThemeTransparent
                )
            )
        val view = View.inflate(activity, R.layout.dialog_poster, null)
        builder.setView(view)
        val posterDialog = builder.create()
        posterDialog.setCanceledOnTouchOutside(false)
        posterDialog.setCancelable(false)

        // 加载dialog
        posterDialog.show()
        // The window gravity, background and MATCH_PARENT size are applied after show(), when the
        // dialog window has been set up.
        posterDialog.window!!.setGravity(Gravity.CENTER)
        posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        posterDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // The placeholder, error and fallback all show the window background colour, so a slow,
        // failed or null URL leaves a plain area instead of a broken image.
        val options = RequestOptions().placeholder(R.color.windowBackground)
            .error(R.color.windowBackground).diskCacheStrategy(DiskCacheStrategy.ALL).fallback(R.color.windowBackground) //异常时候显示的图片
            .transform(GlideRoundTransform(activity!!))

        Glide.with(activity!!).load(url).apply(options).into(view.findViewById<ImageView>(R.id.dialog_poster))

        view.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            posterDialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            // The poster URL is used both as the shared image and as its thumbnail, and the post
            // goes to the WeChat platform.
            var image = UMImage(activity!!, url)
            image.setThumb(image)
            image.setThumb(UMImage(activity!!, url))
            ShareAction(activity!!).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).share()
            posterDialog.dismiss()
        }
        // Saves into a "qsvip" folder under external storage with a random UUID name, so repeated
        // downloads of the same poster never overwrite each other.
        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            picDownload(
                url,
                Environment.getExternalStorageDirectory()
                    .toString() + File.separator + "qsvip",
                UUID.randomUUID().toString()
            )
            posterDialog.dismiss()
        }
    }

    /*
  保存图片到指定文件夹，并插入系统图库
   */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // Does nothing when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return
        }
        val dirFile = File(floderPath)
        //检测文件夹是否存在
        if (!dirFile.exists()) {
            dirFile.mkdirs() // 创建文件夹
        }
        // Example: a folder of /storage/emulated/0/qsvip and a name of abc give
        // /storage/emulated/0/qsvip/abc.jpg.
        picPath = dirFile.path + File.separator + "$fileName.jpg"
        val myCaptureFile = File(picPath)
        val bos = BufferedOutputStream(FileOutputStream(myCaptureFile))
        // Writes the image as a JPEG at quality 80; a stream error here propagates to
        // picDownload's catch.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        bos.flush()
        bos.close()
        // A failure to insert into the media store is only logged; the file stays on disk and the
        // scan broadcast below is still sent.
        try {
//            把文件插入到系统图库
            MediaStore.Images.Media.insertImage(
                activity!!.contentResolver,
                myCaptureFile.absolutePath, fileName, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //通知图库更新
        activity!!.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(myCaptureFile)
            )
        )
    }

    /**
     * The request runs on the IO scheduler, and onNext runs on a new background thread, not the
     * main thread.
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        ApiStore.create()
            .picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                override fun onComplete() {
                    proDismiss()
                }

                override fun onNext(t: ResponseBody) {
                    // The whole body is read into memory before decoding.
                    bys = t.bytes()
                    // Bytes that are not a decodable image give null; the progress indicator is
                    // then dismissed and nothing is saved.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                        proDismiss()
                        return
                    }
                    try {
                        var path = savePath + File.separator + "$fileName.jpg"
                        Logger.d("path：" + path)
                        saveFiles(bitmap, savePath, fileName)
                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Recycling frees the pixel memory once the bitmap has been written, so the
                    // bitmap field must not be drawn after this point.
                    bitmap.recycle()
                    proDismiss()
                }

                // A failed download only dismisses the progress indicator; no message is shown.
                override fun onError(e: Throwable) {
                    proDismiss()
                }
            })
    }

    companion object {
        const val TAG = "TkyhYhtcFra";

        /**
         * Factory that stores str in the arguments under the key "str".
         */
        fun instance(
            str: String
        ): TkyhYhtcFra {
            val fragment = TkyhYhtcFra()
            val args = Bundle()
            args.putString("str", str)
            fragment.arguments = args
            return fragment
        }
    }
}
