/*
 * Test fixtures: finds the .docx files stored as class-path resources beside this class, builds
 * booking data XML, and loads WithTable.docx into a new document. getDocument also merges two
 * bookings into it.
 */
package com.sap.ooxml.document;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Test fixture: WithTable.docx, loaded from its file, with two bookings merged into it.
 */
public class TestFileWithTable {

    static final String BOOKING = "<DATA><CARRID>%s</CARRID><CONNID>%s</CONNID></DATA>";

    static File getFile(String name) {
        try {
            // A resource that is missing makes getResource return null, so toURI throws, and the
            // catch below reports the file name.
            return new File(TestFileWithTable.class.getResource(name).toURI());
        } catch (Exception e) {
            throw new IllegalStateException("test file " + name, e);
        }
    }

    static byte[] bookings(String... carrierIds) {
        String data = "<data><BOOKINGS>";
        for (int i = 0; i < carrierIds.length; i++) {
            // The connection ID is "040" plus the index, so the first three are 0400, 0401 and
            // 0402. Carrier IDs are inserted as given, so they must not contain XML markup
            // characters.
            data += String.format(BOOKING, carrierIds[i], "040" + i);
        }
        return (data + "</BOOKINGS></data>").getBytes(StandardCharsets.UTF_8);
    }

    static IOoxmlDocument load() {
        IOoxmlDocument document = DocxDocumentFactory.createDocument(new OoxmlOptions(true));
        try {
            // Any failure while loading is rethrown unchecked with the file name, so callers need
            // no throws clause.
            document.setContent(getFile("WithTable.docx"));
        } catch (Exception e) {
            throw new IllegalStateException("WithTable.docx", e);
        }
        return document;
    }

    public static IOoxmlDocument getDocument() {
        IOoxmlDocument document = load();
        // Merges two bookings, abc/0400 and def/0401.
        document.mergeData(bookings("abc", "def"));
        return document;
    }
}
