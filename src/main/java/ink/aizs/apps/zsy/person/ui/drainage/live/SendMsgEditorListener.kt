/*
 * When the keyboard's send action fires, sends the text in member_send_msg_et to the room through
 * the activity's zegoLiveRoom. It passes a SendRoomMessageCallback that holds this listener, so
 * the reply can reach the same activity.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R

// 输入法发送动作的事件，发送评论
internal class SendMsgEditorListener(val livingAct: LivingAct) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, i: Int, event: KeyEvent?): Boolean {
        // Any other IME action sends nothing.
        if (i == EditorInfo.IME_ACTION_SEND) {
            val zegoLiveRoomResult = livingAct.zegoLiveRoom.sendRoomMessage(
                1, 1,
                livingAct.findViewById<EditText>(R.id.member_send_msg_et).text.toString(),
                SendRoomMessageCallback(this)
            )
            // The send call's return value is only logged here.
            Logger.d("zegoLiveRoomResult==$zegoLiveRoomResult")
        }
        // Returns false whether or not a message was sent.
        return false
    }
}
