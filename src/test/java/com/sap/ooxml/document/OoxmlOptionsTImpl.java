package com.sap.ooxml.document;

import com.sap.i18n.verify.intf.VerifyIntf;

import java.util.Locale;

/**
 * @see OoxmlOptions
 *
 */
public class OoxmlOptionsTImpl {

    private VerifyIntf m_oVerify;


    /**
     * Constructor
     * @param oVerify    the verify object
     */
    public OoxmlOptionsTImpl(VerifyIntf oVerify) {
        m_oVerify = oVerify;
   }


    /**
     * Wrapper
     * @param bCond     condition
     * @param sErrText  error description
     * @param sTestName the running test method
     */
    private void verify (boolean bCond, String sErrText, String sTestName) {
        m_oVerify.verifyTest(bCond, sErrText, sTestName);
    }


    /**
     * Wrapper
     * @param sLogText  Text that should be logged
     */
    private void printLogln (String sLogText) {
        m_oVerify.printLogln(sLogText);
    }


    /**
     * Checks the setters, the getters and the constructors of OoxmlOptions.
     */
    public void testMain() {
        printLogln("OoxmlOptionsTImpl test begin");

        // "de" is just a locale for the round trip through the setter and getter.
        Locale local = new Locale("de");
        OoxmlOptions options = new OoxmlOptions();
        
        // all default
        verifyOptions(options, false, false);

        // set interactive
        options.setInteractive(true);  
        // verifyOptions takes dynamic first and interactive second, the reverse of the setter
        // order used here.
        verifyOptions(options, false, true);

        // set dynamic
        options.setDynamic(true);        
        verifyOptions(options, true, true);
        
        options.setLocale(local);
        boolean validLocal = false;
        // Uses equals, not identity, so an equal locale returned as another object still passes.
        if( local.equals( options.getLocale()) )
            validLocal = true;
        
        verify(validLocal, "validLocal", "validLocal");
        
        verifyOptions(new OoxmlOptions(local), false, false);
        // The one-boolean constructor sets interactive, so only that flag is expected true.
        verifyOptions(new OoxmlOptions(true), false, true);
        verifyOptions(new OoxmlOptions(true, true), true, true);

        printLogln("OoxmlOptionsTImpl test end");
    }


    /**
     * 
     * @param options options to check
     * @param shouldBeDynamic should be dynamic
     * @param shouldBeInteractive should be interactive
     */
    private void verifyOptions(OoxmlOptions options, boolean shouldBeDynamic, boolean shouldBeInteractive)
    {
        boolean valid = false;

        if(options.isDynamic() == shouldBeDynamic &&
           options.isInteractive() == shouldBeInteractive) {
            valid = true;
        }        
        // Each call is reported under the same test name, so the message text is the only way to
        // tell the cases apart.
        verify( valid, "Option should be dynamic: " + shouldBeDynamic + ", interactiv: " + shouldBeInteractive, "verifyOptions");
        
    }

}
