/*
 * Dismisses the dialog given at construction when any of its buttons is clicked, whichever button
 * it is.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.app.AlertDialog
import android.content.DialogInterface

class CancelCloseListener(private val closeDialog: AlertDialog) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        closeDialog.dismiss()
    }
}
