/*
 * Tests that a MergeTableXPath tree, built from the shared test XML in
 * OpenXmlSDTHandlerTImpl.data, lists exactly a fixed table of paths in a fixed order. Results go
 * through the VerifyIntf wrapper methods, and testMain logs the begin and the end around the
 * single test.
 */
package com.sap.ooxml.document;

import com.sap.i18n.verify.intf.VerifyIntf;

import java.util.ArrayList;

/**
 * Implementation for test class MergeTableXPath
 *
 */
public class MergeTableXPathTImpl {

    /**
     * Verification and logging object given by the test runner; every check and log line of this
     * class goes through it.
     */
    private VerifyIntf m_oVerify;


    //-----------------------------------------------------------------------
    // Standard code for all own test class implementations

    /**
     * Constructor
     * @param oVerify    the verify object
     */
    public MergeTableXPathTImpl(VerifyIntf oVerify) {
        m_oVerify = oVerify;
   }


    /**
     * Wrapper
     * @param bCond     condition
     * @param sErrText  error description
     * @param sTestName the running test method
     */
    private void verify (boolean bCond, String sErrText, String sTestName) {
        // Passes the test method name along, so that a failure is reported under that name.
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
        printLogln("MergeTableXPathTImpl test begin");

        // Further test case:
        test();

        printLogln("MergeTableXPathTImpl test end");
    }


    /**
     * Builds the xpath tree of the test data and compares the iterated xpaths
     * with the expected ones.
     */
    private void test() {
        // The expected table below is tied to this shared XML, so a change to that data needs a
        // matching change to the table.
        String xml = OpenXmlSDTHandlerTImpl.data;
        byte[] data;
        try {
            // Java always supports UTF-8, so the encoding step cannot fail; the catch below also
            // receives any exception from building or walking the tree.
            data = xml.getBytes("UTF-8");
            
            MergeTableXPath xPathRoot = new MergeTableXPath();
            // The tree is filled from the UTF-8 bytes before its paths are listed below.
            xPathRoot.initData(data);
            // Expected paths in document order, where each step carries a 1-based index among
            // same-named siblings. For example, the second row under the first table of the second
            // data block is /root[1]/data[2]/table[1]/row[2]. Each parent comes before its
            // descendants, as in a pre-order walk: data[1] holds two tables with two rows each,
            // and data[2] holds one table with three rows.
            String[] xPathsTable = new String[] {
                                                 "/root[1]",
                                                 "/root[1]/data[1]",
                                                 "/root[1]/data[1]/ABAPfunction[1]",
                                                 "/root[1]/data[1]/JAVAcache[1]",
                                                 "/root[1]/data[1]/table[1]",
                                                 "/root[1]/data[1]/table[1]/ABAPname[1]",
                                                 "/root[1]/data[1]/table[1]/JAVAname[1]",
                                                 "/root[1]/data[1]/table[1]/row[1]",
                                                 "/root[1]/data[1]/table[1]/row[1]/field[1]",
                                                 "/root[1]/data[1]/table[1]/row[1]/checktable[1]",
                                                 "/root[1]/data[1]/table[1]/row[1]/key[1]",
                                                 "/root[1]/data[1]/table[1]/row[1]/type[1]",
                                                 "/root[1]/data[1]/table[1]/row[1]/description[1]",
                                                 "/root[1]/data[1]/table[1]/row[2]",
                                                 "/root[1]/data[1]/table[1]/row[2]/field[1]",
                                                 "/root[1]/data[1]/table[1]/row[2]/checktable[1]",
                                                 "/root[1]/data[1]/table[1]/row[2]/key[1]",
                                                 "/root[1]/data[1]/table[1]/row[2]/type[1]",
                                                 "/root[1]/data[1]/table[1]/row[2]/description[1]",
                                                 "/root[1]/data[1]/table[2]",
                                                 "/root[1]/data[1]/table[2]/ABAPname[1]",
                                                 "/root[1]/data[1]/table[2]/JAVAname[1]",
                                                 "/root[1]/data[1]/table[2]/row[1]",
                                                 "/root[1]/data[1]/table[2]/row[1]/field[1]",
                                                 "/root[1]/data[1]/table[2]/row[1]/checktable[1]",
                                                 "/root[1]/data[1]/table[2]/row[1]/key[1]",
                                                 "/root[1]/data[1]/table[2]/row[1]/type[1]",
                                                 "/root[1]/data[1]/table[2]/row[1]/description[1]",
                                                 "/root[1]/data[1]/table[2]/row[2]",
                                                 "/root[1]/data[1]/table[2]/row[2]/field[1]",
                                                 "/root[1]/data[1]/table[2]/row[2]/checktable[1]",
                                                 "/root[1]/data[1]/table[2]/row[2]/key[1]",
                                                 "/root[1]/data[1]/table[2]/row[2]/type[1]",
                                                 "/root[1]/data[1]/table[2]/row[2]/description[1]",
                                                 "/root[1]/data[2]",
                                                 "/root[1]/data[2]/ABAPfunction[1]",
                                                 "/root[1]/data[2]/JAVAcache[1]",
                                                 "/root[1]/data[2]/table[1]",
                                                 "/root[1]/data[2]/table[1]/ABAPname[1]",
                                                 "/root[1]/data[2]/table[1]/JAVAname[1]",
                                                 "/root[1]/data[2]/table[1]/row[1]",
                                                 "/root[1]/data[2]/table[1]/row[1]/field[1]",
                                                 "/root[1]/data[2]/table[1]/row[1]/checktable[1]",
                                                 "/root[1]/data[2]/table[1]/row[1]/key[1]",
                                                 "/root[1]/data[2]/table[1]/row[1]/type[1]",
                                                 "/root[1]/data[2]/table[1]/row[1]/description[1]",
                                                 "/root[1]/data[2]/table[1]/row[2]",
                                                 "/root[1]/data[2]/table[1]/row[2]/field[1]",
                                                 "/root[1]/data[2]/table[1]/row[2]/checktable[1]",
                                                 "/root[1]/data[2]/table[1]/row[2]/key[1]",
                                                 "/root[1]/data[2]/table[1]/row[2]/type[1]",
                                                 "/root[1]/data[2]/table[1]/row[2]/description[1]",
                                                 "/root[1]/data[2]/table[1]/row[3]",
                                                 "/root[1]/data[2]/table[1]/row[3]/field[1]",
                                                 "/root[1]/data[2]/table[1]/row[3]/checktable[1]",
                                                 "/root[1]/data[2]/table[1]/row[3]/key[1]",
                                                 "/root[1]/data[2]/table[1]/row[3]/type[1]",
                                                 "/root[1]/data[2]/table[1]/row[3]/description[1]"
                                                 };
            ArrayList<MergeTableXPath> xPathList = new ArrayList<MergeTableXPath>();
            // The table begins with /root[1] itself, so the list must contain the root as well as
            // all its descendants.
            xPathRoot.getChildrenIterative(xPathList);
            // Entries are compared by position, so the order matters and not only the set of
            // paths.
            verifyXPath(xPathList, xPathsTable);
            
        } catch (Exception e) {
            // An exception is only printed, so verify is never reached and the failure is not
            // reported through m_oVerify.
            e.printStackTrace();
        }

    }


    /**
     * 
     * @param xPathList   contains the result
     * @param xPathsTable contains the xpath result
     */
    private void verifyXPath(ArrayList<MergeTableXPath> xPathList, String[] xPathsTable)
    {
        boolean valid = true;
        
        int size = xPathList.size();
        
        // A difference in length fails the check at once without comparing entries; with equal
        // lengths every entry is compared, and one mismatch is enough to fail.
        valid = (size == xPathsTable.length);
        
        if(valid) {
            // size equals the table length here, so no index goes past the end of either the list
            // or the array.
            for (int i=0; i<size; i++) {
                MergeTableXPath xPath = xPathList.get(i);
                // Relies on MergeTableXPath.toString giving the path in the table's format, such
                // as /root[1]/data[1].
                if(!xPath.toString().equals(xPathsTable[i])){
                    valid = false;
                }
            }
        }
        // There is a single verify call for the whole list, so a failure does not show which path
        // differed.
        verify( valid, "xPath is invalid", "verifyXPath" );
    }

}
