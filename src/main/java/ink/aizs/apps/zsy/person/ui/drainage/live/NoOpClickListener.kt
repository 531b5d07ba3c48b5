/*
 * One shared click listener instance whose onClick does nothing.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
