/*
 * Lets the user add a new goods item or edit an existing one. It collects name, code, price,
 * stock, up to nine photos, optional specs and an HTML description, then sends them to one of two
 * endpoints chosen by the stored "mdvipType". The "class" extra sets the mode: empty means add,
 * and any other value means edit, where skuGet loads the item into goodsDetail. Specs and the
 * description come back from other screens as EventBus events tagged "editFinishQI" and "goods".
 * These events set isEditSpec and the attribute lists. On submit, each local photo is uploaded
 * separately into its own slot of photosList, and the upload that completes the set calls skuAdd
 * or skuUpdate.
 */
package ink.aizs.apps.zsy.person.ui.home.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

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
import ink.aizs.apps.zsy.group.bean.home.spec.SpecsBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodsDetail
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GridImageAdapter
import ink.aizs.apps.zsy.person.ui.home.goods.spec.NewSpecsAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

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

/**
 * <p>
 * 商品上架
 * </p>
 */
class GoodsAddAct : BaseActivity(), View.OnClickListener {

    /**
     * True after a non-empty spec list arrives or the loaded item has attributes. While true,
     * price and stock are not validated, and the top-level price and inventory come from the first
     * spec.
     */
    private var isEditSpec = false
    /**
     * Counts photos whose remote URL is already in photosList. It is reset to 0 on each submit and
     * compared with mediaList.size to decide when to send the goods.
     */
    private var photosCount = 0
    /**
     * Assigned in initData during onCreate. skuGet's callback also uses it, but Retrofit delivers
     * enqueue callbacks on the main thread, so that callback runs after onCreate has returned.
     */
    private lateinit var picAdapter: GridImageAdapter
    /**
     * The photos shown in the grid. onActivityResult replaces it with the picker result, and
     * skuGet clears it and refills it in place with server URLs.
     */
    private var mediaList: MutableList<LocalMedia> = ArrayList()
    /**
     * Runs parallel to mediaList: index i holds the remote URL for mediaList[i], or "" until its
     * upload succeeds. Its joined form becomes the photos field.
     */
    private var photosList: MutableList<String> = ArrayList()
    /**
     * Compressed paths from the last picker result. It is rebuilt on every pick and read nowhere
     * else in this class.
     */
    private var pics: MutableList<String> = ArrayList()
    /**
     * Request body for add mode. Spec events and the description event fill it before skuAdd
     * completes it.
     */
    private val good: GoodAdd = GoodAdd()
    /**
     * Description HTML received in add mode. It is handed back to the editor so the editor opens
     * with the current text.
     */
    private var mDetailHtml = ""
    /**
     * Either "" for add mode or the "class" extra. Later checks treat any non-empty value as edit
     * mode.
     */
    private var classIntent = ""
    /**
     * Replaced wholesale by a successful skuGet. Its rows object is the request body for
     * skuUpdate, and rows may be null before that, which is why the description code checks it.
     */
    private var goodsDetail = GoodsDetail()
    /**
     * Specs in the form NewSpecsAct expects. It is posted sticky when that screen opens, and is
     * set from spec events or rebuilt from loaded attributes.
     */
    var specList: List<SpecsBean.RowsBean.DetailVosBean> = ArrayList()
    /**
     * Written only by addSpecEvent. No other code in this class reads it.
     */
    var addSpecList: List<SpecsBean.RowsBean.DetailVosBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must come before skuGet or any other screen posts, so that the spec and
        // description subscribers receive their events. onDestroy unregisters.
        EventBus.getDefault().register(this)
        setContentView(R.layout.goods_add_act)
        val btMid = findViewById<TextView>(R.id.button_mid)
        btMid.visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        // getStringExtra returns null when the extra is absent, and that case is mapped to "" (add
        // mode).
        classIntent = if (intent.getStringExtra("class") == null) "" else intent.getStringExtra("class")
        // A value other than "" or "edit" leaves the toolbar title and button text unset, yet the
        // rest of the class still treats it as edit mode.
        when (classIntent) {
            "" -> {
                setKtToolbar("新增商品")
                btMid.text = "确认新增商品"
            }
            "edit" -> {
                // Starts the asynchronous load. The views it fills are already inflated, and the
                // rest of onCreate finishes before its callback runs.
                skuGet()
                setKtToolbar("修改商品")
                btMid.text = "确认修改商品"
                // The stock row is only hidden. skuGet still writes the current inventory into
                // sku_stock, so stock validation and skuUpdate can still read it.
                findViewById<RelativeLayout>(R.id.rl_stock).visibility = View.GONE
            }
        }
        //监听输入
        findViewById<EditText>(R.id.sku_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Shows the current length against 300, for example 120 characters shows "120/300".
            // Reaching 300 shows a toast but does not cut the text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val fontCount = findViewById<TextView>(R.id.font_count)
                fontCount.text = "${s.length}/300"
                if (s.length >= 300) {
                    ToastUtils.showShort("商品名称最多300字符")
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        findViewById<EditText>(R.id.sku_price).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            //金额最多保留两位小数
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Keeps at most two digits after the point. For "12.345" the point is at index 2
                // and 2+3=5 is less than 6, so the text becomes "12.34". Setting the text runs
                // this watcher again, but now 5 is not less than 5, so the loop stops. The cursor
                // is moved to the end.
                val s = sequence.toString()
                if (s.contains(".")) {
                    if (s.indexOf(".") + 3 < s.length) {
                        val temp = s.substring(0, s.indexOf(".") + 3)
                        findViewById<EditText>(R.id.sku_price).text = Editable.Factory.getInstance().newEditable(temp)
                        findViewById<EditText>(R.id.sku_price).setSelection(temp.length)
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {}
        })

        // When the keyboard closes, focus moves to the root layout so no EditText keeps focus.
        SoftKeyBoardListener.setListener(getActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            override fun keyBoardHide(height: Int) {
                findViewById<RelativeLayout>(R.id.rl_root).isFocusable = true
                findViewById<RelativeLayout>(R.id.rl_root).isFocusableInTouchMode = true
                findViewById<RelativeLayout>(R.id.rl_root).requestFocus()
            }
        })
        // Attaches the listeners. initData then creates the photo grid adapter.
        initLis()
        initData()
    }

    override fun onDestroy() {
        //解除订阅
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Routes the spec row, description row and submit button to onClick. button_mid was already
     * given this listener in onCreate.
     */
    private fun initLis() {
        findViewById<TextView>(R.id.sku_specs).setOnClickListener(this)
        findViewById<TextView>(R.id.sku_detail).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
    }

    /**
     *  录入数据
     */
    private fun initData() {
        // The add tile opens the multi-select image picker with cropping and compression. The
        // chosen images arrive in onActivityResult.
        picAdapter = GridImageAdapter(this, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                // The request code must match the one checked in onActivityResult. The limit of 9
                // matches setSelectMax(9).
                PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .enableCrop(true)
                        .maxSelectNum(9)
                        .compress(true)
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .minimumCompressSize(100) // 小于多少kb的图片不压缩
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        })
        // Shows the photos in a grid three columns wide.
        findViewById<RecyclerView>(R.id.rv_pic).layoutManager = FullyGridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_pic).adapter = picAdapter
        picAdapter.setSelectMax(9)
        // Starts with the current mediaList, which is empty until a pick or skuGet fills it.
        picAdapter.setList(mediaList)
        picAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // Tapping a tile opens a full-screen preview for images, or the external player
                // for video and audio.
                if (mediaList.size > 0) {
                    val localMedia = mediaList[position]
                    val pictureType = localMedia.pictureType
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    // Any other media type does nothing.
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE //图片
                        -> PictureSelector.create(getActivity()).themeStyle(R.style.picture_default_style)
                                .openExternalPreview(position, mediaList)
                        PictureConfig.TYPE_VIDEO //视频
                        -> PictureSelector.create(getActivity()).externalPictureVideo(localMedia.path)
                        PictureConfig.TYPE_AUDIO //音频
                        -> PictureSelector.create(getActivity()).externalPictureAudio(localMedia.path)
                    }
                }
            }
        })
    }

    //  按钮事件
    override fun onClick(v: View) {
        // Each branch leaves for another screen or starts a submit. The results come back through
        // EventBus events or the network callbacks.
        when (v.id) {
            //规格
            R.id.sku_specs -> {
                // NewSpecsAct reports its result under "editFinishQI", which specEvent and
                // addSpecEvent handle.
                val intent = Intent(getActivity(), NewSpecsAct::class.java)
                if (isEditSpec) {
                    // The current specs are posted sticky under "edit", so NewSpecsAct can still
                    // receive them after it starts. This happens once specs have been chosen or loaded.
                    EventBus.getDefault().postSticky(specList, "edit")
                }
                startActivity(intent)
            }
            //商品描述
            R.id.sku_detail -> {
                // GoodsDetailEditAct gets the existing HTML, if there is any, and the int extra
                // "tag" 6. Its result comes back under "goods" to richTextEvent.
                val intent = Intent(this, GoodsDetailEditAct::class.java)
                // Add mode takes the HTML from mDetailHtml, and edit mode takes it from the loaded
                // rows.details. richTextEvent keeps both up to date.
                if (classIntent == "" && !StringUtils.isEmpty(mDetailHtml)) {
                    intent.putExtra("html", mDetailHtml)
                } else if (classIntent != "" && goodsDetail.rows != null) {
                    if (goodsDetail.rows.details != null) {
                        if (!StringUtils.isEmpty(goodsDetail.rows.details)) {
                            intent.putExtra("html", goodsDetail.rows.details)
                        }
                    }
                }
                intent.putExtra("tag", 6)
                startActivity(intent)
            }
            //提交新增商品
            R.id.button_mid -> {
                // Checks run in this order: name not blank, at least one photo, then either spec
                // mode (price and stock skipped) or non-empty price and stock.
                if (StringUtils.isSpace(findViewById<EditText>(R.id.sku_name).text.toString())) {
                    ToastUtils.showShort("请输入商品名称")
                } else if (mediaList.size <= 0) {
                    ToastUtils.showShort("请上传商品图片")
                } else if (isEditSpec) {  //使用规格
                    // photosList is pre-filled with one "" per photo so each upload callback can
                    // write its URL into its own index, whatever order the responses arrive in.
                    photosCount = 0
                    photosList.clear()
                    photosList.addAll(List(mediaList.size) { "" })
                    proShow()
                    // Entries whose path contains "http" are already on the server, such as photos
                    // loaded by skuGet, and count as done. Every other entry uploads its
                    // compressPath file.
                    for (i in 0 until mediaList.size) {
                        if (mediaList[i].path.contains("http")) {
                            photosList[i] = mediaList[i].path
                            photosCount++
                        } else {
                            uploadPicture(File(mediaList[i].compressPath))
                        }
                    }
                    // When every photo is already remote, no upload callback will run, so the
                    // goods are sent here directly through skuUpdate.
                    if (photosCount == mediaList.size) {
                        skuUpdate()
                    }
                } else if (findViewById<EditText>(R.id.sku_price).text == null || StringUtils.isEmpty(findViewById<EditText>(R.id.sku_price).text.toString())) {
                    ToastUtils.showShort("请输入商品价格")
                } else if (findViewById<EditText>(R.id.sku_stock).text == null || StringUtils.isEmpty(findViewById<EditText>(R.id.sku_stock).text.toString())) {
                    ToastUtils.showShort("请输入商品数量")
                } else {  //不用规格
                    // Same photo handling as the spec branch. Here price and stock have been
                    // checked as non-empty first.
                    photosCount = 0
                    photosList.clear()
                    photosList.addAll(List(mediaList.size) { "" })
                    proShow()
                    for (i in 0 until mediaList.size) {
                        if (mediaList[i].path.contains("http")) {
                            photosList[i] = mediaList[i].path
                            photosCount++
                        } else {
                            uploadPicture(File(mediaList[i].compressPath))
                        }
                    }
                    if (photosCount == mediaList.size) {
                        skuUpdate()
                    }
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private fun uploadPicture(file: File) {
        // Builds a multipart form with a single part named "file". It holds the image and the
        // file's own name.
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // MediaType.parse() 里面是上传的文件类型。
        val body = RequestBody.create(MediaType.parse("image/*"), file)
        // 这里的"file"就是服务端的请求key
        builder.addFormDataPart("file", file.name, body)
        // 构建 MultipartBody 并取出 Part 列表
        val parts = builder.build().parts()
        val apiStore = ApiStore.create()
        val call = apiStore.upload(parts)
        // Finds the slot for this upload before the request is sent. The match is the first
        // mediaList entry whose compressed file equals this file.
        val index = mediaList.indexOfFirst { File(it.compressPath) == file }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Retrofit returns a null body for unsuccessful HTTP codes. In that case nothing
                // here runs.
                val responseStr = response.body()?.string()
                Logger.d("upload-response: $responseStr")
                if (responseStr != null) {
                    try {
                        val rootObj = JSONObject(responseStr)  //object
                        // A missing status, rows or url throws JSONException. The catch below then
                        // closes the progress dialog and shows the message.
                        val status = rootObj.getInt("status")
                        when (status) {
                            200 -> {
                                photosCount++
                                val rows = rootObj.getJSONObject("rows")
                                val url = rows.getString("url")
                                photosList[index] = url
                                Logger.d("photos：$photosCount${photosList.size}")
                                // photosCount counts server images and uploads that returned 200.
                                // The goods are submitted once every entry in mediaList has
                                // succeeded. For example, with 3 local images the third success
                                // triggers the submit. photosList keeps the order of mediaList.
                                if (photosCount == mediaList.size) {
                                    // Add mode ("") creates the goods, and any other mode updates
                                    // them.
                                    if (classIntent == "") {
                                        skuAdd()
                                    } else {
                                        skuUpdate()
                                    }
                                }
                            }
                            // Status 201 carries an error message that is shown as a toast. Other
                            // status values are ignored.
                            201 -> {
                                proDismiss()
                                val feedback = Gson().fromJson(responseStr, ErrorInfo::class.java)
                                ToastUtils.showShort(feedback.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        proDismiss()
                        e.printStackTrace()
                        ToastUtils.showShort(e.message)
                    }
                }
            }

            // A network-level failure stops the waiting dialog. The photos already uploaded stay
            // in photosList until the next submit resets it.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("upload - fail - t: " + t.message)
                proDismiss()
                ToastUtils.showShort(t.message)
            }

        })
    }

    /**
     * 新增商品
     */
    private fun skuAdd() {
        // Without specs, price and stock are parsed from the fields. onClick only checked that
        // they are non-empty, so the fields are expected to hold numbers.
        if (!isEditSpec) {
            good.price = findViewById<EditText>(R.id.sku_price).text.toString().toDouble()
            good.inventory = findViewById<EditText>(R.id.sku_stock).text.toString().toInt()
        } else {
            // With specs, the first spec's price and inventory stand in for the top-level values.
            good.price = good.attributeList[0].price
            good.inventory = good.attributeList[0].inventory
        }
        good.className = ""
        good.skuCode = findViewById<EditText>(R.id.sku_code).text.toString()
        good.skuName = findViewById<EditText>(R.id.sku_name).text.toString()
        // The first photo becomes the main photo. The list has at least one entry because onClick
        // requires a photo.
        good.mainPhoto = photosList[0]
        // Joins the URLs in mediaList order, for example ["a", "b"] becomes "a,b".
        good.photos = TextUtils.join(",", photosList)
        Logger.d("goodAdd===${Gson().toJson(good)}")
        // An mdvipType of 1 posts to the group endpoint. Any other value, including a missing key,
        // posts to skuAdd.
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) ApiStore.create().groupSkuAdd(good) else ApiStore.create().skuAdd(good)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The dialog is closed first, so every outcome below ends without it.
                proDismiss()
                val responseStr = response.body()?.string()
                Logger.d("添加商品 success:$responseStr")
                if (responseStr != null) {
                    try {
                        when (JSONObject(responseStr).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("添加成功")
                                // Posts the string "refApi" with tag "refApi" for subscribers
                                // elsewhere, then closes this screen.
                                EventBus.getDefault().post("refApi", "refApi")
                                finish()
                            }
                            //业务异常
                            201 -> {
                                val feedback = Gson().fromJson(responseStr, ErrorInfo::class.java)
                                ToastUtils.showShort(feedback.errorMessage)
                            }
                            // Status 403 opens the login screen and leaves this one open with its
                            // input.
                            403 -> {
                                startActivity(Intent(getActivity(), LoginAct::class.java))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort(e.message)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                ToastUtils.showShort(t.message)
                Logger.d("添加商品 fail :" + t.message)
            }
        })
    }

    /**
     * Only a successful result for CHOOSE_REQUEST is handled. A cancelled pick leaves the current
     * photos unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intentData: Intent?) {
        super.onActivityResult(requestCode, resultCode, intentData)
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    mediaList = PictureSelector.obtainMultipleResult(intentData)
                    // Rebuilds pics with the compressed path of each new selection.
                    if (pics.size > 0) {
                        pics.clear()
                    }
                    for (media in mediaList) {
                        Logger.i("压缩---->" + media.compressPath)
                        Logger.i("原图---->" + media.path)
                        Logger.i("裁剪---->" + media.cutPath)
                        pics.add(media.compressPath.toString())
                    }
                    Logger.d("mediaList.size==${mediaList.size}")
                    // mediaList now refers to a new list, so it is handed to the adapter again
                    // before the refresh.
                    picAdapter.setList(mediaList)
                    picAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 接收使用规格的数据
     */
    @Subscriber(tag = "editFinishQI")
    fun specEvent(specsQIList: List<SpecsBean.RowsBean.DetailVosBean>) {
        // Both this method and addSpecEvent have the tag "editFinishQI" and the same parameter
        // type. They differ only in storing the list in specList or in addSpecList.
        if (specsQIList.isNotEmpty()) {
            // Hides the manual price and stock block because the specs now supply these values.
            findViewById<LinearLayout>(R.id.ll_qi).visibility = View.GONE
            specList = specsQIList
            // The price and stock fields are emptied because, with isEditSpec set, submit no
            // longer reads or checks them.
            if (findViewById<EditText>(R.id.sku_price).text != null
                    && !StringUtils.isEmpty(findViewById<EditText>(R.id.sku_price).text.toString())) {
                findViewById<EditText>(R.id.sku_price).text.clear()
            }
            if (findViewById<EditText>(R.id.sku_stock).text != null
                    && !StringUtils.isEmpty(findViewById<EditText>(R.id.sku_stock).text.toString())) {
                findViewById<EditText>(R.id.sku_stock).text.clear()
            }
            findViewById<TextView>(R.id.sku_specs).hint = "已添加"
            // Both modes replace the spec list with a fresh one: goodsDetail.rows.attributeList in
            // edit mode, good.attributeList in add mode.
            if (classIntent != "") {
                goodsDetail.rows.attributeList = ArrayList()
                for (i in specsQIList.indices) {
                    val attributeListBean = GoodsDetail.RowsBean.AttributeListBean()
                    // Double-quote characters are removed from each spec name. Price maps to price
                    // and qty maps to inventory.
                    attributeListBean.spec = specsQIList[i].name.replace("\"", "")
                    attributeListBean.price = specsQIList[i].price
                    attributeListBean.inventory = specsQIList[i].qty
                    goodsDetail.rows.attributeList.add(attributeListBean)
                }
            } else {
                good.attributeList = ArrayList()
                for (i in specsQIList.indices) {
                    val attributeListBean = GoodAdd.AttributeListBean()
                    attributeListBean.spec = specsQIList[i].name.replace("\"", "")
                    attributeListBean.price = specsQIList[i].price
                    attributeListBean.inventory = specsQIList[i].qty
                    good.attributeList.add(attributeListBean)
                }
            }
            isEditSpec = true
        } else {
            //未使用规格
            findViewById<LinearLayout>(R.id.ll_qi).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sku_specs).hint = "未添加"
            isEditSpec = false
        }
    }

    /**
     * 接收使用规格的数据
     */
    @Subscriber(tag = "editFinishQI")
    fun addSpecEvent(specsQIList: List<SpecsBean.RowsBean.DetailVosBean>) {
        // Handles the same event as specEvent, with the same field and mode updates. The
        // difference is that the list is kept in addSpecList.
        if (specsQIList.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.ll_qi).visibility = View.GONE
            addSpecList = specsQIList
            if (findViewById<EditText>(R.id.sku_price).text != null
                    && !StringUtils.isEmpty(findViewById<EditText>(R.id.sku_price).text.toString())) {
                findViewById<EditText>(R.id.sku_price).text.clear()
            }
            if (findViewById<EditText>(R.id.sku_stock).text != null
                    && !StringUtils.isEmpty(findViewById<EditText>(R.id.sku_stock).text.toString())) {
                findViewById<EditText>(R.id.sku_stock).text.clear()
            }
            findViewById<TextView>(R.id.sku_specs).hint = "已添加"
            if (classIntent != "") {
                goodsDetail.rows.attributeList = ArrayList()
                for (i in specsQIList.indices) {
                    val attributeListBean = GoodsDetail.RowsBean.AttributeListBean()
                    attributeListBean.spec = specsQIList[i].name.replace("\"", "")
                    attributeListBean.price = specsQIList[i].price
                    attributeListBean.inventory = specsQIList[i].qty
                    goodsDetail.rows.attributeList.add(attributeListBean)
                }
            } else {
                good.attributeList = ArrayList()
                for (i in specsQIList.indices) {
                    val attributeListBean = GoodAdd.AttributeListBean()
                    attributeListBean.spec = specsQIList[i].name.replace("\"", "")
                    attributeListBean.price = specsQIList[i].price
                    attributeListBean.inventory = specsQIList[i].qty
                    good.attributeList.add(attributeListBean)
                }
            }
            isEditSpec = true
        } else {
            //未使用规格
            findViewById<LinearLayout>(R.id.ll_qi).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sku_specs).hint = "未添加"
            isEditSpec = false
        }
    }

    /**
     * 接收商品描述
     */
    @Subscriber(tag = "goods")
    fun richTextEvent(html: String) {
        // Blank HTML is ignored, so an earlier description is kept.
        if (!StringUtils.isSpace(html)) {
            mDetailHtml = html
            good.details = html
            // The HTML is stored for both modes. rows may be null before skuGet succeeds, and ?.
            // skips it then.
            goodsDetail.rows?.details = html
            findViewById<TextView>(R.id.sku_detail).hint = "已添加"
        }
    }

    /**
     * 商品详情 - 编辑商品
     */
    private fun skuGet() {
        // mdvipType 1 looks the item up by the "skuCode" extra and the stored "ownerid". Otherwise
        // it uses the "groupId" extra. The cast requires the chosen extra to be present.
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) ApiStore.create().skuGetNew(intent.getStringExtra("skuCode") as String, SPStaticUtils.getString("ownerid")) else
            ApiStore.create().skuGet(intent.getStringExtra("groupId") as String)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val responseStr = response.body()?.string()
                Logger.d("商品详情 success:$responseStr")
                if (responseStr != null) {
                    try {
                        when (JSONObject(responseStr).getInt("status")) {
                            200 -> {
                                // The whole response replaces goodsDetail, and its rows becomes
                                // the body that skuUpdate sends later.
                                goodsDetail = Gson().fromJson(responseStr, GoodsDetail::class.java)
                                // The comma-separated photo URLs each become a LocalMedia with all
                                // three paths set to the URL. Because the paths contain "http",
                                // submit counts them as uploaded and does not upload them again.
                                val photos = TextUtils.split(goodsDetail.rows.photos, ",")
                                val photoList = photos.toList()
                                if (mediaList.size > 0) {
                                    mediaList.clear()
                                }
                                for(i in photoList.indices) {
                                    val media = LocalMedia()
                                    media.path = photoList[i]
                                    media.cutPath = photoList[i]
                                    media.compressPath = photoList[i]
                                    mediaList.add(media)
                                }
                                // mediaList was changed in place, so a refresh is enough to show
                                // the loaded photos.
                                picAdapter.notifyDataSetChanged()
                                findViewById<EditText>(R.id.sku_code).text = Editable.Factory.getInstance().newEditable(goodsDetail.rows.skuCode)
                                //name
                                findViewById<EditText>(R.id.sku_name).text = Editable.Factory.getInstance().newEditable(goodsDetail.rows.skuName)
                                // Loaded attributes switch the screen to spec mode. specList is
                                // rebuilt from them so NewSpecsAct opens with the current specs.
                                if (goodsDetail.rows.attributeList.size > 0) {
                                    findViewById<LinearLayout>(R.id.ll_qi).visibility = View.GONE
                                    findViewById<TextView>(R.id.sku_specs).hint = "已添加"
                                    isEditSpec = true
                                    specList = goodsDetail.rows.attributeList.map { SpecsBean.RowsBean.DetailVosBean().apply { name = it.spec; price = it.price; qty = it.inventory } }
                                } else {
                                    //没有使用规格
                                    findViewById<LinearLayout>(R.id.ll_qi).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.sku_specs).hint = "未添加"
                                    // Without specs, the price and inventory are written into the
                                    // fields. The stock field is filled even though its row is
                                    // hidden.
                                    findViewById<EditText>(R.id.sku_price).text = Editable.Factory.getInstance().newEditable("${goodsDetail.rows.price}")
                                    findViewById<EditText>(R.id.sku_stock).text = Editable.Factory.getInstance().newEditable("${goodsDetail.rows.inventory}")
                                }
                                //详情
                                if (!StringUtils.isEmpty(goodsDetail.rows.details)) {
                                    findViewById<TextView>(R.id.sku_detail).hint = "已添加"
                                } else {
                                    findViewById<TextView>(R.id.sku_detail).hint = "未添加"
                                }
                            }
                            // 业务异常
                            201 -> {
                                val feedback = Gson().fromJson(responseStr, ErrorInfo::class.java)
                                ToastUtils.showShort(feedback.errorMessage)
                            }
                            403 -> {
                                startActivity(Intent(getActivity(), LoginAct::class.java))
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors are only printed, and the form keeps whatever was filled
                        // before the exception.
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("商品详情 fail :" + t.message)
                ToastUtils.showShort(t.message)
            }
        })
    }

    /**
     * 修改商品
     */
    private fun skuUpdate() {
        // The flag is set to true on every update before the form values are copied into rows.
        goodsDetail.rows.invUpdateLtdFlag = true
        goodsDetail.rows.skuCode = findViewById<EditText>(R.id.sku_code).text.toString()
        goodsDetail.rows.skuName = findViewById<EditText>(R.id.sku_name).text.toString()
        goodsDetail.rows.mainPhoto = photosList[0]
        goodsDetail.rows.photos = TextUtils.join(",", photosList)
        if (!isEditSpec) {
            // Without specs, both inventory and nowInventory take the stock field's value, and
            // price is parsed from the price field.
            goodsDetail.rows.inventory = findViewById<EditText>(R.id.sku_stock).text.toString().toInt()
            goodsDetail.rows.nowInventory = findViewById<EditText>(R.id.sku_stock).text.toString().toInt()
            goodsDetail.rows.price = findViewById<EditText>(R.id.sku_price).text.toString().toDouble()
        } else {
            // With specs, the top-level price and inventory come from the first spec entry, as in skuAdd.
            goodsDetail.rows.price = goodsDetail.rows.attributeList[0].price
            goodsDetail.rows.inventory = goodsDetail.rows.attributeList[0].inventory
        }
        Logger.d("goodsDetail=====${Gson().toJson(goodsDetail.rows)}")
        // The mdvipType choice matches skuAdd: 1 goes to the group update endpoint, and anything
        // else goes to skuUpdate.
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) ApiStore.create().groupSkuUpdate(goodsDetail.rows) else ApiStore.create().skuUpdate(goodsDetail.rows)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val responseStr = response.body()?.string()
                Logger.d("更新商品 success:$responseStr")
                if (responseStr != null) {
                    try {
                        // Only status 200 is acted on: a toast, the "refApi" post and finish. Any
                        // other status just leaves the screen open.
                        if (JSONObject(responseStr).getInt("status") == 200) {
                            ToastUtils.showShort("修改成功")
                            EventBus.getDefault().post("refApi", "refApi")
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // A network failure shows the message and closes the dialog, and the form stays as it
            // was.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("更新商品 :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }
        })
    }
}
