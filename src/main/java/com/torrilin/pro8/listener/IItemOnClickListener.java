/*
 * Callback for an item click, passing its position, name and mac.
 */
package com.torrilin.pro8.listener;

public interface IItemOnClickListener {
    void onClick(int position,  String name, String mac);
}
