package com.sap.ooxml.packaging.docx;

import com.sap.ooxml.packaging.opc.OpenXMLPackage;

/**
 * A Word (.docx) package; new WordprocessingDocument() is empty until loaded.
 */
public class WordprocessingDocument extends OpenXMLPackage {

	/** @return the package's main document part, or null where there is none */
	public MainDocumentPart getMainDocumentPart() {
		// Source "" reads _rels/.rels and resolves targets against the package root.
		String target = getTarget("", "officeDocument");
		return target == null ? null : new MainDocumentPart(this, target);
	}
}
