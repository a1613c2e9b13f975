/*
 * Checks StringUtil's full-width and half-width conversion in both directions, including the
 * ideographic space U+3000 against an ordinary space, and a round trip. It also checks that a
 * UTF-8 stream is read back as its text and that a null stream gives an empty string.
 */
package com.norlavex.support.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void fullAndHalfWidthConvertBothWays() {
        assertEquals("A1 !~", StringUtil.ToDBC("Ａ１\u3000！～"));
        assertEquals("Ａ１\u3000！", StringUtil.ToSBC("A1 !"));
        assertEquals("play 2", StringUtil.ToDBC(StringUtil.ToSBC("play 2")));
    }

    @Test
    public void readsStreamsAsUtf8() throws Exception {
        assertEquals("登录", StringUtil.readFromInputStream(
                new ByteArrayInputStream("登录".getBytes(StandardCharsets.UTF_8))));
        assertEquals("", StringUtil.readFromInputStream(null));
    }
}
