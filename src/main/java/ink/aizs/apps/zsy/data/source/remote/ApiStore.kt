/*
 * Describes the app's HTTP API as a Retrofit service interface and builds the client that carries
 * out its calls. Each interface method pairs an HTTP verb and a path relative to one fixed base
 * address with parameters taken from its arguments. Most return a Call of the raw response body;
 * the two download methods return an RxJava Observable. The companion's create() parses the base
 * address, builds an OkHttp client with 60-second timeouts and an added interceptor, adds Gson and
 * the RxJava 2 adapter to Retrofit, and returns a generated implementation. Callers get an
 * ApiStore only through create(), then call its methods and execute or enqueue the returned Call.
 */
package ink.aizs.apps.zsy.data.source.remote

import ink.aizs.apps.zsy.data.bean.OrderRequest
import ink.aizs.apps.zsy.data.bean.WxPayRequest
import ink.aizs.apps.zsy.data.bean.drainage.fission.FissionAddBean
import ink.aizs.apps.zsy.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.zsy.data.bean.drainage.group.MarketGroupAddBean
import ink.aizs.apps.zsy.data.bean.drainage.moments.MomentAddBean
import ink.aizs.apps.zsy.data.bean.drainage.rec_gift.RecGifAddBean
import ink.aizs.apps.zsy.data.bean.drainage.rec_gift.RecGiftBean
import ink.aizs.apps.zsy.data.bean.drainage.red.RedBean
import ink.aizs.apps.zsy.data.bean.drainage.red.RedPacketAddBean
import ink.aizs.apps.zsy.data.bean.drainage.sec.MarketSecKillAddBean
import ink.aizs.apps.zsy.data.bean.drainage.sec.MarketSecKillBean
import ink.aizs.apps.zsy.data.bean.drainage.sms.SmsAddBean
import ink.aizs.apps.zsy.data.bean.drainage.sms.SmsDepositBean
import ink.aizs.apps.zsy.data.bean.drainage.withdraw.ORCBean
import ink.aizs.apps.zsy.data.bean.drainage.yylm.YylmAddBean
import ink.aizs.apps.zsy.data.bean.drainage.yylm.YylmBean
import ink.aizs.apps.zsy.data.bean.home.bargin.BarginAddBean
import ink.aizs.apps.zsy.data.bean.home.cjtk.CjtkEditBean
import ink.aizs.apps.zsy.data.bean.home.coupon.CouponAddBean
import ink.aizs.apps.zsy.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.data.bean.home.group_buy.GroupBuyAddBean
import ink.aizs.apps.zsy.data.bean.home.hbtk.HbtkAddBean
import ink.aizs.apps.zsy.data.bean.home.hbtk.HbtkPayBean
import ink.aizs.apps.zsy.data.bean.home.open_bill.OpenBillPostBean
import ink.aizs.apps.zsy.data.bean.home.pptg.PptgAddBean
import ink.aizs.apps.zsy.data.bean.home.seckill.SeckillAddBean
import ink.aizs.apps.zsy.data.bean.home.tktc.OrderAddBean
import ink.aizs.apps.zsy.data.bean.home.tktc.OrderPayBean
import ink.aizs.apps.zsy.data.bean.home.tktc.PackageAddTk
import ink.aizs.apps.zsy.data.bean.home.tktc.PackageEditBean
import ink.aizs.apps.zsy.data.bean.home.tytc.Experience
import ink.aizs.apps.zsy.data.bean.home.xf.XfAddBean
import ink.aizs.apps.zsy.data.bean.member.MemberAddBean
import ink.aizs.apps.zsy.data.bean.my.MyProxy
import ink.aizs.apps.zsy.data.bean.my.ShopBean
import ink.aizs.apps.zsy.data.bean.my.UpdateUserBean
import ink.aizs.apps.zsy.data.bean.order.OrderSendBean
import ink.aizs.apps.zsy.data.bean.other.Enter
import ink.aizs.apps.zsy.data.bean.other.Enterprise

import io.reactivex.Observable

import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiStore {

    //文章详情
    @GET("km/article/get/{id}")
    fun articleGet(@Path("id") id: String): Call<ResponseBody>

    //文章list
    @GET("km/article/query")
    fun articleList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //文章类型list
    @GET("km/class/query")
    fun articleClass(): Call<ResponseBody>

    //小程序码
    @GET("wx/wxqrcode/store")
    fun accountQr(): Call<ResponseBody>

    //公众号码
    @GET("wx/wxaqrcode/store")
    fun miniQr(): Call<ResponseBody>

    //保存中位数
    @GET("yd/setting/nows")
    fun nows(): Call<ResponseBody>

    //扫描银行卡
    @POST("account/baidu/aip/bankcard")
    fun bankcardORC(@Body orcBean: ORCBean): Call<ResponseBody>

    //所有订单
    @GET("ysb/bus/order/allOrder")
    fun allOrder(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //订单详情
    @GET("ysb/bus/order/get/{id}")
    fun purchaseOrderDetail(@Path("id") id: String): Call<ResponseBody>

    //下单
    @POST("ysb/bus/order/add")
    fun orderAdd(@Body orderAddBean: OrderAddBean): Call<ResponseBody>

    //订单支付
    @POST("ysb/bus/order/ysbPay")
    fun orderPay(@Body orderPayBean: OrderPayBean): Call<ResponseBody>

    //获取物流第三方
    @GET("account/config/sysListDetail?key=logisticsCorp")
    fun logisticsCorp(): Call<ResponseBody>

    //物流跟踪
    @GET("mgt/order/track/{orderNo}")
    fun logisticsTrack(@Path("orderNo") orderNo: String): Call<ResponseBody>

    //二清
    @POST("account/biz/order/unifiedOrder")
    fun smsDeposit(@Body order: SmsDepositBean): Call<ResponseBody>

    //二清记录
    @GET("account/sms/enter/his")
    fun smsDepositHis(): Call<ResponseBody>

    //查看数量
    @GET("account/sms/enter/get/sign")
    fun mySms(): Call<ResponseBody>

    //查看消耗信息
    @GET("account/sms/enter/his")
    fun mySmsConsumeHis(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //修改短信签名
    @GET("account/sms/enter//update/sign")
    fun mySmsSign(@Query("sign") sign: String): Call<ResponseBody>

    //登录
    @FormUrlEncoded
    @POST("account/login")
    fun login(@Field("username") name: String, @Field("password") password: String, @Field("appId") appId: String): Call<ResponseBody>

    //wx登录
    @GET("wx/wxApplogin/wx/user")
    fun wxLogin(@Query("code") code: String, @Query("appName") appName: String): Call<ResponseBody>

    //wx判断微信是否绑定cs
    @GET("account/wxLinkCheck")
    fun wxLinkCheck(@Query("openid") openid: String, @Query("unionid") unionid: String): Call<ResponseBody>

    //wx绑定
    @POST("account/wxLinkToCustomer")
    fun wxBind(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //登出
    @POST("yd/logout")
    fun logout(): Call<ResponseBody>

    //上传验证码
    @POST("account/regcode")
    fun regcode(@Query("name") name: String): Call<ResponseBody>

    //注册验证码检查
    @POST("yd/valregcode")
    fun valRegCode(@Query("name") name: String, @Query("code") code: String): Call<ResponseBody>

    //忘记密码验证码
    @POST("yd/forgetcode")
    fun forgetCode(@Query("name") name: String): Call<ResponseBody>

    //忘记密码验证码检查
    @POST("yd/valforgetcode")
    fun valForgetCode(@Query("name") name: String, @Query("code") code: String): Call<ResponseBody>

    //注册
    @POST("yd/reg")
    fun reg(@Query("name") name: String, @Query("code") code: String, @Query("password") password: String): Call<ResponseBody>

    //重设
    @POST("yd/retps")
    fun retps(@Query("name") name: String, @Query("code") code: String, @Query("password") password: String): Call<ResponseBody>

    //获取个人信息
    @GET("account/getInfo")
    fun userinfo(): Call<ResponseBody>

    //绑定银行卡
    @PUT("account/enterprise/bindingBankAcc")
    fun bindBank(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //修改个人信息
    @PUT("account/customer/update")
    fun updateUserinfo(@Body updateUserBean: UpdateUserBean): Call<ResponseBody>

    //修改推广码
    @PUT("account/customer/updatePush")
    fun updatePush(@Query("name") name: String): Call<ResponseBody>

    //获取企业信息
    @GET("account/enterprise/view")
    fun enterprise(): Call<ResponseBody>

    //修改企业信息
    @PUT("account/enterprise/update")
    fun updateEnterprise(@Body enter: Enterprise.RowsBean): Call<ResponseBody>

    //修改企业信息
    @PUT("account/enterprise/update")
    fun enterUpdate(@Body enter: Enterprise): Call<ResponseBody>

    //获取企业信息
    @GET("account/enterprise/view")
    fun enterGet(): Call<ResponseBody>

    //上传图片
    @Multipart
    @POST("account/image/upload")
    fun uploadPicture(@Query("action") action: String, @Part partList: List<MultipartBody.Part>): Call<ResponseBody>

    //获取行业列表
    @GET("account/category/query")
    fun industry(@Query("appId") appId: String, @Query("type") type: String, @Query("level") level: String): Call<ResponseBody>

    /*
   * 首页
   * */

    //订单概要
    @GET("order/mgt/morder/app/orderSummary")
    fun orderSummary(): Call<ResponseBody>

    //履约买单水位summary
    @GET("ysb/m/op/gate/summary")
    fun market(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //交易列表
    @GET("order/mgt/morder/app/data/trade/list")
    fun orderTrade(@Query("customDateRange") customDateRange: String): Call<ResponseBody>

    //履约买单水位summary
    @GET("order/mgt/morder/app/fs/summary")
    fun openBillWater(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //履约买单
    @POST("order/mgt/morder/sel")
    fun sel(@Body postBean: OpenBillPostBean): Call<ResponseBody>

    //查询订单
    @GET("order/mgt/morder/app/query")
    fun order(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //订单详情
    @GET("order/mgt/morder/get/{id}")
    fun orderSkuDetail(@Path("id") id: String): Call<ResponseBody>

    /*
    * 订单发货
    * */
    //订单获取物流
    @GET("order/mgt/morder/confirm/{id}")
    fun orderGetSku(@Path("id") id: String): Call<ResponseBody>

    //订单确认
    @GET("order/mgt/morder/confirm/{id}")
    fun td(@Path("id") id: String, @QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /*
   * 订单扫码接货
   * */
    //获取提货列表
    @GET("order/mgt/morder/getPickupDetails/{code}")
    fun pickupDetails(@Path("code") id: String): Call<ResponseBody>

    //获取扫码接货
    @POST("order/mgt/morder/confirmApp/{code}")
    fun workOff(@Path("code") id: String, @QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /*
   * 订单平台发货
   * */
    //订单获取物流
    @POST("order/mgt/morder/waybill")
    fun orderSendSku(@Body orderSendBean: OrderSendBean): Call<ResponseBody>

    /*
    * crm
    * */
    //客户列表
    @GET("yd/crm/query")
    fun crmList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //修改门店信息
    @PUT("yd/store/update")
    fun updateShop(@Body shopBean: ShopBean.RowsBean): Call<ResponseBody>

    /*
    * SKU
    * */
    //sku详情
    @GET("yd/m/sku/upgrade/viewsku/{groupId}")
    fun skuGet(@Path("groupId") groupId: String): Call<ResponseBody>

    //sku扫码
    @GET("yd/m/sku/upgrade/viewskuByCode/app")
    fun skuInventory(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //获取sku分组
    @GET("yd/sku/series/query")
    fun skusList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //获取sku列表
    @GET("yd/m/sku/upgrade/all")
    fun skuList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //获取sku列表
    @GET("yd/m/sku/upgrade/skuList")
    fun drainageSkuList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //获取sku库存
    @GET("yd/m/sku/upgrade/skuList")
    fun skuAll(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //获取sku分类
    @GET("yd/skuclass/query")
    fun skuClass(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //sku删除
    @DELETE("yd/m/sku/upgrade/delete/{groupId}")
    fun skuDelete(@Path("groupId") groupId: String): Call<ResponseBody>

    //sku下架
    @POST("yd/m/sku/upgrade/disabled/{ids}")
    fun skuDisabled(@Path("ids") ids: String): Call<ResponseBody>

    //sku上架
    @POST("yd/m/sku/upgrade/enabled/{ids}")
    fun skuEnabled(@Path("ids") ids: String): Call<ResponseBody>

    //sku_分享
    @GET("yd/sku/group/wxaqr")
    fun skuShare(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //sku_小程序码
    @GET("yd/sku/group/wxaqrCode")
    fun wxQrcode(): Call<ResponseBody>

    //sku_添加
    @POST("yd/m/sku/upgrade/add")
    fun skuAdd(@Body good: GoodAdd): Call<ResponseBody>

    //上传图片
    @Multipart
    @POST("yd/file/action/upload/image")
    fun upload(@Part partList: List<MultipartBody.Part>): Call<ResponseBody>
    /*
    * crm
    * */

    //会员汇总
    @GET("yd/yhj/queryByCrm")
    fun summary(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //跟进记录
    @GET("rep/m/crm/digit")
    fun memberIndex(): Call<ResponseBody>

    //获取会员
    @GET("scrm/mcrm/get/{id}")
    fun memberGet(@Path("id") id: String): Call<ResponseBody>

    //添加会员
    @POST("scrm/mcrm/add")
    fun memberAdd(@Body memberAddBean: MemberAddBean): Call<ResponseBody>

    //添加会员
    @POST("scrm/mcrm/add")
    fun xfAdd(@Body xfAddBean: XfAddBean): Call<ResponseBody>

    //获取会员积分
    @GET("scrm/crm/integral/{id}")
    fun memberIntegral(@Path("id") id: String): Call<ResponseBody>

    //会员列表
    @GET("scrm/mcrm/list")
    fun memberList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //优惠券详情
    @GET("ysb/m/yhj/detail/{id}")
    fun canCouponDetail(@Path("id") id: String): Call<ResponseBody>

    //优惠券核销
    @GET("ysb/m/yhj/writeOff/{id}")
    fun canCouponWriteOff(@Path("id") id: String): Call<ResponseBody>

    /*
    * app端
    * */

    //计算距离
    @GET("ysb/bus/crm/nearbyCrm")
    fun nearCrm(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //本地企业
    @GET("ysb/bus/rule/recomm/industry")
    fun fBus(@Query("id") id: String, @Query("lat") lat: String, @Query("lng") lng: String): Call<ResponseBody>

    //邀请函
    @GET("ysb/bus/rule/entPoster")
    fun inviteJoin(@Query("mainPhoto") mainPhoto: String): Call<ResponseBody>

    //加入圈子
    @GET("ysb/bus/rule/joinAlliance")
    fun join(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //行业确认加入
    @POST("ysb/bus/rule/industryJoin/{enterOwnerId}")
    fun industryJoin(@Path("enterOwnerId") enterOwnerId: String): Call<ResponseBody>

    //客户画像
    @GET("ysb/bus/crm/portrait")
    fun portrait(): Call<ResponseBody>

    /*
    * 电子名片
    * */
    //电子名片
    @GET("ysb/card/visitingCard")
    fun visitingCard(): Call<ResponseBody>

    //小程序码
    @GET("ysb/card/qrCode")
    fun xfQrcode(@Query("uid") uid: String, @Query("id") id: String): Call<ResponseBody>

    //个人名片
    @GET("ysb/card/personSignature")
    fun personSignature(): Call<ResponseBody>

    //名片修改
    @PUT("ysb/card/update")
    fun visitingCardEdit(@Body cjtkEditBean: CjtkEditBean): Call<ResponseBody>

    //名片分享
    @GET("ysb/card/wxaqr")
    fun visitingCardShare(@Query("id") id: String): Call<ResponseBody>

    //获取名片访客
    @GET("ysb/card/pickDetail")
    fun visitingCardList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>
    /*
    * 商家预售
    * */
    //商家预售
    @GET("ysb/bus/sec/orderList")
    fun seckillGoods(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /*
    * 商家成立时间
    * */
    //商家成立时间
    @GET("account/customer/app/indate?appId=YOUR_APP_ID")
    fun indate(): Call<ResponseBody>

    /*
 * 秒杀
 * */
    //获取秒杀
    @GET("ysb/m/seckill/query")
    fun seckill(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //秒杀详情
    @GET("ysb/bus/sec/get/{id}")
    fun seckillDetail(@Path("id") id: String): Call<ResponseBody>

    //秒杀添加
    @POST("ysb/bus/sec/add")
    fun seckillAdd(@Body seckillAddBean: SeckillAddBean): Call<ResponseBody>

    //秒杀上架
    @POST("ysb/bus/sec/enabled/{id}")
    fun seckillEnabled(@Path("id") id: String): Call<ResponseBody>

    //秒杀下架
    @POST("ysb/bus/sec/disabled/{id}")
    fun seckillDisabled(@Path("id") id: String): Call<ResponseBody>

    //秒杀分享
    @GET("ysb/bus/sec/wxaqr")
    fun seckillShare(@Query("id") id: String): Call<ResponseBody>

    //秒杀编辑
    @PUT("ysb/m/seckill/update")
    fun drainageSecEdit(@Body addBean: MarketSecKillBean.RowsBean): Call<ResponseBody>

    //秒杀分享
    @GET("ysb/m/seckill/wxaqr")
    fun drainageSecShare(@Query("id") id: String, @Query("storeId") storeId: Int): Call<ResponseBody>

    //秒杀添加
    @POST("ysb/m/seckill/add")
    fun drainageSecAdd(@Body marketSecKillAddBean: MarketSecKillAddBean): Call<ResponseBody>

    //秒杀下架
    @POST("ysb/m/seckill/disabled/{id}")
    fun drainageSecDisable(@Path("id") id: String): Call<ResponseBody>

    //秒杀启用
    @POST("ysb/m/seckill/enabled/{id}")
    fun drainageSecEnable(@Path("id") id: String): Call<ResponseBody>

    //秒杀详情
    @GET("ysb/m/seckill/get/{id}")
    fun drainageSecDetail(@Path("id") id: String): Call<ResponseBody>

    /*
* 成团
* */
    //获取成团
    @GET("ysb/m/group/query")
    fun groupBuy(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //成团详情
    @GET("ysb/m/group/get/{id}")
    fun groupBuyDetail(@Path("id") id: String): Call<ResponseBody>

    //成团编辑
    @PUT("ysb/m/group/update")
    fun drainageGroupEdit(@Body addBean: MarketSecKillBean.RowsBean): Call<ResponseBody>

    //成团分享
    @GET("ysb/m/group/wxaqr")
    fun groupBuyShare(@Query("id") id: String): Call<ResponseBody>

    //成团分享
    @GET("ysb/m/group/wxaqr")
    fun drainageGroupShare(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //成团添加
    @POST("ysb/m/group/add")
    fun groupBuyAdd(@Body groupBuyAddBean: GroupBuyAddBean): Call<ResponseBody>

    //成团添加
    @POST("ysb/m/group/add")
    fun drainageGroupAdd(@Body marketGroupAddBean: MarketGroupAddBean): Call<ResponseBody>


    //成团启用
    @POST("ysb/m/group/enabled/{id}")

    fun groupBuyEnabled(@Path("id") id: String): Call<ResponseBody>

    //成团下架
    @POST("ysb/m/group/disabled/{id}")
    fun groupBuyDisabled(@Path("id") id: String): Call<ResponseBody>

    //成团详情
    @GET("ysb/m/group/get/{id}")
    fun drainageGroupDetail(@Path("id") id: String): Call<ResponseBody>

    //成团下架
    @POST("ysb/m/group/disabled/{id}")

    fun drainageGroupDisable(@Path("id") id: String): Call<ResponseBody>

    //成团上架
    @POST("ysb/m/group/enabled/{id}")
    fun drainageGroupEnable(@Path("id") id: String): Call<ResponseBody>

    //绑定shop
    @GET("ks/store/query")
    fun shop(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /*
* 优惠券
* */
    //优惠券
    @GET("ysb/m/yhj/query")
    fun coupon(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //获取优惠券Detail
    @GET("ysb/yhj/get/{id}")
    fun couponDetail(@Path("id") id: String): Call<ResponseBody>

    //获取优惠券
    @GET("ysb/app/yhj/collectList")
    fun couponGetList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //优惠券分享二维
    @GET("ysb/yhj/wxaqr")
    fun couponShare(@Query("id") id: String): Call<ResponseBody>

    //优惠券上架
    @POST("ysb/m/yhj/enabled/{id}")
    fun couponStart(@Path("id") id: String): Call<ResponseBody>

    //优惠券下架
    @POST("ysb/m/yhj/disabled/{id}")
    fun couponStop(@Path("id") id: String): Call<ResponseBody>

    //优惠券删除
    @DELETE("ysb/m/yhj/delete/{id}")
    fun couponDelete(@Path("id") id: String): Call<ResponseBody>

    //优惠券添加
    @POST("ysb/m/yhj/add")
    fun couponAdd(@Body couponAddBean: CouponAddBean): Call<ResponseBody>


    /*
     * 砍价
     * */
    //砍价
    @GET("ysb/bus/bargain/query")
    fun bargin(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //砍价详情
    @GET("ysb/bus/bargain/get/{id}")
    fun barginDetail(@Path("id") id: String): Call<ResponseBody>

    //砍价分享二维码
    @GET("ysb/bus/bargain/wxaqr/")
    fun barginShare(@Query("id") id: String): Call<ResponseBody>

    //砍价添加
    @POST("ysb/bus/bargain/add")
    fun barginAdd(@Body barginAddBean: BarginAddBean): Call<ResponseBody>

    //砍价上架
    @POST("ysb/bus/bargain/enabled/{id}")
    fun barginEnabled(@Path("id") id: String): Call<ResponseBody>

    //砍价下架
    @POST("ysb/bus/bargain/disabled/{id}")
    fun barginDisabled(@Path("id") id: String): Call<ResponseBody>

    //砍价记录
    @GET("ysb/bus/bargain/view/his")
    fun barginViewHis(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /*
     * 体验套餐
     * */
    //详情
    @GET("ysb/bus/experitential/get/{id}")
    fun tytcxq(@Path("id") id: String): Call<ResponseBody>

    //体验套餐
    @GET("ysb/bus/experitential/query")
    fun experiencePackage(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //体验套餐
    @GET("ysb/bus/experitential/view/his")
    fun tytcView(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //体验分享
    @GET("ysb/bus/experitential/wxaqr")
    fun tytcShare(@Query("id") id: String): Call<ResponseBody>

    //体验套餐添加
    @POST("ysb/bus/experitential/add")
    fun experiencePackageAdd(@Body experience: Experience.RowsBean): Call<ResponseBody>

    //体验套餐上架
    @POST("ysb/bus/experitential/enabled/{id}")
    fun startExp(@Path("id") id: String): Call<ResponseBody>

    //体验套餐下架
    @POST("ysb/bus/experitential/disabled/{id}")
    fun stopExp(@Path("id") id: String): Call<ResponseBody>

    /*
   * 套餐中心
   * */
    //详情
    @GET("ysb/bus/rule/get/{id}")
    fun tcxq(@Path("id") id: String): Call<ResponseBody>

    //所有
    @GET("ysb/bus/rule/all")
    fun ruleAll(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //我的加入情况
    @GET("ysb/bus/rule/enter")
    fun packageMy(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //同类型情况
    @GET("ysb/bus/rule/recom")
    fun packageRecom(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //附近商家
    @GET("ysb/bus/rule/near")
    fun packageNear(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //我的好友形情
    @GET("ysb/bus/rule/allianceLink")
    fun packageFriends(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //套餐里的记录
    @GET("ysb/bus/rule/view/his")
    fun packageView(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //套餐上架
    @POST("ysb/bus/rule/enabled/{id}")
    fun start(@Path("id") id: String): Call<ResponseBody>

    //套餐下架
    @POST("ysb/bus/rule/disabled/{id}")
    fun stop(@Path("id") id: String): Call<ResponseBody>

    //版本更新
    @GET("account/app/latest/mdand")
    fun  versionCheck(): Call<ResponseBody>

    /*
* 套餐中心
* */
    //我的二清套餐
    @POST("ysb/bus/rule/add")
    fun packageAdd(@Body packageAddTk: PackageAddTk): Call<ResponseBody>

    //我的已购套餐
    @GET("account/biz/package/query")
    fun packagePay(@Query("type") type: String, @Query("appId") appId: String): Call<ResponseBody>

    //我的已购套餐
    @GET("account/biz/package/app/query")
    fun packageAppPay(@Query("appId") appId: String, @Query("way") way: String): Call<ResponseBody>

    //生成二维码
    @GET("ysb/bus/rule/wxaqr")
    fun tktcShare(@Query("id") id: String): Call<ResponseBody>

    //本企业所有套餐
    @GET("ysb/bus/rule/app/all")
    fun tktc(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //更新企业套餐
    @PUT("ysb/bus/rule/update")
    fun tktcUpdate(@Body packageEditBean: PackageEditBean): Call<ResponseBody>

    //短信模板详情
    @GET("scrm/m/ai/push/temp/get/{id}")
    fun modelSmsDetail(@Path("id") id: String): Call<ResponseBody>

    //群发短信
    @POST("scrm/m/ai/push/add")
    fun drainageSmsAdd(@Body smsAddBean: SmsAddBean): Call<ResponseBody>

    //模板
    @GET("scrm/m/ai/push/temp/query")
    fun drainageSmsTemp(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //群发详情
    @GET("scrm/m/ai/push/get/{id}")
    fun drainageSmsGet(@Path("id") id: String): Call<ResponseBody>

    //模板类型
    @GET("scrm/m/ai/push/temp/type")
    fun drainageSmsType(): Call<ResponseBody>

    //模板fission
    @GET("ysb/m/crm/fission/templete")
    fun modelFission(): Call<ResponseBody>

    //待付款汇总
    @GET("yd/m/fs/toPaidSummary")
    fun toPaidSummary(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //我的邀请
    @GET("ysb/bus/info/myInvitation")
    fun myInvite(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //我的团队
    @GET("ysb/bus/info/myGroup")
    fun myTeam(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //模板
    @GET("ysb/m/temp/query")
    fun model(@Query("uid") uid: String, @QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //模板详情
    @GET("ysb/m/temp/get/{id}")
    fun modelDetail(@Path("id") id: String): Call<ResponseBody>

    //模板类型
    @GET("ysb/m/temp/type")
    fun modelType(@Query("length") length: String): Call<ResponseBody>

    //企业信息
    @GET("ysb/bus/info/entDetail")
    fun entDetail(): Call<ResponseBody>

    //收入明细
    @GET("ysb/bus/info/entIncome")
    fun entIncomeMap(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //海报更替
    @GET("ysb/signIn/background")
    fun previewPoster(): Call<ResponseBody>

    //海报
    @GET("ysb/bus/rule/poster")
    fun poster(): Call<ResponseBody>

    //添加代理
    @POST("account/agent/add")
    fun proxy(@Body myProxy: MyProxy): Call<ResponseBody>

    //进件
    @POST("account/enter")
    fun enter(@Body enter: Enter): Call<ResponseBody>

    //保存联盟信息
    @PUT("ysb/bus/info/saveAllianceId")
    fun saveAllianceId(@Query("id") id: Int, @Query("allianceIds") allianceIds: String): Call<ResponseBody>

    //保存圈子信息
    @PUT("ysb/bus/info/saveMembershipId")
    fun saveMembership(@Query("id") id: Int, @Query("membershipIds") membershipIds: String): Call<ResponseBody>

    /*
   * 发圈
   * */
    //列表
    @GET("ysb/m/op/share/query")
    fun momentList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //添加
    @POST("ysb/m/op/share/add")
    fun momentAdd(@Body momentAddBean: MomentAddBean): Call<ResponseBody>

    //分享
    @GET("ysb/m/op/share/op/share/poster")
    fun momentShare(): Call<ResponseBody>

    //删除
    @DELETE("ysb/m/op/share/delete/{id}")
    fun momentDelete(@Path("id") id: String): Call<ResponseBody>

    /*
 * 优惠券
 * */
    //列表
    @GET("ysb/m/union/query")
    fun yyshQuery(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //领取
    @POST("ysb/m/union/obtain2/{id}")
    fun yyshGet(@Path("id") id: String): Call<ResponseBody>

    //分享
    @GET("ysb/m/union/qr/crm/all/{sid}")
    fun yyshAllShare(@Path("sid") sid: Long): Call<ResponseBody>

    //分享
    @GET("ysb/m/union/qr/crm/single/{sid}/{id}")
    fun yyshSingleShare(@Path("sid") sid: Long, @Path("id") id: String): Call<ResponseBody>

    /*
* yylm
* */
    //列表
    @GET("ysb/bus/rule/alliance/overview")
    fun yylm(): Call<ResponseBody>

    //添加
    @POST("ysb/m/union/add")
    fun yylmAdd(@Body yylmAddBean: YylmAddBean): Call<ResponseBody>

    //编辑
    @PUT("ysb/m/union/update")
    fun yylmUpdate(@Body yylmBean: YylmBean.RowsBean): Call<ResponseBody>

    //等级
    @GET("ysb/bus/rule/alliance/get/{id}")
    fun yylmPackage(@Path("id") id: Int): Call<ResponseBody>

    //等级链接
    @GET("ysb/bus/rule/allianceLink")
    fun yylmLinkList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //等级
    @GET("ysb/bus/rule/alliance/get/{id}")
    fun yylmLink(@Path("id") id: Int): Call<ResponseBody>

    //等级
    @GET("ysb/bus/rule/alliance/get/{id}")
    fun yylmPay(@Path("id") id: Int): Call<ResponseBody>

    //领取
    @GET("ysb/m/union/crm")
    fun yylmReceve(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //分享
    @GET("ysb/m/union/qr/poster")
    fun yylmShare(@Query("id") id: String): Call<ResponseBody>

    //当前价格
    @GET("ysb/m/union/show")
    fun yylmNow(): Call<ResponseBody>

    //详情
    @GET("ysb/bus/rule/alliance/get/{id}")
    fun yylmDetail(@Path("id") id: Int): Call<ResponseBody>

    //start
    @POST("ysb/m/union/enabled/{id}")
    fun yylmEnabled(@Path("id") id: String): Call<ResponseBody>

    //stop
    @POST("ysb/m/union/disabled/{id}")
    fun yylmDisabled(@Path("id") id: String): Call<ResponseBody>

    //detail
    @GET("ysb/m/union/get/{id}")
    fun yylmGet(@Path("id") id: String): Call<ResponseBody>

    //最近优惠券
    @GET("ysb/m/union/coupon")
    fun lmthQuery(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /*
* 动态码
* */

    //统一下单
    @POST("account/biz/order/unifiedOrder")
    fun order(@Body order: OrderRequest): Call<ResponseBody>

    //充值
    @POST("account/biz/recharge/unifiedOrder")
    fun wxPay(@Body recharge: WxPayRequest): Call<ResponseBody>

    /*
* 红包
* */
    //礼定义
    @GET("ysb/m/redPack/single/detail")
    fun redPacketList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //礼查询
    @GET("ysb/m/redPack/single/detail")
    fun redPacketViewList(@Query("id") id: String): Call<ResponseBody>

    //礼分享
    @GET("ysb/m/redPack/wxaqr")
    fun redShare(@Query("id") id: String): Call<ResponseBody>

    //礼添加
    @POST("ysb/m/redPack/add")
    fun redPacket(@Body redPacketAddBean: RedPacketAddBean): Call<ResponseBody>

    //礼编辑
    @PUT("ysb/m/redPack/update")
    fun redPacketUpdate(@Body redBean: RedBean.RowsBean): Call<ResponseBody>

    //礼detail
    @GET("ysb/m/redPack/get/{id}")
    fun redPacketGet(@Path("id") id: String): Call<ResponseBody>

    //礼启用
    @POST("ysb/m/redPack/enabled/{id}")
    fun redEnable(@Path("id") id: String): Call<ResponseBody>

    //礼下架
    @POST("ysb/m/redPack/disabled/{id}")
    fun redDisable(@Path("id") id: String): Call<ResponseBody>

    /*
* 推荐有礼
* */
    //添加
    @POST("ysb/m/rec/gift/add")
    fun recGifAdd(@Body recomBean: RecGifAddBean): Call<ResponseBody>

    //编辑
    @PUT("ysb/m/rec/gift/update")
    fun recGiftEdit(@Body recGiftBean: RecGiftBean.RowsBean): Call<ResponseBody>

    //详情
    @GET("ysb/m/rec/gift/get/{id}")
    fun recGiftGet(@Path("id") id: String): Call<ResponseBody>

    //启用
    @POST("ysb/m/rec/gift/enabled/{id}")
    fun recGiftEnabled(@Path("id") id: String): Call<ResponseBody>

    //停用
    @POST("ysb/m/rec/gift/disabled/{id}")
    fun recGiftDisabled(@Path("id") id: String): Call<ResponseBody>

    //分享
    @GET("ysb/m/rec/gift/op/share/poster")
    fun recGiftShare(@Query("id") id: String): Call<ResponseBody>

    //海报
    @GET("ysb/m/rec/gift/op/share/poster")
    fun recGiftHb(@Query("id") id: Int): Call<ResponseBody>

    //活动码
    @GET("ysb/m/rec/gift/op/share/code")
    fun recGiftHdm(@Query("id") id: Int): Call<ResponseBody>

    //易拉宝
    @GET("ysb/m/rec/gift/rollUp/wxaqr")
    fun recGiftYlb(@Query("id") id: Int): Call<ResponseBody>

    /*
* 企业预存
* */
    //预存支付
    @POST("account/biz/order/reqPay")
    fun hbtkPay(@Body smsDepositBean: SmsDepositBean): Call<ResponseBody>

    /*
* 红包
* */
    //红包列表
    @GET("ysb/redPack/query")
    fun hbtk(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //添加红包
    @POST("ysb/redPack/add")
    fun hbtkAdd(@Body hbtkAddBean: HbtkAddBean): Call<ResponseBody>

    //删除红包订单
    @DELETE("ysb/redPack/delete/{id}")
    fun hbtkDelete(@Path("id") id: String): Call<ResponseBody>

    //红包分享
    @GET("ysb/redPack/wxaqr")
    fun hbtkShare(@Query("id") id: String): Call<ResponseBody>

    //红包下架
    @POST("ysb/redPack/disabled/{id}")
    fun hbtkStop(@Path("id") id: String): Call<ResponseBody>

    //红包上架
    @POST("ysb/redPack/enabled/{id}")
    fun hbtkStart(@Path("id") id: String): Call<ResponseBody>

    //红包支付
    @POST("account/biz/order/unifiedOrder")
    fun hbtkPayOpen(@Body hbtkPayBean: HbtkPayBean): Call<ResponseBody>

    //红包添加状态轮询
    @GET("account/biz/op/payStatus")
    fun hbtkPayOpen(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //红包主动查询
    @GET("account/biz/order/payQuery")
    fun hbtkPayQuery(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /*
 * 票据识别
 * */
    //票据识别
    @Multipart
    @POST("account/baidu/aip/unionOCR")
    fun bankcardORCNew(@Query("ocrType") ocrType: String, @Query("c") c: String, @Part partList: List<MultipartBody.Part>): Call<ResponseBody>

    /*
   * Main
   * */
    //主页信息
    @GET("rep/m/main/index")
    fun index(): Call<ResponseBody>

    /*
 * 分享
 * */
    //分享
    @GET("ysb/share/query")
    fun pptgList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    //分享
    @GET("ysb/share/detail/{id}")
    fun pptgDetail(@Path("id") id: String): Call<ResponseBody>

    //分享添加
    @POST("ysb/share/add")
    fun pptgAdd(@Body pptgAddBean: PptgAddBean): Call<ResponseBody>

    //分享
    @GET("ysb/share/wxaqrApp")
    fun pptgShare(@Query("id") id: String): Call<ResponseBody>

    //分享下架
    @POST("ysb/share/disabled/{id}")
    fun pptgStop(@Path("id") id: String): Call<ResponseBody>

    //分享上架
    @POST("ysb/share/enabled/{id}")
    fun pptgStart(@Path("id") id: String): Call<ResponseBody>

    /*
* 裂变
* */
    //裂变
    @GET("ysb/m/crm/fission/get")
    fun fissionDetail(): Call<ResponseBody>

    //编辑
    @PUT("ysb/m/crm/fission/update")
    fun fissionUpdate(@Body fissionAddBean: FissionBean.RowsBean): Call<ResponseBody>

    //添加
    @POST("ysb/m/crm/fission/add")
    fun fissionAdd(@Body fissionAddBean: FissionAddBean): Call<ResponseBody>

    //分享
    @GET("ysb/m/crm/fission/wxaqr")
    fun fissionShare(@Query("storeId") storeId: Int): Call<ResponseBody>

    //分享
    @GET("ysb/m/crm/fission/shop/wxaqr")
    fun fissionHb(@Query("storeId") storeId: Int): Call<ResponseBody>

    //分享
    @GET("ysb/m/crm/fission/rollUp/wxaqr")
    fun fissionYlb(@Query("storeId") storeId: Int): Call<ResponseBody>

    //分享
    @GET("ysb/m/crm/fission/shop/qrCode")
    fun fissionHdm(@Query("storeId") storeId: Int): Call<ResponseBody>

    //裂变启用
    @POST("ysb/m/crm/fission/enabled/{id}")
    fun fissionEnabled(@Path("id") id: String): Call<ResponseBody>

    //裂变停用
    @POST("ysb/m/crm/fission/disabled/{id}")
    fun fissionDisabled(@Path("id") id: String): Call<ResponseBody>

    //关闭订单
    @POST("order/mgt/order/close/{id}")
    fun orderCancel(@Path("id") id: String): Call<ResponseBody>

    @GET
    @Streaming
    fun executeDownload(@Header("Range") range: String, @Url url: String): Observable<ResponseBody>

    @GET
    fun picDownload(@Url url: String): Observable<ResponseBody>

    /**
     * Holds the shared addresses and the only way to build an ApiStore. Because it is a companion
     * object, callers use ApiStore.create() and ApiStore.SMS_LINK without an instance. The const
     * members are inlined at each use at compile time, so code compiled elsewhere keeps the old
     * text until it is rebuilt. VERSION is a plain val, so it is read through a getter. No member
     * here holds mutable state, so reading them from several threads needs no locking.
     */
    companion object {
        // This is the root that every relative endpoint path resolves against. It is private, so
        // only create() reads it. It must end with a slash, because Retrofit's baseUrl throws
        // IllegalArgumentException for an address whose path does not. Without the slash,
        // resolving a relative path such as km/class/query would also drop the last base segment.
        // It must have a full http or https scheme and host, since HttpUrl.parse returns null for
        // anything else and create() would then fail on the non-null assertion.
        private const val BASE_URL = "https://www.shop-api.example/"

        // A public link prefix that ends in an id query key with an empty value. It forms a
        // complete link only once a value is appended, so appending 42 gives a link ending in
        // id=42. It is plain text and never passes through HttpUrl or Retrofit, so nothing here
        // encodes the appended value. A value containing spaces, & or # must be URL-encoded first,
        // or it would split the query. It repeats the host instead of deriving it from BASE_URL,
        // so a host change must be made here too.
        const val SMS_LINK = "www.shop-api.example/qsh5/cp?id="

        // The full address of a web page whose token query key is left empty, completed by
        // appending a token string. The # comes before the question mark, so the query and the
        // token are inside the URL fragment. Under the URL standard, browsers keep the fragment on
        // the client side and do not send it in the HTTP request. Only client-side code on that
        // page can read the token. Like SMS_LINK, it repeats the host instead of deriving it from
        // BASE_URL, so it must be changed together with it.
        const val VIP = "https://www.shop-api.example/qsh5/#/?token="

        // An absolute address rather than a relative path, so it is never resolved against
        // BASE_URL. Changing the base address leaves it unchanged, so a host change must be made
        // here as well. It can be given to a parameter that expects a complete address, such as an
        // @Url argument. As a non-const val, it compiles to a private field with a getter on the
        // companion. Java code reads it as ApiStore.Companion.getVERSION(), not as a static
        // constant, unlike the const members above.
        val VERSION = "https://www.shop-api.example/account/app/latest/jiaand"

        // The public factory: it parses the fixed base address and hands it to the private
        // overload that does the building. Each call builds a new OkHttpClient and Retrofit.
        // Separate ApiStore instances therefore share no connection pool, dispatcher or cache, and
        // each keeps its own idle connections. Keeping one instance and reusing it lets all
        // requests share connections. Calling create() per request opens new connections every
        // time.
        fun create(): ApiStore {

            // OkHttp 3's static HttpUrl.parse returns null for malformed input instead of
            // throwing, and the !! turns that null into an immediate NullPointerException. The
            // constant is a well-formed https address, so parse does not return null here. The
            // parsed form keeps the empty final path segment from the trailing slash, and Retrofit
            // uses it to attach relative paths. Resolving km/class/query against a base whose path
            // is / gives the same host with path /km/class/query.
            val url = HttpUrl.parse(BASE_URL)!!
            // The argument is an HttpUrl, so overload resolution picks the private create(HttpUrl)
            // and this no-argument function does not call itself. The companion does not cache the
            // result. Whichever caller keeps the returned instance decides whether later requests
            // share its client.
            return create(url)
        }

        // Builds the transport first and then the adapter layer, because Retrofit needs the
        // finished client. The connect, read and write timeouts are each 60 seconds. Connect
        // covers TCP and TLS setup. Read limits the wait between incoming bytes, not the whole
        // transfer, so a long streaming download continues as long as data keeps arriving within
        // 60 seconds. Write limits each outgoing write. addInterceptor makes InterceptorEx an
        // application interceptor: it runs once per call, sees the request as Retrofit built it
        // before any redirect or retry, and may change the request or its response.
        private fun create(httpUrl: HttpUrl): ApiStore {

            // Default hostname verification is kept
            val client = OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(InterceptorEx())
                    .build()
            // Combines the base address, the client above and two factories. GsonConverterFactory
            // turns each @Body argument, such as the order or coupon beans, into a JSON request
            // body with a JSON content type. Retrofit's built-in converters are checked first for
            // ResponseBody results, so responses reach callers unparsed. RxJava2CallAdapterFactory
            // handles the Observable return types of the two downloads. Call return types use
            // Retrofit's default adapter. Created without a scheduler, the Rx adapter runs each
            // request synchronously on the subscribing thread.
            val retrofit = Retrofit.Builder()
                    .baseUrl(httpUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()

            // Returns a dynamic proxy that implements ApiStore; annotations are not checked at
            // this point. Retrofit parses and caches each method's request description the first
            // time that method is called. An invalid annotation, such as a {name} placeholder with
            // no matching @Path argument, therefore throws IllegalArgumentException on that first
            // call, not here. The proxy can be used from several threads, since every call returns
            // a new Call. Each Call can be executed or enqueued only once, so a retry needs
            // clone().
            return retrofit.create(ApiStore::class.java)
        }
    }
}
