/*
 * Click callback: onClick takes a position; onClickNone takes no argument.
 */
package com.cyvomex.avatarmaker.new2018.free.listener;

public interface Onclick {
    void onClick(int position);
    void onClickNone();
}
