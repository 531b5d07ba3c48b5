/*
 * Shows a screen where a user picks or uploads a poster image and then gets an invitation poster
 * generated from it. The business logo and names come from SPStaticUtils, and preview() loads
 * poster templates into a horizontal list. Tapping a template, or uploading a picked gallery
 * image, sets the shared field poster. The invite_code tap asks for storage permission and then
 * passes poster to inviteJoin. The generated image URL opens in a dialog that can share it through
 * the UMeng share library or download it via picDownload and saveFiles. Each network call brackets
 * its work with proShow and proDismiss.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import de.hdodenhof.circleimageview.CircleImageView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.MyInvitePoster
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.adapter.MyInvitePosterAdpt
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles its own clicks; onClick reacts only to the invite_code view, and every other id falls
 * through the when without effect.
 */
class InviteFBusAct : BaseActivity(), View.OnClickListener {

    /**
     * inviteJoin runs only after the STORAGE permission group is granted. On denial a toast is
     * shown and no request is sent.
     */
    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.invite_code -> {
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted { inviteJoin(poster) }
                    .onDenied { ToastUtils.showShort("存储权限被拒绝") }
                    .start()
            }
        }
    }

    /**
     * The adapter's position 0 is the placeholder row added in onCreate, and the click handler
     * treats it as the "pick from gallery" entry rather than a template.
     */
    val myInvitePoster = MyInvitePosterAdpt()
    /**
     * URL of the main poster now chosen. It is empty until preview succeeds, a template is tapped
     * or an upload returns 200, and inviteJoin sends whatever it holds when the permission is
     * granted.
     */
    var poster: String = ""
    /**
     * Index 0 always holds the placeholder row and server rows follow from index 1, so list
     * indexes match adapter positions one to one.
     */
    var posterList: MutableList<MyInvitePoster.RowsBean> = mutableListOf()
    /**
     * Set by saveFiles to the full path of the most recently written JPEG.
     */
    lateinit var picPath: String
    // 图片字节数组
    lateinit var bys: ByteArray
    // Bitmap对象
    lateinit var bitmap: Bitmap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invite_f_bus_act)
        setKtToolbar("邀请友商", true)

        findViewById<TextView>(R.id.invite_code).setOnClickListener(this)

        // 默认
        val mainPoster = MyInvitePoster.RowsBean()
        // The placeholder row has empty mainPhoto and photo and is stamped with the current time.
        // It only occupies position 0.
        mainPoster.mainPhoto = ""
        mainPoster.photo = ""
        mainPoster.createTime = System.currentTimeMillis()
        posterList.add(mainPoster)
        // 刷新
        if (posterList.size > 1) {
            posterList.clear()
        }
        // The placeholder, error and fallback drawables all use the windowBackground colour, so a
        // loading or failed logo shows a plain background, and GlideRoundTransform rounds the
        // image.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(getActivity()))
        // The logo URL and both names are read from SPStaticUtils keys. Note that shop_name
        // receives the value stored under "contactor".
        Glide.with(getActivity()).load(SPStaticUtils.getString("enter_logo")).apply(options).into(findViewById<CircleImageView>(R.id.shop_logo))
        findViewById<TextView>(R.id.owner_name).text = SPStaticUtils.getString("enter_name")
        findViewById<TextView>(R.id.shop_name).text = SPStaticUtils.getString("contactor")

        // Posters scroll horizontally in normal, non-reversed order.
        findViewById<RecyclerView>(R.id.rv_poster).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_poster).adapter = myInvitePoster
        // Runs last, after the adapter is attached, because its response handler calls setNewData
        // on that adapter.
        preview()
    }

    /**
     * The status is read from the raw JSON first. If parsing fails, status becomes 0, which
     * matches no branch, so only the progress dialog is closed.
     */
    private fun preview() {
        proShow()

        ApiStore.create().previewPoster().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: ${t.message}")
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Progress is dismissed before parsing, so every response path, including a null
                // body, closes it.
                proDismiss()
                // For an unsuccessful HTTP response Retrofit's body() is null, and then nothing
                // beyond dismissing progress happens. string() consumes the body, so it is read
                // only once here.
                val str = response.body()?.string()
                Logger.d("预览海报: $str")
                if (str != null) {
                    val status: Int = try {
                        JSONObject(str).getInt("status")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                    when(status) {
                        200 -> {
                            // 解析单条数据
                            val invitePoster = Gson().fromJson(str, MyInvitePoster::class.java)
                            // 解析多条数据
                            if (invitePoster.rows != null && invitePoster.rows.size > 0) {
                                // Server rows are appended after the placeholder. For example, 3
                                // rows make posterList size 4, with templates at positions 1 to 3.
                                val size = invitePoster.rows.size
                                for (i in 0 until size) {
                                    posterList.add(invitePoster.rows[i])
                                }
                                myInvitePoster.setNewData(posterList)

                                val options = RequestOptions()
                                    .placeholder(R.color.windowBackground)
                                    .error(R.color.windowBackground)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .fallback(R.color.windowBackground)
                                    .transform(GlideRoundTransform(getActivity()))
                                // Index 1 is the first server row and is present because rows is
                                // non-empty. It becomes the default main poster shown and later
                                // sent by inviteJoin.
                                poster = posterList[1].mainPhoto
                                Glide.with(getActivity()).load(poster).apply(options).into(findViewById<ImageView>(R.id.main_poster))
                                // The item click listener is attached only on this success path,
                                // so taps do nothing until templates have loaded.
                                myInvitePoster.setOnItemClickListener { _, _, position ->
                                    when(position) {
                                        // Position 0 hides the soft keyboard if shown and opens a
                                        // single-image picker with cropping and compression. Its
                                        // result returns through onActivityResult under
                                        // CHOOSE_REQUEST.
                                        0 -> {
                                            if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                                                KeyboardUtils.hideSoftInput(getActivity())
                                            }
                                            //全部图片
                                            PictureSelector.create(this@InviteFBusAct)
                                                .openGallery(PictureMimeType.ofImage())
                                                .selectionMode(PictureConfig.SINGLE)
                                                .maxSelectNum(1)
                                                .previewImage(true)   // 是否可预览图片
                                                .enableCrop(true)   // 是否裁剪
                                                .compress(true) // 是否压缩
                                                .freeStyleCropEnabled(true)
                                                .showCropFrame(true)
                                                .showCropGrid(true)
                                                .previewEggs(true)
                                                .minimumCompressSize(100) // 小于多少kb不压缩
                                                .rotateEnabled(true)
                                                .scaleEnabled(true)
                                                .forResult(PictureConfig.CHOOSE_REQUEST)
                                        }
                                        else -> {
                                            // Any other position makes that row's mainPhoto the
                                            // current poster and reloads the main image, so the
                                            // next invite uses it.
                                            poster = posterList[position].mainPhoto
                                            Glide.with(getActivity()).load(poster).apply(options)
                                                    .into(findViewById<ImageView>(R.id.main_poster))
                                        }
                                    }
                                }
                            }
                        }
                        // Status 201 carries an ErrorInfo whose errorMessage is toasted.
                        201 -> {
                            val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        // Status 403 opens LoginAct; this activity is not finished and stays on
                        // the back stack.
                        403 -> {
                            startActivity(Intent(getActivity(), LoginAct::class.java))
                        }
                    }
                }
            }
        })
    }


    /**
     * Cancelled or failed picker results are ignored because only RESULT_OK is handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // CHOOSE_REQUEST must match the request code given to forResult in the poster click handler.
                PictureConfig.CHOOSE_REQUEST -> {    // 图片、视频、音频选择结果回调
                    // The code takes the first selected item, relying on single selection, and
                    // uses compressPath because the picker was configured with compress(true).
                    val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path
                    // 可自行判断media.isCompressed(); 来选择压缩图和原图
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    file = selectList[0].compressPath

                    // 上传图片
                    Logger.d("selectList：$file")
                    // The upload runs asynchronously while the local file is displayed at once.
                    // poster changes only when the upload returns 200, so an invite sent before
                    // that still uses the previous poster.
                    upload(File(file))
                    Glide.with(this).load(file).into(findViewById<ImageView>(R.id.main_poster))
                }
                else -> return
            }
        }
    }

    /**
     * Holds the path of the last picked, compressed image and is shared with the upload log line.
     */
    var file: String = ""
    private fun upload(file: File) {
        proShow()
        // 构建body
        val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // 图片转为body
        val imgBody = RequestBody.create(MediaType.parse("image/*"), file)
        bodyBuilder.addFormDataPart("file", file.name, imgBody)

        // 建立请求
        val parts: MutableList<MultipartBody.Part> = bodyBuilder.build().parts()
        ApiStore.create().upload(parts).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("upload - fail - t: ${t.message}")
                ToastUtils.showShort("图片上传失败")
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The body is read once as a string. A null body skips all parsing and goes
                // straight to proDismiss.
                val str = response.body()?.string()
                Logger.d("upload-response: $str")
                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            // On 200, rows is an object whose url becomes the new poster. Then
                            // PictureFileUtils clears the picker's cache directory.
                            200 -> {
                                val rows = jsonObject.getJSONObject("rows")
                                poster = rows.getString("url")
                                PictureFileUtils.deleteCacheDirFile(getActivity())
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                proDismiss()
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON or a missing key is only printed. poster then keeps its
                        // previous value.
                        e.printStackTrace()
                    }
                }
                // Progress is dismissed after every response, whether the status matched, did not
                // match, or parsing threw.
                proDismiss()
            }
        })
    }


    /**
     * Sends the chosen poster URL to the server. On 200 the response's rows is a plain string, the
     * generated image URL, which is passed to initDialog.
     */
    private fun inviteJoin(url: String) {
        proShow()
        ApiStore.create().inviteJoin(url).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: ${t.message}")
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val str = response.body()?.string()
                Logger.d("生成海报: $str")
                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                // getString is used because rows here is a string, unlike the
                                // object read in upload.
                                val rows = jsonObject.getString("rows")
                                initDialog(rows)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                startActivity(Intent(getActivity(), LoginAct::class.java))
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
     * Builds a full-screen dialog on the ThemeTransparent style that cannot be dismissed by back
     * or outside touches. Only the close, share and save controls dismiss it, and each does so.
     */
    private fun initDialog(url: String) {
        val alertDialogBuild = AlertDialog.Builder(ContextThemeWrapper(getActivity(),
            R.style.ThemeTransparent))
        val view = View.inflate(this, R.layout.dialog_poster, null)
        alertDialogBuild.setView(view)
        val proDialog = alertDialogBuild.create()
        proDialog.setCanceledOnTouchOutside(false)
        proDialog.setCancelable(false)
        proDialog.show()
        // Gravity, translucent background and MATCH_PARENT size are applied to the window after
        // show().
        proDialog.window!!.setGravity(Gravity.CENTER)
        proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        proDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(getActivity()))
        // The generated poster is loaded into the dialog with the same rounded,
        // windowBackground-placeholder options used for the main poster.
        Glide.with(getActivity()).load(url).apply(options).into(view.findViewById<ImageView>(R.id.dialog_poster))
        // 关闭
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            proDialog.dismiss()
        }
        // 微信
        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            // The image is built from the remote URL and shared to the WEIXIN platform. The
            // outcome is reported through umShareListener toasts.
            val umImage = UMImage(this@InviteFBusAct, url)
            umImage.setThumb(umImage)
            umImage.setThumb(UMImage(this@InviteFBusAct, url))
            ShareAction(this@InviteFBusAct).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(umImage).setCallback(umShareListener).share()
            proDialog.dismiss()
        }

        // 保存
        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // Saves into a "qsvip" folder under the external storage root. A random UUID name
            // means repeated saves of the same poster create separate files instead of
            // overwriting.
            val url = url
            val path = Environment.getExternalStorageDirectory().toString() + File.separator + "qsvip"
            val fileName = UUID.randomUUID().toString()
            picDownload(url, path, fileName)
            proDialog.dismiss()
        }
    }

    /**
     * Throws IOException when external storage is not mounted; picDownload catches it and shows
     * the failure toast. Otherwise it writes a JPEG at quality 80, inserts it into MediaStore
     * (ignoring failures there) and broadcasts a media scan for the file.
     */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        val storageState = Environment.getExternalStorageState()
        // Nothing is written when external storage isn't mounted; the method throws instead.
        if (storageState != Environment.MEDIA_MOUNTED) {
            throw IOException("external storage not mounted")
        }
        // 本地保存路径
        val dirFile = File(floderPath)
        if (!dirFile.exists()) {
            // mkdirs creates any missing parent folders. Its result is not checked, so a failure
            // surfaces when FileOutputStream opens the file.
            dirFile.mkdirs()
        }
        // For example, folder ".../qsvip" and name "abc" give ".../qsvip/abc.jpg"; the extension
        // is always .jpg to match the JPEG compression below.
        picPath = dirFile.path + File.separator + fileName + ".jpg"
        val file = File(picPath)
        val bos = BufferedOutputStream(FileOutputStream(file))
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        bos.flush()
        bos.close()
        // 把图片保存后声明这个广播事件通知系统相册有新图片到来
        try {
            MediaStore.Images.Media.insertImage(getApplication().contentResolver, file.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        getApplication().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }

    /**
     * 下载网络图片，并保存本地
     */
    private fun picDownload(url: String, floderPath: String, fileName: String) {
        // The request runs on the io scheduler, and results are delivered on a new background
        // thread rather than the main thread. onNext receives the whole image body at once.
        proShow()

        // Each download starts its own subscription; the returned Disposable is not stored.
        ApiStore.create().picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                override fun onError(e: Throwable) {
                    proDismiss()
                }

                override fun onComplete() {
                    proDismiss()
                }

                override fun onNext(t: ResponseBody) {
                    // 获取到返回的图片字节数组
                    bys = t.bytes()
                    // decodeByteArray returns null when the bytes are not a decodable image. Then
                    // a failure toast is shown and onNext returns before anything is written.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                        return
                    }
                    try {
                        // This path string is built only for logging. saveFiles derives the same
                        // path itself and stores it in picPath.
                        val path = floderPath + File.separator + fileName + ".jpg"
                        Logger.d("path：$path")
                        saveFiles(bitmap, floderPath, fileName)
                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }
                    // The bitmap is recycled after the save attempt whether it succeeded or
                    // failed.
                    bitmap.recycle()
                    proDismiss()
                }
            })
    }

    /**
     * Shared by every WEIXIN share from the dialog. onResult, onError and onCancel each show a
     * toast, and onStart does nothing.
     */
    val umShareListener: UMShareListener = object : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {
            ToastUtils.showShort("成功")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            ToastUtils.showShort("失败")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            ToastUtils.showShort("取消了")
        }

        override fun onStart(p0: SHARE_MEDIA?) {
        }
    }


}
