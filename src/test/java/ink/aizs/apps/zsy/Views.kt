package ink.aizs.apps.zsy

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Shared steps of the screens' tests: list rows, texts, dialogs and the picture picker. */

/** The view of row [pos] of a list (laid out first when the window has not been yet). */
fun RecyclerView.row(pos: Int): View {
    shadowOf(Looper.getMainLooper()).idle()
    if (findViewHolderForAdapterPosition(pos) == null) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }
    return (findViewHolderForAdapterPosition(pos) ?: throw AssertionError("no row $pos: ${adapter?.itemCount} rows, " +
            "$childCount shown, ${width}x$height, attached $isAttachedToWindow, layout requested $isLayoutRequested")).itemView
}

fun RecyclerView.count(): Int = adapter?.itemCount ?: 0

/** The rows a BaseQuickAdapter list holds (its item count also counts the load-more footer). */
fun RecyclerView.rows(): Int = (adapter as BaseQuickAdapter<*, *>).data.size

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.list(): RecyclerView = findViewById(R.id.recycler_view)

/** The latest dialog shown (AlertDialog, BottomSheetDialog ...). */
fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Presses the positive button of the latest AlertDialog, framework or AppCompat (pickers, confirmations). */
fun confirmDialog() {
    when (val d = ShadowDialog.getLatestDialog()) {
        is androidx.appcompat.app.AlertDialog -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        else -> (d as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The first view of [cls] under [v]. */
fun <T : View> find(v: View, cls: Class<T>): T? {
    if (cls.isInstance(v)) return cls.cast(v)
    if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), cls)?.let { return it }
    return null
}

/** Answers the picture picker the activity just opened with a small PNG file. */
fun Activity.pickPicture(name: String = "pic.png") {
    val asked = shadowOf(application).nextStartedActivity   // the picker's Intent, taken off the queue of started screens
    val file = File(cacheDir, name)
    file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    shadowOf(this).receiveResult(asked, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}
