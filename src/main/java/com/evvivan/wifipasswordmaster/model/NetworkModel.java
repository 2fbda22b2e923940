/*
 * A Wi-Fi network record used as a Firebase Realtime Database bean. The mapper serializes only
 * properties whose getter and setter lack @Exclude, which leaves ssid and psk. The cloud id and
 * the scan values (capability, checked, level, percentage) stay in memory only.
 */
package com.evvivan.wifipasswordmaster.model;

import com.google.firebase.database.Exclude;

public class NetworkModel {

    private String cloudid = "";
    private String ssid = "";
    private String psk = "";
    @Exclude
    private  String capability = "";
    @Exclude
    private  boolean checked = false;
    @Exclude
    private  int level = 0;
    @Exclude
    private int percentage = 0 ;

    /**
     * Firebase needs this no-argument constructor to create instances when it reads stored data.
     */
    public NetworkModel() {

    }

    @Exclude
    public String getCapability() {
        return capability;
    }

    @Exclude
    public boolean getChecked() {
        return checked;
    }

    /**
     * Because this is excluded, the cloud id is never written into the stored record and stays a
     * local field.
     */
    @Exclude
    public String getCloudid() {
        return cloudid;
    }

    @Exclude
    public int getLevel() {
        return level;
    }

    @Exclude
    public int getPercentage() {
        return percentage;
    }

    public String getPsk() {
        return psk;
    }

    public String getSsid() {
        return ssid;
    }

    @Exclude
    public void setCapability(String capability) {
        this.capability = capability;
    }

    @Exclude
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Exclude
    public void setCloudid(String cloudid) {
        this.cloudid = cloudid;
    }

    @Exclude
    public void setLevel(int level) {
        this.level = level;
    }

    @Exclude
    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
