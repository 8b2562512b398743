/*
 * Profile preview view contract made up of nineteen setters over IBaseView. All of them take
 * strings except setSex and setQgzt.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IMyInfoPreview extends IBaseView {
    void setMainBg(String url);

    void setLogo(String Url);

    void setNick(String nick);

    void setSign(String sign);

    void setSchool(String school);

    void setCompany(String company);

    void setAge(String age);

    void setRemark(String remark);

    void setHobby(String hobby);

    /**
     * Sex and qgzt are passed as int codes, not as text.
     */
    void setSex(int sex);

    void setXz(String Xz);

    void setPicCount(String count);

    /**
     * The only setter that takes two values, a position string and a distance string.
     */
    void setDistance(String pos, String distance);

    void setCarrer(String career);

    void setVipLogo(String vip);

    void setZhiwei(String position);

    void setHangyeText(String hangye);

    void setHangyeIcon(String icon);

    void setQgzt(int qgzt);
}
