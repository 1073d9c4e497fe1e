/*
 * Filter list entry whose name CameraActivity passes to createBimapAsset when picked.
 */
package com.cyvomex.avatarmaker.new2018.free.model;

public class ItemFilter {
    public String name;
    public boolean isSelect;

    public ItemFilter(String name){
        this.name=name;

    }

}
