/*
 * Binds each Zego room chat message to a row, showing the sender's user name followed by a
 * full-width colon, then the message content.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zego.zegoliveroom.entity.ZegoRoomMessage

import ink.aizs.apps.zsy.R

class LiveChatAdpt : BaseQuickAdapter<ZegoRoomMessage, BaseViewHolder>(R.layout.live_chat_his_item) {

    override fun convert(helper: BaseViewHolder, item: ZegoRoomMessage) {
        helper.setText(R.id.nick_name,item.fromUserName+"：")
        helper.setText(R.id.chat_content,item.content)
    }
}
