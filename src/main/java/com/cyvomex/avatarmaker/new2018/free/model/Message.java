/*
 * Same shape as ActionEvent: an optional type string and a variadic payload array, set by the
 * chosen constructor.
 */
package com.cyvomex.avatarmaker.new2018.free.model;

public class Message<T> {
    public T[] data;
    public String type;
    public Message(String type,T...data) {
        this.type=type;
        this.data = data;
    }
    public Message(T...data) {
        this.data = data;
    }
    public Message(String type) {
        this.type=type;
    }
}
