/*
 * Item selection callback passing the clicked position and a second position value.
 */
package com.torrilin.pro8.listener;

public interface IOnItemClickListener {

    void selectItem(int position,int selectPostioon);

}
