/*
 * Lets the user compose a moment from up to nine images and a caption. On save, each compressed
 * image is uploaded as a multipart form, and only after every upload returns a URL are the caption
 * and the joined URLs posted. The stored mdvipType chooses which of two add endpoints receives the
 * post. mediaList is the shared state: the picker result replaces it, the grid adapter shows it,
 * and the upload counter is compared against its size. The progress dialog shown at save is closed
 * on failure or on the final response.
 */
package ink.aizs.apps.zsy.group.home.moment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.SPStaticUtils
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
import ink.aizs.apps.zsy.person.data.bean.drainage.moments.MomentBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.FullyGridLayoutManager
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GridImageAdapter
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import java.io.File

import kotlinx.android.synthetic.main.zsy_fq_moments_add_act.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FqMomentsAddAct : BaseActivity(), View.OnClickListener {
  /**
   * Counts uploads that returned status 200 in the current save. It is reset before each batch.
   */
  private var photosCount: Int = 0
  private lateinit var picAdapter: GridImageAdapter
  private var mediaList: MutableList<LocalMedia> = ArrayList()
  /**
   * Server URLs are appended in the order responses arrive, so their order follows completion
   * rather than selection.
   */
  private var photosList: MutableList<String> = ArrayList()
  private var pics: MutableList<String> = ArrayList()
  /**
   * The body sent by apiRequest, filled from the edited moment, the text box, the uploaded URLs
   * and shared preferences.
   */
  private val momendAdd = MomentAddBean()
  private var fqBean: MomentBean.RowsBean = MomentBean.RowsBean()
  /**
   * Holds the edited moment's existing photo URLs, split on commas.
   */
  var oldPhotos = mutableListOf<String>()
  var newPhotos = mutableListOf<String>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.zsy_fq_moments_add_act)
    setKtToolbar("编辑素材")
    // A caller that sets class to fqMoment must also pass a MomentBean.RowsBean parcelable under
    // fqMoment, or the cast fails.
    if (intent.getStringExtra("class") == "fqMoment") {
      fqBean = intent.getParcelableExtra<Parcelable>("fqMoment") as MomentBean.RowsBean
      // Prefilling happens only for a nonzero id; otherwise the default RowsBean is left as it is.
      if (fqBean.id != 0) {
        val tmp = TextUtils.split(fqBean.mainPhoto, ",")
        oldPhotos.addAll(tmp)
        momendAdd.mainPhoto = fqBean.mainPhoto
        momendAdd.name = fqBean.name
      }
    }
    initData()
    save_material.setOnClickListener(this)
    //软键盘输入高度监听
    SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
      override fun keyBoardShow(height: Int) {
      }

      // When the keyboard closes, focus moves to the root layout so the text field gives it up.
      override fun keyBoardHide(height: Int) {
        rl_root.isFocusable = true
        rl_root.isFocusableInTouchMode = true
        rl_root.requestFocus()
      }
    })
  }

  private fun initData() {
    picAdapter = GridImageAdapter(this, object : GridImageAdapter.onAddPicClickListener {

      // The current mediaList is passed so earlier picks appear preselected. The result returns
      // through onActivityResult with CHOOSE_REQUEST.
      override fun onAddPicClick() {
        //添加图片
        PictureSelector
            .create(activity)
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

    rv_pic.layoutManager = FullyGridLayoutManager(this, 3)
    rv_pic.adapter = picAdapter
    picAdapter.setSelectMax(9)
    // The adapter keeps this list reference, so onActivityResult must call setList again after
    // replacing mediaList.
    picAdapter.setList(mediaList)
    // Preview depends on the media type; images open a pager over the whole list, starting at the
    // tapped position.
    picAdapter.setOnItemClickListener { position, view ->
      if (mediaList.size > 0) {
        val media = mediaList[position]
        when (PictureMimeType.pictureToVideo(media.pictureType)) {
          PictureConfig.TYPE_VIDEO -> //预览视频
            PictureSelector.create(activity).externalPictureVideo(media.path)
          PictureConfig.TYPE_AUDIO -> //预览音频
            PictureSelector.create(activity).externalPictureAudio(media.path)
          PictureConfig.TYPE_IMAGE -> {
            //预览图片
            PictureSelector.create(activity)
                .themeStyle(R.style.picture_default_style)
                .openExternalPreview(position, mediaList)
          }
        }
      }

    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.save_material ->
        when {
          // An empty selection stops the save with a toast.
          mediaList.size <= 0 ->
            ToastUtils.showShort("上传图片")
          mediaList.size > 0 -> {
            proShow()
            // The counter and URL list are cleared so a repeated tap starts from zero. One upload
            // starts per selected item, and they run concurrently.
            photosCount = 0
            photosList.clear()
            for (value in mediaList.indices) {
              // compressPath is used because the picker was asked to compress.
              uploadPicture(File(mediaList[value].compressPath))
            }
          }
          else -> {
            momendAdd.name = if (StringUtils.isEmpty(say_something.text.toString())) "" else say_something.text.toString()
            momendAdd.mainPhoto = ""
            apiRequest()
          }
        }
    }
  }

  //拍照或从相册选择返回
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
      // 图片选择结果回调
      mediaList = PictureSelector.obtainMultipleResult(data)
      if (pics.size > 0) {
        pics.clear()
      }
      for (media in mediaList) {
        Logger.i("压缩---->" + media.compressPath)
        Logger.i("原图----> " + media.path)
        Logger.i("裁剪---->" + media.cutPath)
        pics.add(media.path.toString())
      }
      Logger.d("mediaList.size==${mediaList.size}")
      picAdapter.setList(mediaList)
      picAdapter.notifyDataSetChanged()
    }
  }


  /**
   * 上传文件与信息  post
   */
  private fun uploadPicture(file: File) {
    val builder = MultipartBody.Builder()
    builder.setType(MultipartBody.FORM)
    val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
    builder.addFormDataPart("file", file.name, requestFile)
    val parts = builder.build().parts()
    val store = ApiStore.create()
    store.upload(parts).enqueue(object : Callback<ResponseBody> {


      override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // The JSON status field, not the HTTP code, decides the outcome.
        val res = response.body()?.string()
        Logger.d("upload-response: " + res)
        if (res != null) {
          try {
            val jsonObj = JSONObject(res)
            when (jsonObj.getInt("status")) {
              // A 201 shows the server message and leaves photosCount below the total for this
              // batch, so apiRequest is not reached from it.
              201 -> {
                proDismiss()
                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                ToastUtils.showShort(errorInfo.getErrorMessage())
              }
              200 -> {
                photosList.add(jsonObj.getJSONObject("rows").getString("url"))
                photosCount++
                Logger.d("photos：$photosCount${photosList.size}")
                // With three images, the third 200 raises photosCount to 3, and the caption is
                // sent with mainPhoto "url1,url2,url3". The dialog stays open until apiRequest
                // answers.
                if (photosCount == mediaList.size) {
                  momendAdd.name = say_something.text.toString()
                  momendAdd.mainPhoto = TextUtils.join(",", photosList)
                  apiRequest()
                }
              }
            }
          } catch (e: Exception) {
            // JSON errors, such as a missing status or rows, close the dialog.
            proDismiss()
            e.printStackTrace()
          }

        }
      }

      override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        proDismiss()
        Logger.d("upload - fail - t: " + t.message)
      }
    })
  }

  private fun apiRequest() {
    // logo and nickName come from shared preferences at submit time, not from the edited moment.
    momendAdd.logo = SPStaticUtils.getString("logo")
    momendAdd.nickName = SPStaticUtils.getString("nickName")
    Logger.d("momendAdd=== ${Gson().toJson(momendAdd)} ")

    var call: Call<ResponseBody>? = null
    // Only a stored mdvipType of 1 selects the group endpoint; every other value uses the plain
    // one.
    if (SPStaticUtils.getInt("mdvipType") == 1) {
      call = ApiStore.create().groupMomentAdd(momendAdd)
    } else
      call = ApiStore.create().momentAdd(momendAdd)
    call?.enqueue(object : Callback<ResponseBody> {

      override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // The dialog closes first, whatever the status turns out to be.
        proDismiss()
        val res = response.body()?.string()
        Logger.d("success:" + res)
        if (res != null) {
          try {
            val jsonObj = JSONObject(res)
            when (jsonObj.getInt("status")) {
              201 -> {
                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                ToastUtils.showShort(errorInfo.getErrorMessage())
              }
              // Only status 200 closes the screen. A 201 shows the server message and keeps the
              // form open for another attempt.
              200 -> {
                ToastUtils.showShort("添加成功")
                finish()
              }
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }

        }
      }

      override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        proDismiss()
        Logger.d("fail :" + t.message)
      }


    })
  }

  companion object {
    const val TAG = "MomentsAddAct"
  }
}
