/*
 * Holds a delivery address with numeric province, city and district ids, and builds readable zone
 * text on demand. getFullZone prefers text given through setFullZone; otherwise it parses the zone
 * tree cached as JSON in the app prefs and walks province, then city, then district by id, joining
 * the matched names with spaces. The built text is not stored, so each call without set text
 * parses the JSON again.
 */
package com.sz.order.bean;

import android.text.TextUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sz.order.common.AiYaApplication;
import java.io.Serializable;

public class AddressBean implements Serializable {
    /**
     * prov, city and zone are matched against the ids of ProvinceBean, CitysBean and AreaBean
     * entries in getFullZone.
     */
    private int aid, prov, city, zone, isfirst;
    private String name, phone, address, fullZone;

    public AddressBean() {
    }

    public AddressBean(int aid, int prov, int city, int zone, String name, String phone, String address, int isfirst) {
        this.aid = aid;
        this.prov = prov;
        this.city = city;
        this.zone = zone;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.isfirst = isfirst;
    }

    /** The server's text, or else "province city district" looked up by id in the cached ZONE_INFO list. */
    public String getFullZone() {
        // Non-empty stored text is returned at once, and the cached tree is not read.
        if (!TextUtils.isEmpty(fullZone)) return fullZone;
        StringBuilder sb = new StringBuilder();
        String json = AiYaApplication.getInstance().mAppPrefs.zoneinfo().get();
        // With no cached tree the result is an empty string, not null.
        if (TextUtils.isEmpty(json)) return "";
        ListBean<ProvinceBean> zones = JSON.parseObject(json, new TypeReference<JsonBean<ListBean<ProvinceBean>>>() {
        }).getResult();
        // A response without a result or list also gives an empty string.
        if (zones == null || zones.getList() == null) return "";
        for (ProvinceBean p : zones.getList()) {
            // If no province matches, the builder stays empty and the result is an empty string; a
            // matched province with no matching city gives the province name alone.
            if (p.getProvid() != prov) continue;
            sb.append(p.getT());
            for (CitysBean c : p.getClist()) {
                if (c.getCid() != city) continue;
                sb.append(' ').append(c.getT());
                for (AreaBean a : c.getZlist()) {
                    // Each district with the matching id adds its name, so province 1, city 2 and
                    // zone 3 all matched gives the three names separated by spaces; an unmatched
                    // zone leaves "province city".
                    if (a.getZid() == zone) sb.append(' ').append(a.getT());
                }
            }
        }
        return sb.toString();
    }
    public int getAid() { return aid; }
    public void setAid(int aid) { this.aid = aid; }
    public int getProv() { return prov; }
    public void setProv(int prov) { this.prov = prov; }
    public int getCity() { return city; }
    public void setCity(int city) { this.city = city; }
    public int getZone() { return zone; }
    public void setZone(int zone) { this.zone = zone; }
    public int getIsfirst() { return isfirst; }
    public void setIsfirst(int isfirst) { this.isfirst = isfirst; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public void setFullZone(String fullZone) { this.fullZone = fullZone; }
}
