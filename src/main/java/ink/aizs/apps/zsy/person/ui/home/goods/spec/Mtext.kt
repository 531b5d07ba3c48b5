/*
 * Splits a list of strings into consecutive groups of a given size, joins each group with "+", and
 * prints the input and each joined group; main runs it on 21 sample items in groups of four.
 */
package ink.aizs.apps.zsy.person.ui.home.goods.spec

import android.text.TextUtils

object Mtext {

    @JvmStatic
    fun main(args: Array<String>) {
        val mList = mutableListOf<String>()
        for (a in 0..20) {
            mList.add("item$a")
        }
        // Twenty-one items in groups of four give five full groups and a last group holding only
        // item20.
        getList(4, mList)

    }

    /**
     * @param targ   每几个成为一组.
     * @param mList  原数据.
     * @return 结果
     */
    fun getList(targ: Int, mList: List<String>): List<String> {
        val list = mutableListOf<String>()
        val list1 = mutableListOf<List<String>>()
        println(mList.toString())
        // A group size of zero makes this remainder throw ArithmeticException; an empty input
        // takes the else branch and returns an empty list.
        if (mList.size % targ != 0) {

            //向上取整
            val times = mList.size / targ + 1
            //不能正好分完组
            for (i in 0 until times) {
                if (i * targ + targ < mList.size) {
                    val l = mList.subList(i * targ, i * targ + targ)
                    list1.add(l)
                } else if (i * targ + targ > mList.size) {
                    // Only the final pass gets here: for 21 items and size 4, pass 5 has end 24,
                    // past 21, so it takes subList(20, 21).
                    val l = mList.subList(i * targ, mList.size)
                    list1.add(l)
                } else if (mList.size < targ) {
                    val l = mList.subList(0, mList.size)
                    list1.add(l)
                }
            }
        } else {
            //正好分完组
            if (mList.size % targ == 0) {
                val times = mList.size / targ
                for (i in 0 until times) {
                    if (i * targ + targ <= mList.size) {
                        val l = mList.subList(i * targ, i * targ + targ)
                        list1.add(l)
                    } else if (i * targ + targ > mList.size) {
                        val l = mList.subList(i * targ, mList.size)
                        list1.add(l)
                    } else if (mList.size < targ) {
                        val l = mList.subList(0, mList.size)
                        list1.add(l)
                    }
                }
            }
        }
        //可以拼上自己喜欢的数据结构
        for (i in list1.indices) {
            val s = TextUtils.join("+", list1[i])
            println(s)
            list.add(TextUtils.join("+", list1[i]))
        }
        return list
    }
}
