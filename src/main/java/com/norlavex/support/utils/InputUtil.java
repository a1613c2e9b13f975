/*
 * Translates an Android key press into the one-character string a US keyboard would type. The
 * upper flag selects the shifted symbol or capital letter. Digit, letter and most punctuation keys
 * have both forms, while enter, delete and space map to newline, backspace and space. Any other
 * key yields a string holding a single NUL character, not an empty string. Each call logs the key
 * code.
 */
package com.norlavex.support.utils;

import android.view.KeyEvent;

public class InputUtil {
    public static String getKeyCodeString(KeyEvent keyEvent, boolean upper) {
        char val = '>';
        final int keyCode = keyEvent.getKeyCode();
        LogUtil.debug("InputUtil -> getKeyCodeString():keyCode = " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_GRAVE) {
            val = upper ? '~' : '`';
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            val = ')';
            if (!upper) {
                // Key codes for 0 to 9 run from 7 to 16, so adding 41 gives the ASCII digit:
                // KEYCODE_5 is 12, and 12 + 41 = 53, which is '5'.
                val = (char) (keyCode + 41);
            } else {
                // Shifted digits follow the US top row, so 1 gives ! and 0 gives ).
                switch (keyCode) {
                    case 7:
                        val = ')';
                        break;
                    case 8:
                        val = '!';
                        break;
                    case 9:
                        val = '@';
                        break;
                    case 10:
                        val = '#';
                        break;
                    case 11:
                        val = '$';
                        break;
                    case 12:
                        val = '%';
                        break;
                    case 13:
                        val = '^';
                        break;
                    case 14:
                        val = '&';
                        break;
                    case 15:
                        val = '*';
                        break;
                    case 16:
                        val = '(';
                        break;
                    default:
                        val = (char) 0x0;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MINUS) {
            val = upper ? '_' : '-';
        } else if (keyCode == KeyEvent.KEYCODE_EQUALS) {
            val = upper ? '+' : '=';
        } else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            // Letter key codes are contiguous from KEYCODE_A, so the offset picks the letter in
            // either case; KEYCODE_C is two past A and gives c or C.
            val = upper
                    ? (char) ('A' + (keyCode - KeyEvent.KEYCODE_A))
                    : (char) ('a' + (keyCode - KeyEvent.KEYCODE_A));
        } else if (keyCode == KeyEvent.KEYCODE_LEFT_BRACKET) {
            val = upper ? '{' : '[';
        } else if (keyCode == KeyEvent.KEYCODE_RIGHT_BRACKET) {
            val = upper ? '}' : ']';
        } else if (keyCode == KeyEvent.KEYCODE_SEMICOLON) {
            val = upper ? ':' : ';';
        } else if (keyCode == KeyEvent.KEYCODE_APOSTROPHE) {
            val = upper ? '\"' : '\'';
        } else if (keyCode == KeyEvent.KEYCODE_BACKSLASH) {
            val = upper ? '|' : '\\';
        } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
            val = upper ? '<' : ',';
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
            val = upper ? '>' : '.';
        } else if (keyCode == KeyEvent.KEYCODE_SLASH) {
            val = upper ? '?' : '/';
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            val = '\n';
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            val = '\b';
        } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
            val = ' ';
        } else {
            val = (char) 0x0;
        }
        // Callers get a one-character string in every case, including the NUL fallback.
        return new String(new char[] { val });
    }

}
