/*
 * Handles the reply to a room message send. On result code 0 it builds a local ZegoRoomMessage and
 * appends it to the activity's chat list. It then refreshes the adapter, scrolls to the newest
 * item and empties the input field. The text is read from the EditText when the reply arrives, not
 * when the message was sent.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.orhanobut.logger.Logger
import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback
import com.zego.zegoliveroom.entity.ZegoRoomMessage

import ink.aizs.apps.zsy.R

// 在线房间消息
internal class SendRoomMessageCallback(private val listener: SendMsgEditorListener) :
    IZegoRoomMessageCallback {
    override fun onSendRoomMessage(p0: Int, p1: String, p2: Long) {
        Logger.d("onSendRoomMessage--p0：$p0-p1：$p1-p2：$p2")
        // A non-zero code leaves the chat list and the input field unchanged.
        if (p0 != 0) return
        val chat_msg = ZegoRoomMessage()//添房间消息的对象
        chat_msg.fromUserName = SPStaticUtils.getString("name")//当前用户名
        chat_msg.fromUserID = SPStaticUtils.getString("name")
        // p2 becomes the local message's ID.
        chat_msg.messageID = p2
        chat_msg.messagePriority = 1
        chat_msg.messageType = 1
        chat_msg.messageCategory = 1
        // The content is whatever the field holds now, so any edit made after sending is what gets
        // shown.
        chat_msg.content = listener.livingAct.findViewById<EditText>(R.id.member_send_msg_et).text.toString()
        listener.livingAct.liveChatList.add(chat_msg)
        // The message is added before notifying so that itemCount already counts it. With 3 items,
        // the scroll below goes to position 2.
        listener.livingAct.charAdpt.notifyDataSetChanged()
        // 显示新增的消息
        listener.livingAct.findViewById<RecyclerView>(R.id.rv_chat_his).scrollToPosition(listener.livingAct.charAdpt.itemCount - 1)
        Logger.d("content=bef=${listener.livingAct.findViewById<EditText>(R.id.member_send_msg_et).text}")
        // When the field is already empty, clearing is skipped.
        if (!StringUtils.isEmpty(listener.livingAct.findViewById<EditText>(R.id.member_send_msg_et).text.toString())) {
            if (listener.livingAct.findViewById<EditText>(R.id.member_send_msg_et).text != null) {
                listener.livingAct.findViewById<EditText>(R.id.member_send_msg_et).text!!.clear()
            }
        }
        Logger.d("content=after=${listener.livingAct.findViewById<EditText>(R.id.member_send_msg_et).text}")
    }
}
