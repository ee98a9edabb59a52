/*
 * Two public int fields, both starting at zero, with no parcel support.
 */
package com.belvodor.duopianyi.model;

public class HomeBarModel {

    public int selectTag = 0;

    public int currentSelecte = 0;
}
