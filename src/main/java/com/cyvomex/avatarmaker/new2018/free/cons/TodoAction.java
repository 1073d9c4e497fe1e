/*
 * Integer codes for pending actions, with four distinct values from 0 to 3, plus a reset delay of
 * 400 held as a long.
 */
package com.cyvomex.avatarmaker.new2018.free.cons;

public class TodoAction {

    public static final int TODO_RESET = 0;
    public static final int TODO_EDIT = 1;
    public static final int TODO_RESTORE = 2;
    public static final int TODO_NOTING = 3;

    public static final long DELAY_RESET = 400;
}
