package com.sap.ooxml.packaging.opc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * An Open Packaging Conventions package (a zip) held in memory: every entry, name and bytes, in
 * the order read. Parts are found through the package's relationship parts.
 */
public class OpenXMLPackage {
	public static final String RELATIONSHIPS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

	/**
	 * Insertion order is kept, so saveFile writes entries in the order read. A name read or fed
	 * again keeps its first place and takes the new bytes; a new name goes last.
	 */
	private final Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();

	//---------------------------------------------------------------------------------
	// Reads the package from the bytes of a zip
	//---------------------------------------------------------------------------------
	public void loadData(byte[] data) throws IOException {
		// Entries of an earlier load are not cleared; a name read again only gets the new bytes.
		load(new ByteArrayInputStream(data));
	}

	//---------------------------------------------------------------------------------
	// Reads the package from a zip file
	//---------------------------------------------------------------------------------
	public void loadFile(File file) throws IOException {
		// The file is closed even when reading the zip throws.
		try (InputStream is = new FileInputStream(file)) {
			load(is);
		}
	}

	private void load(InputStream is) throws IOException {
		ZipInputStream zis = new ZipInputStream(is);
		for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
			// readAllBytes stops at the end of the current entry.
			entries.put(entry.getName(), zis.readAllBytes());
		}
	}

	//---------------------------------------------------------------------------------
	// Writes every entry with its current bytes and finishes the archive; a null stream
	// is replaced by a new SAPZipOutputStream
	//---------------------------------------------------------------------------------
	public ZipOutputStream saveFile(ZipOutputStream zos) throws IOException {
		if (zos == null) {
			// The caller gets the archive's bytes through getData on the returned stream.
			zos = new SAPZipOutputStream();
		}
		for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
			zos.putNextEntry(new ZipEntry(entry.getKey()));
			zos.write(entry.getValue());
			zos.closeEntry();
		}
		// finish writes the central directory but leaves the stream open, so the returned stream
		// can still be read.
		zos.finish();
		return zos;
	}

	/**
	 * Gives the stored array itself, so a change to it goes into the next saveFile.
	 */
	byte[] getData(String name) {
		return entries.get(name);
	}

	void feedData(String name, byte[] data) {
		// Keeps the given array itself, not a copy.
		entries.put(name, data);
	}

	//---------------------------------------------------------------------------------
	// Returns the names of the parts that the source part ("" for the package itself)
	// relates to with the given type, in the order of its relationship part
	//---------------------------------------------------------------------------------
	protected ArrayList<String> getTargets(String source, String type) {
		ArrayList<String> targets = new ArrayList<String>();
		// For "word/document.xml" folder is 5, giving "word/_rels/document.xml.rels"; for "" it is
		// 0, giving "_rels/.rels".
		int folder = source.lastIndexOf('/') + 1;
		byte[] rels = entries.get(source.substring(0, folder) + "_rels/" + source.substring(folder) + ".rels");
		if (rels == null) {
			return targets;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// The parser is not namespace-aware, so only elements named exactly "Relationship",
			// with no prefix, are found.
			NodeList relationships = factory.newDocumentBuilder().parse(new ByteArrayInputStream(rels))
					.getElementsByTagName("Relationship");
			for (int i = 0; i < relationships.getLength(); i++) {
				Element relationship = (Element) relationships.item(i);
				// Type must equal the namespace plus the given type exactly; External targets are
				// skipped.
				if ((RELATIONSHIPS + type).equals(relationship.getAttribute("Type"))
						&& !"External".equals(relationship.getAttribute("TargetMode"))) {
					// a target is resolved against the folder of its source part
					String target = URI.create("/" + source).resolve(relationship.getAttribute("Target")).getPath().substring(1);
					// With source word/document.xml, "../customXml/item1.xml" gives
					// "customXml/item1.xml" and "settings.xml" gives "word/settings.xml". Targets
					// with no entry are dropped, so a caller never gets a name without bytes.
					if (entries.containsKey(target)) {
						targets.add(target);
					}
				}
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// a relationship part that cannot be read relates to nothing
		}
		// Never null: an empty list where there is no match.
		return targets;
	}

	//---------------------------------------------------------------------------------
	// Returns the first target of the given type, or null where there is none
	//---------------------------------------------------------------------------------
	protected String getTarget(String source, String type) {
		// Each call parses the relationship part again.
		ArrayList<String> targets = getTargets(source, type);
		return targets.isEmpty() ? null : targets.get(0);
	}
}
