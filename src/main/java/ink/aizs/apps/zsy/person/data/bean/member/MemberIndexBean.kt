/*
 * Carries rows plus a status code, and lets Android pass the pair through a Parcel.
 */
package ink.aizs.apps.zsy.person.data.bean.member

import android.os.Parcel
import android.os.Parcelable

data class MemberIndexBean(val rows: Rows, val status: Int): Parcelable {
    class Creator : Parcelable.Creator<MemberIndexBean> {
        override fun createFromParcel(parcel: Parcel): MemberIndexBean {
            // Reads Rows first and status last, the same order writeToParcel writes them; changing
            // either side alone would misread the data.
            return MemberIndexBean(
                Rows.CREATOR.createFromParcel(parcel),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MemberIndexBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        rows.writeToParcel(parcel,0)
        parcel.writeInt(status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MemberIndexBean> = Creator()
    }
}
