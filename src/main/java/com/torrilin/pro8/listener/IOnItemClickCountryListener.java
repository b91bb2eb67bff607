package com.torrilin.pro8.listener;

public interface IOnItemClickCountryListener {
    void selectItem(int groupPosition, int childPosition, int postion);

}
