/*
 * Plain JUnit checks, with no Android runtime, of the pure rules in CommonUtils and CommonHelper:
 * account field validation, nickname cleanup, request signing and the cache size label.
 */
package com.draberen.reader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

public class CommonUtilsRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void accountFieldsAreValidated() {
        assertTrue(CommonUtils.isEmail("reader.user@mail.example"));
        // A domain with no dot is rejected, and null gives false instead of throwing.
        assertFalse(CommonUtils.isEmail("reader.user@mail"));
        assertFalse(CommonUtils.isEmail(null));

        assertTrue(CommonUtils.isPhoneNumber("13812345678"));
        // CommonUtils wants exactly 11 digits with an accepted prefix: 13 passes, 12 fails, and
        // ten digits fail.
        assertFalse(CommonUtils.isPhoneNumber("12812345678"));
        assertFalse(CommonUtils.isPhoneNumber("1381234567"));
        // CommonHelper also takes a plus-sign country code, with or without a space before the
        // number.
        assertTrue(CommonHelper.isPhoneNumber("+8613812345678"));
        assertTrue(CommonHelper.isPhoneNumber("+1 5551234567"));
        assertFalse(CommonHelper.isPhoneNumber(null));

        // The accepted length is 6 to 16 characters inclusive.
        assertFalse(CommonUtils.isValidPasswordLength("12345"));
        assertTrue(CommonUtils.isValidPasswordLength("123456"));
        assertTrue(CommonUtils.isValidPasswordLength("1234567890123456"));
        assertFalse(CommonUtils.isValidPasswordLength("12345678901234567"));

        assertTrue(CommonUtils.endsWithFourDigits("0427"));
        assertFalse(CommonUtils.endsWithFourDigits("427"));
        // Exactly four characters, all digits: three digits fail, and so does a letter among them.
        assertFalse(CommonUtils.endsWithFourDigits("04a7"));
    }

    @Test
    public void nicknamesKeepLettersDigitsAndUnderscore() {
        // The space, ! and # are dropped, while CJK characters, Latin letters, digits and the
        // underscore stay.
        assertEquals("读者_Ann7", CommonUtils.removeInvalidCharacters("读者 _Ann!7#"));
        assertTrue(CommonUtils.isValidUsername("读者_Ann7"));
        assertFalse(CommonUtils.isValidUsername("Ann!"));
        assertFalse(CommonUtils.isValidUsername(""));
        // Empty is rejected, and so are 21 characters.
        assertFalse(CommonUtils.isValidUsername("abcdefghijklmnopqrstu"));
    }

    @Test
    public void signsLikeTheApiSortedPairsBetweenSecretAndRuleHashedTwice() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CommonUtils.md5(""));
        // The signed string is the secret, then the pairs sorted by key and joined with &, then
        // the secret again; an empty article still appears as article=, and MD5 is applied twice.
        String expected = CommonUtils.md5(CommonUtils.md5(
                "SIGN_SECRET_PLACEHOLDER&article=&site=42&time=1500000000&SIGN_SECRET_PLACEHOLDER"));
        assertEquals(expected, CommonUtils.generateSign("42", "", "1500000000"));
        assertNotEquals(expected, CommonUtils.generateSign("42", "", "1500000001"));
    }

    @Test
    public void folderSizeIsSummedAndFormatted() throws Exception {
        File dir = folder.newFolder("cache");
        assertEquals("0K", CommonUtils.formatFileSize(dir));
        write(new File(dir, "a"), 600 * 1024);
        File sub = new File(dir, "sub");
        sub.mkdir();
        write(new File(sub, "b"), 300 * 1024);
        assertEquals("900K", CommonUtils.formatFileSize(dir));
        write(new File(sub, "c"), 1024 * 1024);
        // Sizes are summed through subfolders in 1024-byte units: 600K plus 300K shows 900K, and
        // adding 1024K gives 1924K, which is 1.879M and prints as 1.9M.
        assertEquals("1.9M", CommonUtils.formatFileSize(dir));
    }

    private static void write(File file, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }
}
