/*
 * Presenter for account, profile, address, messaging, blacklist and share-log actions. Each method
 * forwards its arguments to the user model. Its only logic is in thirdLogin, which picks a
 * third-party auth method. UserPresenter_ sets the model field before any call. Every method
 * returns void, so results must reach callers some other way than a return value.
 */
package com.sz.order.presenter;

import com.sz.order.config.UserConfig;
import com.sz.order.model.IUserModel;
import com.sz.order.model.impl.UserModel;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class UserPresenter {

	@Bean(UserModel.class)
	IUserModel mUserModel;

	public void getMyOrder(int type,int page) {
		mUserModel.getMyOrder(type,page);
	}
	
	public void setDiviceToken() {
		mUserModel.setDiviceToken();
	}

	public void getDoctorInfo(String id,int type,double lat,double lon) {
		mUserModel.getDoctorInfo(id,type,lat,lon);
	}
	
	public void clearMyMessage(){
		mUserModel.clearMessage();
	}
	
	public void getMyTopic(String type,int id,int page){
		mUserModel.getMyTopic(type, id, page);
	}
	
	public void getMyMessage(int page){
		mUserModel.getMyMessage(page);
	}

	public void getMyAsk(int stat,int page) {
		mUserModel.getMyAskList(stat,page);
	}

	
	public void login(String account, String password){
		mUserModel.login(account, password);
	}

	public void autoRegister(boolean isRefreshAccount) {
		mUserModel.autoRegister(isRefreshAccount);
	}


	public void register(String mobile, String password, String randomCode, String invitecode) {
		mUserModel.register(mobile, password, randomCode, invitecode);
	}

	/**
	 * The three ifs are separate, but an enum value can equal at most one constant. So WX, QQ and
	 * SN start WeiXin, QQ and Sina auth. Any other value, or null, starts nothing.
	 */
	public void thirdLogin(UserConfig.LoginType type) {
		if(type == UserConfig.LoginType.WX){
			mUserModel.thirdAuthByWeiXin();
		}
		if(type == UserConfig.LoginType.QQ ){
				mUserModel.thirdAuthByQQ();
		}
		if(type == UserConfig.LoginType.SN){
		    mUserModel.thirdAuthBySina();
		}
	}

	/**
	 * This overload sends third-party profile data the caller already has, instead of starting
	 * auth. The model takes type before photoUrl, unlike this method's own order, so keep the
	 * model's order when editing.
	 */
	public void thirdLogin(String name, String userid, String photoUrl, int type, String openid){
		mUserModel.thirdLogin(name,userid,type,photoUrl,openid);
	}

	public void getUserInfo(long uid, boolean showLoading, boolean showError) {
		mUserModel.getUserInfo(uid,showLoading,showError);
	}

	public void getUserAddr(boolean isRefresh) {
		mUserModel.getUserAddr(isRefresh);
	}

	/**
	 * The nine fields pass through in the same order. Each region level has its own code and its
	 * own text, sent as separate arguments.
	 */
	public void modifyAddress(int id, int privcode, String privtext, int citycode, String citytext, int zonecode, String zonetext, String mobile, String address) {
		mUserModel.modifyAddress(id,privcode,privtext,citycode,citytext,zonecode,zonetext,mobile,address);
	}

	public void deleteAddress(int id) {
		mUserModel.deleteAddress(id);
	}

	public void setDefaultAddress(int id) {
		mUserModel.setDefaultAddress(id);
	}

	/**
	 * Twenty-four arguments are forwarded by position, and most are Strings. Swapping two
	 * neighbours still compiles, so any change here must match the model's parameter order
	 * exactly.
	 */
	public void modifyUserInfo(String nickname, String email, String phone, String bindPhone, String truename, String position, int posid, String prov, String city, int cityid, int marstatus, int sex, String face, List<String> pics, int picid, String signname, String userinfo, String co, String edu, String address, String hobby, String age, int maxxid, String constell) {
		mUserModel.modifyUserInfo(nickname,email,phone,bindPhone,truename,position,posid,prov,city,cityid,marstatus,sex,face,pics,picid,signname,userinfo,co,edu,address,hobby,age,maxxid,constell);
	}

    public void getCover(int workid){
        mUserModel.getCover(workid);
    }
    public void setCover(String cate, String face, String name, boolean isSetFace){
        mUserModel.setCover(cate,face,name,isSetFace);
    }

    public void getPositionList(){
        mUserModel.getPositionList();
    }

	public void updateShareLog(String sharefrom,String sharenet,int workid,String worktitle,int moduleid,String type) {
		mUserModel.updateShareLog(sharefrom,sharenet,workid,worktitle,moduleid,type);
	}

	public void verifyUserPhone(String phone, int mode, String code) {
		mUserModel.verifyUserPhone(phone,mode,code);
	}

	public void loginout(){
        mUserModel.loginout();
    }

	public void userStatus(){mUserModel.userStatus();}


    public void imgdel(int id) {
        mUserModel.imgdel(id);
    }

    public void lostPassword(String mobile, String phonecode, String newpassword, String code){
        mUserModel.lostPassword(mobile, phonecode, newpassword, code);
    }

    public void modifyPassword(String oldpassword, String newpassword){
        mUserModel.modifyPassword(oldpassword, newpassword);
    }

    public void switchPm(int raccept){
        mUserModel.switchPm(raccept);
    }

    public void getPrivateMsg(int page){
        mUserModel.getPrivateMsg(page);
    }

    public void pullIntoBlacklist(String targetuserid, int ractiontype, boolean isShowLoading) {
         mUserModel.pullIntoBlacklist(targetuserid,ractiontype,isShowLoading);
    }

    public void getPMDetail(int page, String targetuserid){
        mUserModel.getPMDetail(page,targetuserid);
    }

    public void sendPm(String targetid, List<String> pics, String bodytxt) {
         mUserModel.sendPm(targetid,pics,bodytxt);
    }

    public void getBlcklist(){
        mUserModel.getBlcklist();
    }

    public void deletePm(List<String> targetid,int isdelall){
        mUserModel.deletePm(targetid,isdelall);
    }

    public void sysmsglist(){mUserModel.sysmsglist();}

    public void delsysmsg(String sysmsgid){mUserModel.delsysmsg(sysmsgid);}


}
