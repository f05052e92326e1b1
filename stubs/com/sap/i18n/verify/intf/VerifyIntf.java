// Stand-in for an outside test API that cannot be had here, written from its callers:
// the interface the *TImpl self-test classes are handed.
package com.sap.i18n.verify.intf;

public interface VerifyIntf {

    void verifyTest(boolean cond, String errText, String testName);

    void printLogln(String text);
}
