/*
 * Describes one topic category (id, cc, icon and an edit flag) that can cross Android component
 * boundaries as a Parcelable and also be Java-serialized inside a saved draft. The parcel format
 * is positional, so CREATOR must read the fields in exactly the order writeToParcel writes them:
 * int id, string cc, string icon, then the flag as an int.
 */
package com.sz.order.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class TopicCategoryBean implements Parcelable, Serializable {
    private int id;
    private String cc, icon;
    private boolean edit;

    public static final Creator<TopicCategoryBean> CREATOR = new Creator<TopicCategoryBean>() {
        @Override
        public TopicCategoryBean createFromParcel(Parcel in) {
            TopicCategoryBean b = new TopicCategoryBean();
            b.id = in.readInt();
            b.cc = in.readString();
            b.icon = in.readString();
            // A Parcel has no boolean read in this form, so the flag travels as an int: 1 reads
            // back true, and any other value reads back false.
            b.edit = in.readInt() == 1;
            return b;
        }

        @Override
        public TopicCategoryBean[] newArray(int size) {
            return new TopicCategoryBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cc);
        dest.writeString(icon);
        // Writes 1 for true and 0 for false, which is the encoding the CREATOR above expects.
        dest.writeInt(edit ? 1 : 0);
    }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCc() { return cc; }
    public void setCc(String cc) { this.cc = cc; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public boolean isEdit() { return edit; }
    public void setEdit(boolean edit) { this.edit = edit; }
}
