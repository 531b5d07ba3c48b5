/*
 * Dismisses the poster dialog given at construction whenever the attached view is clicked.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.app.AlertDialog
import android.view.View

class CloseImgListener(private val posterDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        posterDialog.dismiss()
    }
}
