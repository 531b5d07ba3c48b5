/*
 * Builds and submits a new group-buy listing. The user enters a name, a quantity, two prices and
 * an end time, picks up to three images and adds group tiers; rich-text details arrive through
 * EventBus. Saving checks the form in a fixed order, then uploads every selected image at once.
 * Each successful upload appends its returned URL to photosList, and when the success count equals
 * the number of images, apiRequest copies the form into groupBuyAddBean and posts it. A progress
 * dialog is shown before uploading, and each path that ends a save dismisses it.
 */
package ink.aizs.apps.zsy.person.ui.home.group_buy

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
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
import ink.aizs.apps.zsy.person.data.bean.home.group_buy.GroupBuyAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.FullyGridLayoutManager
import ink.aizs.apps.zsy.person.ui.home.goods.GoodsDetailEditAct
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GridImageAdapter
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GroupBuyAddAct : BaseActivity(), View.OnClickListener {

    /**
     * Counts successful uploads in the current save. It is reset to 0 before uploading and
     * compared with mediaList.size to decide when to submit.
     */
    private var photosCount: Int = 0

    private lateinit var picAdapter: GridImageAdapter

    /**
     * Whether the first group tier is complete. It starts true and is recomputed on save only when
     * groupList has entries, so an empty tier list keeps the last value.
     */
    private var isGrout: Boolean = true

    /**
     * Images chosen in the picker. Each picker result replaces it with a new list that is handed
     * to picAdapter again, and its size sets how many uploads a save starts.
     */
    private var mediaList: MutableList<LocalMedia> = mutableListOf()

    /**
     * Server URLs from successful uploads, appended in the order the responses arrive, which may
     * differ from the order of mediaList. They are joined with commas into mainPhoto.
     */
    private var photosList: MutableList<String> = mutableListOf()

    /**
     * Holds the compressPath strings of the current selection and is rebuilt on each picker
     * result.
     */
    private var pics: MutableList<String> = mutableListOf()

    /**
     * The request body for the submit. endTime and details are written when the user picks them;
     * the other fields are filled in apiRequest.
     */
    private val groupBuyAddBean = GroupBuyAddBean()

    /**
     * Group tiers shown by adapter and sent as spellGroupType; each new tier starts with zero
     * counts and a zero price.
     */
    private var groupList: MutableList<GroupBuyAddBean.SpellGroupTypeBean> = mutableListOf()

    val adapter: GroupBuyAddAdpt = GroupBuyAddAdpt()

    companion object {
        const val TAG = "GroupBuyAddAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.group_buy_add_act)

        // This registration pairs with the unregister in onDestroy, so richTextEvent stops
        // receiving once the screen is gone.
        EventBus.getDefault().register(this)

        setKtToolbar("新增拼团")
        initData()

        findViewById<RecyclerView>(R.id.rv_group_buy).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_group_buy).adapter = adapter
        adapter.setNewData(groupList)

        // A child click in a row deletes that tier. notifyItemRangeChanged after the removal
        // rebinds the rows that shifted up, so their positions stay correct for later clicks.
        adapter.setOnItemChildClickListener { _, _, position ->
            groupList.removeAt(position)
            adapter.notifyItemRemoved(position)
            adapter.notifyItemRangeChanged(position, groupList.size)
        }

        findViewById<TextView>(R.id.end_time).setOnClickListener(this)
        findViewById<TextView>(R.id.group_buy_content).setOnClickListener(this)
        findViewById<TextView>(R.id.group_buy_add).setOnClickListener(this)

        findViewById<TextView>(R.id.group_buy_save).setOnClickListener(this)

        // Keeps at most two digits after the first dot. For 12.345 the dot is at index 2, so
        // cutIndex is 5; since 5 < 6, the text becomes 12.34 with the cursor at the end. Replacing
        // the text fires onTextChanged again, but cutIndex then equals the length, so nothing
        // changes and it does not loop.
        findViewById<EditText>(R.id.price).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = s.toString()
                if (str.contains(".")) {
                    val index = str.indexOf(".")
                    val cutIndex = index + 3

                    if (cutIndex < str.length) {
                        val truncated = str.substring(0, cutIndex)
                        findViewById<EditText>(R.id.price).text = Editable.Factory.getInstance().newEditable(truncated)
                        findViewById<EditText>(R.id.price).setSelection(truncated.length)
                    }

                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // Applies the same two-decimal cut as the price field, here to the single-buyer price.
        findViewById<EditText>(R.id.group_buy_price).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = s.toString()
                if (str.contains(".")) {
                    val index = str.indexOf(".")
                    val cutIndex = index + 3

                    if (cutIndex < str.length) {
                        val truncated = str.substring(0, cutIndex)
                        findViewById<EditText>(R.id.group_buy_price).text = Editable.Factory.getInstance().newEditable(truncated)
                        findViewById<EditText>(R.id.group_buy_price).setSelection(truncated.length)
                    }

                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.group_buy_add -> {
                // New tiers start at zero, and save treats a first tier with any zero field as
                // incomplete.
                val bean = GroupBuyAddBean.SpellGroupTypeBean()
                bean.crmNum = 0
                bean.crmCount = 0
                bean.groupPrice = 0.0
                groupList.add(bean)
                adapter.notifyDataSetChanged()
                Logger.d("add---groupList======${Gson().toJson(groupList)}")
            }
            R.id.end_time -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }

                // The chosen date is formatted as yyyy/MM/dd HH:mm:ss both for display and for
                // endTime, so the bean holds exactly the text shown.
                val pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, _ ->
                    Logger.d("date：${TimeUtils.date2String(date, "yyyy/MM/dd HH:mm:ss")}")
                    findViewById<TextView>(R.id.end_time).text = TimeUtils.date2String(date, "yyyy/MM/dd HH:mm:ss")
                    groupBuyAddBean.endTime = findViewById<TextView>(R.id.end_time).text.toString()
                })
                        .build()

                pvTime?.show()
            }
            R.id.group_buy_content -> {
                val intent = Intent(activity, GoodsDetailEditAct::class.java)
                // Opens the rich-text editor with tag 5; richTextEvent below handles html posted
                // under the group_buy tag.
                intent.putExtra("tag", 5)
                startActivity(intent)
            }
            R.id.group_buy_save -> {
                Logger.d("groupList======${Gson().toJson(groupList)}")
                // The checks run in order, and only the first failing one shows its toast. Name,
                // quantity, both prices and end time must be non-blank, and at least one image
                // must be selected.
                when {
                    findViewById<EditText>(R.id.group_buy_name).text == null || StringUtils.isSpace(findViewById<EditText>(R.id.group_buy_name).text.toString()) -> ToastUtils.showShort("请输入商品名称")
                    findViewById<EditText>(R.id.group_buy_qty).text == null || StringUtils.isSpace(findViewById<EditText>(R.id.group_buy_qty).text.toString()) -> ToastUtils.showShort("请输入商品数量")
                    findViewById<EditText>(R.id.price).text == null || StringUtils.isSpace(findViewById<EditText>(R.id.price).text.toString()) -> ToastUtils.showShort("请输入价格")
                    findViewById<EditText>(R.id.group_buy_price).text == null || StringUtils.isSpace(findViewById<EditText>(R.id.group_buy_price).text.toString()) -> ToastUtils.showShort("请输入单人购买价格")
                    findViewById<TextView>(R.id.end_time).text == null || StringUtils.isSpace(findViewById<TextView>(R.id.end_time).text.toString()) -> ToastUtils.showShort("请选择结束时间")
                    mediaList.size <= 0 -> ToastUtils.showShort("请上传商品图片")
                    else -> {
                        if (groupList.size > 0) {
                            // Only the first tier is checked. It passes when count, number and
                            // price are all non-zero.
                            isGrout = groupList[0].crmNum != 0 && groupList[0].crmCount != 0 && groupList[0].groupPrice != 0.0
                        }

                        if (isGrout) {
                            // Resetting the counter and the URL list keeps a repeated save from
                            // mixing its results with an earlier attempt's.
                            photosCount=0
                            photosList.clear()

                            proShow()

                            // Starts one concurrent upload per image, using its compressed file.
                            // Submission happens in the upload callback, not here.
                            for (i in 0 until mediaList.size) {
                                uploadPicture(File(mediaList[i].compressPath))
                            }
                        } else ToastUtils.showShort("非法成团数据，请完善")
                    }
                }
            }
        }
    }

    private fun apiRequest() {
        // Runs only from an upload callback after every image has succeeded, so photosList holds
        // one URL per image.
        groupBuyAddBean.skuName = findViewById<EditText>(R.id.group_buy_name).text.toString()
        groupBuyAddBean.mainPhoto = TextUtils.join(",", photosList)
        // toInt throws on a non-numeric quantity. Because this runs inside the upload callback's
        // try, the exception lands in its catch, which dismisses progress and shows the message.
        groupBuyAddBean.qty = findViewById<EditText>(R.id.group_buy_qty).text.toString().toInt()
        groupBuyAddBean.oldPrice = findViewById<EditText>(R.id.price).text.toString()
        groupBuyAddBean.price = findViewById<EditText>(R.id.group_buy_price).text.toString()
        groupBuyAddBean.spellGroupType = groupList
        Logger.d("groupBuyAddBean====${Gson().toJson(groupBuyAddBean)}")

        ApiStore.create().groupBuyAdd(groupBuyAddBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("GroupBuyAddActfail :${t.message}")
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val result = response.body()?.string()
                Logger.d("GroupBuyAddActsuccess:$result")

                try {
                    // A null body makes the subject null, which matches no branch. Any status
                    // other than 200, 403 or 201 is also ignored, and a body that is not JSON
                    // falls to the catch. Progress was already dismissed above in every case.
                    when (result?.let { JSONObject(it) }?.getInt("status")) {
                        200 -> {
                            ToastUtils.showShort("新增成功")
                            finish()

                        }

                        //token过期
                        403 -> {
                            // Status 403 opens the login screen and passes the status along,
                            // leaving this screen open.
                            startActivity(Intent(activity, LoginAct::class.java).apply { putExtra("status", 403) })
                        }
                        //错误信息
                        201 -> {
                            // Status 201 carries an error message, parsed from the body into
                            // ErrorInfo.
                            ToastUtils.showShort(Gson().fromJson(result, ErrorInfo::class.java).errorMessage)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

    }

    private fun initData() {
        // Tapping the add tile opens a multi-select gallery of up to three compressed images, with
        // the current mediaList pre-selected. onActivityResult then replaces the list rather than
        // adding to it.
        picAdapter = GridImageAdapter(this, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(3)
                        .previewImage(true)
                        .enableCrop(false)
                        .compress(true)
                        .selectionMedia(mediaList)
                        .freeStyleCropEnabled(true)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .previewEggs(true)
                        .minimumCompressSize(100)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        })

        findViewById<RecyclerView>(R.id.rv_pic).apply {
            layoutManager = FullyGridLayoutManager(this@GroupBuyAddAct, 3)
            adapter = picAdapter
        }

        picAdapter.setSelectMax(3)

        picAdapter.setList(mediaList)
        // Tapping an item previews the selection. The picture type decides whether a video, audio
        // or image viewer opens, and the image viewer starts at the tapped position over the whole
        // list.
        picAdapter.setOnItemClickListener { position, _ ->
            if (mediaList.size > 0) {
                val media = mediaList[position]
                val mimeType = PictureMimeType.pictureToVideo(media.pictureType)
                when (mimeType) {
                    PictureConfig.TYPE_VIDEO -> // 预览视频
                        PictureSelector.create(activity).externalPictureVideo(media.path)
                    PictureConfig.TYPE_AUDIO -> // 预览音频
                        PictureSelector.create(activity).externalPictureAudio(media.path)
                    PictureConfig.TYPE_IMAGE -> // 预览图片
                        PictureSelector.create(activity)
                                .themeStyle(R.style.picture_default_style) // xml设置主题
                                .openExternalPreview(position, mediaList)
                }
            }
        }
    }

    private fun uploadPicture(compressFile: File) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)//表单类型
        val requestBody = RequestBody.create(MediaType.parse("image/*"), compressFile)

        builder.addFormDataPart("file", compressFile.name, requestBody)

        val parts = builder.build().parts()

        val apiStore = ApiStore.create()
        apiStore.upload(parts).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A failed upload dismisses progress, but uploads already started keep running.
                // The counter then cannot reach mediaList.size, so nothing is submitted.
                proDismiss()
                Logger.d("upload - fail - t: ${t.message}")
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("upload-response: $result")

                try {
                    when (result?.let { JSONObject(it) }?.getInt("status")) {
                        //成功
                        200 -> {
                            // Each success increments the counter and stores the url from rows.
                            // The last success to arrive triggers apiRequest while progress stays
                            // shown.
                            photosCount++
                            photosList.add(JSONObject(result).getJSONObject("rows").getString("url"))
                            Logger.d("photos：$photosCount${photosList.size}")

                            if (photosCount == mediaList.size) {
                                apiRequest()
                            }
                        }
                        //错误信息
                        201 -> {
                            proDismiss()
                            ToastUtils.showShort(Gson().fromJson(result, ErrorInfo::class.java).errorMessage)
                        }
                        else -> proDismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    proDismiss()
                    ToastUtils.showShort(e.message)
                }
            }

        })

    }

    /***************** 选择图片返回 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //选择图片
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {

            // A new list replaces mediaList, so it must be passed to picAdapter again below.
            mediaList = PictureSelector.obtainMultipleResult(data)
            if (pics.size > 0) pics.clear()
            for (media in mediaList) {
                Logger.i("压缩---->" + media.compressPath)
                Logger.i("原图---->" + media.path)
                Logger.i("裁剪---->" + media.cutPath)
                pics.add(media.compressPath.toString())
            }
            Logger.d("mediaList.size==" + mediaList.size)

            picAdapter.setList(mediaList)
            picAdapter.notifyDataSetChanged()

        }
    }

    /***********************EventBus*******************/

    @Subscriber(tag = "group_buy")
    fun richTextEvent(html: String) {
        // Blank html is ignored. Otherwise it becomes the bean's details, and the content field's
        // hint shows that it was added.
        if (!StringUtils.isSpace(html)) {
            groupBuyAddBean.details = html
            findViewById<TextView>(R.id.group_buy_content).hint="已添加"
            Logger.d("html===============$html")
        }
    }
}
