/*
 * Checks that Md5Digest, fed a string through updateWithString, gives the same lowercase hex
 * digest as the JDK's MD5 MessageDigest, for the empty string, short texts and a text longer than
 * one 64-byte block.
 */
package com.telsaza.main;

import static org.junit.Assert.assertEquals;

import com.telsaza.util.Md5Digest;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5DigestTest {

    @Test
    public void digestsAsTheJdksMd5() throws Exception {
        for (String text : new String[] {"", "a", "secret", "The quick brown fox jumps over the lazy dog",
                "a text longer than one sixty-four byte block of the digest, so that it takes two blocks"}) {
            final Md5Digest md5 = new Md5Digest();
            md5.updateWithString(text);
            // %032x pads the leading zeros that BigInteger's value drops, so both sides are 32 hex
            // digits.
            final String expected = String.format("%032x",
                    new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
            assertEquals(text, expected, md5.digestHex());
        }
    }
}
