package com.sap.ooxml.document;

/**
 * Test fixture: Simple.docx, a data part and a schema part, loaded from its bytes.
 */
public class TestFileSimple {

    public static IOoxmlDocument getDocument() {
        IOoxmlDocument document = DocxDocumentFactory.createDocument(new OoxmlOptions(true));
        // Loads from bytes, not from a File; the file is found through TestFileWithTable.getFile.
        document.setContent(OoxmlDocument.getFileAsByteSequence(TestFileWithTable.getFile("Simple.docx")));
        return document;
    }
}
