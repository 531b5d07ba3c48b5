/*
 * Lets the user assemble the goods to link to a live stream and bind them on the server. The list
 * moves through EventBus: a sticky list is received on registration, non-sticky list events also
 * replace it, and the add button re-posts the current list as sticky before opening LiveGoodsAct.
 * onCreate starts liveSku, which fetches the SKU codes already linked for the stored "name" value.
 * Confirm sends only the codes not in that set, joined by commas, to skuBind, which closes back
 * past LiveGoodsAct on success.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.live.LivingSkuLinkedBean
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LinkGoodsAct :BaseActivity(),View.OnClickListener {

    /**
     * Current goods list. The same instance is handed to the adapter, so a removal here shows up
     * once notifyDataSetChanged is called.
     */
    private var mutableList = mutableListOf<Goods.RowsBean>()
    /**
     * SKU codes already linked on the server, filled asynchronously by liveSku; confirm leaves
     * these codes out.
     */
    private var livingSkuList:MutableList<String> = mutableListOf()
    /**
     * Scratch list, rebuilt on every confirm tap from the current goods minus livingSkuList.
     */
    private var waitBindingSkuList:MutableList<String> = mutableListOf()
    val adapter =LinkGoodsAdpt()

    companion object {
        const val TAG = "LinkGoodsAct::java.class"
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.add_link->{
                //传递关联好的商品
                EventBus.getDefault().postSticky(mutableList)

                // Because the post above is sticky, it stays available to any subscriber that
                // registers later. It also reaches this activity's own two handlers at once, and
                // they reassign the same list.
                val intent = Intent(getActivity(),LiveGoodsAct::class.java)
                intent.putExtra("class","linkAdd")
                startActivity(intent)
            }
            R.id.live_goods_comfirm ->{
                // Example: goods with SKUs A, B and C, with livingSkuList holding B, give "A,C"
                // for skuBind.
                waitBindingSkuList.clear()
                for (i in 0 until mutableList.size) {
                    if (!livingSkuList.contains(mutableList[i].skuCode)){
                        waitBindingSkuList.add(mutableList[i].skuCode)
                    }
                }
                val join = TextUtils.join(",", waitBindingSkuList)
                skuBind(join)

            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_goods_link)
        // Registering here delivers any pending sticky goods list to linkListData before the
        // RecyclerView is set up. The adapter is a field created at construction, so setNewData
        // already works at that point.
        EventBus.getDefault().register(this)
        setKtToolbar("关联商品")
        initRecycle()
        initListener()
        // Runs asynchronously; livingSkuList stays empty until its reply arrives.
        liveSku()
    }

    /**
     * Receives the most recent sticky list on registration; that list becomes both mutableList and
     * the adapter's data.
     */
    @Subscribe(sticky = true)
    fun linkListData(linkList:MutableList<Goods.RowsBean>){
        mutableList = linkList
        adapter.setNewData(linkList)
    }

    /**
     * Has the same effect for non-sticky list posts that arrive while the activity is registered.
     */
    @Subscribe
    fun addSkuEvent(linkList:MutableList<Goods.RowsBean>){
        mutableList = linkList
        adapter.setNewData(linkList)
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.live_goods_comfirm).setOnClickListener(this)
        findViewById<TextView>(R.id.add_link).setOnClickListener(this)
    }

    private fun initRecycle() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Fires for the remove icon that LinkGoodsAdpt registers as a child click; the position
        // indexes mutableList.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.remove_goods ->{
                    this.mutableList.removeAt(position)
                    this.adapter.notifyDataSetChanged()
                }
            }
        }

    }

    private fun skuBind(code:String){

        val store = ApiStore.create()

        // Sends the stored "mobile" value with the comma-joined SKU codes. On 200 it toasts, then
        // finishes the activities stacked above LiveGoodsAct together with LiveGoodsAct itself. On
        // 201 it toasts the server's error message, and on 403 it opens login.
        store.liveSkuBind(SPStaticUtils.getString("mobile"),code).enqueue(object : Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                Logger.d("商品 fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                // A null body or a reply that cannot be parsed leaves the screen unchanged;
                // network failures are only logged.
                val str = response.body()?.string()
                Logger.d("商品 success:" + str)
                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("商品绑定成功")
                                ActivityUtils.finishToActivity(LiveGoodsAct::class.java, true)

                            }
                            201 ->{
                                val json = Gson()
                                val resultData =json.fromJson<ErrorInfo>(str, ErrorInfo::class.java)
                                ToastUtils.showShort(resultData.errorMessage)
                            }
                            403 -> {
                                startActivity(Intent(getActivity(),LoginAct::class.java))
                            }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

            }

        })
    }

    private fun liveSku(){
        val api = ApiStore.create()
        // Queries the linked SKUs using the string stored under "name"; only statuses 200 and 201
        // are handled.
        api.liveSku(SPStaticUtils.getString("name")).enqueue(object : Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("livesku" + "-" + "success" + ":" + string)
                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        val status = jsonObject.getInt("status")
                        when(status){
                            200 ->{
                                val result = Gson().fromJson(string,LivingSkuLinkedBean::class.java)
                                // Each returned row's skuCode is appended to livingSkuList, which
                                // confirm then uses as its exclusion set.
                                for (i in 0 until result.rows.size){
                                    livingSkuList.add(result.rows[i].skuCode)
                                }

                            }
                            201 ->{
                                val json = Gson()
                                val resultData =json.fromJson<ErrorInfo>(string,ErrorInfo::class.java)
                                ToastUtils.showShort(resultData.errorMessage)
                            }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

            }

        })
    }
}
