/*
 * Maps one step of a program to a LitePal table: which exercise (ex_id) runs at which position
 * (pr_seq) within a group (pr_id), with its timing and a target plus bounds for each of three
 * output values. Amplitude carries four bounds, a low and a high at the start and at the end,
 * while gf and freq each have one min and one max. Accessors are plain reads and writes with no
 * range checks.
 */
package com.torrilin.pro8.bean;

import org.litepal.crud.LitePalSupport;

public class Pr_route extends LitePalSupport {
    private int id;
    private int pr_ex_id;//编码
    private int ex_id;//动作ID
    private int pr_id;//组别
    /**
     * Only a stored number: ordering steps by it is up to whatever query or sort reads these rows,
     * and nothing here prevents two steps from sharing a value.
     */
    private int pr_seq;//顺序
    /**
     * Timing fields with no unit fixed by this class; they are copied in and out unchanged.
     */
    private int ex_time;
    private int ex_sleep;
    private int ex_replay;
    private int ex_gf;//D1
    /**
     * Set independently of the target and bound fields below; no accessor here derives one from
     * the other.
     */
    private int pr_leve;//按照LEVE对应不同数值
    private int ex_gfmin;
    private int ex_gfmax;
    private int ex_freq;//D3
    private int ex_freqmin;
    private int ex_freqmax;
    private int ex_amp;//D2
    /**
     * Start and end each have their own low/high pair, so an amplitude range can be stored that
     * differs between the beginning and the end of the step.
     */
    private int ex_amplowstart;
    private int ex_amphighstart;
    private int ex_amplowend;
    private int ex_amphighend;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPr_ex_id() {
        return pr_ex_id;
    }

    public void setPr_ex_id(int pr_ex_id) {
        this.pr_ex_id = pr_ex_id;
    }

    public int getEx_id() {
        return ex_id;
    }

    public void setEx_id(int ex_id) {
        this.ex_id = ex_id;
    }

    public int getPr_id() {
        return pr_id;
    }

    public void setPr_id(int pr_id) {
        this.pr_id = pr_id;
    }

    public int getPr_seq() {
        return pr_seq;
    }

    public void setPr_seq(int pr_seq) {
        this.pr_seq = pr_seq;
    }

    public int getEx_time() {
        return ex_time;
    }

    public void setEx_time(int ex_time) {
        this.ex_time = ex_time;
    }

    public int getEx_sleep() {
        return ex_sleep;
    }

    public void setEx_sleep(int ex_sleep) {
        this.ex_sleep = ex_sleep;
    }

    public int getEx_replay() {
        return ex_replay;
    }

    public void setEx_replay(int ex_replay) {
        this.ex_replay = ex_replay;
    }

    public int getEx_gf() {
        return ex_gf;
    }

    public void setEx_gf(int ex_gf) {
        this.ex_gf = ex_gf;
    }

    public int getPr_leve() {
        return pr_leve;
    }

    public void setPr_leve(int pr_leve) {
        this.pr_leve = pr_leve;
    }

    public int getEx_gfmin() {
        return ex_gfmin;
    }

    public void setEx_gfmin(int ex_gfmin) {
        this.ex_gfmin = ex_gfmin;
    }

    public int getEx_gfmax() {
        return ex_gfmax;
    }

    public void setEx_gfmax(int ex_gfmax) {
        this.ex_gfmax = ex_gfmax;
    }

    public int getEx_freq() {
        return ex_freq;
    }

    public void setEx_freq(int ex_freq) {
        this.ex_freq = ex_freq;
    }

    public int getEx_freqmin() {
        return ex_freqmin;
    }

    public void setEx_freqmin(int ex_freqmin) {
        this.ex_freqmin = ex_freqmin;
    }

    public int getEx_freqmax() {
        return ex_freqmax;
    }

    public void setEx_freqmax(int ex_freqmax) {
        this.ex_freqmax = ex_freqmax;
    }

    public int getEx_amp() {
        return ex_amp;
    }

    public void setEx_amp(int ex_amp) {
        this.ex_amp = ex_amp;
    }

    public int getEx_amplowstart() {
        return ex_amplowstart;
    }

    public void setEx_amplowstart(int ex_amplowstart) {
        this.ex_amplowstart = ex_amplowstart;
    }

    public int getEx_amphighstart() {
        return ex_amphighstart;
    }

    public void setEx_amphighstart(int ex_amphighstart) {
        this.ex_amphighstart = ex_amphighstart;
    }

    public int getEx_amplowend() {
        return ex_amplowend;
    }

    public void setEx_amplowend(int ex_amplowend) {
        this.ex_amplowend = ex_amplowend;
    }

    public int getEx_amphighend() {
        return ex_amphighend;
    }

    public void setEx_amphighend(int ex_amphighend) {
        this.ex_amphighend = ex_amphighend;
    }
}
