/*
 * JUnit tests that go through DocxDocumentFactory and check saved .docx bytes. They cover which
 * options give a document, row repetition when data is merged, non-XML data, schema replacement,
 * round trips of document variables, and content that is no .docx or is cut short. Three helpers
 * support them: one reads a zip entry, one rewrites the main document part through the packaging
 * classes, and one gets an entry's parsed text.
 */
package com.sap.ooxml.document;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ooxml.packaging.docx.MainDocumentPart;
import com.sap.ooxml.packaging.docx.WordprocessingDocument;
import com.sap.ooxml.packaging.opc.SAPZipOutputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

/**
 * The uses of the library that the *TImpl self-tests don't reach, each through DocxDocumentFactory.
 */
class DocxDocumentTest {

    /** @return the text of the named entry of a saved .docx */
    static String entry(byte[] docx, String name) throws IOException {
        // Reads the entries in order and returns the first one whose name matches, decoded as
        // UTF-8.
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(docx));
        for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
            if (entry.getName().equals(name)) {
                return new String(zis.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // There is no such entry; text() would then fail on getBytes with a NullPointerException.
        return null;
    }

    /** @return the .docx with one text replaced in its main document part */
    static byte[] replace(byte[] docx, String text, String replacement) throws IOException {
        // A fresh package works on the raw bytes alone, so the document under test is untouched;
        // String.replace changes every occurrence of the text.
        WordprocessingDocument pack = new WordprocessingDocument();
        pack.loadData(docx);
        MainDocumentPart main = pack.getMainDocumentPart();
        main.feedData(new String(main.getData(), StandardCharsets.UTF_8).replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        // The cast holds because saveFile makes a new SAPZipOutputStream when it is handed null.
        // All other entries are written back unchanged and in their original order.
        return ((SAPZipOutputStream) pack.saveFile(null)).getData();
    }

    /** @return the text content of the named entry of a saved .docx, parsed as XML */
    static String text(byte[] docx, String name) throws Exception {
        byte[] xml = entry(docx, name).getBytes(StandardCharsets.UTF_8);
        // getTextContent joins every text node below the root with the markup removed and entities
        // decoded, so "&amp;" comes back as "&".
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement().getTextContent();
    }

    @Test
    void onlyInteractiveOptionsGiveADocument() {
        // Null options, and options whose first argument is false, must give no document at all.
        assertNull(DocxDocumentFactory.createDocument(null));
        assertNull(DocxDocumentFactory.createDocument(new OoxmlOptions(false, true)));
    }

    @Test
    void mergeDataRepeatsTheBoundRowOncePerBooking() throws Exception {
        IOoxmlDocument document = TestFileWithTable.load();
        byte[] template = document.getContent();
        byte[] data = TestFileWithTable.bookings("AA", "LH", "UA");
        document.mergeData(data);
        String main = entry(document.getContent(), "word/document.xml");
        // Splitting on "<w:tr>" gives one more piece than there are rows: header plus three
        // bookings is 4 rows, so 5 pieces, and 5 - 2 = 3.
        assertEquals(3, main.split("<w:tr>").length - 2, "header row and three booking rows");
        for (int i = 1; i <= 3; i++) {
            // Booking row i must be bound by an XPath to DATA[i], counted from 1.
            assertTrue(main.contains("/data[1]/BOOKINGS[1]/DATA[" + i + "]/CARRID[1]"), main);
            assertTrue(main.contains("/data[1]/BOOKINGS[1]/DATA[" + i + "]/CONNID[1]"), main);
        }
        // The data part holds exactly the merged bytes, and the content types and relationships
        // stay as in the template, so no parts are added or re-linked.
        assertEquals(new String(data, StandardCharsets.UTF_8), entry(document.getContent(), "customXml/item1.xml"));
        assertEquals(entry(template, "[Content_Types].xml"), entry(document.getContent(), "[Content_Types].xml"));
        assertEquals(entry(template, "word/_rels/document.xml.rels"), entry(document.getContent(), "word/_rels/document.xml.rels"));

        // text that the parser hands on unescaped is escaped again in the merged part
        document.setContent(replace(template, ">Bookings<", ">Flights &amp; Bookings &lt;2026&gt;<"));
        // The replacement goes into the raw XML already escaped, so the part stays well-formed;
        // the merge must keep it escaped when writing the part back.
        document.mergeData(data);
        assertEquals("Flights & Bookings <2026>CarrierConnection" + "LH0400".repeat(3), text(document.getContent(), "word/document.xml"));
    }

    @Test
    void dataThatIsNoXmlKeepsTheContent() {
        IOoxmlDocument document = TestFileWithTable.load();
        byte[] content = document.getContent();
        document.mergeData("no xml".getBytes(StandardCharsets.UTF_8));
        // The very same array comes back, so data that cannot be parsed leaves the content neither
        // changed nor written again.
        assertSame(content, document.getContent());
    }

    @Test
    void setSchemaReplacesTheSchemaPart() throws IOException {
        IOoxmlDocument document = TestFileSimple.getDocument();
        assertTrue(new String(document.getSchema(), StandardCharsets.UTF_8).contains("targetNamespace=\"http://example.com/catalog\""));
        String schema = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:new\"/>";
        // The new schema bytes must appear verbatim in customXml/item2.xml, the part that held the
        // old schema.
        document.setSchema(schema.getBytes(StandardCharsets.UTF_8));
        assertEquals(schema, entry(document.getContent(), "customXml/item2.xml"));
    }

    @Test
    void parametersRoundTripThroughTheSettingsPart() throws IOException {
        IOoxmlDocument document = TestFileWithTable.load();
        // WithTable.docx carries the variables TEMPLATE and VERSION.
        assertEquals(Map.of("TEMPLATE", "Bookings", "VERSION", "1"), document.readParameters());
        HashMap<String, String> parameters = new HashMap<String, String>(Map.of("CLIENT", "001", "VERSION", "2", "OWNER", "Smith & Sons \"<UK>\""));
        document.mergeParameters(parameters);
        // The values hold '&', quotes and '<', so they round-trip only if they are escaped in the
        // attributes and decoded again on reading.
        assertEquals(parameters, document.readParameters());
        String settings = entry(document.getContent(), "word/settings.xml");
        assertTrue(settings.contains("<w:docVar w:name=\"CLIENT\" w:val=\"001\"/>"), settings);
        // TEMPLATE, which was not in the merged map, is gone from the settings part.
        assertTrue(!settings.contains("TEMPLATE"), settings);
    }

    @Test
    void contentThatIsNoDocxHasNoData() throws IOException {
        IOoxmlDocument document = DocxDocumentFactory.createDocument(new OoxmlOptions(true));
        byte[] content = "no docx".getBytes(StandardCharsets.UTF_8);
        document.setContent(content);
        assertNull(document.getData());
        assertNull(document.getSchema());
        // Bytes that are not a zip are still kept and returned as content, but they have no data
        // part or schema part.
        assertArrayEquals(content, document.getContent());

        // a .docx that breaks off inside word/document.xml is no content, and the file it was read
        // from is closed
        File file = TestFileWithTable.getFile("WithTable.docx");
        byte[] docx = OoxmlDocument.getFileAsByteSequence(file);
        // On Linux, /proc/self/fd lists the descriptors this JVM has open; comparing canonical
        // paths shows whether the fixture file is still open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalFile().equals(file.getCanonicalFile()), "still open: " + file);
        }
        // The first 1000 bytes make a zip that breaks off, and afterwards getContent gives null.
        document.setContent(Arrays.copyOf(docx, 1000));
        assertNull(document.getContent());
    }
}
