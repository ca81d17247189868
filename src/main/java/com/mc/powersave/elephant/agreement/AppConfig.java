/*
 * Keeps app-wide settings in one lazily created shared instance. The battery percent, zoom ratio
 * and temperature values live only in fields, so each new process starts from the defaults written
 * here. The push flag skips the fields and goes to MmkvUtils storage on every get and set.
 */
package com.mc.powersave.elephant.agreement;

import com.mc.powersave.elephant.util.MmkvUtils;

public class AppConfig {

    /**
     * volatile lets the unlocked null check in getInstance see only a fully constructed object.
     */
    private volatile static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                // Checked again under the lock so that two threads which both saw null create only
                // one instance.
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    private float lowBatteryPercent = 30;


    public void setLowBatteryPercent(float lowBatteryPercent) {
        this.lowBatteryPercent = lowBatteryPercent;
    }

    /**
     * The float return matches the setter, so Kotlin sees one property.
     */
    public float getLowBatteryPercent() {
        return lowBatteryPercent;
    }

    private double zoomRatio = 1.4;

    public double getZoomRatio() {
        return zoomRatio;
    }

    public void setZoomRatio(double zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public void setPersonPush(boolean b) {
        MmkvUtils.put("person_push", b);
    }

    public boolean isPersonPush() {
        return MmkvUtils.getBooleanOrFalse("person_push");
    }



    private float warnPercent = 5;

    private double tempLimit = 26;
    private double maxTemp = 35;

    public double getTempLimit() {
        return tempLimit;
    }

    public void setTempLimit(double tempLimit) {
        this.tempLimit = tempLimit;
    }

    public double getMaxTemp() {
        return maxTemp;
    }
}
