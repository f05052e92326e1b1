package com.sap.ooxml.packaging.opc;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipOutputStream;

/**
 * A zip output stream that writes into memory.
 */
public class SAPZipOutputStream extends ZipOutputStream {

	public SAPZipOutputStream() {
		super(new ByteArrayOutputStream());
	}

	/** @return the bytes of the archive written so far */
	public byte[] getData() {
		// The archive is complete only after finish, which saveFile calls.
		return ((ByteArrayOutputStream) out).toByteArray();
	}
}
