package com.torvotia.general.bean;

/**
 * One ad type's display rules, filled by Gson from the settings file. startTime and impTime are in
 * seconds; an impCapacity of 0 means no limit.
 */
public class AdConfig {
    private String type;
    private int swi;
    private int mode;
    private int impCapacity;
    private int startInterval;
    private int impInterval;
    private int startTime;
    private int impTime;

    public String getType() {
        return type;
    }

    public int getSwi() {
        return swi;
    }

    public int getMode() {
        return mode;
    }

    public int getImpCapacity() {
        return impCapacity;
    }

    public int getStartInterval() {
        return startInterval;
    }

    public int getImpInterval() {
        return impInterval;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getImpTime() {
        return impTime;
    }
}
