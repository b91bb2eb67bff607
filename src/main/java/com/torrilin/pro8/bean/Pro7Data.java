package com.torrilin.pro8.bean;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal record of the program catalogue. type_id picks the list (1 help, 4 to 8 programs);
 * data_id is the pr_id of the program's Pr_route rows, and level_id their pr_leve for type 8.
 */
public class Pro7Data extends LitePalSupport {
    private String country;
    private int type_id;
    private int data_id;
    private int level_id;
    private String title;
    private String content;
    private boolean is_select;

    public int getData_id() {
        return data_id;
    }

    public int getLevel_id() {
        return level_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
