/*
 * Holds an event type string and a variadic payload array; CameraActivity posts one carrying the
 * captured photo.
 */
package com.cyvomex.avatarmaker.new2018.free.model;

public class ActionEvent<T>{
    public T[] data;
    public String type;
    public ActionEvent(String type,T...data) {
        this.type=type;
        this.data = data;
    }
    public ActionEvent(T...data) {
        this.data = data;
    }
    public ActionEvent(String type) {
        this.type=type;
    }
}
