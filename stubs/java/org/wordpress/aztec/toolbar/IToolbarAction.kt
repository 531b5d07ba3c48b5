/* Stand-in for Aztec (com.github.wordpress-mobile.WordPress-Aztec-Android:aztec:v1.3.x), not served by any registry here: only the members this app calls. */
package org.wordpress.aztec.toolbar

import org.wordpress.aztec.ITextFormat

/** A toolbar button: its view id, its kind of action and the text formats it applies. */
interface IToolbarAction {
    val buttonId: Int
    val actionType: ToolbarActionType
    val textFormats: Set<ITextFormat>
}
