/*
 * This screen shows after a live stream ends. It loads the stored logo as a rounded image and
 * shows the duration passed in the liveTime extra. It offers two ways out: the record view opens
 * LiveRecordAct on top, and the back view unwinds the activity stack to LivingAct.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class LiveFinishedAct : BaseActivity(), View.OnClickListener {
    companion object {
        const val TAG = "LiveFinishedAct::java.class"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_finished)
        findViewById<TextView>(R.id.live_record).setOnClickListener(this)
        findViewById<TextView>(R.id.live_back).setOnClickListener(this)

        // Placeholder, error and fallback all use the window background colour, so a logo that is
        // missing or fails to load leaves a plain area. DiskCacheStrategy.ALL keeps both the
        // source and the transformed image on disk.
        val options =
                RequestOptions().placeholder(R.color.windowBackground)
                        .error(R.color.windowBackground)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fallback(R.color.windowBackground)
                        .transform(GlideRoundTransform(activity))
        // The logo address comes from shared preferences under the key logo.
        Glide.with(activity)
                .load(SPStaticUtils.getString("logo"))
                .apply(options).into(findViewById<ImageView>(R.id.live_name))
        val liveDuration = findViewById<TextView>(R.id.live_cur)
        // A missing liveTime extra shows empty text instead of null.
        liveDuration.text = if (intent.getStringExtra("liveTime") == null) ("") else (intent.getStringExtra("liveTime"))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.live_record -> {
                val intent = Intent(activity, LiveRecordAct::class.java)
                startActivity(intent)
            }
            R.id.live_back -> {
                // Passing true finishes every activity above LivingAct and LivingAct itself.
                ActivityUtils.finishToActivity(LivingAct::class.java, true)
            }
        }
    }
}
