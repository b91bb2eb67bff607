/*
 * Maps one set of numeric exercise settings to a LitePal table, tied to an exercise only through
 * its ex_id value; every accessor is a plain field read or write with no validation.
 */
package com.torrilin.pro8.bean;

import org.litepal.crud.LitePalSupport;

public class Ex_Parameter extends LitePalSupport {
    private int id;
    private int ex_id;
    private int ex_part;
    private int ex_freq;
    private int ex_time;
    private int ex_sleep;
    /**
     * Setters accept any int, so keeping ex_gf within ex_gfmax is left to the code that fills the
     * record.
     */
    private int ex_gf;
    private int ex_gfmax;
    private int ex_amp;
    /**
     * The only text column; all other settings are ints.
     */
    private String ex_detail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEx_id() {
        return ex_id;
    }

    public void setEx_id(int ex_id) {
        this.ex_id = ex_id;
    }

    public int getEx_gf() {
        return ex_gf;
    }

    public void setEx_gf(int ex_gf) {
        this.ex_gf = ex_gf;
    }

    public int getEx_amp() {
        return ex_amp;
    }

    public void setEx_amp(int ex_amp) {
        this.ex_amp = ex_amp;
    }

    public int getEx_time() {
        return ex_time;
    }

    public void setEx_time(int ex_time) {
        this.ex_time = ex_time;
    }

    public int getEx_gfmax() {
        return ex_gfmax;
    }

    public void setEx_gfmax(int ex_gfmax) {
        this.ex_gfmax = ex_gfmax;
    }

    public int getEx_sleep() {
        return ex_sleep;
    }

    public void setEx_sleep(int ex_sleep) {
        this.ex_sleep = ex_sleep;
    }

    public String getEx_detail() {
        return ex_detail;
    }

    public void setEx_detail(String ex_detail) {
        this.ex_detail = ex_detail;
    }

    public int getEx_part() {
        return ex_part;
    }

    public void setEx_part(int ex_part) {
        this.ex_part = ex_part;
    }

    public int getEx_freq() {
        return ex_freq;
    }

    public void setEx_freq(int ex_freq) {
        this.ex_freq = ex_freq;
    }
}
