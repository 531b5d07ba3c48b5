/*
 * Holds one page of moment rows: a total count plus a list. The row class implements Parcelable,
 * so a single row can be written to an Android Parcel and rebuilt from it. The outer wrapper is
 * not Parcelable, so only individual rows can travel through a Parcel.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.moments;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class MomentBean {

    /**
     * total is set independently of rows and is never recomputed from the list size.
     */
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * The Parcel round trip depends on writeToParcel and the Parcel constructor handling the seven
     * fields in the same order with the same types.
     */
    public static class RowsBean implements Parcelable {

        private int id;
        private String name;
        private String mainPhoto;
        private long createTime;
        private String logo;
        private String nickName;
        private int shareCount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getShareCount() {
            return shareCount;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        /**
         * Returning 0 reports that the parcelled form holds no file descriptors or other special
         * objects.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes id, name, mainPhoto, createTime, logo, nickName and shareCount in this fixed
         * order. The flags argument is not used. Adding or reordering a field here requires the
         * same change in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.mainPhoto);
            dest.writeLong(this.createTime);
            dest.writeString(this.logo);
            dest.writeString(this.nickName);
            dest.writeInt(this.shareCount);
        }

        /**
         * A no-arg constructor is declared explicitly because declaring the Parcel constructor
         * removes the implicit default one.
         */
        public RowsBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them. For example, swapping the
         * name and mainPhoto reads would load the photo string into name and the name into
         * mainPhoto, without any error.
         */
        protected RowsBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.mainPhoto = in.readString();
            this.createTime = in.readLong();
            this.logo = in.readString();
            this.nickName = in.readString();
            this.shareCount = in.readInt();
        }

        /**
         * Android's Parcelable contract looks for a static field named CREATOR. createFromParcel
         * delegates to the protected constructor, and newArray returns an array of the given size
         * filled with nulls.
         */
        public static final Creator<RowsBean> CREATOR = new Creator<RowsBean>() {
            @Override
            public RowsBean createFromParcel(Parcel source) {
                return new RowsBean(source);
            }

            @Override
            public RowsBean[] newArray(int size) {
                return new RowsBean[size];
            }
        };
    }
}
