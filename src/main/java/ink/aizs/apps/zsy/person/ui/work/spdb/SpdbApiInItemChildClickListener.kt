/*
 * Turns taps on a row's buttons into confirmation dialogs or navigation for the SpdbAct list,
 * reaching the screen through callback.spdbAct. The listener handles the same view ids with the
 * same actions as the child-click lambda that SpdbApiAllCallback installs. Each handler reads the
 * row from spdbAct.mutableList by adapter position, so that list must match the adapter's order.
 * Confirmed actions pass the row id as a String to spdbSubmit, spdbSign, spdbDelete or spdbCancel,
 * while edit opens SpdbAddAct directly.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R

/**
 * 调拨单列表项的子View被点击
 */
internal class SpdbApiInItemChildClickListener constructor(
    private val callback: SpdbActApiInCallback
) : BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Handles the row buttons by view id. Any other id is ignored.
     */
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
        view: View,
        position: Int
    ) {
        when (view.id) {
            R.id.spdb_submit_sign -> {
                // Status is read at tap time. Status 1 offers submit and status 15 offers sign;
                // any other status shows nothing, so the button has no effect for those rows.
                val status =
                    callback.spdbAct.mutableList[position].status
                when (status) {
                    1 -> {
                        // The negative button only dismisses. The positive button submits the row,
                        // then dismisses.
                        AlertDialog.Builder(callback.spdbAct.activity)
                            .setMessage("确定提交该调拨单么？")
                            .setNegativeButton("取消",
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(p0: DialogInterface?, p1: Int) {
                                        p0?.dismiss()
                                    }
                                })
                            .setPositiveButton("确定",
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(p0: DialogInterface?, p1: Int) {
                                        // The id is read from mutableList when the confirm button
                                        // is pressed, so it uses whatever row is at that position
                                        // at that moment.
                                        callback.spdbAct.spdbSubmit(
                                            callback.spdbAct.mutableList[position].id.toString()
                                        )
                                        p0?.dismiss()
                                    }
                                })
                            .create()
                            .show()
                    }
                    15 -> {
                        // Same pattern as status 1, but confirming calls spdbSign instead of
                        // spdbSubmit.
                        AlertDialog.Builder(callback.spdbAct.activity)
                            .setMessage("确定签收该调拨单么？")
                            .setNegativeButton("取消",
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(p0: DialogInterface?, p1: Int) {
                                        p0?.dismiss()
                                    }
                                })
                            .setPositiveButton("确定",
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(p0: DialogInterface?, p1: Int) {
                                        callback.spdbAct.spdbSign(
                                            callback.spdbAct.mutableList[position].id.toString()
                                        )
                                        p0?.dismiss()
                                    }
                                })
                            .create()
                            .show()
                    }
                }
            }
            R.id.spdb_delete -> {
                // The delete confirmation; only the positive button reaches spdbDelete, and
                // cancelling leaves the row untouched.
                AlertDialog.Builder(callback.spdbAct.activity)
                    .setMessage("确定删除该调拨单么？")
                    .setNegativeButton("取消",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                p0?.dismiss()
                            }
                        })
                    .setPositiveButton("确定",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                callback.spdbAct.spdbDelete(
                                    callback.spdbAct.mutableList[position].id.toString()
                                )
                                p0?.dismiss()
                            }
                        })
                    .create()
                    .show()
            }
            R.id.spdb_cancel -> {
                // The cancel confirmation; confirming calls spdbCancel with the row's id as a
                // String.
                AlertDialog.Builder(callback.spdbAct.activity)
                    .setMessage("确定作废该调拨单么？")
                    .setNegativeButton("取消",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                p0?.dismiss()
                            }
                        })
                    .setPositiveButton("确定",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                callback.spdbAct.spdbCancel(
                                    callback.spdbAct.mutableList[position].id.toString()
                                )
                                p0?.dismiss()
                            }
                        })
                    .create()
                    .show()
            }
            R.id.spdb_edit -> {
                // Passes the id in its own type, not converted to a String as on the detail
                // screen, plus a "tag" extra with the edit title text.
                val intent = Intent(callback.spdbAct.activity, SpdbAddAct::class.java)
                intent.putExtra(
                    "id",
                    callback.spdbAct.mutableList[position].id
                )
                intent.putExtra("tag", "商品调拨修改")
                callback.spdbAct.startActivity(intent)
            }
        }
    }

}
