/*
 * Shows an enterprise's logo and name, and lets the user save a bundled image to external storage.
 * onCreate wires the save button and immediately starts the enterprise request. That request's
 * callback fills the avatar and name views on status 200, toasts the server message on 201 and
 * opens LoginAct on 403. The save button first asks for the storage permission group. Only after
 * it is granted does it decode the image resource and pass it to saveFiles, which writes a JPEG,
 * records its path in picPath and registers the file with the media store.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import de.hdodenhof.circleimageview.CircleImageView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.other.Enterprise
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProxyAuditingAct : BaseActivity(), View.OnClickListener {
    lateinit var bys: ByteArray
    /**
     * lateinit: reading this before saveFiles has reached its assignment throws
     * UninitializedPropertyAccessException, and the unmounted-storage path leaves it unset.
     */
    lateinit var picPath: String
    lateinit var bitmap: Bitmap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.proxy_autiding_act)
        setKtToolbar("轻奢VIP")

        val save = findViewById<TextView>(R.id.proxy_save_code)
        save.setOnClickListener(this)

        enterprise()
    }

    /**
     * Only proxy_save_code is handled; any other id falls through the when without effect.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.proxy_save_code ->{
                // All of the save work sits inside onGranted, so nothing is written unless the
                // storage group is granted at runtime; a refusal only shows the denied toast.
                AndPermission.with(getActivity())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted{
                        // The picture saved is the bundled zsy_wx drawable, not anything loaded
                        // from the server, so it is the same whatever the enterprise request
                        // returned.
                        val bitmap = BitmapFactory.decodeResource(resources,
                            R.mipmap.zsy_wx
                        )
                        val dirPath =
                            Environment.getExternalStorageDirectory().toString()
                        val fileName = UUID.randomUUID().toString().replace("\\-", "")
                        // Only IOException is caught, which covers the unmounted-storage exception
                        // thrown by saveFiles as well as stream write errors.
                        try {
                            saveFiles(bitmap, dirPath, fileName)
                            ToastUtils.showShort("图片保存成功")
                        } catch (e: IOException) {
                            e.printStackTrace()
                            ToastUtils.showShort("图片保存失败")
                        }
                    }
                    .onDenied{
                        ToastUtils.showShort("存储权限被拒绝")
                    }
                    .start()
            }
        }
    }

    private fun enterprise(){
        proShow()
        // proShow here is paired with proDismiss as the first step of both onFailure and
        // onResponse, so it is dismissed whichever way the call ends.
        ApiStore.create()
            .enterprise()
            .enqueue(object : Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    // Only a Throwable whose message is exactly "timeout" gets a toast; every
                    // other failure is just logged.
                    if (t.message.equals("timeout")) ToastUtils.showShort("请求超时")
                    Logger.d("failure-t: ${t.message}")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()

                    // string() consumes the body, so the text is read once here and both
                    // JSONObject and Gson parse this same copy; for a non-2xx response Retrofit
                    // leaves body() null and nothing below runs.
                    val jsonBody = response.body()?.string()
                    Logger.d("response: $jsonBody")

                    jsonBody?.let {
                        try {
                            // The status field decides how the rest is parsed: 200 as Enterprise,
                            // 201 as ErrorInfo, 403 as a redirect to login; any other status does
                            // nothing. A missing status or malformed JSON throws into the catch.
                            val status = JSONObject(it).getInt("status")
                            when(status){
                                200 ->{
                                    val auditing = Gson().fromJson(jsonBody, Enterprise::class.java)
                                    // With null rows both views keep whatever the layout gave
                                    // them.
                                    if (auditing.rows != null){
                                        // avatar_default is shown while loading, when the load
                                        // fails, and when logo is null.
                                        val options = RequestOptions()
                                            .placeholder(R.mipmap.avatar_default)
                                            .error(R.mipmap.avatar_default)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .fallback(R.mipmap.avatar_default)

                                        Glide.with(getActivity()!!)
                                            .load(auditing.rows.logo)
                                            .apply(options)
                                            .into(findViewById<CircleImageView>(R.id.proxy_avatar))

                                        findViewById<TextView>(R.id.proxy_name).text = auditing.rows.entName
                                    }
                                }
                                201 ->{
                                    val errorInfo = Gson().fromJson(jsonBody, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 ->{
                                    startActivity(Intent(getActivity(), LoginAct::class.java))
                                }
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * Writes bm as a JPEG at quality 80 to floderPath/fileName.jpg, creating the folder if needed.
     * When storage is not mounted, it throws an IOException before picPath is set.
     */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        val storageState = Environment.getExternalStorageState()
        if (storageState != Environment.MEDIA_MOUNTED) {
            throw IOException("external storage not mounted")
        }
        // If mkdirs cannot create the folder, FileOutputStream below throws FileNotFoundException,
        // a subclass of IOException, which reaches the caller's catch.
        val appDir = File(floderPath)
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        // For folder /storage/emulated/0 and name abc this gives /storage/emulated/0/abc.jpg;
        // picPath receives it before any byte is written.
        val imagePath = appDir.path + File.separator + fileName + ".jpg"
        picPath = imagePath
        val file = File(imagePath)
        val out = BufferedOutputStream(FileOutputStream(file))
        // Quality 80 out of 100 trades some detail for a smaller file; the stream is flushed and
        // closed before the media store reads the file.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, out)
        out.flush()
        out.close()
        try {
            // insertImage adds a copy of the file to the media store; its errors are only printed
            // so the scan broadcast below still runs.
            MediaStore.Images.Media.insertImage(application.contentResolver, file.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Asks the media scanner to index the saved file itself so that gallery apps can list it.
        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }
}
