/*
 * Holds one topic's detail as a serializable tree: an InfoBean header, paging and count integers,
 * a list of PraBean entries, and a list of PostBean posts. Each post carries image, reply and role
 * lists. Nothing is parsed or checked here. Names and texts are stored as received and decoded
 * from Base64 only when their getters run, so the stored form stays encoded and a setter followed
 * by its getter does not return the same string.
 */
package com.sz.order.bean;

import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicDetailBean implements Serializable{
	private InfoBean info;
	private int pageno;
	private int allpage;
	private int favo;
	private int pracount;
	private List<PraBean> pralist;
	private List<PostBean> list;
	private static final long serialVersionUID = 7378555244714178527L;
	
	
	public InfoBean getInfo() {
		return info;
	}

	public void setInfo(InfoBean info) {
		this.info = info;
	}

	public int getPageno() {
		return pageno;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public int getAllpage() {
		return allpage;
	}

	public void setAllpage(int allpage) {
		this.allpage = allpage;
	}

	public int getFavo() {
		return favo;
	}

	public void setFavo(int favo) {
		this.favo = favo;
	}

	public int getPracount() {
		return pracount;
	}

	public void setPracount(int pracount) {
		this.pracount = pracount;
	}

	public List<PraBean> getPralist() {
		return pralist;
	}

	public void setPralist(List<PraBean> pralist) {
		this.pralist = pralist;
	}

	public List<PostBean> getList() {
		return list;
	}

	/**
	 * Takes an ArrayList although the field and getter use List, so a caller holding another List
	 * type must copy it into an ArrayList first.
	 */
	public void setList(ArrayList<PostBean> list) {
		this.list = list;
	}

	/**
	 * A non-static inner class, so each instance keeps a hidden reference to a TopicDetailBean. It
	 * must be created through an enclosing instance, and that instance is serialized along with
	 * it.
	 */
	public class InfoBean implements Serializable{
		private int favcount;
		private int raisecount;
		private int topicid;
		private int count;
		private int top;
		private int god;
		private int pic;

		public int getFavcount() {
			return favcount;
		}

		public void setFavcount(int favcount) {
			this.favcount = favcount;
		}

		public int getRaisecount() {
			return raisecount;
		}

		public void setRaisecount(int raisecount) {
			this.raisecount = raisecount;
		}

		public int getTopicid() {
			return topicid;
		}

		public void setTopicid(int topicid) {
			this.topicid = topicid;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getTop() {
			return top;
		}

		public void setTop(int top) {
			this.top = top;
		}

		public int getGod() {
			return god;
		}

		public void setGod(int god) {
			this.god = god;
		}

		public int getPic() {
			return pic;
		}

		public void setPic(int pic) {
			this.pic = pic;
		}
	}

	/**
	 * Also non-static, so it too needs and carries an enclosing TopicDetailBean.
	 */
	public class PraBean implements Serializable{
		private int uid;
		private String url;

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Static nested, so it can be built and serialized without a TopicDetailBean.
	 */
	public static class PostBean implements Serializable{
		private int id;
		private int flo;
		private String url;
		private String nic;
		private String say;
		private int uid;
		private String ct;
		/**
		 * Both flags start at 0 and read as 0 until set.
		 */
		private int ishtml=0;
		private int isdel=0;
		private ArrayList<ImageBean> imglist;
		private ArrayList<ReplyBean> replylist;
		private ArrayList<Integer> rolelist;
		private static final long serialVersionUID = 1L;
		public ArrayList<Integer> getRolelist() {
			return rolelist;
		}
		
		public void setRolelist(ArrayList<Integer> rolelist) {
			this.rolelist = rolelist;
		}

		public int getIshtml() {
			return ishtml;
		}

		public void setIshtml(int ishtml) {
			this.ishtml = ishtml;
		}
		
		public int getIsdel() {
			return isdel;
		}

		public void setIsdel(int isdel) {
			this.isdel = isdel;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getFlo() {
			return flo;
		}

		public void setFlo(int flo) {
			this.flo = flo;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * Returns "" for null or empty. Otherwise it decodes the stored Base64 and builds a String
		 * with the platform default charset; for example, a stored "aGk=" yields "hi". Malformed
		 * input makes Base64.decode throw IllegalArgumentException. The decoding runs again on
		 * every call because nothing is cached.
		 */
		public String getNic() {
			return TextUtils.isEmpty(nic) ? "" : new String(Base64.decode(
					nic, Base64.DEFAULT));
		}

		public void setNic(String nic) {
			this.nic = nic;
		}

		/**
		 * Decoded the same way as getNic, with the same empty and malformed cases.
		 */
		public String getSay() {
			return TextUtils.isEmpty(say) ? "" : new String(Base64.decode(
					say, Base64.DEFAULT));
		}

		public void setSay(String say) {
			this.say = say;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getCt() {
			return ct;
		}

		public void setCt(String ct) {
			this.ct = ct;
		}

		public ArrayList<ImageBean> getImglist() {
			return imglist;
		}

		public void setImglist(ArrayList<ImageBean> imglist) {
			this.imglist = imglist;
		}

		public ArrayList<ReplyBean> getReplylist() {
			return replylist;
		}

		public void setReplylist(ArrayList<ReplyBean> replylist) {
			this.replylist = replylist;
		}

	}

	/**
	 * Non-static inner class, like InfoBean. Only the nic, say, nic2 and say2 getters decode
	 * Base64; url, url2, ct, ct2 and uid2 come back as stored. Note that uid2 is a String while
	 * uid is an int.
	 */
	public class ReplyBean implements Serializable{
		private int pid;
		private String url;
		private String nic;
		private String say;
		private int uid;
		private String ct;
		private String url2;
		private String nic2;
		private String say2;
		private String uid2;
		private String ct2;
		private static final long serialVersionUID = 1L;

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public String getUrl2() {
			return url2;
		}

		public void setUrl2(String url2) {
			this.url2 = url2;
		}

		public String getCt2() {
			return ct2;
		}

		public void setCt2(String ct2) {
			this.ct2 = ct2;
		}

		/**
		 * Decodes with the Base64.DEFAULT flag, as PostBean does, and returns "" for null or
		 * empty.
		 */
		public String getSay2() {
			return TextUtils.isEmpty(say2) ? "" : new String(Base64.decode(say2,
					Base64.DEFAULT));
		}

		public void setSay2(String say2) {
			this.say2 = say2;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * Decodes with the NO_WRAP flag rather than DEFAULT. It returns "" for null or empty and
		 * throws IllegalArgumentException on bad Base64.
		 */
		public String getNic() {
			return TextUtils.isEmpty(nic) ? "" : new String(Base64.decode(
					nic, Base64.NO_WRAP));
		}

		public void setNic(String nic) {
			this.nic = nic;
		}

		public String getSay() {
			return TextUtils.isEmpty(say) ? "" : new String(Base64.decode(
					say, Base64.NO_WRAP));
		}

		public void setSay(String say) {
			this.say = say;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getCt() {
			return ct;
		}

		public void setCt(String ct) {
			this.ct = ct;
		}

		/**
		 * Same decoding and empty handling as getNic, applied to nic2.
		 */
		public String getNic2() {
			return TextUtils.isEmpty(nic2) ? "" : new String(Base64
					.decode(nic2, Base64.NO_WRAP));
		}

		public void setNic2(String nic2) {
			this.nic2 = nic2;
		}

		public String getUid2() {
			return uid2;
		}

		public void setUid2(String uid2) {
			this.uid2 = uid2;
		}

	}
}
