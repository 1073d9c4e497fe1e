package com.cyvomex.avatarmaker.new2018.free.ultils;

/**
 * Shared constants: the genders, each gender's tabs (one layer tag per page, "body" first) and the
 * touch mode that MotionTouchListener and TextTouchListener share (0 drag, 1 zoom, -1 idle).
 */
public class Contans {
    public enum GEN {BOY, GIRL}

    /**
     * The three images of a multi-layer part (hair, eye), drawn front, middle and back.
     */
    public enum SELECT_IMAGE {FRIST, MIDDLE, BACK}

    public static final String[] TAB_GIRL = {"body", "face", "eye", "eye_brows", "hair", "mouth", "nose",
            "colther", "glass", "hat", "background", "sticker", "text"};
    public static final String[] TAB_BOY = {"body", "face", "eye", "eye_brows", "hair", "mouth", "nose",
            "colther", "glass", "hat", "background", "sticker", "text"};

    public static int mode = -1;
}
