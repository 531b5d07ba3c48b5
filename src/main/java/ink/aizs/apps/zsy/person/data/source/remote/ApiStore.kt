/*
 * Defines the app's HTTP API as a single Retrofit service interface and builds its implementation.
 * create() picks the base URL from the zsy.baseUrl system property, falling back to BASE_URL. It
 * then wires an OkHttp client with 60-second timeouts and InterceptorEx, a Gson converter with
 * default adapters for Int, Double, Long and String, and the RxJava2 call adapter. Every relative
 * path below resolves against that base URL. Apart from the three download methods, which return
 * Observable, each endpoint returns Call<ResponseBody>, so callers execute or enqueue it and parse
 * the raw body themselves.
 */
package ink.aizs.apps.zsy.person.data.source.remote

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import ink.aizs.apps.zsy.group.bean.home.purchase.PurAddBean
import ink.aizs.apps.zsy.group.bean.home.purchase.PurBillPayBean
import ink.aizs.apps.zsy.group.bean.home.receipt.ReceiptDetailBean
import ink.aizs.apps.zsy.group.bean.home.sales.NewPayReceiveBean
import ink.aizs.apps.zsy.group.bean.home.sales.SalesAddBean
import ink.aizs.apps.zsy.group.bean.home.spec.SpecAddBean
import ink.aizs.apps.zsy.person.data.bean.OrderRequest
import ink.aizs.apps.zsy.person.data.bean.WxPayRequest
import ink.aizs.apps.zsy.person.data.bean.drainage.fission.FissionAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.zsy.person.data.bean.drainage.group.MarketGroupAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.moments.MomentAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.rec_gift.RecGifAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.rec_gift.RecGiftBean
import ink.aizs.apps.zsy.person.data.bean.drainage.red.RedBean
import ink.aizs.apps.zsy.person.data.bean.drainage.red.RedPacketAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.sec.MarketSecKillAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.sec.MarketSecKillBean
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsDepositBean
import ink.aizs.apps.zsy.person.data.bean.drainage.withdraw.ORCBean
import ink.aizs.apps.zsy.person.data.bean.drainage.yylm.YylmAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.yylm.YylmBean
import ink.aizs.apps.zsy.person.data.bean.home.bargin.BarginAddBean
import ink.aizs.apps.zsy.person.data.bean.home.cjtk.CjtkEditBean
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponAddBean
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodsDetail
import ink.aizs.apps.zsy.person.data.bean.home.group_buy.GroupBuyAddBean
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkAddBean
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkPayBean
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhAddBean
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhDetailBean
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.OpenBillPostBean
import ink.aizs.apps.zsy.person.data.bean.home.pptg.PptgAddBean
import ink.aizs.apps.zsy.person.data.bean.home.seckill.SeckillAddBean
import ink.aizs.apps.zsy.person.data.bean.home.tktc.OrderAddBean
import ink.aizs.apps.zsy.person.data.bean.home.tktc.OrderPayBean
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageAddTk
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageEditBean
import ink.aizs.apps.zsy.person.data.bean.home.tytc.Experience
import ink.aizs.apps.zsy.person.data.bean.home.xf.XfAddBean
import ink.aizs.apps.zsy.person.data.bean.member.MemberActAddBean
import ink.aizs.apps.zsy.person.data.bean.member.MemberRechargeAddBean
import ink.aizs.apps.zsy.person.data.bean.member.MemberRechargeDetailBean
import ink.aizs.apps.zsy.person.data.bean.member.scene.SceneAddBean
import ink.aizs.apps.zsy.person.data.bean.member.scene.SceneResultBean
import ink.aizs.apps.zsy.person.data.bean.my.MyProxy
import ink.aizs.apps.zsy.person.data.bean.my.ShopBean
import ink.aizs.apps.zsy.person.data.bean.my.UpdateUserBean
import ink.aizs.apps.zsy.person.data.bean.order.OrderSendBean
import ink.aizs.apps.zsy.person.data.bean.other.Enter
import ink.aizs.apps.zsy.person.data.bean.other.Enterprise
import ink.aizs.apps.zsy.person.data.bean.work.kcpd.RemarkBean
import ink.aizs.apps.zsy.person.data.bean.work.kcpd.SubmitBean
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbDetailBean
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbSkuAddBean
import ink.aizs.apps.zsy.person.ui.home.xj.bean.XjAddSubmitBean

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

/**
 * Retrofit reads each method's HTTP annotation and parameter annotations through a runtime proxy.
 * So a parameter's annotation, not its Kotlin name, decides where its value goes: URL path, query
 * string, form field, JSON body or multipart part. Several methods below request the same path
 * under different names, and some names are overloaded with a different verb and path per
 * overload. Changing one such method leaves its twins untouched.
 */
interface ApiStore {
    /**
     * Kotlin lets callers reach these members as ApiStore.create(), because they live in the
     * interface's companion object.
     */
    companion object {
        /**
         * This is the default host when the zsy.baseUrl property is unset. Retrofit only accepts a
         * base URL whose path ends in a slash, and this one does.
         */
        private const val BASE_URL = "https://www.app.example/"
        /**
         * Absolute form of the path that versionCheck() requests, for code that needs a plain URL
         * string rather than a call. It is fixed from BASE_URL at compile time, so it ignores a
         * zsy.baseUrl override while versionCheck() follows it.
         */
        const val VERSION = "${BASE_URL}account/app/latest/jiaand"
        /**
         * A host and path with no scheme, ending in an empty id= query parameter, so text appended
         * to it becomes that parameter's value. It is independent of both BASE_URL and the system
         * property override.
         */
        const val SMS_LINK = "www.app.example/qsh5/cp?id="
        /**
         * Public entry point for the whole app. Each call builds a new OkHttp client and Retrofit
         * instance, so callers that want one shared connection pool must keep and reuse the
         * returned object.
         */
        fun create(): ApiStore {

            return create(HttpUrl.parse(System.getProperty("zsy.baseUrl", BASE_URL))!!)
        }

        /**
         * Builds the service against an already parsed URL. Keeping it private forces callers
         * through the property lookup above.
         */
        private fun create(httpUrl: HttpUrl): ApiStore {
            // The 60-second limits apply separately to connecting, to each socket read and to each
            // socket write. A large transfer therefore fails only when one operation stalls that
            // long, not when the whole transfer takes longer. addInterceptor installs
            // InterceptorEx as an application interceptor, so it runs once for every request made
            // through this client, including redirects and retries.
            val client = OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(InterceptorEx())
                    .build()

            // Retrofit consults its built-in converters before the ones added here, and those
            // already return ResponseBody results raw. The Gson converter therefore mostly encodes
            // @Body parameters. RxJava2CallAdapterFactory.create() only serves the Observable
            // methods. It makes them synchronous: the request runs on whatever thread subscribes,
            // so callers must subscribe on a background scheduler.
            return Retrofit.Builder()
                    .baseUrl(httpUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(buildGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiStore::class.java)
        }

        /**
         * Gson looks up adapters by exact type. A Kotlin Int compiles to the primitive int, while
         * Int? and generic uses compile to Integer, so each numeric adapter is registered once for
         * each form. String has no primitive form and needs only one registration. These adapters
         * apply wherever this Gson instance encodes a bean.
         */
        private fun buildGson(): Gson {
            return GsonBuilder()
                    .registerTypeAdapter(Int::class.javaPrimitiveType, IntegerDefaultAdapter())
                    .registerTypeAdapter(Int::class.java, IntegerDefaultAdapter())

                    .registerTypeAdapter(Double::class.javaPrimitiveType, DoubleDefault0Adapter())
                    .registerTypeAdapter(Double::class.java, DoubleDefault0Adapter())

                    .registerTypeAdapter(Long::class.javaPrimitiveType, LongDefault0Adapter())
                    .registerTypeAdapter(Long::class.java, LongDefault0Adapter())
                    .registerTypeAdapter(String::class.java,StringNullAdapter())
                    .create()
        }
    }

    /** ERP 接口（会员列表、会员等级）与其它接口同一服务器 */
    object ERP {
        /**
         * Delegates to ApiStore.create(), so an ERP instance uses the same base URL, timeouts,
         * interceptor and converter as every other one. Like the main factory, it returns a fresh
         * object per call.
         */
        fun create(): ApiStore = ApiStore.create()
    }

    /*
    //////////////////////////////////////////////////////////////////////////////////////////
    * 登录注册
    * */
    /**
     * 账号登录
     * @param name 用户名
     * @param password 密码
     * */
    @FormUrlEncoded
    @POST("account/login")
    fun login(@Field("username") name: String, @Field("password") password: String, @Field("appId") appId: String): Call<ResponseBody>

    @POST("account/regcode")
    fun regcode(@Query("name") name: String): Call<ResponseBody>

    @POST("yd/valregcode")
    fun valRegCode(@Query("name") name: String, @Query("code") code: String): Call<ResponseBody>

    @POST("yd/forgetcode")
    fun forgetCode(@Query("name") name: String): Call<ResponseBody>

    @POST("yd/valforgetcode")
    fun valForgetCode(@Query("name") name: String, @Query("code") code: String): Call<ResponseBody>

    /**
     * All four arguments travel as URL query parameters, and Retrofit percent-encodes them. A
     * value containing & or + therefore arrives as one intact parameter rather than being split.
     */
    @POST("yd/reg")
    fun reg(@Query("name") name: String, @Query("code") code: String, @Query("password") password: String, @Query("app") app: String): Call<ResponseBody>

    @POST("yd/retps")
    fun retps(@Query("name") name: String, @Query("code") code: String, @Query("password") password: String): Call<ResponseBody>

    /**
     * Resolves against the base URL chosen at creation. It differs from the VERSION constant
     * whenever zsy.baseUrl is set.
     */
    @GET("account/app/latest/jiaand")
    fun versionCheck(): Call<ResponseBody>

    /**
     * Takes no arguments, so the request carries only what the OkHttp client adds to every call.
     */
    @POST("yd/logout")
    fun logout(): Call<ResponseBody>

    /**
     * Retrofit replaces {id} with the encoded argument. The Kotlin type is non-null, so the
     * placeholder can never be left unfilled.
     */
    @DELETE("account/customer/close/{id}")
    fun logOff(@Path("id") id: String): Call<ResponseBody>

    @GET("account/wxLinkCheck")
    fun wxLinkCheck(@Query("openid") openid: String, @Query("unionid") unionid: String): Call<ResponseBody>

    //微信验证过后绑定账号密码
    @POST("account/wxLinkToCustomer")
    fun wxBind(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * A plain GET with no arguments; the response body is returned unparsed.
     */
    @GET("account/getInfo")
    fun userinfo(): Call<ResponseBody>

    /**
     * All three filters are sent as strings. A numeric level must therefore be converted by the
     * caller, for example "1".
     */
    @GET("account/category/query")
    fun industry(@Query("appId") appId: String, @Query("type") type: String, @Query("level") level: String): Call<ResponseBody>

    /**
     * Gson converts the Enter bean to a JSON request body using the adapters registered in
     * buildGson.
     */
    @POST("account/enter")
    fun enter(@Body enter: Enter): Call<ResponseBody>

    /**
     * Issues exactly the same request as enterprise() below. The two methods can be swapped, but
     * editing one path does not move the other.
     */
    @GET("account/enterprise/view")
    fun enterGet(): Call<ResponseBody>

    @GET("account/enterprise/view")
    fun enterprise(): Call<ResponseBody>

    /**
     * Shares its path and verb with updateEnterprise. That method sends an Enterprise.RowsBean,
     * while this one sends a whole Enterprise, so the JSON shape depends on which is called.
     */
    @PUT("account/enterprise/update")
    fun enterUpdate(@Body enter: Enterprise): Call<ResponseBody>

    @GET("account/config/sysListDetail?key=logisticsCorp")
    fun logisticsCorp(): Call<ResponseBody>

    /**
     * Each map entry becomes one query parameter on a PUT with an empty body. Retrofit throws
     * IllegalArgumentException if the map holds a null key or value. Map iteration order decides
     * the parameter order.
     */
    @PUT("account/enterprise/bindingBankAcc")
    fun bindBank(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Same endpoint as enterUpdate but with the nested RowsBean type as the body.
     */
    @PUT("account/enterprise/update")
    fun updateEnterprise(@Body enter: Enterprise.RowsBean): Call<ResponseBody>

    @PUT("account/customer/update")
    fun updateUserinfo(@Body updateUserBean: UpdateUserBean): Call<ResponseBody>

    /**
     * PUT carrying only the name query parameter, with an empty body.
     */
    @PUT("account/customer/updatePush")
    fun updatePush(@Query("name") name: String): Call<ResponseBody>

    /**
     * Same GET path as groupSalesDg, but sends no query parameters at all.
     */
    @GET("account/customer/query")
    fun xjDqmdDg(): Call<ResponseBody>

    /**
     * Same path as smsDepositHis, which sends no filters. This variant forwards whatever paging or
     * filter entries the caller puts in the map.
     */
    @GET("account/sms/enter/his")
    fun mySmsConsumeHis(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Plain GET with no arguments; the caller parses the returned body.
     */
    @GET("account/sms/enter/get/sign")
    fun mySms(): Call<ResponseBody>

    @GET("account/sms/enter//update/sign")
    fun mySmsSign(@Query("sign") sign: String): Call<ResponseBody>

    /**
     * Plain GET on a path outside the account prefix, with no arguments.
     */
    @GET("rep/m/main/index")
    fun index(): Call<ResponseBody>

    /**
     * Values in a HashMap<String, Any> are turned into text with toString(), since the Gson
     * factory adds no string converter. An Int 2 is sent as 2, and a Double 2.0 as 2.0. Like the
     * other Observable methods, the call runs on the subscribing thread.
     */
    @GET("account/file/action/download/style/image")
    fun photoDownload(@QueryMap map: HashMap<String, Any>): Observable<ResponseBody>

    @GET
    fun picDownload(@Url url: String): Observable<ResponseBody>

    @Streaming
    @GET
    fun executeDownload(@Header("Range") range: String, @Url url: String): Observable<ResponseBody>

    /**
     * Posts to the recharge variant of unifiedOrder; the other unifiedOrder calls use the order
     * variant.
     */
    @POST("account/biz/recharge/unifiedOrder")
    fun wxPay(@Body recharge: WxPayRequest): Call<ResponseBody>

    /**
     * order, smsDeposit and the HbtkPayBean overload of hbtkPayOpen all POST to this same path,
     * each with a different body class. The order overload taking a map is a GET to a different
     * path.
     */
    @POST("account/biz/order/unifiedOrder")
    fun order(@Body order: OrderRequest): Call<ResponseBody>

    /**
     * The Kotlin parameter v is sent under the query name way; the annotation, not the variable
     * name, sets the key.
     */
    @GET("account/biz/package/app/query")
    fun packageAppPay(@Query("appId") appId: String, @Query("way") v: String): Call<ResponseBody>

    /**
     * Takes the same two parameters as packageAppPay but in the opposite argument order, so
     * positional calls must be checked.
     */
    @GET("account/biz/package/query")
    fun packagePay(@Query("type") type: String, @Query("appId") appId: String): Call<ResponseBody>

    @POST("account/biz/order/unifiedOrder")
    fun smsDeposit(@Body order: SmsDepositBean): Call<ResponseBody>

    /**
     * Same path as mySmsConsumeHis but sends no filters.
     */
    @GET("account/sms/enter/his")
    fun smsDepositHis(): Call<ResponseBody>

    /**
     * The appId query value is part of the path string, so every call sends the same one.
     */
    @GET("account/customer/app/indate?appId=YOUR_APP_ID")
    fun indate(): Call<ResponseBody>

    /**
     * Gson encodes the MyProxy bean as the JSON request body.
     */
    @POST("account/agent/add")
    fun proxy(@Body myProxy: MyProxy): Call<ResponseBody>

    /**
     * Both code and appName are sent as query parameters on a GET, so neither lands in a body.
     */
    @GET("wx/wxApplogin/wx/user")
    fun wxLogin(@Query("code") code: String, @Query("appName") appName: String): Call<ResponseBody>


    /*
    //////////////////////////////////////////////////////////////////////////////////////////
    文件上传
    * */
    @Multipart
    @POST("account/image/upload")
    fun uploadPicture(@Query("action") action: String, @Part partList: List<MultipartBody.Part>): Call<ResponseBody>

    /**
     * Sends an ORCBean as JSON. bankcardORCNew below sends multipart parts instead.
     */
    @POST("account/baidu/aip/bankcard")
    fun bankcardORC(@Body orcBean: ORCBean): Call<ResponseBody>

    @Multipart
    @POST("account/baidu/aip/unionOCR")
    fun bankcardORCNew(@Query("ocrType") ocrType: String,@Query("c") c: String, @Part partList: List<MultipartBody.Part>): Call<ResponseBody>

    /**
     * Map entries become query parameters; a null key or value makes Retrofit throw
     * IllegalArgumentException.
     */
    @GET("ysb/m/op/gate/summary")
    fun market(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Single GET by id; the matching cancel below uses DELETE on a separate path.
     */
    @GET("ysb/m/sceneMarket/get/{id}")
    fun memberSceneGet(@Path("id") id: String): Call<ResponseBody>

    /**
     * Creation sends SceneAddBean, while memberSceneUpdate sends SceneResultBean.RowsBean. The two
     * JSON shapes come from different classes, and a field added to one does not appear in the
     * other.
     */
    @POST("ysb/m/sceneMarket/add")
    fun memberSceneAdd(@Body sceneAddBean: SceneAddBean)
            : Call<ResponseBody>

    @PUT("ysb/m/sceneMarket/update")
    fun memberSceneUpdate(@Body sceneResultBean: SceneResultBean.RowsBean)
            : Call<ResponseBody>

    /**
     * The path segment is spelled cancle and must stay that way to match the server route.
     */
    @DELETE("ysb/m/sceneMarket/cancle/{id}")
    fun memberSceneCancel(@Path("id") id: String): Call<ResponseBody>

    /**
     * No arguments; the result depends only on what the client sends with every request.
     */
    @GET("ysb/m/sceneMarket/check")
    fun memberSceneCheck(): Call<ResponseBody>

    /**
     * Lists shares with filters from the map. momentDelete removes one by id through DELETE.
     */
    @GET("ysb/m/op/share/query")
    fun momentList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("ysb/m/op/share/op/share/poster")
    fun momentShare(): Call<ResponseBody>

    /**
     * POSTs under the ysb/m/op/share prefix. groupMomentAdd sends the same MomentAddBean type to
     * ysb/share/add instead.
     */
    @POST("ysb/m/op/share/add")
    fun momentAdd(@Body momentAddBean: MomentAddBean): Call<ResponseBody>

    @DELETE("ysb/m/op/share/delete/{id}")
    fun momentDelete(@Path("id") id: String): Call<ResponseBody>

    /**
     * List query under ysb/m/seckill. The seckillAdd family further down uses the separate
     * ysb/bus/sec prefix.
     */
    @GET("ysb/m/seckill/query")
    fun seckill(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @POST("ysb/m/seckill/add")
    fun drainageSecAdd(@Body marketSecKillAddBean: MarketSecKillAddBean): Call<ResponseBody>

    /**
     * storeId is an Int turned into text, so 12 is sent as storeId=12.
     */
    @GET("ysb/m/seckill/wxaqr")
    fun drainageSecShare(@Query("id") id: String, @Query("storeId") storeId: Int): Call<ResponseBody>

    @PUT("ysb/m/seckill/update")
    fun drainageSecEdit(@Body addBean: MarketSecKillBean.RowsBean): Call<ResponseBody>

    @GET("ysb/m/seckill/get/{id}")
    fun drainageSecDetail(@Path("id") id: String): Call<ResponseBody>

    /**
     * Enable and disable are POSTs with the id in the path and an empty body; the same pattern
     * repeats for most activity types below.
     */
    @POST("ysb/m/seckill/enabled/{id}")
    fun drainageSecEnable(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/m/seckill/disabled/{id}")
    fun drainageSecDisable(@Path("id") id: String): Call<ResponseBody>

    /**
     * The drainageGroup methods below and the groupBuy methods further on share the ysb/m/group
     * prefix.
     */
    @GET("ysb/m/group/query")
    fun groupBuy(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @POST("ysb/m/group/add")
    fun drainageGroupAdd(@Body marketGroupAddBean: MarketGroupAddBean): Call<ResponseBody>

    /**
     * Share for the same group path as groupBuyShare. This one forwards a whole map, while
     * groupBuyShare sends only id.
     */
    @GET("ysb/m/group/wxaqr")
    fun drainageGroupShare(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @PUT("ysb/m/group/update")
    fun drainageGroupEdit(@Body addBean: MarketSecKillBean.RowsBean): Call<ResponseBody>

    /**
     * groupBuyDetail below requests the identical URL.
     */
    @GET("ysb/m/group/get/{id}")
    fun drainageGroupDetail(@Path("id") id: String): Call<ResponseBody>

    /**
     * groupBuyEnabled and groupBuyDisabled below hit these same two enable and disable paths.
     */
    @POST("ysb/m/group/enabled/{id}")
    fun drainageGroupEnable(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/m/group/disabled/{id}")
    fun drainageGroupDisable(@Path("id") id: String): Call<ResponseBody>

    /**
     * Duplicate of drainageGroupDetail: same verb, path and argument.
     */
    @GET("ysb/m/group/get/{id}")
    fun groupBuyDetail(@Path("id") id: String): Call<ResponseBody>

    /**
     * Sends only the id. drainageGroupShare can add further query entries through its map.
     */
    @GET("ysb/m/group/wxaqr")
    fun groupBuyShare(@Query("id") id: String): Call<ResponseBody>

    /**
     * groupMomentList and pptgList request the same ysb/share/query path.
     */
    @GET("ysb/share/query")
    fun groupMomentList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Same path as pptgAdd, but the body is a MomentAddBean rather than a PptgAddBean.
     */
    @POST("ysb/share/add")
    fun groupMomentAdd(@Body momentAddBean: MomentAddBean): Call<ResponseBody>

    /**
     * The pptg detail, start and stop calls below share the ysb/share prefix with the groupMoment
     * calls.
     */
    @GET("ysb/share/detail/{id}")
    fun pptgDetail(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/share/enabled/{id}")
    fun pptgStart(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/share/disabled/{id}")
    fun pptgStop(@Path("id") id: String): Call<ResponseBody>

    @GET("ysb/share/query")
    fun pptgList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @POST("ysb/share/add")
    fun pptgAdd(@Body pptgAddBean: PptgAddBean): Call<ResponseBody>

    /**
     * Uses the wxaqrApp path. groudpMomentShare below uses sck/wxaqr under the same prefix.
     */
    @GET("ysb/share/wxaqrApp")
    fun pptgShare(@Query("id") id: String): Call<ResponseBody>

    @GET("ysb/share/sck/wxaqr")
    fun groudpMomentShare(@Query("id") id: String): Call<ResponseBody>

    /**
     * Duplicates of drainageGroupDisable and drainageGroupEnable.
     */
    @POST("ysb/m/group/disabled/{id}")
    fun groupBuyDisabled(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/m/group/enabled/{id}")
    fun groupBuyEnabled(@Path("id") id: String): Call<ResponseBody>

    /**
     * Same path as drainageGroupAdd but with a GroupBuyAddBean body.
     */
    @POST("ysb/m/group/add")
    fun groupBuyAdd(@Body groupBuyAddBean: GroupBuyAddBean): Call<ResponseBody>

    @GET("ysb/m/invite/poster")
    fun inviteShare(): Call<ResponseBody>

    /**
     * Map entries become query parameters; an empty map sends the bare path.
     */
    @GET("ysb/m/invite/history")
    fun inviteHistory(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("yd/m/fs/toPaidSummary")
    fun toPaidSummary(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Summary path under order/mgt/morder/app, driven entirely by the map's query entries.
     */
    @GET("order/mgt/morder/app/fs/summary")
    fun openBillWater(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * orderNo fills the path segment and is percent-encoded by Retrofit.
     */
    @GET("order/mgt/order/track/{orderNo}")
    fun logisticsTrack(@Path("orderNo") orderNo: String): Call<ResponseBody>

    /**
     * Group-level goods use yd/sku/upgrade. The sku methods further down use yd/m/sku/upgrade with
     * the same request shapes.
     */
    @POST("yd/sku/upgrade/add")
    fun groupSkuAdd(@Body good: GoodAdd): Call<ResponseBody>

    @DELETE("yd/sku/upgrade/delete/{groupId}")
    fun groupSkuDelete(@Path("groupId") groupId: String): Call<ResponseBody>

    @GET("yd/sku/upgrade/viewsku/{groupId}")
    fun groupSkuGet(@Path("groupId") groupId: String): Call<ResponseBody>

    @PUT("yd/sku/upgrade/update")
    fun groupSkuUpdate(@Body goodsDetail: GoodsDetail.RowsBean): Call<ResponseBody>

    @GET("yd/sku/upgrade/skuList")
    fun groupSku(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/sku/upgrade/spec/{skuCode}")
    fun groupSkuSpecs(@Path("skuCode") skuCode: String): Call<ResponseBody>

    /**
     * ids fills a single path segment. Callers pass however many ids they combine into one string.
     */
    @POST("yd/sku/upgrade/enabled/{ids}")
    fun groupSkuEnabled(@Path("ids") ids: String): Call<ResponseBody>

    @POST("yd/sku/upgrade/disabled/{ids}")
    fun groupSkuDisabled(@Path("ids") ids: String): Call<ResponseBody>

    @GET("yd/sku/group/wxaqrCode")
    fun wxQrcode(): Call<ResponseBody>

    /**
     * crmList sends a String map, while groupSalesCrm sends a map of Any values converted with
     * toString().
     */
    @GET("yd/crm/query")
    fun crmList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("yd/crm/list")
    fun groupSalesCrm(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("account/customer/query")
    fun groupSalesDg(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    /**
     * xjCrmAddress below requests the identical URL.
     */
    @GET("yd/crmaddress/query/{id}")
    fun crmAddress(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/crmaddress/query/{id}")
    fun xjCrmAddress(@Path("id") id: String): Call<ResponseBody>

    @GET("scrm/mcrm/query")
    fun xjCrmQuery(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    /**
     * groupSalesSubmit with a SalesAddBean posts the same bean type to addSubmit, and
     * xjSubmitAndSave posts an XjAddSubmitBean there.
     */
    @POST("order/order/add")
    fun groupSalesAdd(@Body salesAddBean: SalesAddBean): Call<ResponseBody>

    @GET("order/order/query")
    fun groupSalesList(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("order/order/get/{id}")
    fun groupSalesDetail(@Path("id") id: String): Call<ResponseBody>

    @POST("order/order/addSubmit")
    fun xjSubmitAndSave(@Body xjAddSubmitBean: XjAddSubmitBean): Call<ResponseBody>

    @POST("order/order/addSubmit")
    fun groupSalesSubmit(@Body salesAddBean: SalesAddBean): Call<ResponseBody>

    /**
     * Overload of groupSalesSubmit. Passing a String id picks this GET on the submit path, while
     * passing a SalesAddBean picks the POST above.
     */
    @GET("order/order/submit/{id}")
    fun groupSalesSubmit(@Path("id") id: String): Call<ResponseBody>

    /**
     * Disabling is a GET with the id in the path, so no body is sent. Deleting uses DELETE on its
     * own path.
     */
    @GET("order/order/disabled/{id}")
    fun groupSalesDisabled(@Path("id") id: String): Call<ResponseBody>

    @DELETE("order/order/delete/{id}")
    fun groupSalesDelete(@Path("id") id: String): Call<ResponseBody>

    @GET("order/order/returnQuery")
    fun groupOrderReturn(@Query("orderNo") orderNo: String): Call<ResponseBody>

    /**
     * groupFkjl below issues the identical request with the same referNo parameter.
     */
    @GET("yd/m/fin/query")
    fun groupOrderFin(@Query("referNo") referNo: String): Call<ResponseBody>

    @GET("tms/m/wl/tms/query")
    fun groupOrderTms(@Query("orderNo") orderNo: String): Call<ResponseBody>

    @GET("order/order/log")
    fun groupOrderLog(@Query("orderNo") orderNo: String): Call<ResponseBody>

    @GET("yd/m/fin/query")
    fun groupFkjl(@Query("referNo") referNo: String): Call<ResponseBody>

    /**
     * Combines a path id with a JSON body. groupNewReceive posts the same NewPayReceiveBean type
     * to the newReceivable path.
     */
    @POST("order/order/bill/{id}")
    fun groupBill(@Path("id") id: String, @Body newPayBean: NewPayReceiveBean): Call<ResponseBody>

    @POST("order/order/newReceivable/{id}")
    fun groupNewReceive(@Path("id") id: String, @Body newPayBean: NewPayReceiveBean): Call<ResponseBody>

    /**
     * A HashMap<String, Any> body is encoded by Gson as one JSON object. Nested maps and lists
     * become nested JSON, and numbers keep their numeric form.
     */
    @POST("order/order/openbill/{id}")
    fun groupOpenBill(@Path("id") id: String, @Body bill: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/cycle/query")
    fun groupKcpdList(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    /**
     * The Kotlin parameter taskNo fills the {id} placeholder, because the annotation name decides.
     */
    @GET("yd/cycle/get/{id}")
    fun groupKcpdGet(@Path("id") taskNo: String): Call<ResponseBody>

    @GET("yd/cycle/cycleCount")
    fun groupKcpdSummary(): Call<ResponseBody>

    /**
     * Series list; the map entries become query parameters.
     */
    @GET("yd/sku/series/query")
    fun skusList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * skuSpecs further down requests this path with no query parameters.
     */
    @GET("yd/skuspec/list")
    fun skuSpec(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/skuclass/query")
    fun skuClass(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/skuclass/update")
    fun skuClassUpdate(@Body str: String): Call<ResponseBody>

    @GET("yd/sku/list/query")
    fun groupMdyhSkuList(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    /**
     * Store-level stocktake lives under yd/mcyclecount, while the group variants above use
     * yd/cycle.
     */
    @GET("yd/mcyclecount/query")
    fun kcpdList(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/mcyclecount/get/{id}")
    fun kcpdGet(@Path("id") id: String): Call<ResponseBody>

    /**
     * The cycleCountReceiptNo query is appended after the trailing slash of the path.
     */
    @GET("yd/mcyclecount/queryDetail/")
    fun kcpdDetail(@Query("cycleCountReceiptNo") cycleCountReceiptNo: String): Call<ResponseBody>

    @GET("yd/mcyclecount/cycleCount")
    fun kcpdSummary(): Call<ResponseBody>

    /**
     * The SubmitBean is sent as the JSON body of a PUT.
     */
    @PUT("yd/mcyclecount/submit")
    fun kcpdSubmit(@Body submitBean: SubmitBean): Call<ResponseBody>

    @PUT("yd/mcyclecount/update")
    fun kcpdUpdate(@Body id: String): Call<ResponseBody>

    /**
     * Sends a RemarkBean as the JSON body of a PUT.
     */
    @PUT("yd/mcyclecount/addRemark")
    fun kcpdRemark(@Body remark: RemarkBean): Call<ResponseBody>

    @GET("yd/mcyclecount/add")
    fun kcpdAdd(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/mcyclecount/task")
    fun kcpdTask(@Path("id") id: String): Call<ResponseBody>


    /**
     * spdbAdd uses yd/mtransfer, while groupSpdbAdd uses yd/transfer. Both send SpdbSkuAddBean.
     */
    @POST("yd/mtransfer/add")
    fun spdbAdd(@Body spdbBean: SpdbSkuAddBean): Call<ResponseBody>

    @POST("yd/transfer/add")
    fun groupSpdbAdd(@Body spdbBean: SpdbSkuAddBean): Call<ResponseBody>

    @GET("yd/transfer/get/{id}")
    fun groupSpdbGet(@Path("id") id: String): Call<ResponseBody>

    /**
     * groupSpdbWare, spdbWare and purWare all request this same path with a map.
     */
    @GET("yd/transfer/ware")
    fun groupSpdbWare(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/transfer/query")
    fun groupSpdbAll(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    /**
     * groupSpdbAllCount through groupSpdbOutCount request yd/mtransfer paths. They are identical
     * to spdbAllCount through spdbOutCount further down.
     */
    @GET("yd/mtransfer/queryCount")
    fun groupSpdbAllCount(): Call<ResponseBody>

    @GET("yd/mtransfer/inbound")
    fun groupSpdbInbound(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/mtransfer/inboundCount")
    fun groupSpdbInCount(): Call<ResponseBody>

    @GET("yd/mtransfer/outbound")
    fun groupSpdbOutbound(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/mtransfer/outboundCount")
    fun groupSpdbOutCount(): Call<ResponseBody>

    /**
     * groupSpdbSign uses the yd/transfer path. The next one, groupSpdbSignMdyh, uses the
     * requisition sign path under the same prefix.
     */
    @GET("yd/transfer/sign/{id}")
    fun groupSpdbSign(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/transfer/requisition/sign/{id}")
    fun groupSpdbSignMdyh(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/transfer/ware")
    fun spdbWare(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/mtransfer/query")
    fun spdbAll(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/mtransfer/queryCount")
    fun spdbAllCount(): Call<ResponseBody>

    @GET("yd/mtransfer/inbound")
    fun spdbInbound(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/mtransfer/inboundCount")
    fun spdbInCount(): Call<ResponseBody>

    @GET("yd/mtransfer/outbound")
    fun spdbOutbound(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/mtransfer/outboundCount")
    fun spdbOutCount(): Call<ResponseBody>

    /**
     * Sign, confirm, submit and cancel are all GETs carrying only the path id, so each action's
     * sole input is that id.
     */
    @GET("yd/mtransfer/sign/{id}")
    fun spdbSign(@Path("id") id: String): Call<ResponseBody>

    /**
     * mdyhSign requests this identical URL.
     */
    @GET("yd/mtransfer/requisition/sign/{id}")
    fun spdbSignMdyh(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/mtransfer/confirm/{id}")
    fun spdbConfirmSign(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/mtransfer/get/{id}")
    fun spdbGet(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/mtransfer/submit/{id}")
    fun spdbSubmit(@Path("id") id: String): Call<ResponseBody>

    /**
     * groupSpdbUpdateDetail sends the same bean type to this same PUT path.
     */
    @PUT("yd/mtransfer/update")
    fun spdbUpdateDetail(@Body update: SpdbDetailBean.RowsBean): Call<ResponseBody>

    @GET("yd/transfer/confirm/{id}")
    fun groupSpdbConfirmSign(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/transfer/submit/{id}")
    fun groupSpdbSubmit(@Path("id") id: String): Call<ResponseBody>

    /**
     * The group delete uses yd/transfer, while spdbDelete uses yd/mtransfer.
     */
    @DELETE("yd/transfer/delete/{id}")
    fun groupSpdbDelete(@Path("id") id: String): Call<ResponseBody>

    @DELETE("yd/mtransfer/delete/{id}")
    fun spdbDelete(@Path("id") id: String): Call<ResponseBody>

    @PUT("yd/mtransfer/update")
    fun groupSpdbUpdateDetail(@Body update: SpdbDetailBean.RowsBean): Call<ResponseBody>

    @GET("yd/transfer/cancel/{id}")
    fun groupSpdbCancel(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/mtransfer/cancel/{id}")
    fun spdbCancel(@Path("id") id: String): Call<ResponseBody>

    /**
     * Requisitions sit under yd/mrequisition. Signing them goes through the mtransfer requisition
     * path, as mdyhSign shows.
     */
    @DELETE("yd/mrequisition/delete/{id}")
    fun mdyhDelete(@Path("id") id: String): Call<ResponseBody>

    @POST("yd/mrequisition/add")
    fun mdyhSkuAdd(@Body mdyhAddBean: MdyhAddBean): Call<ResponseBody>

    @GET("yd/mrequisition/submit/{id}")
    fun mdyhSubmit(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/mrequisition/query")
    fun mdyhList(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    /**
     * Store sku list under yd/msku. groupMdyhSkuList queries yd/sku/list instead.
     */
    @GET("yd/msku/list/query")
    fun mdyhSkuList(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/mtransfer/requisition/sign/{id}")
    fun mdyhSign(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/mrequisition/cancel/{id}")
    fun mdyhCancel(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/mrequisition/get/{id}")
    fun mdyhDetail(@Path("id") id: String): Call<ResponseBody>

    /**
     * Updates send MdyhDetailBean.RowsBean, while creation sends MdyhAddBean.
     */
    @PUT("yd/mrequisition/update")
    fun mdyhUpdate(@Body mdyhDetailBean: MdyhDetailBean.RowsBean): Call<ResponseBody>

    @GET("yd/mrequisition/requisitionSummary")
    fun mdyhSummary(): Call<ResponseBody>

    /*
        //////////////////////////////////////////////////////////////////////////////////////////
          商品编辑
          */
    @POST("yd/m/sku/upgrade/add")
    fun skuAdd(@Body good: GoodAdd): Call<ResponseBody>

    /**
     * These mirror the group sku calls but under yd/m/sku/upgrade, with groupId in the path.
     */
    @DELETE("yd/m/sku/upgrade/delete/{groupId}")
    fun skuDelete(@Path("groupId") groupId: String): Call<ResponseBody>

    @GET("yd/m/sku/upgrade/viewsku/{groupId}")
    fun skuGet(@Path("groupId") groupId: String): Call<ResponseBody>

    @PUT("yd/m/sku/upgrade/update")
    fun skuUpdate(@Body goodsDetail: GoodsDetail.RowsBean): Call<ResponseBody>

    /**
     * skuAll, drainageSkuList, xjSku and skuList all query this path. They differ only in whether
     * the map values are String or Any.
     */
    @GET("yd/m/sku/upgrade/skuList")
    fun skuAll(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("yd/m/sku/upgrade/skuList")
    fun drainageSkuList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("yd/m/sku/upgrade/skuList")
    fun xjSku(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    /**
     * Store-level enable and disable take a combined ids string in one path segment.
     */
    @POST("yd/m/sku/upgrade/enabled/{ids}")
    fun skuEnabled(@Path("ids") ids: String): Call<ResponseBody>

    @POST("yd/m/sku/upgrade/disabled/{ids}")
    fun skuDisabled(@Path("ids") ids: String): Call<ResponseBody>

    /**
     * Store share uses the group wxaqr path under yd/sku. The group wxQrcode call uses wxaqrCode.
     */
    @GET("yd/sku/group/wxaqr")
    fun skuShare(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("yd/m/sku/upgrade/viewskuByCode/app")
    fun skuInventory(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("yd/sku/upgrade/viewskuByCode/app")
    fun groupSkuInventory(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Puts skuCode in the path and ownerId in the query. skuInventory instead passes its filters
     * through a map on the fixed app path.
     */
    @GET("yd/sku/upgrade/viewskuByCode/{skuCode}")
    fun skuGetNew(@Path("skuCode") skuCode: String, @Query("ownerId") ownerId: String): Call<ResponseBody>

    /**
     * This redPack family uses ysb/redPack. redPacket and its related calls further down use
     * ysb/m/redPack.
     */
    @GET("ysb/redPack/query")
    fun hbtk(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @POST("ysb/redPack/add")
    fun hbtkAdd(@Body hbtkAddBean: HbtkAddBean): Call<ResponseBody>

    @GET("ysb/redPack/wxaqr")
    fun hbtkShare(@Query("id") id: String): Call<ResponseBody>

    /**
     * Delete uses DELETE, while start and stop are body-less POSTs on the same prefix.
     */
    @DELETE("ysb/redPack/delete/{id}")
    fun hbtkDelete(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/redPack/enabled/{id}")
    fun hbtkStart(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/redPack/disabled/{id}")
    fun hbtkStop(@Path("id") id: String): Call<ResponseBody>

    /**
     * Seckill under ysb/bus/sec, separate from the ysb/m/seckill drainage calls above.
     */
    @POST("ysb/bus/sec/add")
    fun seckillAdd(@Body seckillAddBean: SeckillAddBean): Call<ResponseBody>

    @GET("ysb/bus/sec/wxaqr")
    fun seckillShare(@Query("id") id: String): Call<ResponseBody>

    @GET("ysb/bus/sec/get/{id}")
    fun seckillDetail(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/bus/sec/disabled/{id}")
    fun seckillDisabled(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/bus/sec/enabled/{id}")
    fun seckillEnabled(@Path("id") id: String): Call<ResponseBody>

    /**
     * Order list for seckill goods; the map supplies all query parameters.
     */
    @GET("ysb/bus/sec/orderList")
    fun seckillGoods(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("yd/store/query")
    fun shop(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Sends the nested ShopBean.RowsBean as the JSON body of the PUT.
     */
    @PUT("yd/store/update")
    fun updateShop(@Body shopBean: ShopBean.RowsBean): Call<ResponseBody>

    @GET("ysb/m/shop/market/poster")
    fun shopShare(): Call<ResponseBody>

    /*
          //////////////////////////////////////////////////////////////////////////////////////////
            砍价
            */
    @GET("ysb/bus/bargain/query")
    fun bargin(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Bargain calls keep the bargin spelling in method names, but their paths say bargain.
     */
    @POST("ysb/bus/bargain/add")
    fun barginAdd(@Body barginAddBean: BarginAddBean): Call<ResponseBody>

    @GET("ysb/bus/bargain/get/{id}")
    fun barginDetail(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/bus/bargain/disabled/{id}")
    fun barginDisabled(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/bus/bargain/enabled/{id}")
    fun barginEnabled(@Path("id") id: String): Call<ResponseBody>

    /**
     * The path keeps its trailing slash, and id is appended as a query parameter after it.
     */
    @GET("ysb/bus/bargain/wxaqr/")
    fun barginShare(@Query("id") id: String): Call<ResponseBody>

    /**
     * View history uses the same ysb/bus prefix as the other bargain calls.
     */
    @GET("ysb/bus/bargain/view/his")
    fun barginViewHis(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * No arguments; returns the employee list body.
     */
    @GET("yd/employee/query")
    fun memberServer(): Call<ResponseBody>

    @GET("yd/setting/nows")
    fun nows(): Call<ResponseBody>

    /**
     * Payment fetch by id under yd/payment, used alongside the purchase calls.
     */
    @GET("yd/payment/get/{id}")
    fun purPayment(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/transfer/ware")
    fun purWare(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    /**
     * Image upload. uploadFile below posts to the plain upload path. Both require each part to
     * carry its own name.
     */
    @POST("yd/file/action/upload/image")
    @Multipart
    fun upload(
            @Part partList: List<MultipartBody.Part>
    ): Call<ResponseBody>

    @POST("yd/file/action/upload")
    @Multipart
    fun uploadFile(
            @Part partList: List<MultipartBody.Part>
    ): Call<ResponseBody>

    /*
           //////////////////////////////////////////////////////////////////////////////////////////
             采购
             */
    @PUT("pur/po/info/update")
    fun purUpdate(@Body id: String): Call<ResponseBody>

    /**
     * Purchase actions under pur/po/info: confirm, cancel, invalid and submit are GETs keyed only
     * by the path id.
     */
    @GET("pur/po/info/confirm/{id}")
    fun purConfirm(@Path("id") id: String): Call<ResponseBody>

    @POST("pur/po/info/add")
    fun purAddOrder(@Body purAddBean: PurAddBean): Call<ResponseBody>

    /**
     * purAddBill and purNewPay send the same PurBillPayBean with a path id and differ only in the
     * endpoint.
     */
    @POST("pur/po/info/bill/{id}")
    fun purAddBill(@Path("id") id: String, @Body purBillPay: PurBillPayBean): Call<ResponseBody>

    @POST("pur/po/info/newPayable/{id}")
    fun purNewPay(@Path("id") id: String, @Body purBillPay: PurBillPayBean): Call<ResponseBody>

    @GET("pur/po/info/cancel/{id}")
    fun purCancel(@Path("id") id: String): Call<ResponseBody>

    @DELETE("pur/po/info/delete/{id}")
    fun purDel(@Path("id") id: String): Call<ResponseBody>

    @GET("pur/po/info/get/{id}")
    fun purDetail(@Path("id") id: String): Call<ResponseBody>

    @GET("pur/po/info/invalid/{id}")
    fun purInvalid(@Path("id") id: String): Call<ResponseBody>

    @GET("pur/po/info/log/{id}")
    fun purLog(@Path("id") id: String): Call<ResponseBody>

    @GET("pur/po/info/sku/{id}")
    fun purSku(@Path("id") id: String): Call<ResponseBody>

    /**
     * Detail and query both take a map of Any values converted with toString().
     */
    @GET("pur/po/sku/detail")
    fun purSkuDetail(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("pur/po/sku/query")
    fun purSkuQuery(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("pur/po/info/submit/{id}")
    fun purSubmit(@Path("id") id: String): Call<ResponseBody>

    @GET("pur/partner/info/list")
    fun purPartner(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @GET("pur/po/info/query")
    fun purQuery(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    /**
     * customDateRange is sent as one string; its format is whatever the caller builds.
     */
    @GET("order/mgt/morder/app/data/trade/list")
    fun orderTrade(@Query("customDateRange") customDateRange: String): Call<ResponseBody>

    /**
     * No arguments; enterprise detail comes from the ysb/bus/info prefix.
     */
    @GET("ysb/bus/info/entDetail")
    fun entDetail(): Call<ResponseBody>

    @GET("order/mgt/morder/app/orderSummary")
    fun orderSummary(): Call<ResponseBody>

    @GET("ysb/bus/info/myInvitation")
    fun myInvite(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("ysb/bus/info/myGroup")
    fun myTeam(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Income figures come back as a raw body; the map carries the filters.
     */
    @GET("ysb/bus/info/entIncome")
    fun entIncomeMap(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /*
           //////////////////////////////////////////////////////////////////////////////////////////
             移动端销货
             */
    @POST("order/mgt/morder/sel")
    fun sel(@Body postBean: OpenBillPostBean): Call<ResponseBody>

    /**
     * The morder path here differs from the order/mgt/order path used by orderCancel.
     */
    @GET("order/mgt/morder/get/{id}")
    fun orderSkuDetail(@Path("id") id: String): Call<ResponseBody>

    /**
     * Sends an OrderSendBean as the JSON body of the POST.
     */
    @POST("order/mgt/morder/waybill")
    fun orderSendSku(@Body orderSendBean: OrderSendBean): Call<ResponseBody>

    /**
     * The Kotlin parameter id fills the {code} placeholder. The map entries become query
     * parameters on a POST whose body stays empty.
     */
    @POST("order/mgt/morder/confirmApp/{code}")
    fun workOff(@Path("code") id: String, @QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Overload of order. A map argument selects this GET, while an OrderRequest selects the POST
     * to unifiedOrder.
     */
    @GET("order/mgt/morder/app/query")
    fun order(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Closing an order is a body-less POST with the id in the path.
     */
    @POST("order/mgt/order/close/{id}")
    fun orderCancel(@Path("id") id: String): Call<ResponseBody>

    @GET("yd/store/paytype/query")
    fun payType(): Call<ResponseBody>

    @GET("ysb/m/yhj/detail/{id}")
    fun canCouponDetail(@Path("id") id: String): Call<ResponseBody>

    /**
     * Write-off is a GET with the id in the path and no body.
     */
    @GET("ysb/m/yhj/writeOff/{id}")
    fun canCouponWriteOff(@Path("id") id: String): Call<ResponseBody>

    @GET("ysb/bus/order/allOrder")
    fun allOrder(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("scrm/category/query")
    fun memberCategory(): Call<ResponseBody>

    /**
     * Order detail, add and pay all live under ysb/bus/order.
     */
    @GET("ysb/bus/order/get/{id}")
    fun purchaseOrderDetail(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/bus/order/add")
    fun orderAdd(@Body orderAddBean: OrderAddBean): Call<ResponseBody>

    @POST("ysb/bus/order/ysbPay")
    fun orderPay(@Body orderPayBean: OrderPayBean): Call<ResponseBody>

    /**
     * Posts to scrm/mrecharge. The MemberActAddBean overload of memberRecharge posts to
     * scrm/mrechargea, a different path.
     */
    @POST("scrm/mrecharge/add")
    fun memberDepositAdd(@Body memberRechargeAddBean: MemberRechargeAddBean): Call<ResponseBody>

    /**
     * Sends an SmsDepositBean to reqPay, the same body type smsDeposit sends to unifiedOrder.
     */
    @POST("account/biz/order/reqPay")
    fun hbtkPay(@Body smsDepositBean: SmsDepositBean): Call<ResponseBody>

    @POST("account/biz/order/unifiedOrder")
    fun hbtkPayOpen(@Body hbtkPayBean: HbtkPayBean): Call<ResponseBody>

    /**
     * Overload of hbtkPayOpen. A map selects this GET on payStatus, while an HbtkPayBean selects
     * the unifiedOrder POST.
     */
    @GET("account/biz/op/payStatus")
    fun hbtkPayOpen(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Queries payment state through payQuery with map entries as parameters.
     */
    @GET("account/biz/order/payQuery")
    fun hbtkPayQuery(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Requests wx/wxaqrcode/store. accountQr requests the differently spelled wx/wxqrcode/store.
     */
    @GET("wx/wxaqrcode/store")
    fun miniQr(): Call<ResponseBody>

    /*
       //////////////////////////////////////////////////////////////////////////////////////////
         权益
         */
    @GET("km/article/query")
    fun articleList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * No arguments; returns the article class list.
     */
    @GET("km/class/query")
    fun articleClass(): Call<ResponseBody>

    @GET("km/article/get/{id}")
    fun articleGet(@Path("id") id: String): Call<ResponseBody>

    /**
     * Group levels use scrm/crmlevel, while the crmLevel methods use scrm/mcrmlevel.
     */
    @POST("scrm/crmlevel/enabled/{id}")
    fun groupCrmLevelEnable(@Path("id") id: String): Call<ResponseBody>

    @POST("scrm/crmlevel/disabled/{id}")
    fun groupCrmLevelDisable(@Path("id") id: String): Call<ResponseBody>

    @POST("scrm/mcrmlevel/enabled/{id}")
    fun crmLevelEnable(@Path("id") id: String): Call<ResponseBody>

    @POST("scrm/mcrmlevel/disabled/{id}")
    fun crmLevelDisable(@Path("id") id: String): Call<ResponseBody>

    @GET("scrm/crmlevel/query")
    fun groupCrmLevel(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("scrm/mcrmlevel/query")
    fun crmLevel(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @DELETE("scrm/crmlevel/delete/{id}")
    fun groupCrmLevelDelete(@Path("id") id: String): Call<ResponseBody>

    @DELETE("scrm/mcrmlevel/delete/{id}")
    fun crmLevelDelete(@Path("id") id: String): Call<ResponseBody>

    /*
         //////////////////////////////////////////////////////////////////////////////////////////
           引流-裂变
           */
    @PUT("ysb/m/crm/fission/update")
    fun fissionUpdate(@Body fissionAddBean: FissionBean.RowsBean): Call<ResponseBody>

    /**
     * Fission enable and disable are body-less POSTs, and its four poster or code calls below take
     * storeId as an Int query.
     */
    @POST("ysb/m/crm/fission/disabled/{id}")
    fun fissionDisabled(@Path("id") id: String): Call<ResponseBody>

    @GET("ysb/m/crm/fission/rollUp/wxaqr")
    fun fissionYlb(@Query("storeId") storeId: Int): Call<ResponseBody>

    @GET("ysb/m/crm/fission/shop/qrCode")
    fun fissionHdm(@Query("storeId") storeId: Int): Call<ResponseBody>

    @GET("ysb/m/crm/fission/shop/wxaqr")
    fun fissionHb(@Query("storeId") storeId: Int): Call<ResponseBody>

    @GET("ysb/m/crm/fission/wxaqr")
    fun fissionShare(@Query("storeId") storeId: Int): Call<ResponseBody>

    @POST("ysb/m/crm/fission/enabled/{id}")
    fun fissionEnabled(@Path("id") id: String): Call<ResponseBody>

    /**
     * Takes no id, so the server alone decides which fission record is returned.
     */
    @GET("ysb/m/crm/fission/get")
    fun fissionDetail(): Call<ResponseBody>

    @POST("ysb/m/crm/fission/add")
    fun fissionAdd(@Body fissionAddBean: FissionAddBean): Call<ResponseBody>

    /**
     * The path keeps the templete spelling used by the server route.
     */
    @GET("ysb/m/crm/fission/templete")
    fun modelFission(): Call<ResponseBody>

    /**
     * 获取短信模板
     */
    @GET("ysb/m/temp/type")
    fun modelType(@Query("length") length: String): Call<ResponseBody>

    /**
     * uid is sent alongside the map. If the map also contains uid, Retrofit appends both, so the
     * query carries the key twice.
     */
    @GET("ysb/m/temp/query")
    fun model(@Query("uid") uid: String, @QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("ysb/m/temp/get/{id}")
    fun modelDetail(@Path("id") id: String): Call<ResponseBody>

    /**
     * SMS push templates live under scrm/m/ai/push, separate from the ysb/m/temp model calls
     * above.
     */
    @GET("scrm/m/ai/push/temp/type")
    fun drainageSmsType(): Call<ResponseBody>

    @GET("scrm/m/ai/push/temp/query")
    fun drainageSmsTemp(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("scrm/m/ai/push/temp/get/{id}")
    fun modelSmsDetail(@Path("id") id: String): Call<ResponseBody>

    @GET("scrm/m/ai/push/get/{id}")
    fun drainageSmsGet(@Path("id") id: String): Call<ResponseBody>

    /**
     * Sends an SmsAddBean as the JSON body of the POST.
     */
    @POST("scrm/m/ai/push/add")
    fun drainageSmsAdd(@Body smsAddBean: SmsAddBean): Call<ResponseBody>

    /*
       //////////////////////////////////////////////////////////////////////////////////////////
         移动端会员详情
         */
    @GET("scrm/mcrm/get/{id}")
    fun memberGet(@Path("id") id: String): Call<ResponseBody>

    /**
     * Member digits come from the rep prefix, and portrait data from scrm.
     */
    @GET("rep/m/crm/digit")
    fun memberIndex(): Call<ResponseBody>

    @GET("scrm/crm/portrait/query")
    fun memberPortrait(): Call<ResponseBody>

    @GET("scrm/crm/integral/{id}")
    fun memberRecored(@Path("id") id: String): Call<ResponseBody>

    /**
     * Overload of memberRecharge. A String id selects this GET, while a MemberActAddBean selects
     * the POST to mrechargea.
     */
    @GET("scrm/crm/recharge/{id}")
    fun memberRecharge(@Path("id") id: String): Call<ResponseBody>

    @GET("scrm/crm/pay/{id}")
    fun memberPayList(@Path("id") id: String): Call<ResponseBody>

    /**
     * Same path as groupSalesList, but the map holds String values.
     */
    @GET("order/order/query")
    fun memberOrderRecord(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * groupMemberConsumeRecord requests this identical path.
     */
    @GET("scrm/mcrm/consum/query")
    fun memberConsumeRecord(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("scrm/mdata/integral")
    fun memberCreditRecord(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * memberRechargeHis requests this identical path.
     */
    @GET("scrm/mdata/recharge")
    fun memberDepositRecord(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("scrm/mcrm/consum/query")
    fun groupMemberConsumeRecord(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("scrm/crm/data/integral")
    fun groupMemberCreditRecord(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("scrm/crm/data/recharge")
    fun groupMemberDepositRecord(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Group member list under scrm/crm; memberList uses scrm/mcrm.
     */
    @GET("scrm/crm/query")
    fun groupMemberList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * mobile is a required query parameter.
     */
    @GET("scrm/crm/drm/agentByMobile")
    fun agentByMobile(@Query("mobile") mobile: String): Call<ResponseBody>

    /*
           //////////////////////////////////////////////////////////////////////////////////////////
             工作台
             */
    @GET("order/mgt/morder/getPickupDetails/{code}")
    fun pickupDetails(@Path("code") id: String): Call<ResponseBody>

    /**
     * Receipt actions under tms/wh/receipt: get and finish are GETs by path id.
     */
    @GET("tms/wh/receipt/get/{id}")
    fun receiptDetail(@Path("id") id: String): Call<ResponseBody>

    @GET("tms/wh/receipt/finish/{id}")
    fun receiptFinish(@Path("id") id: String): Call<ResponseBody>

    /**
     * Query values of Any type become text through toString().
     */
    @GET("tms/wh/receipt/query")
    fun receiptQuery(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    @POST("tms/wh/receipt/scan")
    fun receiptScan(@Body id: String): Call<ResponseBody>

    /**
     * Sends ReceiptDetailBean.RowsBean as the JSON body of the PUT.
     */
    @PUT("tms/wh/receipt/update")
    fun receiptUpdate(@Body receiptDetailBean: ReceiptDetailBean.RowsBean): Call<ResponseBody>

    /*
                //////////////////////////////////////////////////////////////////////////////////////////
                  会员
                  */
    @GET("scrm/mcrm/query")
    fun memberList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Recharge activities use the mrechargea prefix for add, delete, enable, disable, get, query
     * and update.
     */
    @POST("scrm/mrechargea/add")
    fun memberRecharge(@Body memberRechargeAddBean: MemberActAddBean): Call<ResponseBody>

    @DELETE("scrm/mrechargea/delete/{id}")
    fun memberRechargeDelete(@Path("id") id: String): Call<ResponseBody>

    @POST("scrm/mrechargea/disabled/{id}")
    fun memberRechargeDisable(@Path("id") id: String): Call<ResponseBody>

    @POST("scrm/mrechargea/enabled/{id}")
    fun memberRechargeEnable(@Path("id") id: String): Call<ResponseBody>

    @GET("scrm/mrechargea/get/{id}")
    fun memberRechargeGet(@Path("id") id: String): Call<ResponseBody>

    @GET("scrm/mdata/recharge")
    fun memberRechargeHis(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("scrm/mrechargea/query")
    fun memberRechargeList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Update sends MemberRechargeDetailBean.RowsBean, while add sends MemberActAddBean.
     */
    @PUT("scrm/mrechargea/update")
    fun memberRechargeUpdate(@Body memberRechargeDetailBean: MemberRechargeDetailBean.RowsBean): Call<ResponseBody>

    /*
          //////////////////////////////////////////////////////////////////////////////////////////
            优惠券
            */

    @GET("ysb/m/yhj/query")
    fun coupon(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Detail and share use ysb/yhj without the m segment, while delete, enable, disable and add
     * use ysb/m/yhj.
     */
    @GET("ysb/yhj/get/{id}")
    fun couponDetail(@Path("id") id: String): Call<ResponseBody>


    @GET("ysb/yhj/wxaqr")
    fun couponShare(@Query("id") id: String): Call<ResponseBody>

    @DELETE("ysb/m/yhj/delete/{id}")
    fun couponDelete(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/m/yhj/enabled/{id}")
    fun couponStart(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/m/yhj/disabled/{id}")
    fun couponStop(@Path("id") id: String): Call<ResponseBody>

    /**
     * Sends a CouponAddBean as the JSON body of the POST.
     */
    @POST("ysb/m/yhj/add")
    fun couponAdd(@Body couponAddBean: CouponAddBean): Call<ResponseBody>

    /**
     * Queries coupons by member under yd/yhj.
     */
    @GET("yd/yhj/queryByCrm")
    fun summary(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("wx/wxqrcode/store")
    fun accountQr(): Call<ResponseBody>

    /**
     * No arguments; returns the sign-in background body.
     */
    @GET("ysb/signIn/background")
    fun previewPoster(): Call<ResponseBody>

    /**
     * Both uid and id are required query parameters.
     */
    @GET("ysb/card/qrCode")
    fun xfQrcode(@Query("uid") uid: String, @Query("id") id: String): Call<ResponseBody>

    /**
     * Posts to scrm/mcrm/add, the same prefix the member list queries use.
     */
    @POST("scrm/mcrm/add")
    fun xfAdd(@Body xfAddBean: XfAddBean): Call<ResponseBody>

    /*
         //////////////////////////////////////////////////////////////////////////////////////////
           发名片
           */
    @GET("ysb/card/visitingCard")
    fun visitingCard(): Call<ResponseBody>


    /**
     * The visiting card edit sends a CjtkEditBean as the JSON body of the PUT.
     */
    @PUT("ysb/card/update")
    fun visitingCardEdit(@Body cjtkEditBean: CjtkEditBean): Call<ResponseBody>

    @GET("ysb/card/wxaqr")
    fun visitingCardShare(@Query("id") id: String): Call<ResponseBody>

    /**
     * Pick details list; paging and filters come from the map.
     */
    @GET("ysb/card/pickDetail")
    fun visitingCardList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>


    /*
         //////////////////////////////////////////////////////////////////////////////////////////
           体验套餐
           */
    @POST("ysb/bus/experitential/enabled/{id}")
    fun startExp(@Path("id") id: String): Call<ResponseBody>

    /**
     * The path keeps the experitential spelling, shared by every experience-package call.
     */
    @POST("ysb/bus/experitential/disabled/{id}")
    fun stopExp(@Path("id") id: String): Call<ResponseBody>

    @GET("ysb/bus/experitential/wxaqr")
    fun tytcShare(@Query("id") id: String): Call<ResponseBody>

    @GET("ysb/bus/experitential/get/{id}")
    fun tytcxq(@Path("id") id: String): Call<ResponseBody>

    @GET("ysb/bus/experitential/view/his")
    fun tytcView(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Add sends Experience.RowsBean, the nested row type, not a separate add bean.
     */
    @POST("ysb/bus/experitential/add")
    fun experiencePackageAdd(@Body experience: Experience.RowsBean): Call<ResponseBody>

    @GET("ysb/bus/experitential/query")
    fun experiencePackage(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /*
         //////////////////////////////////////////////////////////////////////////////////////////
           条款套餐详情
           */
    @GET("ysb/bus/rule/get/{id}")
    fun tcxq(@Path("id") id: String): Call<ResponseBody>

    /**
     * No arguments; returns the poster body.
     */
    @GET("ysb/bus/rule/poster")
    fun poster(): Call<ResponseBody>

    @GET("ysb/bus/crm/portrait")
    fun portrait(): Call<ResponseBody>

    @GET("ysb/bus/rule/recom")
    fun packageRecom(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * lat and lng are strings, so the caller controls their precision and decimal format, for
     * example "31.23".
     */
    @GET("ysb/bus/rule/recomm/industry")
    fun fBus(@Query("id") id: String, @Query("lat") lat: String, @Query("lng") lng: String): Call<ResponseBody>

    @GET("ysb/bus/rule/enter")
    fun packageMy(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * No arguments; returns the alliance overview body.
     */
    @GET("ysb/bus/rule/alliance/overview")
    fun yylm(): Call<ResponseBody>

    @GET("ysb/bus/rule/allianceLink")
    fun packageFriends(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Joining is a GET whose parameters all come from the map.
     */
    @GET("ysb/bus/rule/joinAlliance")
    fun join(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * The rule enable and disable calls are body-less POSTs by path id.
     */
    @POST("ysb/bus/rule/enabled/{id}")
    fun start(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/bus/rule/disabled/{id}")
    fun stop(@Path("id") id: String): Call<ResponseBody>

    @GET("ysb/bus/rule/view/his")
    fun packageView(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * yylmDetail, yylmPackage, yylmPay and yylmLink all send the same GET. An Int id is written
     * into the path as its decimal text.
     */
    @GET("ysb/bus/rule/alliance/get/{id}")
    fun yylmDetail(@Path("id") id: Int): Call<ResponseBody>

    @GET("ysb/bus/rule/alliance/get/{id}")
    fun yylmPackage(@Path("id") id: Int): Call<ResponseBody>

    @GET("ysb/bus/rule/alliance/get/{id}")
    fun yylmPay(@Path("id") id: Int): Call<ResponseBody>

    @GET("ysb/bus/rule/alliance/get/{id}")
    fun yylmLink(@Path("id") id: Int): Call<ResponseBody>

    /**
     * Same path as packageFriends, under a different method name.
     */
    @GET("ysb/bus/rule/allianceLink")
    fun yylmLinkList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Both values ride in the query string of a PUT with an empty body. membershipIds is one
     * string holding whatever list the caller joined.
     */
    @PUT("ysb/bus/info/saveMembershipId")
    fun saveMembership(@Query("id") id: Int, @Query("membershipIds") membershipIds: String): Call<ResponseBody>

    /**
     * Same shape as saveMembership, with allianceIds as one query string.
     */
    @PUT("ysb/bus/info/saveAllianceId")
    fun saveAllianceId(@Query("id") id: Int, @Query("allianceIds") allianceIds: String): Call<ResponseBody>

    /**
     * enterOwnerId fills the path on a body-less POST.
     */
    @POST("ysb/bus/rule/industryJoin/{enterOwnerId}")
    fun industryJoin(@Path("enterOwnerId") enterOwnerId: String): Call<ResponseBody>

    /**
     * mainPhoto is percent-encoded into the query, so a URL passed here arrives intact.
     */
    @GET("ysb/bus/rule/entPoster")
    fun inviteJoin(@Query("mainPhoto") mainPhoto: String): Call<ResponseBody>

    @GET("ysb/bus/rule/all")
    fun ruleAll(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Nearby members; location filters come from the map.
     */
    @GET("ysb/bus/crm/nearbyCrm")
    fun nearCrm(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("ysb/bus/rule/near")
    fun packageNear(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * App rule list under ysb/bus/rule/app.
     */
    @GET("ysb/bus/rule/app/all")
    fun tktc(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Creation sends PackageAddTk, while tktcUpdate sends PackageEditBean.
     */
    @POST("ysb/bus/rule/add")
    fun packageAdd(@Body packageAddTk: PackageAddTk): Call<ResponseBody>

    @PUT("ysb/bus/rule/update")
    fun tktcUpdate(@Body packageEditBean: PackageEditBean): Call<ResponseBody>

    /**
     * id is sent as a query parameter on the rule share path.
     */
    @GET("ysb/bus/rule/wxaqr")
    fun tktcShare(@Query("id") id: String): Call<ResponseBody>

    /*
               //////////////////////////////////////////////////////////////////////////////////////////
                 企名片
                 */
    @GET("ysb/card/personSignature")
    fun personSignature(): Call<ResponseBody>

    /**
     * 红包权益 下单
     */
    @POST("ysb/m/redPack/add")
    fun redPacket(@Body redPacketAddBean: RedPacketAddBean): Call<ResponseBody>

    /**
     * Red packet calls here use ysb/m/redPack, unlike the ysb/redPack hbtk calls.
     */
    @GET("ysb/m/redPack/get/{id}")
    fun redPacketGet(@Path("id") id: String): Call<ResponseBody>

    @GET("ysb/m/redPack/single/detail")
    fun redPacketList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Same path as redPacketList, but only id is sent.
     */
    @GET("ysb/m/redPack/single/detail")
    fun redPacketViewList(@Query("id") id: String): Call<ResponseBody>

    /**
     * Sends RedBean.RowsBean as the JSON body of the PUT.
     */
    @PUT("ysb/m/redPack/update")
    fun redPacketUpdate(@Body redBean: RedBean.RowsBean): Call<ResponseBody>

    @POST("ysb/m/redPack/enabled/{id}")
    fun redEnable(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/m/redPack/disabled/{id}")
    fun redDisable(@Path("id") id: String): Call<ResponseBody>

    /**
     * id is sent as a query parameter on the red packet share path.
     */
    @GET("ysb/m/redPack/wxaqr")
    fun redShare(@Query("id") id: String): Call<ResponseBody>


    @GET("yd/m/sku/upgrade/skuList")
    fun skuList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Posts a SpecAddBean to the add/spec sub-path.
     */
    @POST("yd/skuspec/add/spec")
    fun skuSpecAdd(@Body specAddBean: SpecAddBean): Call<ResponseBody>

    /**
     * Same path as skuSpec but sends no query parameters.
     */
    @GET("yd/skuspec/list")
    fun skuSpecs(): Call<ResponseBody>

    @GET("yd/skuspec/getSkuSpecDetail")
    fun skuSpecDetail(@Query("id") id: String): Call<ResponseBody>

    /**
     * Live-store calls put the room id in the path and the coupon or sku code in the query.
     */
    @GET("ysb/m/live/store/query")
    fun liveQuery(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("ysb/m/live/store/bind/coupon/{id}")
    fun liveBindCoupon(@Path("id") id: String, @Query("code") code: String): Call<ResponseBody>

    @GET("ysb/m/live/store/bind/sku/{id}")
    fun liveSkuBind(@Path("id") id: String, @Query("code") code: String): Call<ResponseBody>

    @GET("ysb/m/live/store/coupon/{id}")
    fun liveCoupon(@Path("id") id: String): Call<ResponseBody>

    @PUT("ysb/m/live/store/update")
    fun liveUpdate(@Path("id") id: String): Call<ResponseBody>

    /**
     * Fetches the sku list of one live room by path id.
     */
    @GET("ysb/m/live/store/sku/{id}")
    fun liveSku(@Path("id") id: String): Call<ResponseBody>

    @GET("ysb/m/live/store/unbind/sku/{id}")
    fun liveSkuUnBind(@Path("id") id: String, @Query("code") code: String): Call<ResponseBody>

    @GET("ysb/m/live/store/end/sku/{id}")
    fun liveSkuEnd(@Path("id") id: String, @Query("code") code: String): Call<ResponseBody>

    @GET("ysb/m/live/store/start/sku/{id}")
    fun liveSkuStart(@Path("id") id: String, @Query("code") code: String): Call<ResponseBody>

    @GET("ysb/m/live/store/unbund/coupon/{id}")
    fun liveUnbindCoupon(@Path("id") id: String, @Query("code") code: String): Call<ResponseBody>

    /**
     * No arguments; returns what is live now.
     */
    @GET("ysb/m/live/store/live/now")
    fun liveNow(): Call<ResponseBody>

    @GET("ysb/m/live/store/store/live")
    fun livingShop(@QueryMap map: HashMap<String, Any>): Call<ResponseBody>

    /**
     * No arguments; returns the live store count.
     */
    @GET("ysb/m/live/store/liveStoreCount")
    fun livingShopCount(): Call<ResponseBody>

    /**
     * roomName is percent-encoded, so spaces and non-ASCII text are sent safely in the query.
     */
    @GET("ysb/m/live/store/poster")
    fun liveSharePoster(@Query("roomId") roomId: String, @Query("roomName") roomName: String): Call<ResponseBody>

    /**
     * The yysh and yylm union calls share the ysb/m/union prefix.
     */
    @GET("ysb/m/union/query")
    fun yyshQuery(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("ysb/m/union/get/{id}")
    fun yylmGet(@Path("id") id: String): Call<ResponseBody>

    /**
     * sid is a Long written as decimal text into the first placeholder, and id into the second.
     */
    @GET("ysb/m/union/qr/crm/single/{sid}/{id}")
    fun yyshSingleShare(@Path("sid") sid: Long, @Path("id") id: String): Call<ResponseBody>

    @POST("ysb/m/union/obtain2/{id}")
    fun yyshGet(@Path("id") id: String): Call<ResponseBody>

    /**
     * Uses only sid in the path to share everything for that store.
     */
    @GET("ysb/m/union/qr/crm/all/{sid}")
    fun yyshAllShare(@Path("sid") sid: Long): Call<ResponseBody>

    /**
     * Creation sends YylmAddBean, while yylmUpdate sends YylmBean.RowsBean.
     */
    @POST("ysb/m/union/add")
    fun yylmAdd(@Body yylmAddBean: YylmAddBean): Call<ResponseBody>

    @GET("ysb/m/union/show")
    fun yylmNow(): Call<ResponseBody>

    /**
     * The yylmReceve name stays as spelled. The map supplies the query parameters.
     */
    @GET("ysb/m/union/crm")
    fun yylmReceve(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    @GET("ysb/m/union/qr/poster")
    fun yylmShare(@Query("id") id: String): Call<ResponseBody>

    /**
     * The union enable and disable calls are body-less POSTs by path id.
     */
    @POST("ysb/m/union/disabled/{id}")
    fun yylmDisabled(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/m/union/enabled/{id}")
    fun yylmEnabled(@Path("id") id: String): Call<ResponseBody>

    @PUT("ysb/m/union/update")
    fun yylmUpdate(@Body yylmBean: YylmBean.RowsBean): Call<ResponseBody>

    /**
     * Union coupon list; filters come from the map.
     */
    @GET("ysb/m/union/coupon")
    fun lmthQuery(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Collect list lives under ysb/app, not ysb/m.
     */
    @GET("ysb/app/yhj/collectList")
    fun couponGetList(@QueryMap map: HashMap<String, String>): Call<ResponseBody>

    /**
     * Creation sends RecGifAddBean, while recGiftEdit sends RecGiftBean.RowsBean.
     */
    @POST("ysb/m/rec/gift/add")
    fun recGifAdd(@Body recomBean: RecGifAddBean): Call<ResponseBody>

    /**
     * recGiftHb, recGiftYlb and recGiftHdm take an Int id. recGiftShare takes the id as a String.
     */
    @GET("ysb/m/rec/gift/shop/wxaqr")
    fun recGiftHb(@Query("id") id: Int): Call<ResponseBody>

    @GET("ysb/m/rec/gift/rollUp/wxaqr")
    fun recGiftYlb(@Query("id") id: Int): Call<ResponseBody>

    @GET("ysb/m/rec/gift/op/share/poster")
    fun recGiftShare(@Query("id") id: String): Call<ResponseBody>

    @GET("ysb/m/rec/gift/op/share/code")
    fun recGiftHdm(@Query("id") id: Int): Call<ResponseBody>

    /**
     * The rec gift enable and disable calls are body-less POSTs by path id.
     */
    @POST("ysb/m/rec/gift/enabled/{id}")
    fun recGiftEnabled(@Path("id") id: String): Call<ResponseBody>

    @POST("ysb/m/rec/gift/disabled/{id}")
    fun recGiftDisabled(@Path("id") id: String): Call<ResponseBody>

    @GET("ysb/m/rec/gift/get/{id}")
    fun recGiftGet(@Path("id") id: String): Call<ResponseBody>

    /**
     * Sends RecGiftBean.RowsBean as the JSON body of the PUT.
     */
    @PUT("ysb/m/rec/gift/update")
    fun recGiftEdit(@Body recGiftBean: RecGiftBean.RowsBean): Call<ResponseBody>
}
