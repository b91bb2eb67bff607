package com.torrilin.pro8.listener;

public interface IItemOnClickListener {
    void onClick(int groupPostion,  String en, String id);
}
