/*
 * Device fields sent with login and data requests; device is fixed with no setter, while mac, imei
 * and deviceInfo stay null until set.
 */
package com.privoto.def.sdk.code.model;

/**
 * 设备信息：设备类型、mac、imei、手机型号+安卓版本
 */
public class DeviceInfo {

    /** 设备类型：2 为安卓 */
    private String device = "2";
    private String mac;
    private String imei;
    private String deviceInfo;

    public String getDevice() {
        return device;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
