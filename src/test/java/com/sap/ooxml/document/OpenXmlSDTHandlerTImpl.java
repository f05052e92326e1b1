package com.sap.ooxml.document;

import com.sap.i18n.verify.intf.VerifyIntf;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Implementation for test class OpenXmlSDTHandler; its data is also the merge data of
 * MergeTableXPathTImpl.
 */
public class OpenXmlSDTHandlerTImpl {

    /**
     * Each row has five child elements, one of them key.
     */
    private static final String ROW   = "<row><field>F</field><checktable>C</checktable><key>K</key><type>T</type><description>D</description></row>";
    private static final String NAMES = "<ABAPname>A</ABAPname><JAVAname>J</JAVAname>";

    /** root; two data, the first with two tables of two rows, the second with one table of three rows */
    static final String data = "<root><data><ABAPfunction>F1</ABAPfunction><JAVAcache>C1</JAVAcache>"
        + "<table name=\"T1\">" + NAMES + ROW + ROW + "</table><table name=\"T2\">" + NAMES + ROW + ROW + "</table></data>"
        + "<data><ABAPfunction>F2</ABAPfunction><JAVAcache>C2</JAVAcache><table name=\"T3\">" + NAMES + ROW + ROW + ROW + "</table></data></root>";

    private VerifyIntf m_oVerify;


    //-----------------------------------------------------------------------
    // Standard code for all own test class implementations

    /**
     * Constructor
     * @param oVerify    the verify object
     */
    public OpenXmlSDTHandlerTImpl(VerifyIntf oVerify) {
        // Every check and log line goes through this object.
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

    // end standard code
    //-----------------------------------------------------------------------


    /**
     * Runs the test cases of this class, logging the begin and the end of the test.
     */
    public void testMain()
    {
        printLogln("OpenXmlSDTHandlerTImpl test begin");

        // empty tokens are dropped, and names match exactly, case included
        OpenXmlSDTHandler handler = parse("table||key|Row");
        // "table" matches 3 tables and "key" matches one key per row, 2 + 2 + 3 = 7, giving 10;
        // "Row" does not match "row".
        verify(handler.size() == 10, "size: " + handler.size() + ", expected: 10", "testMain");
        // Results are kept in document order, so the first is table T1.
        verify("table".equals(handler.getResult(0).getName()), "first result is no table", "testMain");
        verify("T1".equals(handler.getResult(0).getAttributeValue("name")), "attribute of the first table", "testMain");
        // An index past the last gives null, not an exception.
        verify(handler.getResult(10) == null, "a result past the last one", "testMain");
        // An empty filter has no tokens and so matches no element.
        verify(parse("").size() == 0, "an empty filter matches", "testMain");

        printLogln("OpenXmlSDTHandlerTImpl test end");
    }


    private OpenXmlSDTHandler parse(String filter) {
        OpenXmlSDTHandler handler = new OpenXmlSDTHandler(filter);
        try {
            // Any failure is reported through verify, and the handler is returned with what it had
            // collected.
            SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(data.getBytes("UTF-8")), handler);
        } catch (Exception e) {
            verify(false, e.toString(), "parse");
        }
        return handler;
    }

}
