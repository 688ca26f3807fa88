package com.quabenia.rmanager.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quabenia.rmanager.R;

/**
 * Binds the numeric keypad (res/xml/keyboard_number.xml: digits, "." and delete) to a
 * MykeyBoardView and types its keys into the field last given to attachTo, at the cursor, while
 * the system keyboard stays hidden.
 */
public class KeyboardUtil implements KeyboardView.OnKeyboardActionListener {
    private Context mContext;
    private MykeyBoardView keyboardView;
    /**
     * The field that keys type into. It is null until the first attachTo and replaced by each
     * later one.
     */
    private EditText editText;

    /**
     * checkOut is true only from CheckOutDialog; nothing there asks for other keys, so both
     * dialogs get the same keypad.
     */
    public KeyboardUtil(Context context, MykeyBoardView keyboardView, boolean checkOut) {
        this.mContext = context;
        this.keyboardView = keyboardView;
        keyboardView.setKeyboard(new Keyboard(context, R.xml.keyboard_number));
        keyboardView.setEnabled(true);
        // The key preview is a popup window, which a keypad inside a dialog does not need.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
    }

    /**
     * Makes the keypad type into editText. Called when the dialog opens and from each field's
     * touch listener, so it must be cheap to repeat.
     */
    public void attachTo(EditText editText) {
        this.editText = editText;
        // The field still takes focus and shows its cursor, but never opens the system keyboard.
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Focus is requested only when it is missing, so repeat calls from touch listeners change
        // nothing.
        if (!editText.isFocused()) {
            editText.requestFocus();
        }
        // A field without a cursor gets one at the end, e.g. at index 2 after "12".
        if (editText.getSelectionStart() < 0) {
            editText.setSelection(editText.getText().length());
        }
        keyboardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Keys are dropped while no field is attached or the field is disabled.
        if (editText == null || !editText.isEnabled()) return;
        Editable editable = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // Without a cursor the key acts at the end of the text.
        if (start < 0 || end < 0) {
            start = end = editable.length();
        }
        // A selection dragged backwards has start after end. Swapping gives delete and replace an
        // ordered range.
        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }
        // Delete is the only negative code handled; other negative codes type nothing.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // A selection is removed whole; otherwise the character before the cursor goes.
            if (start != end) {
                editable.delete(start, end);
            } else if (start > 0) {
                // At index 0 there is nothing before the cursor, so nothing is deleted.
                editable.delete(start - 1, start);
            }
        } else if (primaryCode > 0) {
            // Digit and "." keys carry their character code.
            editable.replace(start, end, String.valueOf((char) primaryCode));
        }
    }

    /**
     * Press, text and swipe events are not used by this keypad.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
