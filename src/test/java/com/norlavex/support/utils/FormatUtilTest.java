package com.norlavex.support.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormatUtilTest {

    @Test
    public void blanksAndTheWordNullAreEmpty() {
        assertTrue(FormatUtil.isEmpty(null));
        assertTrue(FormatUtil.isEmpty("  \t"));
        assertTrue(FormatUtil.isEmpty("NuLL"));
        assertFalse(FormatUtil.isEmpty(" a "));
        assertTrue(FormatUtil.isStringBlank(" \r\n"));
        assertFalse(FormatUtil.isStringBlank("\u0001"));
    }

    @Test
    public void mailPhoneOrderAndCodeFormats() {
        assertTrue(FormatUtil.isEmail("player.one@example.com"));
        assertFalse(FormatUtil.isEmail("player@@example.com"));
        assertFalse(FormatUtil.isEmail("player@example"));
        assertTrue(FormatUtil.isPhoneNumber("13812345678"));
        assertFalse(FormatUtil.isPhoneNumber("12812345678"));
        assertFalse(FormatUtil.isPhoneNumber("1381234567"));
        assertTrue(FormatUtil.isEGLSOrderId("A1B2C3D4E5F6G7H8I9J0K1L2M3N4O5"));
        assertFalse(FormatUtil.isEGLSOrderId("a1b2c3d4e5f6g7h8i9j0k1l2m3n4o5"));
        assertFalse(FormatUtil.isEGLSOrderId("A1B2C3"));
        assertTrue(FormatUtil.isVerification("123456"));
        assertFalse(FormatUtil.isVerification("12345"));
    }

    @Test
    public void idCardNeedsZoneDateAndCheckCharacter() {
        assertTrue(FormatUtil.isInvalidIDCardNumber("11010519491231002X"));
        assertTrue(FormatUtil.isInvalidIDCardNumber("110105491231002"));
        // wrong check character
        assertFalse(FormatUtil.isInvalidIDCardNumber("110105194912310021"));
        // unknown zone 99
        assertFalse(FormatUtil.isInvalidIDCardNumber("99010519491231002X"));
        // month 13
        assertFalse(FormatUtil.isInvalidIDCardNumber("110105194913310021"));
        assertFalse(FormatUtil.isInvalidIDCardNumber("1101051949"));
    }

    @Test
    public void masksKeepTheEnds() {
        assertEquals("13*******78", FormatUtil.hidePhoneNumber("13812345678"));
        assertEquals("12345", FormatUtil.hidePhoneNumber("12345"));
        assertEquals("ab**ef@mail.com", FormatUtil.hideEmail("abcdef@mail.com"));
        assertEquals("a**d@mail.com", FormatUtil.hideEmail("abcd@mail.com"));
        assertEquals("a*c@mail.com", FormatUtil.hideEmail("abc@mail.com"));
        assertEquals("*@mail.com", FormatUtil.hideEmail("a@mail.com"));
        assertEquals("not a mail", FormatUtil.hideEmail("not a mail"));
    }
}
