/*
 * Maps one exercise record to a LitePal table, with each private field as a column; saving and
 * querying go through the LitePalSupport base class, and the getters and setters are plain reads
 * and writes. Integer codes for phase and group sit beside String descriptions, and a selection
 * flag rides along with the stored data.
 */
package com.torrilin.pro8.bean;

import org.litepal.crud.LitePalSupport;

public class Ex_Mstr extends LitePalSupport {
    private int id;
    /**
     * Separate from id; Ex_Parameter records carry an ex_id field of the same type, which lets the
     * two be matched by value.
     */
    private int ex_id;
    private String country;
    private String ex_name;
    private String ex_dispname;
    private String ex_description;
    /**
     * The int code and its description in ex_phasedsc are separate columns, and setting one never
     * updates the other, so callers must keep them in step; the same holds for ex_group and
     * ex_groupdsc.
     */
    private int ex_phase;
    private String ex_phasedsc;
    private int ex_group;
    private String ex_groupdsc;
    private int ex_use;
    private String ex_type;
    private String ex_video;
    private String ex_procedure;
    private String ex_feel;
    private String ex_coach;
    /**
     * Selection state for list display; the accessors use the JavaBean boolean form, so the
     * property reads as select through isSelect() and setSelect().
     */
    private boolean isSelect;
    private int ubd;

    public int getUbd() {
        return ubd;
    }

    public void setUbd(int ubd) {
        this.ubd = ubd;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getEx_coach() {
        return ex_coach;
    }

    public void setEx_coach(String ex_coach) {
        this.ex_coach = ex_coach;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getEx_id() {
        return ex_id;
    }

    public void setEx_id(int ex_id) {
        this.ex_id = ex_id;
    }

    public String getEx_name() {
        return ex_name;
    }

    public void setEx_name(String ex_name) {
        this.ex_name = ex_name;
    }

    public String getEx_description() {
        return ex_description;
    }

    public void setEx_description(String ex_description) {
        this.ex_description = ex_description;
    }

    public int getEx_phase() {
        return ex_phase;
    }

    public void setEx_phase(int ex_phase) {
        this.ex_phase = ex_phase;
    }

    public String getEx_phasedsc() {
        return ex_phasedsc;
    }

    public void setEx_phasedsc(String ex_phasedsc) {
        this.ex_phasedsc = ex_phasedsc;
    }

    public int getEx_group() {
        return ex_group;
    }

    public void setEx_group(int ex_group) {
        this.ex_group = ex_group;
    }

    public String getEx_groupdsc() {
        return ex_groupdsc;
    }

    public void setEx_groupdsc(String ex_groupdsc) {
        this.ex_groupdsc = ex_groupdsc;
    }

    public int getEx_use() {
        return ex_use;
    }

    public void setEx_use(int ex_use) {
        this.ex_use = ex_use;
    }

    public String getEx_type() {
        return ex_type;
    }

    public void setEx_type(String ex_type) {
        this.ex_type = ex_type;
    }

    public String getEx_video() {
        return ex_video;
    }

    public void setEx_video(String ex_video) {
        this.ex_video = ex_video;
    }

    public String getEx_procedure() {
        return ex_procedure;
    }

    public void setEx_procedure(String ex_procedure) {
        this.ex_procedure = ex_procedure;
    }

    public String getEx_feel() {
        return ex_feel;
    }

    public void setEx_feel(String ex_feel) {
        this.ex_feel = ex_feel;
    }

    public String getEx_dispname() {
        return ex_dispname;
    }

    public void setEx_dispname(String ex_dispname) {
        this.ex_dispname = ex_dispname;
    }
}
