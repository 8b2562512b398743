/*
 * Serializable product record holding text fields, float prices and point, int counters and flags,
 * and five lists: images, spec options (ProductSpecBean), sale info lines, alist of EvaluationBean
 * and evallist of nested MallEval entries. MallEval implements both Parcelable and Serializable,
 * so a single evaluation can go into an Android Parcel through CREATOR and writeToParcel, or
 * travel with the product through Java serialization. The Parcel path writes and reads id, tp and
 * pic as three strings in one fixed order, and both sides must keep that order.
 */
package com.sz.order.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

public class ProductBean implements Serializable {
    /**
     * basetime, snapstime and snapetime are Strings; this class neither parses nor compares them.
     */
    private String id, title, poster, content, tips, spetype, basetime, snapstime, snapetime;
    /**
     * Floats hold decimal amounts only approximately, so 19.9, for example, is stored as the
     * nearest float value.
     */
    private float price, oprice, point;
    /**
     * isfav and islim are ints, not booleans, and this class gives their values no meaning.
     */
    private int remain, sale, rankcnt, isfav, islim, snapnum;
    private List<ImageBean> imglist;
    private List<ProductSpecBean> spelist;
    private List<SaleInfoBean> saleinfo;
    private List<EvaluationBean> alist;
    private List<MallEval> evallist;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPoster() { return poster; }
    public void setPoster(String poster) { this.poster = poster; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTips() { return tips; }
    public void setTips(String tips) { this.tips = tips; }
    public String getSpetype() { return spetype; }
    public void setSpetype(String spetype) { this.spetype = spetype; }
    public String getBasetime() { return basetime; }
    public void setBasetime(String basetime) { this.basetime = basetime; }
    public String getSnapstime() { return snapstime; }
    public void setSnapstime(String snapstime) { this.snapstime = snapstime; }
    public String getSnapetime() { return snapetime; }
    public void setSnapetime(String snapetime) { this.snapetime = snapetime; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public float getOprice() { return oprice; }
    public void setOprice(float oprice) { this.oprice = oprice; }
    public float getPoint() { return point; }
    public void setPoint(float point) { this.point = point; }
    public int getRemain() { return remain; }
    public void setRemain(int remain) { this.remain = remain; }
    public int getSale() { return sale; }
    public void setSale(int sale) { this.sale = sale; }
    public int getRankcnt() { return rankcnt; }
    public void setRankcnt(int rankcnt) { this.rankcnt = rankcnt; }
    public int getIsfav() { return isfav; }
    public void setIsfav(int isfav) { this.isfav = isfav; }
    public int getIslim() { return islim; }
    public void setIslim(int islim) { this.islim = islim; }
    public int getSnapnum() { return snapnum; }
    public void setSnapnum(int snapnum) { this.snapnum = snapnum; }
    public List<ImageBean> getImglist() { return imglist; }
    public void setImglist(List<ImageBean> imglist) { this.imglist = imglist; }
    public List<ProductSpecBean> getSpelist() { return spelist; }
    public void setSpelist(List<ProductSpecBean> spelist) { this.spelist = spelist; }
    public List<SaleInfoBean> getSaleinfo() { return saleinfo; }
    public void setSaleinfo(List<SaleInfoBean> saleinfo) { this.saleinfo = saleinfo; }
    public List<EvaluationBean> getAlist() { return alist; }
    public void setAlist(List<EvaluationBean> alist) { this.alist = alist; }
    public List<MallEval> getEvallist() { return evallist; }
    public void setEvallist(List<MallEval> evallist) { this.evallist = evallist; }
    public static class MallEval implements Parcelable, Serializable {
        private String id, tp, pic;

        /**
         * Parcelable needs this public static CREATOR field, which Android looks up by name when
         * it rebuilds a MallEval from a Parcel.
         */
        public static final Creator<MallEval> CREATOR = new Creator<MallEval>() {
            @Override
            public MallEval createFromParcel(Parcel in) {
                // Uses the implicit no-argument constructor and then sets the fields directly,
                // which works because CREATOR is nested inside MallEval.
                MallEval e = new MallEval();
                // Reads must follow writeToParcel's order exactly (id, then tp, then pic);
                // swapping two lines would silently swap their values.
                e.id = in.readString();
                e.tp = in.readString();
                e.pic = in.readString();
                return e;
            }

            @Override
            public MallEval[] newArray(int size) {
                // Returns an array of nulls of the requested size, as the Parcelable.Creator
                // contract expects.
                return new MallEval[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 declares that the parcel contains no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes in the same id, tp, pic order that createFromParcel reads back; flags are not
            // used.
            dest.writeString(id);
            dest.writeString(tp);
            dest.writeString(pic);
        }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getTp() { return tp; }
        public void setTp(String tp) { this.tp = tp; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
    }
}
