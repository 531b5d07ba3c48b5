package ink.aizs.apps.zsy.person.ui.home.goods

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Grid for the picture pickers of the add/edit forms, whose RecyclerView sits inside a scrolling
 * form with wrap_content height, so every row is measured and shown.
 */
class FullyGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
