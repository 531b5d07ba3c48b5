/*
 * Holds one record of twenty statistic and identity fields, all read-only, and makes it Parcelable
 * so Android can pass it between components. writeToParcel flattens the fields in declaration
 * order, and the nested Creator rebuilds a Rows by reading them back in that same order. Both
 * halves must change together whenever a field is added, removed or retyped.
 */
package ink.aizs.apps.zsy.person.data.bean.member

import android.os.Parcel
import android.os.Parcelable

data class Rows(val id: Int, val ownerId: String, val creatorId: Int, val creator: String,
                 val createTime: Long, val crmCount: Int, val crmTotal: Int, val crmRank: String,
                 val guidId: String, val timeType: Int, val days: Int, val silentCrm: Int,
                 val runoffCrm: Int, val pastSevenNum: Int, val yesAddNum: Int, val todayNum: Int,
                 val monthNum: Int, val monthVisit: Int, val pastThirdBirthNum: Int, val pastSevenBirthNum: Int): Parcelable {
    class Creator : Parcelable.Creator<Rows> {
        /**
         * Each readString()!! throws if the parcel holds null at a String position, because all
         * four String properties are non-null.
         */
        override fun createFromParcel(parcel: Parcel): Rows {
            // Arguments are read positionally and must match writeToParcel field for field. A
            // swapped pair shifts every later value.
            return Rows(
                parcel.readInt(), parcel.readString()!!, parcel.readInt(), parcel.readString()!!, parcel.readLong(),
            parcel.readInt()
            , parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readInt(), parcel.readInt()
            )
        }

        /**
         * Slots start as null and are filled in by the caller.
         */
        override fun newArray(size: Int): Array<Rows?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero signals that no file descriptors are among the written values.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order defines the layout createFromParcel depends on: int, String, int, String,
     * long, then the rest in declaration order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(ownerId)
        parcel.writeInt(creatorId)
        parcel.writeString(creator)
        // createTime must stay writeLong/readLong. Reading it as Int would consume only half of it
        // and misalign the rest.
        parcel.writeLong(createTime)
        parcel.writeInt(crmCount)
        parcel.writeInt(crmTotal)
        parcel.writeString(crmRank)
        parcel.writeString(guidId)
        parcel.writeInt(timeType)
        parcel.writeInt(days)
        parcel.writeInt(silentCrm)
        parcel.writeInt(runoffCrm)
        parcel.writeInt(pastSevenNum)
        parcel.writeInt(yesAddNum)
        parcel.writeInt(todayNum)
        parcel.writeInt(monthNum)
        parcel.writeInt(monthVisit)
        parcel.writeInt(pastThirdBirthNum)
        parcel.writeInt(pastSevenBirthNum)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Rows> = Creator()
    }
}
