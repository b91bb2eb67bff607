package com.torrilin.pro8.bean;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal record of a user's favourite in the user_info database. type 1 is a single motion
 * (data_id is its ex_id, data_type its group), type 2 a program (data_id is Pro7Data.data_id).
 */
public class User_Collect extends LitePalSupport {
    private String username;
    private String title;
    private int data_id;
    private int data_type;
    private int type;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
