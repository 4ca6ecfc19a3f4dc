/*
 * Data holder for the social card details that SBCardActivity reads through the shared
 * App.socialCardInfoBean. id and userid are boxed Longs and every other field is a String. The
 * accessors are unvalidated getters and setters, listed in an order different from the fields.
 * Only some fields reach the screen in the code shown: xm, sfzhm and sbkkh are appended to views,
 * yhctzh replaces a view's text, and khyh picks the bank icon.
 */
package com.alrevia.rsprojectframe.beans;

public class SocialCardInfoBean {

    /**
     * Boxed, so the value can be null; unboxing a null into a long throws NullPointerException.
     */
    private Long id;
    private String lesberrcode;

    private Long userid;
    private String userimg;

    /**
     * SBCardActivity calls equals on this value, so it must be non-null before that screen opens.
     */
    private String khyh;

    private String kzt;
    /**
     * Appended to the card_id view in SBCardActivity.
     */
    private String sfzhm;
    private String khwd;

    private String yxqz;

    private String yxbz;

    private String ksbm;

    /**
     * Appended to the name view in SBCardActivity.
     */
    private String xm;

    /**
     * Replaces the text of the yhzh view rather than being appended to it.
     */
    private String yhctzh;

    private String typelistforcardds;

    private String kfwm;

    private String ztgxsj;

    /**
     * Appended to the card_num view in SBCardActivity.
     */
    private String sbkkh;

    private String yhxpzh;

    private String fkrq;

    public String getSfzhm() {
        return sfzhm;
    }

    public void setSfzhm(String sfzhm) {
        this.sfzhm = sfzhm;
    }

    public String getKhwd() {
        return khwd;
    }

    public void setKhwd(String khwd) {
        this.khwd = khwd;
    }

    public String getYxqz() {
        return yxqz;
    }

    public void setYxqz(String yxqz) {
        this.yxqz = yxqz;
    }

    public String getYxbz() {
        return yxbz;
    }

    public void setYxbz(String yxbz) {
        this.yxbz = yxbz;
    }

    public String getKsbm() {
        return ksbm;
    }

    public void setKsbm(String ksbm) {
        this.ksbm = ksbm;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getYhctzh() {
        return yhctzh;
    }

    public void setYhctzh(String yhctzh) {
        this.yhctzh = yhctzh;
    }

    public String getTypelistforcardds() {
        return typelistforcardds;
    }

    public void setTypelistforcardds(String typelistforcardds) {
        this.typelistforcardds = typelistforcardds;
    }

    public String getZtgxsj() {
        return ztgxsj;
    }

    public void setZtgxsj(String ztgxsj) {
        this.ztgxsj = ztgxsj;
    }

    public String getKfwm() {
        return kfwm;
    }

    public void setKfwm(String kfwm) {
        this.kfwm = kfwm;
    }

    public String getKzt() {
        return kzt;
    }

    public void setKzt(String kzt) {
        this.kzt = kzt;
    }

    public String getFkrq() {
        return fkrq;
    }

    public void setFkrq(String fkrq) {
        this.fkrq = fkrq;
    }

    public String getKhyh() {
        return khyh;
    }

    public void setKhyh(String khyh) {
        this.khyh = khyh;
    }

    public String getYhxpzh() {
        return yhxpzh;
    }

    public void setYhxpzh(String yhxpzh) {
        this.yhxpzh = yhxpzh;
    }

    public String getSbkkh() {
        return sbkkh;
    }

    public void setSbkkh(String sbkkh) {
        this.sbkkh = sbkkh;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLesberrcode() {
        return lesberrcode;
    }

    public void setLesberrcode(String lesberrcode) {
        this.lesberrcode = lesberrcode;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }
}
