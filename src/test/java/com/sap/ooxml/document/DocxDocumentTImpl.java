/*
 * Checks values in the merged data of two prepared documents, one with table rows and one plain.
 * Each check parses getData() as XML, evaluates an XPath on it, and reports through the VerifyIntf
 * passed in.
 */
package com.sap.ooxml.document;

import com.sap.i18n.verify.intf.VerifyIntf;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * class DocxDocumentTImpl
 */
public class DocxDocumentTImpl {
	private VerifyIntf					m_oVerify;
	private IOoxmlDocument				m_DocSimple;
	private IOoxmlDocument				m_DocWithTable;

	//-----------------------------------------------------------------------------------
	public DocxDocumentTImpl(VerifyIntf oVerify) {
		m_oVerify 	 	= oVerify;
		m_DocWithTable 	= TestFileWithTable.getDocument();
		m_DocSimple 	= TestFileSimple.getDocument();
	}

	private void verify(boolean bCond, String sErrText, String sTestName) {
		m_oVerify.verifyTest(bCond, sErrText, sTestName);
	}

	private void printLogln(String sLogText) {
		m_oVerify.printLogln(sLogText);
	}

	//-----------------------------------------------------------------------------------
	public void testMain() {
		printLogln("DocxDocumentTImpl test begin");
		testWithTable();
		testSimple();
		printLogln("DocxDocumentTImpl test end");
	}

	private void testWithTable() {
		verifyTagValue(m_DocWithTable, "/data/BOOKINGS/DATA[1]/CARRID", "abc");
		verifyTagValue(m_DocWithTable, "/data/BOOKINGS/DATA[2]/CARRID", "def");
		// XPath evaluation returns "" when no node matches, so this expects the third DATA row to
		// be absent or to have an empty CARRID.
		verifyTagValue(m_DocWithTable, "/data/BOOKINGS/DATA[3]/CARRID", "");
	}

	private void testSimple() {
		verifyTagValue(m_DocSimple, "/catalog/book/author", "English, Johnny");
		verifyTagValue(m_DocSimple, "/catalog/book/title", "Troubleshooting Guide");
	}

	private void verifyTagValue(IOoxmlDocument doc, String xPath, String valueExpected) {
		String tagValue = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(doc.getData());
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.parse(is);
			XPath xp = XPathFactory.newInstance().newXPath();
			tagValue = xp.evaluate(xPath, document);
		} catch (Exception e) {
			e.printStackTrace();
		}
		verify(valueExpected.equals(tagValue), "tagValue: " + tagValue + ", expected: " + valueExpected + "; for xPath " + xPath, "verifyTagValue");
	}
}
