package com.sap.ooxml.document;

/**
 * Only interactive options produce a document; null or non-interactive options return null.
 */
public class DocxDocumentFactory {

	//---------------------------------------------------------------------------------
	// Create a new document
	//---------------------------------------------------------------------------------
	public static IOoxmlDocument createDocument(IOoxmlOptions documentOptions) {
		// the result document
		IOoxmlDocument document = null;
		// as long as we handle only the interactive case
		if (documentOptions != null && documentOptions.isInteractive())
			document = DocxDocument.createDocument(documentOptions);
		// then return the result
		return document;
	}

}
