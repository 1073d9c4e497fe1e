/*
 * Payload-free marker class; its type alone carries the meaning.
 */
package com.cyvomex.avatarmaker.new2018.free.model;

public class OnReset{
    public OnReset() {
    }
}
