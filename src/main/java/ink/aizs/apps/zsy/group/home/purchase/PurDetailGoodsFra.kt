/*
 * Shows the goods lines of one purchase order in a vertical list. The instance factory packs the
 * order row into the arguments under "str". onViewCreated reads that row back and hands its
 * detailVoList to the adapter. The fragment therefore has to be built through instance; otherwise
 * the argument lookup fails.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurOrderDetailBean
import ink.aizs.apps.zsy.person.base.BaseFragment

class PurDetailGoodsFra : BaseFragment() {
    private val purDetailGoodsAdapter = PurOrderDetailGoodsAdapter()


    companion object {
        const val TAG = "PurGoodsFra"
        // The order row travels as a Parcelable, so it survives the fragment being recreated from
        // its saved arguments.
        fun instance(str: PurOrderDetailBean.RowsBean): PurDetailGoodsFra {
            val purDetailGoodsFra = PurDetailGoodsFra()
            val args = Bundle()
            args.putParcelable("str", str)
            purDetailGoodsFra.arguments = args

            return purDetailGoodsFra
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set before the adapter so the list can lay out rows as soon as
        // data arrives.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = purDetailGoodsAdapter


        // Both !! throw if the fragment was created without instance or the "str" parcelable is
        // missing.
        val purOrderBean = arguments!!.getParcelable<PurOrderDetailBean.RowsBean>("str")
        purDetailGoodsAdapter.setNewData(purOrderBean!!.detailVoList);

    }

}
