/*
 * Groups a flat list of strings into consecutive chunks of targ items and prints each chunk joined
 * with "+"; main runs it on item0..item20 with a chunk size of 4.
 */
package ink.aizs.apps.zsy.ui.home.goods.spec

import android.text.TextUtils

import kotlin.jvm.JvmStatic

object Mtext {

    @JvmStatic
    fun main(args: Array<String>) {
        val mList = ArrayList<String>()
        for (i in 0..20) {
            mList.add("item$i")
        }
        getList(4, mList)
    }

    // Splits mList into chunks of targ items and joins each chunk with "+"
    fun getList(targ: Int, mList: List<String>): List<String> {
        val list = ArrayList<String>()
        val mlist = ArrayList<List<String>>()
        println(mList.toString())

        // A remainder means one extra, shorter chunk at the end. For example, with 21 items and
        // targ 4, i runs 0..5: i 0 to 4 give subList slices of 4, and i 5 gives subList(20, 21).
        // That makes six strings. A list shorter than targ falls into the second branch as one
        // slice of everything. A targ of 0 makes this modulo throw ArithmeticException.
        if (mList.size % targ != 0) {
            for (i in 0 until mList.size / targ + 1) {
                if ((i + 1) * targ < mList.size) {
                    mlist.add(mList.subList(i * targ, (i + 1) * targ))
                } else if ((i + 1) * targ > mList.size) {
                    mlist.add(mList.subList(i * targ, mList.size))
                } else if (mList.size < targ) {
                    mlist.add(mList.subList(0, mList.size))
                }
            }
        } else if (mList.size % targ == 0) {
            // An exact multiple gives only full slices, and an empty list gives no iterations and
            // an empty result.
            for (i in 0 until mList.size / targ) {
                if ((i + 1) * targ <= mList.size) {
                    mlist.add(mList.subList(i * targ, (i + 1) * targ))
                } else if ((i + 1) * targ > mList.size) {
                    mlist.add(mList.subList(i * targ, mList.size))
                } else if (mList.size < targ) {
                    mlist.add(mList.subList(0, mList.size))
                }
            }
        }

        for (i in mlist.indices) {
            println(TextUtils.join("+", mlist[i]))
            list.add(TextUtils.join("+", mlist[i]))
        }

        return list
    }
}
