package com.sap.ooxml.document;

import com.sap.ooxml.packaging.opc.OpenXMLPackage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * Public Ooxml document interface</br>
 * This interface describes the Ooxml document interface. Within the Ooxml implementation
 * the content of the document is stored as byte array.
 */
public interface IOoxmlDocument {

	/** @return the content of the document as a byte array */
	public byte[] getContent();

	/** @param content - content of the new document */
	public void setContent(byte[] content);

	/**
	 * Sets the document content by reading the ooxml file file
	 * @param docFile - ooxml document file
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public void setContent(File docFile) throws FileNotFoundException, IOException;

	/** @return the XML schema of the document as a byte array */
	public byte[] getSchema();

	/** @param schema - XML schema of the document */
	public void setSchema(byte[] schema);

	/** @return the merged data of the document as a byte array */
	public byte[] getData();

	/**
	 * Merges the given data into the document
	 * @param data - merge data as a byte array */
	public void mergeData(byte[] data);

	/**
	 * Creates low level package for the document.
	 * @return - the created package of the document
	 */
	public OpenXMLPackage createOpenXMLPackage();

	/**
	 * Reads parameters from document
	 * @return - the read parameters
	 */
	public HashMap<String, String> readParameters();

	/**
	 * Merges the given application parameters into document.
	 * @param applicationParameters - the parameters to be merged
	 */
	public void mergeParameters(HashMap<String, String> applicationParameters);
}
