/*
 * Runs the TImpl self-tests under JUnit: each verifyTest call counts a check and asserts its
 * condition, and log lines go to standard output. After each test, at least one check must have
 * run, so a testMain that returns without checking anything also fails.
 */
package com.sap.ooxml.document;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.i18n.verify.intf.VerifyIntf;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the *TImpl self-tests: a false check fails the test with its texts.
 */
class SelfTest implements VerifyIntf {

    /**
     * JUnit makes a new instance for each test method by default, so this counts the checks of one
     * test only.
     */
    private int checks = 0;

    public void verifyTest(boolean cond, String errText, String testName) {
        checks++;
        // A failure message reads "testName: errText".
        assertTrue(cond, testName + ": " + errText);
    }

    public void printLogln(String text) {
        System.out.println(text);
    }

    @AfterEach
    void someCheckRan() {
        assertTrue(checks > 0, "no check ran");
    }

    @Test
    void ooxmlOptions() {
        new OoxmlOptionsTImpl(this).testMain();
    }

    @Test
    void mergeTableXPath() {
        new MergeTableXPathTImpl(this).testMain();
    }

    @Test
    void openXmlSDTHandler() {
        new OpenXmlSDTHandlerTImpl(this).testMain();
    }

    @Test
    void docxDocument() {
        new DocxDocumentTImpl(this).testMain();
    }
}
