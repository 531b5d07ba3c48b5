/*
 * Defines two extra buttons for an Aztec editor toolbar, gallery and camera, each bound to its
 * layout button id. Both use the OTHER action type with only FORMAT_NONE, so neither applies any
 * text styling.
 */
package ink.aizs.apps.zsy.person.ui.home.goods

import androidx.annotation.IdRes

import ink.aizs.apps.zsy.R

import org.wordpress.aztec.AztecTextFormat
import org.wordpress.aztec.ITextFormat
import org.wordpress.aztec.toolbar.IToolbarAction
import org.wordpress.aztec.toolbar.ToolbarActionType

enum class MediaToolbarAction(@IdRes override val buttonId: Int,
                              override val actionType: ToolbarActionType,
                              override val textFormats: Set<ITextFormat> = setOf()) : IToolbarAction {
        GALLERY(R.id.media_bar_button_gallery, ToolbarActionType.OTHER, setOf(AztecTextFormat.FORMAT_NONE)),
        CAMERA(R.id.media_bar_button_camera, ToolbarActionType.OTHER, setOf(AztecTextFormat.FORMAT_NONE));
}
