/*
 * Caps the referrer gift-name field at max characters via the platform length filter.
 */
package ink.aizs.apps.zsy.person.ui.drainage.rec

import android.text.InputFilter

class ReferrerGiftNameFilter(max: Int) : InputFilter.LengthFilter(max)
