/*
 * LitePal record of one user, with login fields (username, password, hint question and answer),
 * profile fields and training totals; getters cover most fields, while setters cover only the
 * username, the password and the hint pair.
 */
package com.torrilin.pro8.bean;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * LitePal record of a user in the user_info database. Serializable so the whole record can be
 * handed to the edit screen in an Intent.
 */
public class User_Info extends LitePalSupport implements Serializable {
    private String username;
    private String password;
    private String hint_question;
    private String hint_answer;
    /**
     * Form "lang_CC", e.g. "en_US"; language holds the label shown for it.
     */
    private String country;
    private String language;
    private String head_img;
    private String name;
    private String surname;
    /**
     * Age, weight and height are kept as text, not as numbers.
     */
    private String age;
    private String weight;
    private String height;
    /**
     * weight_type has neither a getter nor a setter here, so only LitePal reads and writes it.
     */
    private String weight_type;
    private int sex;//1 male, 0 female
    /**
     * gf_average and total_time have getters only; total_time counts seconds, so 3600 is one hour.
     */
    private float gf_average;
    private long total_time;//seconds

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHint_question() {
        return hint_question;
    }

    public void setHint_question(String hint_question) {
        this.hint_question = hint_question;
    }

    public String getHint_answer() {
        return hint_answer;
    }

    public void setHint_answer(String hint_answer) {
        this.hint_answer = hint_answer;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getAge() {
        return age;
    }

    public String getWeight() {
        return weight;
    }

    public String getHeight() {
        return height;
    }

    public int getSex() {
        return sex;
    }

    public float getGf_average() {
        return gf_average;
    }

    public long getTotal_time() {
        return total_time;
    }
}
