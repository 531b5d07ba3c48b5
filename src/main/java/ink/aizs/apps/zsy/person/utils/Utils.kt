/*
 * Provides two UI helpers: one toggles the light-status-bar flag on the window decor, and one runs
 * a 59-second resend countdown on a TextView using an RxJava interval. The countdown disables the
 * view when it subscribes and updates its text on the main thread each second. It restores the
 * view's look and re-enables it when the sequence completes. Its Subscription is kept in a shared
 * companion field and is cancelled when the activity is destroyed.
 */
package ink.aizs.apps.zsy.person.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import ink.aizs.apps.zsy.R
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.util.concurrent.TimeUnit

class Utils {
    companion object{
        /**
         * Holds only the most recent countdown's subscription, so starting a second countdown
         * overwrites the first one's reference.
         */
        var mSubscription: Subscription? = null
        fun changStatusIconColor(activity: Activity, setDark : Boolean) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older versions are
            // left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = activity.window.decorView
                var systemUiVisibility = decorView.getSystemUiVisibility();
                if (setDark)
                    // When setDark is true the flag is added so the status icons draw dark;
                    // otherwise only that bit is cleared, and every other visibility flag is kept.
                    systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                else
                    systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv();
                decorView.setSystemUiVisibility(systemUiVisibility);
            }
        }

        fun timer(get_pass_code: TextView, activity : AppCompatActivity) {
            // Emits 0, 1, 2, … one second apart, with the first value sent immediately.
            Flowable.interval(0, 1, TimeUnit.SECONDS).onBackpressureBuffer()  //考虑背压问题
                .take(59)
                .map<Long> {
                    // take(59) passes ticks 0..58, so the values shown run from 59 (tick 0) down
                    // to 1 (tick 58), and onComplete follows.
                    return@map (59 - it);//倒计时剩余秒数
                }
                .observeOn(AndroidSchedulers.mainThread()) //在主线程中处理Subscriber的消息回调
                .subscribe(object : Subscriber<Long> {
                    override fun onSubscribe(s: Subscription?) {
                        // Disabled for the duration so a tap cannot start an overlapping
                        // countdown.
                        get_pass_code.isEnabled = false
                        get_pass_code.setTextColor(ContextCompat.getColor(activity, android.R.color.white))
                        get_pass_code.background = ContextCompat.getDrawable(activity, R.drawable.timing)
                        mSubscription = s
                        // Cancelling on destroy stops callbacks from touching views of a dead
                        // activity. The identity check leaves a newer countdown's subscription in
                        // place.
                        activity.lifecycle.addObserver(object : LifecycleObserver {
                            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                            fun onDestroy() {
                                s?.cancel()
                                if (mSubscription === s) mSubscription = null
                            }
                        })
                        // Requests an unbounded amount, so upstream is never throttled by demand.
                        s?.request(java.lang.Long.MAX_VALUE)
                    }

                    override fun onNext(aLong: Long?) {
                        get_pass_code.text = "${aLong}s后重发"
                    }
                    override fun onComplete() {
                        get_pass_code.text = "点击重发"
                        get_pass_code.isEnabled = true
                        get_pass_code.background = ContextCompat.getDrawable(activity, R.drawable.corners12_stroke_ff6a00)
                        get_pass_code.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
                        mSubscription?.cancel()
                        mSubscription = null
                    }
                    // On error the view is not restored and stays disabled.
                    override fun onError(t: Throwable?) {
                        t?.printStackTrace()
                    }
                })
        }
    }
}
