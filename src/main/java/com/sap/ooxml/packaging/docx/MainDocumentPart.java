package com.sap.ooxml.packaging.docx;

import com.sap.ooxml.packaging.opc.CustomXmlPart;
import com.sap.ooxml.packaging.opc.OpenXMLPackage;
import com.sap.ooxml.packaging.opc.PackagePart;

import java.util.ArrayList;

/**
 * The main document part of a Word package, such as word/document.xml.
 */
public class MainDocumentPart extends PackagePart {

	public MainDocumentPart(OpenXMLPackage pack, String name) {
		super(pack, name);
	}

	/** @return the custom XML parts of the document, in the order of its relationship part */
	public ArrayList<CustomXmlPart> getCustomXmlParts() {
		ArrayList<CustomXmlPart> parts = new ArrayList<CustomXmlPart>();
		// Only customXml relationships whose target is an entry of the package are listed; no
		// relationship part gives an empty list.
		for (String target : getTargets("customXml")) {
			parts.add(new CustomXmlPart(pack, target));
		}
		return parts;
	}

	/** @return the settings part of the document, or null where there is none */
	public DocumentSettingsPart getDocumentSettingsPart() {
		// Where there are several settings relationships, the first one is used.
		String target = getTarget("settings");
		return target == null ? null : new DocumentSettingsPart(pack, target);
	}
}
