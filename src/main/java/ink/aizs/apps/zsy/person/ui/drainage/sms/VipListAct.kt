/*
 * Lets the user pick members to send a text message to. It pages through a member list from the
 * server, narrowed by a keyword and by a filter drawer, and collects the mobiles of checked
 * members in mobileStr. Each time apiRequest runs, it copies every filter widget into fields and
 * turns the non-empty ones into query parameters. On status 200 it replaces or appends rows in
 * mutableList, checks the rows listed in the mobileList intent extra, and rebinds the row click
 * handlers. crmLevel fills the level filter once, and the select button posts mobileStr on
 * EventBus under the tag sms_crm before closing.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPStaticUtils.getInt
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.StringUtils.isEmpty
import com.blankj.utilcode.util.StringUtils.isSpace
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.CrmBean
import ink.aizs.apps.zsy.person.data.bean.member.CrmLevelBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.member.filter.MemberFilterAdpt
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import java.util.Date

import kotlinx.android.synthetic.main.m_sms_vip_list.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Describe:CRM选择的界面
 */

class VipListAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {



  /**
   * Bound to recycler_view in initRecycle and handed mutableList through setNewData, so it draws
   * the isCheck flags this class sets on the shared row objects.
   */
  val vipAdapter = VipListAdpt()
  /**
   * Rows loaded so far across pages. A refresh clears it only once a status 200 answer arrives,
   * and the row click handlers index into it by adapter position.
   */
  private var mutableList: MutableList<CrmBean.RowsBean> = mutableListOf()
  /**
   * Selected mobiles, posted as the screen's result. summary() shows its size, and select-all only
   * adds a mobile that is not already present.
   */
  var mobileStr:MutableList<String>  = mutableListOf()
  /**
   * The start dates are tested with ::isInitialized before any comparison, because reading a
   * lateinit that no picker has set throws.
   */
  private lateinit var zjxfStartTime:Date
  private lateinit var zjxfEndTime:Date
  private lateinit var regEndTime:Date
  private lateinit var regStartTime:Date

  /**
   * Replaced by crmLevel's status 200 answer. The level click handler searches its rows for the
   * tapped name to find the id that is sent as levelId.
   */
  private var crmLevelBean = CrmLevelBean()
  /**
   * The fields below are overwritten from the widgets at the start of every apiRequest, so they
   * hold the filters of the last request sent.
   */
  private var keywordStr=""//关键字
  /**
   * Either "不限" or a level id as text. Only a value other than "不限" adds levelId to the query.
   */
  private var level="不限"//等级
  private var zcsjF=""//注册时间
  private var zcsjT=""
  /**
   * Holds one of consumeList's labels verbatim. apiRequest maps the label to xfcsF and xfcsT.
   */
  private var xfcs="不限"//消费次数
  private var xfjeF=""//消费金额
  private var xfjeT=""
  private var zjxfF=""//最近消费
  private var zjxfT=""
  private var yefwF=""//余额范围
  private var yefwT=""
  private var jffwF=""//积分范围
  private var jffwT=""
  private var hysrF=""//会员生日
  private var hysrT=""


  /*会员等级*/
  private var levelList = mutableListOf<String>()
  /*消费次数*/
  private var consumeList = mutableListOf<String>()
  /**
   * Each filter list has its own adapter, so each keeps its own highlighted index.
   */
  private val levelAdpt = MemberFilterAdpt()
  private val consumeAdpt = MemberFilterAdpt()


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The layout must be set before initListener and the other calls touch its synthetic view
    // fields.
    setContentView(R.layout.m_sms_vip_list)



    initListener()

    // The IME Done action reloads from page 1 with the current keyword. Returning false leaves the
    // event unconsumed, so the default IME handling still runs.
    keyword.setOnEditorActionListener { _, actionId, _ ->
      when (actionId) {
        EditorInfo.IME_ACTION_DONE -> {
          startRefresh(swipe_refresh)
          initData(true)
        }
      }
      false
    }
    // When the soft keyboard closes, focus moves to ll_root and the list reloads from page 1.
    // Dismissing the keyboard after editing any text filter therefore re-runs the query.
    SoftKeyBoardListener.setListener(getActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
      override fun keyBoardShow(height: Int) {

      }

      override fun keyBoardHide(height: Int) {
        ll_root.isFocusable = true
        ll_root.isFocusableInTouchMode = true
        ll_root.requestFocus()
        startRefresh(swipe_refresh)
        initData(true)
      }
    })

    // initFilters must run first: it puts "不限" at index 0 of levelList, and crmLevel's
    // asynchronous answer later appends the level names behind it.
    initFilters()

    crmLevel()


  }


  /**
   * 设置各种筛选项目的数据
   */
  private fun initFilters() {

    // levelAdpt is given this same list, so the names that crmLevel appends show up after its
    // notifyDataSetChanged.
    levelList.add("不限")

    // These labels are matched literally in apiRequest's when block; a renamed label here must
    // also be renamed there.
    consumeList.add("不限")
    consumeList.add("1次")
    consumeList.add("2-8次")
    consumeList.add("8次以上")

    // Three columns, with horizontal scrolling turned off.
    rv_level.layoutManager = object : GridLayoutManager(getActivity(), 3) {
      override fun canScrollHorizontally(): Boolean = false
    }
    rv_level.adapter = levelAdpt
    levelAdpt.setNewData(levelList)
    // Position 0 resets to "不限". Any other position looks for a level whose name equals the tapped
    // label, and the last match wins. If no row matches, level keeps its old value. Example:
    // levelList ["不限","A","B"] with a tap at position 2 sets level to the id of the row named "B".
    levelAdpt.setOnItemClickListener { _, _, position ->
      if(position==0){
        level="不限"
      }
      for(i in crmLevelBean.rows.indices){
        if(StringUtils.equals(levelList[position],crmLevelBean.rows[i].name)){
          level=crmLevelBean.rows[i].id.toString()
        }
      }
      levelAdpt.setIndex(position)
      levelAdpt.notifyDataSetChanged()

    }


    rv_consume.layoutManager = object : GridLayoutManager(getActivity(), 3) {
      override fun canScrollHorizontally(): Boolean = false
    }
    rv_consume.adapter = consumeAdpt
    consumeAdpt.setNewData(consumeList)
    // Stores the tapped label itself; the request numbers are derived from it only when apiRequest
    // runs.
    consumeAdpt.setOnItemClickListener { _, _, position ->

      xfcs = consumeList[position]

      consumeAdpt.setIndex(position)
      consumeAdpt.notifyDataSetChanged()

    }


  }


  /**
   * 给控件加点击方法
   */
  private fun initListener() {
    // Every clickable view is routed to onClick, which dispatches on the view id.
    arrow_left.setOnClickListener(this)
    fl_filter.setOnClickListener(this)
    pre.setOnClickListener(this)//上一页
    next.setOnClickListener(this)//下一页
    vip_add_cb.setOnClickListener(this)
    sms_select.setOnClickListener(this)

    reg_start_time.setOnClickListener(this)
    reg_end_time.setOnClickListener(this)
    vip_consume_time_1.setOnClickListener(this)
    vip_consume_time_2.setOnClickListener(this)
    vip_birthday_1.setOnClickListener(this)
    vip_birthday_2.setOnClickListener(this)

    // button_left acts as the reset button and button_mid as the confirm button inside the filter
    // drawer.
    button_left.visibility = View.VISIBLE
    button_left.setOnClickListener(this)
    button_left.setTextColor(resources.getColor(R.color.colorAccent))
    button_left.setBackgroundColor(Color.parseColor("#ffffff"))
    button_left.text = "重置"

    button_mid.visibility = View.VISIBLE
    button_mid.setOnClickListener(this)
    button_mid.text = "确定"

  }

  /**
   * 给控件加点击事件
   */
  override fun onClick(v: View) {
    when (v.id) {
      R.id.arrow_left ->
        finish()
      // Resets both chip lists to index 0 and empties the range fields without sending a request.
      // The next request reads the cleared widgets, and the keyword is left as it is.
      R.id.button_left -> {
        //重置
        level="不限"
        levelAdpt.setIndex(0)
        levelAdpt.notifyDataSetChanged()

        xfcs="不限"
        consumeAdpt.setIndex(0)
        consumeAdpt.notifyDataSetChanged()


        // The isSpace check only skips writing to a field that is already blank.
        if (reg_start_time.text != null) {// 注册时间--开始时间
          if (!isSpace(reg_start_time.text.toString())) {
            reg_start_time.text = ""
          }
        }
        if (reg_end_time.text != null) {// 注册时间--结束时间
          if (!isSpace(reg_end_time.text.toString())) {
            reg_end_time.text = ""
          }
        }

        if (vip_consume_amount_1.text != null) {// 选中消费金额范围：开始
          if (!isSpace(vip_consume_amount_1.text.toString())) {
            vip_consume_amount_1.text.clear()
          }
        }
        if (vip_consume_amount_2.text != null) {//选中消费金额范围：结束
          if (!isSpace(vip_consume_amount_2.text.toString())) {
            vip_consume_amount_2.text.clear()
          }
        }

        if (vip_consume_time_1.text != null) {// 最近消费时间范围：开始
          if (!isSpace(vip_consume_time_1.text.toString())) {
            vip_consume_time_1.text = ""
          }
        }
        if (vip_consume_time_2.text != null) {// 最近消费时间范围：结束
          if (!isSpace(vip_consume_time_2.text.toString())) {
            vip_consume_time_2.text = ""
          }
        }

        if (vip_direct_1.text != null) {//选中会员积分范围：开始
          if (!isSpace(vip_direct_1.text.toString())) {
            vip_direct_1.text.clear()
          }
        }
        if (vip_direct_2.text != null) {//选中会员积分范围：结束
          if (!isSpace(vip_direct_2.text.toString())) {
            vip_direct_2.text.clear()
          }
        }
        if (vip_amount_1.text != null) {//选中账户余额范围：开始
          if (!isSpace(vip_amount_1.text.toString())) {
            vip_amount_1.text.clear()
          }
        }
        if (vip_amount_2.text != null) {// 选中账户余额范围：结束
          if (!isSpace(vip_amount_2.text.toString())) {
            vip_amount_2.text.clear()
          }
        }

        if (vip_birthday_1.text != null) {// 会员生日范围：开始
          if (!isSpace(vip_birthday_1.text.toString())) {
            vip_birthday_1.text = ""
          }
        }
        if (vip_birthday_2.text != null) {// 会员生日范围：结束
          if (!isSpace(vip_birthday_2.text.toString())) {
            vip_birthday_2.text = ""
          }
        }



      }
      R.id.fl_filter -> {
        if (drawer_layout.isDrawerOpen(rl_filter)) {
          drawer_layout.closeDrawer(rl_filter)
        } else {
          drawer_layout.openDrawer(rl_filter)
        }
      }
      // Toggles the drawer, then reloads from page 1 with whatever the widgets hold at that
      // moment.
      R.id.button_mid ->{

        if (drawer_layout.isDrawerOpen(rl_filter)) {
          drawer_layout.closeDrawer(rl_filter)
        } else {
          drawer_layout.openDrawer(rl_filter)
        }
        initData(true)
      }

      // Steps back only while page is above 1 and sends isRefresh true, so the answer replaces the
      // rows. Example: from page 3 it requests offset "2".
      R.id.pre -> if (page > 1) {
        page--
        startRefresh(swipe_refresh)
        apiRequest(true, page.toString())
      }
      // Sends isRefresh true as well, so the next page replaces the loaded rows instead of
      // appending to them.
      R.id.next -> {
        page++
        startRefresh(swipe_refresh)
        apiRequest(true, page.toString())
      }
      R.id.vip_add_cb->{//全选或全不选
        // A CheckBox toggles itself before its click listener runs, so this is the new state.
        val cb_state = vip_add_cb.isChecked
        // Select-all adds each loaded member's mobile once; members without a mobile are skipped.
        // Unselect removes every entry equal to a loaded member's mobile and unchecks the member.
        if (cb_state){//全选
          for(i in mutableList.indices) {
            if(mutableList[i].mobile!=null && !isSpace(mutableList[i].mobile)){
              if(!mobileStr.contains(mutableList[i].mobile)) mobileStr.add(mutableList[i].mobile)
              mutableList[i].isCheck=true
            }
          }
        }else if(!cb_state){
          for(i in mutableList.indices) {
            // remove drops only the first match, so the loop repeats until every copy of this
            // mobile is gone.
            while(mobileStr.contains(mutableList[i].mobile)){
              mobileStr.remove(mutableList[i].mobile)
            }
            mutableList[i].isCheck=false

          }
        }

       Logger.d("mobileStr==="+ mobileStr.size)
        // Redraws the check marks and then updates the selected count.
        vipAdapter.notifyDataSetChanged()

        summary()
      }
      R.id.sms_select ->{//确定，返回当前页面
        Logger.d("mobileStr==="+Gson().toJson( mobileStr))
        // Posts the same list object. Subscribers registered for the tag "sms_crm" receive it, and
        // the screen closes.
        EventBus.getDefault().post(mobileStr,"sms_crm")
        finish()
      }
      R.id.reg_start_time -> {// 注册时间--开始时间
        // The soft keyboard is hidden first so it does not cover the picker.
        if(KeyboardUtils.isSoftInputVisible(getActivity())){
          KeyboardUtils.hideSoftInput(getActivity())
        }


        // setType shows only year, month and day. The picked date is written as yyyy-MM-dd, which
        // is the text apiRequest sends as createTimeFrom.
        TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
          override fun onTimeSelect(date: Date, v: View) {

            reg_start_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
            regStartTime=date
          }
        }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()

      }
      R.id.reg_end_time -> {// 注册时间--结束时间
        if(KeyboardUtils.isSoftInputVisible(getActivity())){
          KeyboardUtils.hideSoftInput(getActivity())
        }


        TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
          override fun onTimeSelect(date: Date, v: View) {
            // regEndTime is stored before the check, so it also holds a pick that is then
            // rejected.
            regEndTime=date
            // 尚未选择开始时间时无需比较
            if(!::regStartTime.isInitialized){
              reg_end_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
              return
            }
            Logger.d("endTime:"+TimeUtils.date2Millis(regEndTime)+" startTime:"+ TimeUtils.date2Millis(regStartTime))
            // Compares milliseconds with >=, so an end equal to the start is accepted.
            if(TimeUtils.date2Millis(date)>=TimeUtils.date2Millis(regStartTime)){
              reg_end_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
            }else{
              // A rejected pick leaves the text as it was, so the request keeps the previous end
              // date.
              ToastUtils.showShort("结束时间不可早于开始时间")
            }

          }
        }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()



      }
      R.id.vip_consume_time_1 ->{// 最近消费时间范围：开始
        if(KeyboardUtils.isSoftInputVisible(getActivity())){
          KeyboardUtils.hideSoftInput(getActivity())
        }


        TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
          override fun onTimeSelect(date: Date, v: View) {

            vip_consume_time_1.text = TimeUtils.date2String(date, "yyyy-MM-dd")
            zjxfStartTime=date
          }
        }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()



      }
      R.id.vip_consume_time_2 ->{// 最近消费时间范围：结束
        if(KeyboardUtils.isSoftInputVisible(getActivity())){
          KeyboardUtils.hideSoftInput(getActivity())
        }

        TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
          override fun onTimeSelect(date: Date, v: View) {

            zjxfEndTime=date
            // The || short-circuits when no start date has been picked, so the unset lateinit is
            // never read.
            if(!::zjxfStartTime.isInitialized || TimeUtils.date2Millis(date)>=TimeUtils.date2Millis(zjxfStartTime)){
              vip_consume_time_2.text = TimeUtils.date2String(date, "yyyy-MM-dd")
            }else{
              ToastUtils.showShort("结束时间不可早于开始时间")
            }

          }
        }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()

      }
      R.id.vip_birthday_1 ->{//会员生日范围：开始
        if(KeyboardUtils.isSoftInputVisible(getActivity())){
          KeyboardUtils.hideSoftInput(getActivity())
        }


        TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
          override fun onTimeSelect(date: Date, v: View) {

            // The birthday pickers do no ordering check; each end is accepted as picked.
            vip_birthday_1.text = TimeUtils.date2String(date, "yyyy-MM-dd")

          }
        }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()



      }
      R.id.vip_birthday_2 ->{//会员生日范围：结束
        if(KeyboardUtils.isSoftInputVisible(getActivity())){
          KeyboardUtils.hideSoftInput(getActivity())
        }


        TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
          override fun onTimeSelect(date: Date, v: View) {

            vip_birthday_2.text = TimeUtils.date2String(date, "yyyy-MM-dd")

          }
        }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()



      }
      else -> {
      }
    }
  }


  override fun onStart() {
    super.onStart()
    // Runs on every onStart, so returning to this screen rebinds the adapter and reloads page 1.
    initRecycle()

  }

  private fun initRecycle() {

    recycler_view.layoutManager = LinearLayoutManager(getActivity())
    recycler_view.adapter = vipAdapter
    startRefresh(swipe_refresh)
    initData(true)
    // Load-more goes through initData(false), which advances page before the request.
    vipAdapter.setOnLoadMoreListener({ initData(false) }, recycler_view)
    // Turning the layout off disables the pull gesture, so the user cannot fire onRefresh by
    // pulling.
    swipe_refresh.isEnabled = false
    swipe_refresh.setColorSchemeResources(R.color.colorAccent)
    swipe_refresh.setOnRefreshListener(this)
  }


  override fun onRefresh() {
    initData(true)
  }

  /**
   * A refresh restarts at page 1, and its answer drops the loaded rows. A load-more bumps page
   * before the request, so page always names the page being fetched.
   */
  private fun initData(isRefresh: Boolean) {
    if (isRefresh) {
      page = 1
    } else {
      page++
    }

    apiRequest(isRefresh,page.toString())
  }



  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_filter, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // Toggles the same drawer as fl_filter.
      R.id.filter -> {
        if (drawer_layout.isDrawerOpen(rl_filter)) {
          drawer_layout.closeDrawer(rl_filter)
        } else {
          drawer_layout.openDrawer(rl_filter)
        }
      }
    }

    return super.onOptionsItemSelected(item)
  }




  /**
   * 网络请求
   */
  private fun apiRequest(isRefresh: Boolean,offset:String) {
   // offset carries the page number as text, not a row offset. Every call reads all widgets
   // afresh, so the query reflects the screen at send time.
   keywordStr=keyword.text.toString()
    zcsjF=reg_start_time.text.toString()
    zcsjT=reg_end_time.text.toString()
    xfjeF=vip_consume_amount_1.text.toString()
    xfjeT=vip_consume_amount_2.text.toString()
    zjxfF=vip_consume_time_1.text.toString()
    zjxfT=vip_consume_time_2.text.toString()
    yefwF=vip_amount_1.text.toString()
    yefwT=vip_amount_2.text.toString()
    jffwF=vip_direct_1.text.toString()
    jffwT=vip_direct_2.text.toString()
    hysrF=vip_birthday_1.text.toString()
    hysrT=vip_birthday_2.text.toString()

    // offset is always present; each filter is added only when its field is non-empty.
    val map = HashMap<String, String>()
    map["offset"] = offset
    if(!isEmpty(keywordStr)){
      map["keyword"] = keywordStr
    }
    if (!StringUtils.equals(level,"不限")){
      map["levelId"] = level
    }

    if(!isEmpty(zcsjF)){
      map["createTimeFrom"] = zcsjF
    }
    if(!isEmpty(zcsjT)){
      map["createTimeTo"] = zcsjT
    }
    // Example: "2-8次" sends xfcsF=2 and xfcsT=8, while "8次以上" sends only xfcsF=8. "不限" or any
    // other label adds nothing.
    when(xfcs){
      "1次"->{
        map["xfcsF"] = "1"
      }
      "2-8次"->{
        map["xfcsF"] = "2"
        map["xfcsT"] = "8"
      }
      "8次以上"->{
        map["xfcsF"] = "8"
      }

    }

    if(!isEmpty(xfjeF)){
      map["xfjeF"] = xfjeF
    }
    if(!isEmpty(xfjeT)){
      map["xfjeT"] = xfjeT
    }
    if(!isEmpty(zjxfF)){
      map["zjrqF"] = zjxfF
    }
    if(!isEmpty(zjxfT)){
      map["zjrqT"] = zjxfT
    }
    if(!isEmpty(yefwF)){
      map["chargeMoneyF"] = yefwF
    }
    if(!isEmpty(yefwT)){
      map["chargeMoneyT"] = yefwT
    }
    if(!isEmpty(jffwF)){
      map["dqjfF"] = jffwF
    }
    if(!isEmpty(jffwT)){
      map["dqjfT"] = jffwT
    }
    if(!isEmpty(hysrF)){
      map["birthdayF"] = hysrF
    }
    if(!isEmpty(hysrT)){
      // The end key here is birthdayE, while the other upper bounds end in T.
      map["birthdayE"] = hysrT
    }
    // 如果 TYPE 是 1 就是集團

    Logger.d("map======$map")

    val call = if (getInt("mdvipType")==1)ApiStore.create().groupMemberList(map) else ApiStore.create().memberList(map)
    call.enqueue(object : Callback<ResponseBody> {
      // For a load-more, page is rolled back so the next load-more asks for the same page again.
      override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
        stopRefresh(swipe_refresh)
        Logger.d("fail :" + throwable.message)
        if (!isRefresh) {
          page--
          vipAdapter.loadMoreFail()
        }
      }

      override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        stopRefresh(swipe_refresh)
        // The body can be read only once, so it is kept in msg. Retrofit gives a null body for
        // non-2xx answers, and then nothing past stopping the spinner runs.
        val msg = response.body()?.string()
        Logger.d("查询结果success: $msg")
        if (msg != null) {
          try {
            val jsonMessage = JSONObject(msg)
            // status is a field in the JSON body, not the HTTP code. A missing field throws and
            // lands in the catch below.
            val status = jsonMessage.getInt("status")
            when (status) {
              200 -> {
                //解析成功后的结果
                val resJson = Gson().fromJson(msg, CrmBean::class.java)
                if (isRefresh) {
                  // The old rows are dropped only after a successful answer, so a failed refresh
                  // keeps the previous list.
                  mutableList.clear()
                }
                if (resJson.rows.size > 0) {

                  mutableList.addAll(resJson.rows)
                  // Loops over all loaded rows, not just the new page. Each row whose mobile
                  // appears in the comma-separated mobileList extra is checked and added to
                  // mobileStr once. Example: an extra of "m1,m2" checks the rows with mobile m1 or
                  // m2.
                  for(i in mutableList.indices){
                    if(mutableList[i].mobile==null||mutableList[i].mobile==""){mutableList[i].mobile== System.currentTimeMillis().toString()}
                    if(intent.getStringExtra("mobileList")!=null) {
                      val split: Array<out String> =
                        TextUtils.split(intent.getStringExtra("mobileList"), ",")
                      val mutableListString: MutableList<String> = split.toMutableList()
                      for (j in mutableListString.indices) {
                        if (mutableList[i].mobile == mutableListString[j]) {
                          mutableList[i].isCheck = true
                          if (!mobileStr.contains(mutableListString[j])) mobileStr.add(mutableListString[j])

                        }
                      }
                    }

                  }
                  Logger.d("修改后的数据-mutableList=="+Gson().toJson(mutableList))

                  recycler_view.visibility = View.VISIBLE
                  no_data.visibility = View.GONE

                  // Page count, rounding up for a page size of 10. Example: total 25 gives 2+1=3
                  // pages, and total 20 gives 2.
                  if(resJson.total%10==0){
                    totalPage= resJson.total/10
                  }else{
                    totalPage= resJson.total/10+1
                  }

                  // A load-more only calls notify, so the appended rows appear only if the
                  // adapter's data is the mutableList it was given earlier.
                  if (totalPage == 1) {
                    vipAdapter.setNewData(mutableList)
                  } else {
                    if (isRefresh) {
                      vipAdapter.setNewData(mutableList)
                    } else {
                      vipAdapter.notifyDataSetChanged()

                    }
                  }
                  //设置加载更多的状态
                  if (resJson.total > 10 && resJson.rows.size>=10) {
                    if(resJson.rows.size%10==0&&page==totalPage){
                      vipAdapter.loadMoreEnd()
                    }else{
                      vipAdapter.loadMoreComplete()
                    }

                  } else {
                    vipAdapter.loadMoreEnd()
                  }
                  summary()
                  // Both handlers are set again after every non-empty status 200 answer. Tapping a
                  // checked row removes its mobile and unchecks it; tapping an unchecked row adds
                  // its mobile. A row without a mobile only shows a toast.
                  vipAdapter.setOnItemClickListener { _, _, position ->

                    if(mutableList[position].mobile!=null&&mutableList[position].mobile!=""){
                      if(mutableList[position].isCheck){
                        // Each pass removes at most one copy, so up to mutableList.size copies of
                        // the mobile are removed.
                        for (z in 0 until mutableList.size) {
                          if(mobileStr.contains(mutableList[position].mobile)) {
                            mobileStr.remove(mutableList[position].mobile)
                            mutableList[position].isCheck=false
                          }

                        }

                        Logger.d("mutableList-true===" + Gson().toJson(mutableList))


                      }else if(!mutableList[position].isCheck){

                        // A mobile of only whitespace passes the check above but is stored as an
                        // empty string.
                        mobileStr.add(if(mutableList[position].mobile!=null && !isSpace(mutableList[position].mobile))mutableList[position].mobile else "")
                        mutableList[position].isCheck=true
                        Logger.d("mutableList-true===" + Gson().toJson(mutableList))
                      }



                      Logger.d("mobileStr.size="+"item==" + mobileStr.size)

                      summary()
                      vipAdapter.notifyDataSetChanged()
                    }else{
                      ToastUtils.showLong("当前会员没有手机号，不能发送短信")
                    }

                 }


                  // A click on the cb_vip child does the same toggle as tapping the row; clicks on
                  // other child views are ignored.
                  vipAdapter.setOnItemChildClickListener { adapter, view, position ->
                    if(view.id == R.id.cb_vip){
                      if(mutableList[position].mobile!=null&&mutableList[position].mobile!=""){
                        if(mutableList[position].isCheck){
                          for (z in 0 until mutableList.size) {
                            if(mobileStr.contains(mutableList[position].mobile)) {
                              mobileStr.remove(mutableList[position].mobile)
                              mutableList[position].isCheck=false
                            }

                          }

                          Logger.d("mutableList-true===" + Gson().toJson(mobileStr))


                        }else if(!mutableList[position].isCheck){

                          mobileStr.add(if(mutableList[position].mobile!=null &&!isSpace(mutableList[position].mobile))mutableList[position].mobile else "")
                          mutableList[position].isCheck=true
                          Logger.d("mutableList-false===" + Gson().toJson(mobileStr))
                        }

                        summary()
                        vipAdapter.notifyDataSetChanged()
                      }else{
                        ToastUtils.showLong("当前会员没有手机号，不能发送短信")
                      }

                    }

                  }

                } else if (isRefresh) {
                  recycler_view.visibility = View.GONE
                  no_data.visibility = View.VISIBLE
                } else {
                  vipAdapter.loadMoreEnd()
                }
              }
              // Shows the server's error message. For a load-more, page is rolled back.
              201 -> {
                val bean = Gson().fromJson(msg, ErrorInfo::class.java)
                ToastUtils.showShort(bean.errorMessage)
                if (!isRefresh) {
                  page--
                  vipAdapter.loadMoreFail()
                }
              }
              403 -> {
                // Opens LoginAct with the status extra set to 403; this screen stays in the back
                // stack.
                val intent = Intent(getActivity(), LoginAct::class.java).putExtra("status", 403)
                startActivity(intent)
                if (!isRefresh) {
                  page--
                  vipAdapter.loadMoreFail()
                }
              }

            }
          } catch (e: Exception) {
            // Catches both JSON and Gson parse failures. page is rolled back only for a load-more,
            // but loadMoreFail runs in both cases.
            e.printStackTrace()
            ToastUtils.showShort("数据解析失败")
            if (!isRefresh) page--
            vipAdapter.loadMoreFail()
          }
        }

      }

    })

  }

  /**
   * crm会员等级
   */
  private fun crmLevel() {
    // Asks for offset 1 with length 100 in a single request, so only the levels in that one page
    // are offered.
    val map = HashMap<String, String>()
    map["offset"] = "1"
    map["length"] = "100"


   // The same mdvipType switch between group and single-store endpoints as in apiRequest.
   val call = if (getInt("mdvipType")==1)ApiStore.create().groupCrmLevel(map) else ApiStore.create().crmLevel(map)
    call.enqueue(object : Callback<ResponseBody> {
      override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
        // Stops the same swipe_refresh spinner that apiRequest uses.
        stopRefresh(swipe_refresh)
        Logger.d("level-fail :" + throwable.message)
      }

      override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        stopRefresh(swipe_refresh)
        val msg = response.body()?.string()
        Logger.d("level-success:" + msg)
        if (msg != null) {
          try {
            val jsonMessage = JSONObject(msg)
            val status = jsonMessage.getInt("status")
            when (status) {
              200 -> {
                //解析成功后的结果

                crmLevelBean = Gson().fromJson(msg, CrmLevelBean::class.java)
                if (crmLevelBean.rows.size > 0) {
                  for(i in crmLevelBean.rows.indices){
                    // crmLevel runs only from onCreate, so the names are appended once and not
                    // again on each onStart reload.
                    levelList.add(crmLevelBean.rows[i].name)
                  }

                  levelAdpt.notifyDataSetChanged()



                } else {
                  // With no levels and no members loaded, the empty state is shown.
                  if (mutableList.isEmpty()) {
                    recycler_view.visibility = View.GONE
                    no_data.visibility = View.VISIBLE
                  }
                }
              }
              201 -> {
                val bean = Gson().fromJson(msg, ErrorInfo::class.java)
                ToastUtils.showShort(bean.errorMessage)

              }
              403 -> {
                val intent = Intent(getActivity(), LoginAct::class.java).putExtra("status", 403)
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
   * Counts the entries of mobileStr, so any duplicate or empty entry is counted too.
   */
  fun summary() {
    vip_count.text=mobileStr.size.toString()

  }

  companion object {

    const val TAG = "VipListAct"
  }


}
