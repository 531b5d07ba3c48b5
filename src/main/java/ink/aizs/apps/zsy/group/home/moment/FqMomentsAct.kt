/*
 * Shows a paged, pull-to-refresh list of shareable moment materials and lets the user share, save,
 * copy, edit or delete each one. Each onResume rebuilds the list wiring and reloads page 1 through
 * initData and apiRequest. apiRequest picks a group or normal endpoint by the stored mdvipType,
 * reads the JSON status and feeds the rows into both mutableList and the adapter. Item clicks look
 * up the row in mutableList by position: sharing fetches a poster through postShare, and saving
 * splits mainPhoto into URLs and starts one picDownload per URL. The downloads share the photos
 * array and the download counter under a lock on the activity, so the progress dialog closes only
 * after every URL has either been saved through saveFiles or counted as failed.
 */
package ink.aizs.apps.zsy.group.home.moment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils.showShort
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.common.Constant
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.moments.MomentBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.common.PosterDialog

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.zsy_fq_moments_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as swipe_refresh's listener in initRecycle, so a pull-down reaches onRefresh
 * and reloads the first page.
 */
class FqMomentsAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * The adapter is created once with the activity and is bound to recycler_view again on every
     * resume, so the item click listener set in onCreate stays attached across resumes.
     */
    val adapter = FqMomentsAdapter()
    /**
     * Rows in the order they were loaded from the server; click handlers index it by adapter
     * position, so it has to be filled in the same order as the adapter.
     */
    private var mutableList: MutableList<MomentBean.RowsBean> = mutableListOf()
    /**
     * Number of photos from the current save click that have finished, whether saved or failed; it
     * is only changed inside blocks synchronized on the activity and goes back to 0 once it equals
     * photos.size.
     */
    private var download = 0
    /**
     * URLs of the photos being saved, set on each save click before its downloads start;
     * picDownload's callbacks compare download against its size.
     */
    lateinit var photos: Array<String>
    /**
     * Raw bytes and decoded image of the download being handled; all downloads share them, so
     * onNext fills and uses them while holding the activity lock.
     */
    lateinit var bys: ByteArray
    lateinit var bitmap: Bitmap
    /**
     * Path of the last JPEG written by saveFiles.
     */
    lateinit var picPath: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_fq_moments_act)
        setKtToolbar("分享素材库")
        // Opens the add screen with no extras, unlike fq_edit below, which passes the row.
        create_material.setOnClickListener {
            startActivity(Intent(getActivity(), FqMomentsAddAct::class.java))
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Sharing first asks for camera and storage permissions; postShare runs only when
                // both groups are granted.
                R.id.fl_fx -> AndPermission.with(getActivity())
                        .runtime()
                        .permission(
                                Permission.Group.CAMERA,
                                Permission.Group.STORAGE)
                        .onGranted {
                            postShare(position)
                        }
                        .onDenied {
                            //权限被拒绝
                            showShort("权限被拒绝")
                        }
                        .start()
                R.id.save_image -> AndPermission.with(getActivity())
                        .runtime()
                        .permission(
                                Permission.Group.STORAGE)
                        .onGranted {
                            // The progress dialog opened here is closed in picDownload once the
                            // finished count reaches the number of URLs.
                            proShow()
                            // mainPhoto holds comma-separated URLs, so "a.jpg,b.jpg" gives two
                            // entries and starts two downloads; photos is reassigned on each
                            // click, and running downloads compare against whichever array is
                            // current.
                            photos = TextUtils.split(mutableList[position].mainPhoto, ",")
                            for (i in photos.indices) {
                                // the index keeps names apart when several downloads start in the same millisecond
                                picDownload(photos[i], Constant.FILE_PATH, System.currentTimeMillis().toString() + "_" + i)
                            }

                        }
                        .onDenied {
                            //权限被拒绝
                            showShort("权限被拒绝")
                        }
                        .start()
                R.id.copy_content -> {
                    // 得到剪贴板管理器
                    val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the material's name text, not its photos.
                    cmb.text = mutableList[position].name
                    showShort("复制成功")
                }
                R.id.fq_edit -> {
                    // Reuses the add screen; the "class" extra set to "fqMoment" and the row
                    // parceled under "fqMoment" are the only differences from the create_material
                    // launch.
                    val intent = Intent(getActivity(), FqMomentsAddAct::class.java)
                    intent.putExtra("class", "fqMoment")
                    val bundle = Bundle()
                    bundle.putParcelable("fqMoment", mutableList[position])
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                // Deletion needs confirmation; only the positive button sends the row's id to
                // delete.
                R.id.fq_delete -> AlertDialog.Builder(getActivity())
                        .setMessage("确定删除该素材吗？")
                        .setNegativeButton("取消") { di, _ -> di.dismiss() }
                        .setPositiveButton("确定") { di, _ ->
                            delete(mutableList[position].id.toString())
                            di.dismiss()
                        }
                        .show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // initRecycle also starts a page-1 load, so returning from the add or edit screen shows
        // freshly loaded data.
        initRecycle()
        Logger.d("firstFq=== " + SPStaticUtils.getBoolean("firstFq", false))
        // The flag is false only on the first resume ever: that time scroll_view is shown and the
        // flag is stored as true, and every later resume shows fl_content instead.
        if (SPStaticUtils.getBoolean("firstFq", false)) {
            fl_content.visibility = VISIBLE
            scroll_view.visibility = GONE
        } else {
            fl_content.visibility = GONE
            scroll_view.visibility = VISIBLE
            SPStaticUtils.put("firstFq", true)
        }
    }

    override fun onRefresh() {
        initData(true)
    }

    private fun initRecycle() {
        // Called on every resume and after a delete; setting the refresh listener, layout manager
        // and adapter again replaces the earlier ones.
        swipe_refresh.setOnRefreshListener(this)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        // Loads page 1 before load-more is enabled on the next line.
        initData(true)

        // Load-more requests the next page with isRefresh false, which lets a failed request roll
        // page back.
        adapter.setOnLoadMoreListener({ initData(false) }, recycler_view)
    }

    private fun initData(isRefresh: Boolean) {
        // page is the 1-based page number sent as offset; a refresh resets it to 1, and a
        // load-more advances it before the request, for example from 2 to 3.
        if (isRefresh) {
            page = 1
        } else {
            page = page + 1
        }
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset
        // Accounts whose stored mdvipType is 1 get the group list; any other value uses the normal
        // list.
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupMomentList(map)
        } else {
            ApiStore.create().momentList(map)
        }
        call
                .enqueue(object : Callback<ResponseBody> {
                    // On a network failure a refresh only stops the spinner, while a load-more
                    // undoes the page increment so the next attempt asks for the same page.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        stopRefresh(swipe_refresh)
                        Logger.d("fail :" + t.message)
                        if (!isRefresh) {
                            page = page - 1
                            adapter.loadMoreFail()
                        }
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        stopRefresh(swipe_refresh)
                        // A null body, as Retrofit gives for an HTTP error status, skips all
                        // handling after the spinner has stopped.
                        val string = response.body()?.string()
                        Logger.d("success:$string")
                        if (string != null) {
                            try {
                                val jsonObject = JSONObject(string)
                                // Only 200 (data) and 201 (error message) are handled. Other
                                // statuses leave the list unchanged; malformed JSON fails a
                                // pending load-more.
                                when (jsonObject.getInt("status")) {
                                    200 -> {
                                        val momentBean = Gson().fromJson(string, MomentBean::class.java)
                                        // An empty first page hides the list and shows no_data;
                                        // an empty later page ends load-more.
                                        if (momentBean.rows.size > 0) {
                                            if (isRefresh) {
                                                // A refresh discards the old rows only when the new
                                                // page has rows, so an empty refresh leaves
                                                // mutableList as it was.
                                                mutableList.clear()
                                            }
                                            mutableList.addAll(momentBean.rows)
                                            recycler_view.visibility = VISIBLE
                                            no_data.visibility = GONE
                                            // Ten rows per page: a total of 25 gives 25 / 10 + 1 =
                                            // 3 pages, and a total of 20 gives exactly 2.
                                            totalPage = if (momentBean.total % 10 == 0) {
                                                momentBean.total / 10
                                            } else {
                                                momentBean.total / 10 + 1
                                            }
                                            // With a single page the adapter data is replaced even
                                            // on a load-more; with more pages a load-more appends.
                                            if (totalPage == 1) {
                                                adapter.setNewData(momentBean.rows)
                                            } else {
                                                if (isRefresh) {
                                                    adapter.setNewData(momentBean.rows)
                                                } else {
                                                    adapter.addData(momentBean.rows)
                                                }
                                            }
                                            // With total 20, page 2 returns 10 rows, 10 % 10 == 0
                                            // and page equals totalPage 2, so load-more ends. With
                                            // total 25, page 1 has 10 rows but is not page 3, so
                                            // more can load; page 3 with 5 rows falls to the else
                                            // branch and ends. A total of 10 or less always ends
                                            // after the first page.
                                            if (momentBean.total > 10 && momentBean.rows.size >= 10) {
                                                if (momentBean.rows.size % 10 == 0 && page == totalPage) {
                                                    adapter.loadMoreEnd()
                                                } else {
                                                    adapter.loadMoreComplete()
                                                }
                                            } else {
                                                adapter.loadMoreEnd()
                                            }
                                        } else if (isRefresh) {
                                            recycler_view.visibility = GONE
                                            no_data.visibility = VISIBLE
                                        } else {
                                            adapter.loadMoreEnd()
                                        }
                                    }
                                    201 -> {
                                        // Status 201 carries an errorMessage that is shown as a
                                        // toast; a load-more rolls page back as it does on
                                        // failure.
                                        val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                        showShort(errorInfo.errorMessage)
                                        if (!isRefresh) {
                                            page = page - 1
                                            adapter.loadMoreFail()
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                if (!isRefresh) {
                                    page = page - 1
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Deletes by id, and on status 200 calls initRecycle, which reloads from page 1 so the removed
     * row disappears.
     */
    internal fun delete(id: String) {
        ApiStore.create().momentDelete(id)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()
                        val string = response.body()?.string()
                        Logger.d("success:$string")
                        if (string != null) {
                            try {
                                val jsonObject = JSONObject(string)
                                when (jsonObject.getInt("status")) {
                                    200 -> {
                                        initRecycle()
                                    }
                                    201 -> {
                                        val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                        showShort(errorInfo.errorMessage)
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
     * Requests a share poster for the row at position; the progress dialog opened here is closed
     * at the end of both callbacks.
     */
    internal fun postShare(position: Int) {
        proShow()
        // As in apiRequest, mdvipType 1 chooses the group endpoint, which takes the row's id; the
        // other endpoint takes no argument.
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groudpMomentShare(mutableList[position].id.toString())
        } else {
            ApiStore.create().momentShare()
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
                showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("share-success:$string")
                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // The response's "rows" field is passed as a string to
                                // PosterDialog together with the fixed 277 and 497 arguments; the
                                // last show argument is the fragment tag.
                                PosterDialog.instance(getActivity(), jsonObject.getString("rows"), 277, 497).show(supportFragmentManager, "集团发圈分享")
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // Runs after every branch, including an unknown status, a parse error and a null
                // body, so the dialog closes on any response.
                proDismiss()
            }
        })
    }

    /**
     * Downloads one image URL and saves it as savePath/fileName.jpg; the request runs on the io
     * scheduler and the result is handled on a new thread.
     */
    internal fun picDownload(url: String, savePath: String, fileName: String) {
        val downloadObservable = ApiStore.create().picDownload(url)
        downloadObservable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    // Holding the activity lock keeps two downloads from using the shared bys,
                    // bitmap and download fields at the same time.
                    override fun onNext(t: ResponseBody) = synchronized(this@FqMomentsAct) {
                        try {
                            bys = t.bytes()
                            // decodeByteArray returns null for bytes that are not an image; the
                            // cast to Bitmap then throws, and the photo is counted as failed
                            // through onError.
                            bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) as Bitmap
                        } catch (e: Exception) {
                            // Calling onError from inside the lock works because Java monitors are
                            // reentrant; return skips the save and the recycle below.
                            onError(e)
                            return
                        }
                        try {
                            // This path is only logged; saveFiles builds the same path itself.
                            val path: String = savePath + File.separator + fileName + ".jpg"
                            Logger.d("path：$path")
                            saveFiles(bitmap, savePath, fileName)
                            download++
                            Logger.d("====s.size ： " + photos.size + "  download：" + download)
                            // Completion is counted across all picDownload calls started from one
                            // save click. The count resets only once every entry of photos has
                            // been saved. A failed download or a save that throws is counted in
                            // onError.
                            if (photos.size == download) {
                                download = 0
                                showShort("下载完成")
                                proDismiss()
                            }
                        } catch (e: Exception) {
                            onError(e)
                        }
                        // Reached after a successful save and after a failed one, so the decoded
                        // image is freed either way.
                        bitmap.recycle()//回收内存
                    }

                    // Nothing to do here; completion is tracked by the download counter instead.
                    override fun onComplete() {

                    }

                    // Counts a failure the same way onNext counts a success, so the dialog still
                    // closes when the last photo fails: with 3 photos, 2 saved and 1 failed,
                    // download reaches 3 and resets to 0.
                    override fun onError(e: Throwable) = synchronized(this@FqMomentsAct) {
                        e.printStackTrace()
                        download++
                        showShort("下载失败")
                        if (photos.size == download) {
                            download = 0
                            proDismiss()
                        }
                    }

                })
    }

    /**
     * Writes bm as a JPEG at quality 100 into folderPath/fileName.jpg, records that path in
     * picPath, then registers the file with the gallery; exceptions from the write reach
     * picDownload, which counts the photo as failed.
     */
    private fun saveFiles(bm: Bitmap, folderPath: String, fileName: String) {
        // Nothing is written when external storage is not mounted, and the caller counts the
        // photo as failed.
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            throw IOException("external storage not mounted")
        }
        val dirFile = File(folderPath)
        if (!dirFile.exists()) { //判断文件夹是否存在,如果不存在就创建文件夹
            dirFile.mkdirs() //创建文件夹
        }
        picPath = dirFile.path + File.separator + fileName + ".jpg"
        val myCaptureFile = File(picPath)
        // use closes the stream even when compress or flush throws.
        BufferedOutputStream(FileOutputStream(myCaptureFile)).use { bos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos) //第二个参数是图片质量0-100
            bos.flush()
        }

        //把文件插入到系统图库
        try {
            // Adding the image to MediaStore is best effort: a failure is only printed, and the
            // written file stays in place.
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), myCaptureFile.getAbsolutePath(), fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 通知图库更新
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myCaptureFile))
        // The scan broadcast asks the media scanner to index the saved file.
        getActivity().sendBroadcast(intent)
    }

    companion object {
        const val TAG = "FqMomentsAct"
    }
}
