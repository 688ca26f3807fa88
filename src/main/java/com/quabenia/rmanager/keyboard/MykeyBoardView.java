package com.quabenia.rmanager.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The on-screen numeric keypad placed in the payment dialogs' layouts (id keyboard_view). It is a
 * plain KeyboardView; KeyboardUtil gives it its keys and says where they type.
 */
public class MykeyBoardView extends KeyboardView {

    /**
     * The two-argument constructor lets the layout inflater build this view from XML.
     */
    public MykeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
