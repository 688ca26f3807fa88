/*
 * Gives buttons a selected or deselected look: settings menu buttons switch between two drawable
 * backgrounds, table buttons between a gray and a white background, and text turns white when
 * selected and black when deselected.
 */
package com.quabenia.rmanager.utils;

import android.graphics.Color;
import android.widget.Button;

import com.quabenia.rmanager.R;

public class Styles {
    public static void btn_select(Button btn_select) {
        btn_select.setBackgroundResource(R.drawable.dialog_fragment_settings_menu_select);
        btn_select.setTextColor(Color.WHITE);
    }

    public static void btn_deselect(Button btn_deselect) {
        btn_deselect.setBackgroundResource(R.drawable.dialog_fragment_settings_menu_deselect);
        btn_deselect.setTextColor(Color.BLACK);
    }

    public static void table_btn_select(Button btn_select) {
        btn_select.setBackgroundColor(Color.parseColor("#9E9E9E"));
        btn_select.setTextColor(Color.WHITE);
    }

    public static void table_btn_deselect(Button btn_deselect) {
        btn_deselect.setBackgroundColor(Color.WHITE);
        btn_deselect.setTextColor(Color.BLACK);
    }
}
