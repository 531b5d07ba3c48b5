/*
 * Shows the server's moments as a paged list with pull-to-refresh, load-more and per-item delete,
 * and lets the user share a poster built from them. On each resume, initRecycle attaches the
 * adapter and calls initData(true), which resets the page counter and passes it to apiRequest; the
 * load-more callback calls initData(false) to fetch the next page. The page counter is shared by
 * these calls: it is bumped before a request and rolled back by loadMoreFailed if a load-more
 * request fails. The share button asks for storage permission, then pptgShare fetches a poster URL
 * and initDialog shows it with WeChat timeline, WeChat chat and download actions. Download goes
 * through picDownload, which decodes the image and has saveFiles write it as a JPEG and register
 * it with the gallery.
 */
package ink.aizs.apps.zsy.person.ui.drainage.moments

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.moments.MomentBean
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
import java.util.HashMap
import java.util.UUID

import kotlinx.android.synthetic.main.moments_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 一键朋友圈
 */
class MomentsAct : BaseActivity(),View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    companion object {
        const val TAG = "MomentsAct"
    }
    /**
     * Only wires the views and listeners here; the list is loaded in onResume, so it is fetched
     * again every time the screen comes back to the front.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.moments_act)
        setKtToolbar("一键发圈")
        button_mid.setOnClickListener(this)
        edit_source.setOnClickListener(this)
        button_mid.visibility = View.VISIBLE
        button_mid.text = "分享给客户发圈"
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any non-idle state (dragging or settling) hides edit_source, and it reappears
                // once scrolling stops.
                if (newState != RecyclerView.SCROLL_STATE_IDLE){
                    edit_source.visibility = View.GONE
                }else{
                    edit_source.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.edit_source -> {
                startActivity(Intent(getActivity(),MomentsAddAct::class.java))
            }
            R.id.button_mid -> {
                // Storage permission is asked before the poster is fetched because the dialog's
                // download action writes to external storage; if permission is denied, only a
                // toast is shown and no request is sent.
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted { pptgShare() }
                        .onDenied { ToastUtils.showShort("存储权限被拒绝") }
                        .start()
            }
        }
    }


    /**
     * Running initRecycle here reloads page 1 after returning from MomentsAddAct, so a newly added
     * moment shows up without a manual refresh.
     */
    override fun onResume() {
        super.onResume()
        initRecycle()
    }

    /**
     * One adapter instance lives for the whole activity; initRecycle and apiRequest both act on
     * it, so its data and mutableList must be kept in step.
     */
    val adapter = MomentsAdpt()
    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        initData(true)
        // The load-more listener is set again on each initRecycle call; each trigger asks for the
        // page after the current one.
        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * Holds the rows that have been loaded, in adapter order; delete looks up the tapped row's id
     * by adapter position in this list, so a refresh must clear it and a load-more must append to
     * it.
     */
    private var mutableList: MutableList<MomentBean.RowsBean> = ArrayList()
    /**
     * Refresh always restarts at page 1; load-more increments first, so a load-more from page 2
     * requests page 3.
     */
    private fun initData(isRefresh: Boolean) =
            if (isRefresh) {
                page = 1
                apiRequest(true, page.toString())
            } else {
                page += 1
                apiRequest(false, page.toString())
            }

    /**
     * The "offset" field carries the page number as a string, not a row index. The callbacks
     * update the views directly.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val fieldMap = HashMap<String, String>()
        fieldMap.put("offset", offset)
        ApiStore.create().momentList(fieldMap).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The refresh spinner is stopped on both failure and response, whichever path the
                // request takes.
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                loadMoreFailed(isRefresh)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body can be read only once, so it is kept as a string and parsed twice: once
                // for status and once by Gson.
                val resp = response.body()?.string()
                Logger.d("success:" + resp)
                if (resp != null) {
                    try {
                       when (JSONObject(resp).getInt("status")) {
                           200 -> {
                               var bean = Gson().fromJson(resp, MomentBean::class.java)
                               // Only a refresh drops the old rows; a load-more keeps them and
                               // appends the new ones below.
                               if (isRefresh && mutableList.size > 0) mutableList.clear()
                               if (bean.rows.size > 0) {
                                   mutableList.addAll(bean.rows)
                                   recycler_view.visibility = View.VISIBLE
                                   // The page count assumes 10 rows per page and rounds up: a
                                   // total of 25 gives 25/10+1 = 3 pages, and a total of 30 gives
                                   // exactly 3.
                                   if (bean.total % 10 == 0) {
                                       totalPage = bean.total / 10
                                   } else {
                                       totalPage = bean.total / 10 + 1
                                   }
                                   // With a single page the adapter is always replaced. Otherwise
                                   // a refresh replaces the adapter's data and a load-more appends
                                   // to it.
                                   when (totalPage) {
                                       1 -> {
                                           adapter.setNewData(bean.rows)
                                       } else -> {
                                           if (isRefresh) {
                                               adapter.setNewData(bean.rows)
                                           } else {
                                               adapter.addData(bean.rows)
                                           }
                                       }
                                   }
                                   // Load-more stays open only when more than 10 rows exist and
                                   // this page came back full. For example, with total 30 the page
                                   // 2 result of 10 rows calls complete, while page 3 (equal to
                                   // totalPage) ends loading. A total of 8, or a short page of 5,
                                   // ends it at once.
                                   if (bean.total > 10 && bean.rows.size >= 10) {
                                       if (bean.rows.size % 10 == 0 && page == totalPage) {
                                           adapter.loadMoreEnd();
                                       } else {
                                           adapter.loadMoreComplete()
                                       }
                                   } else {
                                       adapter.loadMoreEnd()
                                   }
                                   // The listener uses the tapped position to look up mutableList,
                                   // so the adapter's data and mutableList must stay in the same
                                   // order.
                                   adapter.setOnItemChildClickListener { adapter, view, position ->
                                       when (view.id) {
                                           R.id.moment_remove -> {
                                               delete(mutableList[position].id.toString())
                                           }
                                       }
                                   }
                                   // Sharing is enabled only while there is at least one moment.
                                   // An empty refresh disables the button and hides the list.
                                   button_mid.isEnabled = true
                                   button_mid.setBackgroundColor(Color.parseColor("#FF6A00"))
                               } else if (isRefresh) {
                                   // A refresh with no rows disables sharing and hides the list.
                                   // mutableList has already been cleared just above.
                                   button_mid.isEnabled = false
                                   button_mid.setBackgroundColor(Color.parseColor("#666666"))
                                   recycler_view.visibility = View.GONE
                               } else {
                                   // An empty load-more page simply ends paging and keeps the rows
                                   // already shown.
                                   adapter.loadMoreEnd()
                               }
                           }
                           201 -> {
                               val bean = Gson().fromJson(resp, ErrorInfo::class.java)
                               ToastUtils.showShort(bean?.getErrorMessage())
                               // A 201 carries an error message for a toast. On a load-more it
                               // also rolls back the page counter so the same page can be retried.
                               loadMoreFailed(isRefresh)
                           }
                           403 -> {
                               // A 403 sends the user to LoginAct with the status passed as an
                               // extra. The list itself is left unchanged.
                               val intent = Intent(getActivity(), LoginAct::class.java)
                               intent.putExtra("status", 403)
                               startActivity(intent)
                               loadMoreFailed(isRefresh)
                           }
                       }
                    } catch (e: Exception) {
                        // Malformed JSON or a missing "status" field lands here and is treated the
                        // same way as a failed request.
                        e.printStackTrace()
                        loadMoreFailed(isRefresh)
                    }
                } else {
                    loadMoreFailed(isRefresh)
                }
            }
        })

    }

    /**
     * Refreshes need no rollback because they always reset to page 1. A failed load-more moves the
     * page back by one, so a failed request for page 3 leaves the counter at 2 for the retry.
     */
    private fun loadMoreFailed(isRefresh: Boolean) {
        if (!isRefresh) {
            page -= 1
            adapter.loadMoreFail()
        }
    }

    /**
     * Takes the moment id as a string. proDismiss is called on both paths, but nothing in this
     * method shows a progress indicator first.
     */
    fun delete(id: String) {
        var call = ApiStore.create().momentDelete(id)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                var resp = response.body()?.string()
                Logger.d("success:" + resp)
                if (resp != null) {
                    try {
                        when (JSONObject(resp).getInt("status")) {
                            200 -> {
                                // After a successful delete the list is reloaded from page 1
                                // through initRecycle, which also reattaches the adapter and its
                                // listeners.
                                initRecycle()
                            }
                            201 -> {
                                val bean = Gson().fromJson(resp, ErrorInfo::class.java)
                                ToastUtils.showShort(bean?.getErrorMessage())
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
     * The progress indicator shown here is dismissed on failure and at the end of every response,
     * whatever the status.
     */
    private fun pptgShare() {
        proShow()
        var call = ApiStore.create().momentShare()
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                var resp = response.body()?.string()
                Logger.d("share-success:" + resp)
                if (resp != null) {
                    try {
                        var resObj = JSONObject(resp)
                        when (resObj.getInt("status")) {
                            200 -> {
                                // The "rows" field is read as a string and used as the poster
                                // image URL for display, sharing and download.
                                initDialog(resObj.getString("rows"))
                            }
                            201 -> {
                                var bean = Gson().fromJson(resp, ErrorInfo::class.java)
                                ToastUtils.showShort(bean?.getErrorMessage())
                            }
                            403 -> {
                                var intent = Intent(getActivity(), LoginAct::class.java)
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
    private fun initDialog(picSrc:String) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(getActivity(), R.style.ThemeTransparent))
        var dialogView: View = View.inflate(this, R.layout.dialog_poster, null)
        builder.setView(dialogView)
        val posterDialog = builder.create()
        // The dialog cannot be dismissed by tapping outside or pressing back; only the close icon
        // or one of the three actions closes it.
        posterDialog.setCanceledOnTouchOutside(false)
        posterDialog.setCancelable(false)
        // The poster view's existing params are copied into LinearLayout params and then fixed at
        // 277×497 dp, whatever the loaded image's size.
        val layoutParams = LinearLayout.LayoutParams(dialogView.findViewById<ImageView>(R.id.dialog_poster).layoutParams)
        layoutParams.height = ConvertUtils.dp2px(497.0f)
        layoutParams.width = ConvertUtils.dp2px(277.0f)
        dialogView.findViewById<ImageView>(R.id.dialog_poster).layoutParams = layoutParams

        // The window's gravity, background and full-screen size are set after show() so that the
        // dialog's own layout setup does not override them.
        posterDialog!!.show()
        posterDialog.window!!.setGravity(Gravity.CENTER)
        posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        posterDialog.window!!.setLayout(MATCH_PARENT, MATCH_PARENT)// 透明背景，对话框铺满窗口
        // The same window-background colour is used for loading, error and null URLs, and a
        // rounded-corner transform is applied to the loaded image.
        val options = RequestOptions()
        .placeholder(R.color.windowBackground)
        .error(R.color.windowBackground)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .fallback(R.color.windowBackground)
        .transform(GlideRoundTransform(getActivity()))
        Glide.with(getActivity()).load(picSrc)
                .apply(options)
                .into(dialogView.findViewById<ImageView>(R.id.dialog_poster))
        dialogView.findViewById<ImageView>(R.id.close_img).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                posterDialog.dismiss()
            }
        })
        dialogView.findViewById<LinearLayout>(R.id.wx_moments).visibility = View.VISIBLE
        dialogView.findViewById<LinearLayout>(R.id.wx_moments).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Builds the share image straight from the poster URL and sends it to the WeChat
                // timeline; the wx_share action below is identical but targets WeChat chat.
                val circle = UMImage(this@MomentsAct, picSrc)//网络图片
                val thumb = circle
                circle.setThumb(thumb)
                thumb.setThumb(UMImage(this@MomentsAct, picSrc))
                ShareAction(this@MomentsAct)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(circle)
                        .share()
                posterDialog.dismiss()
            }
        })

        dialogView.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val circle = UMImage(this@MomentsAct, picSrc)//网络图片
                val thumb = circle
                circle.setThumb(thumb)
                thumb.setThumb(UMImage(this@MomentsAct, picSrc))
                ShareAction(this@MomentsAct)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(circle)
                        .share()
                posterDialog.dismiss()
            }
        })
        dialogView.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Saves to the root of external storage under a random UUID-based name, so
                // repeated downloads do not overwrite each other.
                picDownload(picSrc, Environment.getExternalStorageDirectory().toString(), UUID.randomUUID().toString().replace("\\-", ""))
                posterDialog.dismiss()
            }
        })
    }


    /**
     * Throws IOException when external storage is not mounted or the file cannot be opened, and
     * picDownload turns that into a failure toast. A failed gallery insert is only logged, and the
     * written file is kept.
     */
    @Throws(IOException::class)
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // With no mounted external storage nothing is written and an IOException is raised.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            throw IOException("external storage not mounted")
        }
        // mkdirs is called only when the directory is missing; its result is not checked, so a
        // failure shows up when the file stream is opened.
        var dirFile = File(floderPath)
        if (!dirFile.exists()) {     //如果不存在，就mkdirs()创建此文件夹
            dirFile.mkdirs()
        }
        // picPath is set before writing, so it holds the target path even if compressing the image
        // then fails.
        picPath = dirFile.getPath() + File.separator + fileName + ".jpg"
        // 文件下载后的存储路径
        var myCaptureFile = File(picPath)
        // use closes the stream even if compress or flush throws. The JPEG is written at quality
        // 80.
        BufferedOutputStream(FileOutputStream(myCaptureFile)).use { bos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
        }
        // 其次把文件插入到系统图库
        try {
            // Adds a copy of the saved file to MediaStore with fileName as its title; the scan
            // broadcast below also asks the media scanner to index the file at its own path.
            MediaStore.Images.Media.insertImage(getApplication().getContentResolver(), myCaptureFile.getAbsolutePath(), fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //通知系统图库刷新
        getApplication().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myCaptureFile)))
    }
    /**
     * Set only by saveFiles; reading it before any save throws because it is lateinit.
     */
    lateinit var picPath: String

    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        // The download runs on the IO scheduler, and the observer callbacks run on a newly created
        // thread rather than the main thread.
        ApiStore.create().picDownload(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    override fun onComplete() {
                        proDismiss()
                    }

                    override fun onNext(t: ResponseBody) {
                        // Reads the whole response into memory before decoding it.
                        bys = t.bytes()
                        // decodeByteArray returns null for data it cannot decode; that case shows
                        // the failure toast and returns early without saving.
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            ToastUtils.showShort("图片保存失败")
                            proDismiss()
                            return
                        }
                        try {
                            val path = savePath + File.separator + fileName + ".jpg"
                            Logger.d("path：" + path)
                            saveFiles(bitmap, savePath, fileName)
                            ToastUtils.showShort("图片保存成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showShort("图片保存失败")
                        }
                        // The bitmap is recycled once saving has either succeeded or failed, so it
                        // must not be used again afterwards; the next download assigns a new one.
                        bitmap.recycle()
                        proDismiss()
                    }
                    override fun onError(e: Throwable) {
                        Logger.d("fail :" + e.message)
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                    }
                })
    }
    /**
     * bys and bitmap are filled in onNext for each download and are not read anywhere else in this
     * class.
     */
    lateinit var bys: ByteArray
    lateinit var bitmap: Bitmap
}
