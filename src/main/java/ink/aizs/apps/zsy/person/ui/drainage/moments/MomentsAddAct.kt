/*
 * Lets the user write a description, pick up to nine images shown in a three-column grid, and save
 * them as a moment. Saving uploads each compressed image as its own request, and submits the
 * moment with the description and the comma-joined URLs once every upload has returned one.
 * mediaList is the shared selection: the picker replaces it, the grid displays it and the upload
 * loop reads it. photosCount and photosList gather the parallel upload results, and the save
 * request is sent only when the count equals mediaList.size. A progress dialog opens before
 * uploading and closes on an upload failure or when the save request answers.
 */
package ink.aizs.apps.zsy.person.ui.drainage.moments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.moments.MomentAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.FullyGridLayoutManager
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GridImageAdapter
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MomentsAddAct : BaseActivity(), View.OnClickListener {
    /**
     * Current selection; it is handed back to the picker as the preselection, and onActivityResult
     * replaces it with a new list.
     */
    private var mediaList: List<LocalMedia?> = ArrayList()
    /**
     * URLs from successful uploads, in the order the responses arrive, which can differ from the
     * selection order.
     */
    private var photosList: MutableList<String?> = ArrayList()
    /**
     * Successful uploads in the current save attempt; it is compared with mediaList.size to decide
     * when to submit.
     */
    private var photosCount = 0

    /**
     * Original paths of the latest selection, rebuilt on each pick.
     */
    private val pics: MutableList<String?> = ArrayList()

    /**
     * One request object reused across save attempts; name and mainPhoto are overwritten before
     * each submit.
     */
    private val momendAdd = MomentAddBean()

    private lateinit var picAdapter: GridImageAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.moments_add_act)
        setKtToolbar("发布素材")
        this.initData()
        // button_mid is the shared toolbar action button, made visible here and labelled as save.
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_mid).text = "保存"

    }

    /**
     * Sets up the grid adapter: its add tile opens the multi-image picker, and tapping a tile
     * previews that item according to its media type.
     */
    private fun initData() {
        //设置多选
        picAdapter = GridImageAdapter(this, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {

                // Images only, up to nine, with the current list preselected so a repeat pick
                // replaces the selection instead of adding to it; compress(true) is what provides
                // the compressPath that the upload reads. The result arrives in onActivityResult
                // under CHOOSE_REQUEST.
                PictureSelector.create(getActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .maxSelectNum(9)
                    .selectionMedia(mediaList)
                    .compress(true)
                    .previewEggs(true)
                    .minimumCompressSize(100)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)


            }
        })
        findViewById<RecyclerView>(R.id.rv_pic).layoutManager = FullyGridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_pic).adapter = picAdapter
        // Kept equal to the picker's maxSelectNum of nine.
        picAdapter.setSelectMax(9)
        // The adapter gets this list instance, and a later pick assigns a new one, so
        // onActivityResult must call setList again.
        picAdapter.setList(mediaList)
        picAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // position indexes mediaList directly, so the adapter's positions are assumed to
                // match the selection order.
                if (mediaList.size > 0) {
                    var localMedia = mediaList[position]
                    // pictureToVideo maps the stored MIME type to a PictureConfig TYPE constant,
                    // and any other value falls through with no preview.
                    var mediaType = PictureMimeType.pictureToVideo(localMedia!!.getPictureType())
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE ->
                            // 预览图片
                            PictureSelector.create(getActivity())
                                .themeStyle(R.style.picture_default_style)
                                .openExternalPreview(position, mediaList);
                        PictureConfig.TYPE_VIDEO -> {
                            // 预览视频
                            PictureSelector.create(getActivity()).externalPictureVideo(localMedia.getPath())
                        }
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(getActivity()).externalPictureAudio(localMedia.getPath())
                    }
                }

            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_mid -> {
                // Rejects an empty or whitespace-only description before any network call.
                if (findViewById<EditText>(R.id.say_something).text == null || StringUtils.isSpace(
                        findViewById<EditText>(
                            R.id.say_something
                        ).text.toString()
                    )
                ) {
                    ToastUtils.showShort("请输入描述")
                    return
                }

                if (mediaList.size <= 0) {
                    ToastUtils.showShort("上传图片")
                    return
                }

                if (mediaList.size > 0) {

                    proShow()
                    // Reset so that a retry after a failed round counts from zero instead of
                    // adding to the earlier results.
                    photosCount = 0
                    photosList.clear()

                    // All uploads are enqueued at once; with three images, whichever response
                    // brings photosCount to 3 triggers the save.
                    for (i in mediaList.indices) {
                        //文件压缩后的路径
                        val compressPath = mediaList[i]?.compressPath
                        val file = File(compressPath)
                        uploadPicture(file)
                    }
                } else {

                    momendAdd.name = findViewById<EditText>(R.id.say_something).text.toString()
                    momendAdd.mainPhoto = ""
                    apiRequest()
                }
            }
        }
    }

    /**
     * Only a successful picker result is handled; a cancelled pick keeps the current selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片、视频、音频选择结果回调

                    mediaList = PictureSelector.obtainMultipleResult(data)
                    // pics is rebuilt so it mirrors only the new selection.
                    if (pics.size > 0) {
                        pics.clear()
                    }
                    for (media in mediaList) {
                        Logger.i("压缩---->" + media?.compressPath)
                        Logger.i("原图---->" + media?.path)
                        Logger.i("裁剪---->" + media?.cutPath)
                        pics.add(media?.path)
                    }

                    Logger.d("mediaList.size==" + mediaList.size)

                    // The list is a new instance, so it is handed over again before refreshing the
                    // grid.
                    picAdapter.setList(mediaList)
                    picAdapter.notifyDataSetChanged()
                }


            }
        }
    }

    /**
     * Sends one file as the "file" field of a multipart form, then either records the returned URL
     * or ends the attempt and dismisses the progress dialog.
     */
    private fun uploadPicture(file: File) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, requestFile)
        val parts = builder.build().parts()

        /*创建ApiStore的实例,并上传文件*/
        val apiStore = ApiStore.create()
        // Retrofit on Android delivers these callbacks on the main thread, which is why views and
        // toasts are used directly inside them.
        apiStore.upload(parts).enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                proDismiss()
                Logger.d("upload - fail - t: " + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                val responseBody = response.body()
                // string() consumes the body, so it is read once and kept in res.
                val res = responseBody?.string()
                Logger.d("upload-response: $res")
                if (res != null) {
                    try {
                        val jsonObject = JSONObject(res)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                // A 200 reply must contain rows.url; if the key is missing, a
                                // JSONException is thrown and caught below, which dismisses
                                // progress.
                                photosList.add(jsonObject.getJSONObject("rows").getString("url"))
                                photosCount++
                                Logger.d("photos：" + photosCount + photosList.size)
                                // With two images, the first success makes the count 1 and nothing
                                // happens; the second makes it 2, which equals size, so the save
                                // runs. If any upload fails, the count never reaches size and the
                                // save is never sent.
                                if (photosCount == mediaList.size) {
                                    momendAdd.name = findViewById<EditText>(R.id.say_something).text.toString();
                                    // For example, URLs u1 and u2 become "u1,u2".
                                    momendAdd.mainPhoto = TextUtils.join(",", photosList).toString();
                                    apiRequest()
                                }
                            }
                            // Status 201 carries an error body whose message is shown through
                            // ErrorInfo.
                            201 -> {
                                proDismiss()
                                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            else -> proDismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        proDismiss()
                    }
                } else {
                    proDismiss()
                }
            }
        })


    }


    /**
     * Posts momendAdd. A 200 reply closes the screen, 201 shows the server's message and 403 opens
     * the login screen; any other status or parse failure only ends the progress dialog.
     */
    private fun apiRequest() {
        Logger.d("momendAdd===" + Gson().toJson(momendAdd))
        ApiStore.create().momentAdd(momendAdd).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Dismissed before parsing, so every outcome below leaves no dialog open.
                proDismiss()
                val res = response.body()?.string()
                Logger.d("success:$res")
                if (res != null) {
                    try {
                        val status = JSONObject(res).getInt("status")

                        when (status) {
                            200 -> {
                                ToastUtils.showShort("添加成功")
                                finish()
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }

                            // The login screen is started with status 403 as an extra, while this
                            // activity stays open underneath.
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

    companion object {
        const val TAG = "MomentsAddAct"
    }
}
