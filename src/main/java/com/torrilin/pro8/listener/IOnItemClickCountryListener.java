/*
 * Item selection callback passing the position, an image resource id and another int.
 */
package com.torrilin.pro8.listener;

public interface IOnItemClickCountryListener {
    void selectItem(int position, int imgResource, int unused);

}
