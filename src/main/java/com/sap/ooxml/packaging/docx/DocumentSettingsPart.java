package com.sap.ooxml.packaging.docx;

import com.sap.ooxml.packaging.opc.OpenXMLPackage;
import com.sap.ooxml.packaging.opc.PackagePart;

/**
 * The settings part of a Word document, holding its document variables (w:docVars).
 */
public class DocumentSettingsPart extends PackagePart {

	/**
	 * Only names the part; its bytes stay in the package.
	 */
	public DocumentSettingsPart(OpenXMLPackage pack, String name) {
		super(pack, name);
	}
}
