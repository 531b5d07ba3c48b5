/*
 * OkHttp interceptor that adds an Authorization header to every request and logs each round trip.
 * The token comes from stored preferences under "uid". Header logging uses a copy that drops
 * Authorization, so the token never reaches the log.
 */
package ink.aizs.apps.zsy.person.data.source.remote

import com.blankj.utilcode.util.SPStaticUtils
import com.orhanobut.logger.Logger

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 拦截器，在请求头中设置Token（uid）
 */
class InterceptorEx : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()
        // header() replaces any Authorization value already on the request rather than adding a
        // second one.
        val request: Request = originalRequest.newBuilder()
            .header("Authorization", SPStaticUtils.getString("uid")) //用uid作为Authorization
            .method(originalRequest.method(), originalRequest.body())
            .build()

        val t1 = System.nanoTime() //请求发起的时间
        // 日志中不输出Authorization
        val msg = String.format(
            "Sending request %s on %s%n%s",
            request.url(), chain.connection(),
            request.headers().newBuilder().removeAll("Authorization").build())
        // Headers are logged from the rebuilt request, so they show what is actually sent, minus
        // the token.
        Logger.d(msg)

        // 网络请求
        val response: Response = chain.proceed(request)

        val t2 = System.nanoTime() //收到响应的时间
        // The nanosecond gap is shown in milliseconds with one decimal, e.g. 12,345,678 ns becomes
        // "12.3ms".
        val msg2 = String.format(
            "Received response for %s in %.1fms%n%s",
            response.request().url(), (t2 - t1) / 1e6, response.headers())
        Logger.d(msg2)
        return response
    }
}
