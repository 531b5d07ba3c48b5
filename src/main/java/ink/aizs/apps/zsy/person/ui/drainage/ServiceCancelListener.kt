/*
 * Dismisses the stored serviceDialog when the dialog it listens to is cancelled.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.app.AlertDialog
import android.content.DialogInterface

internal class ServiceCancelListener(private val serviceDialog: AlertDialog) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        serviceDialog.dismiss()
    }
}
