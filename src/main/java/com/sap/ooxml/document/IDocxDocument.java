/*
 * Declares the Word document type as an IOoxmlDocument that adds no methods of its own.
 */
package com.sap.ooxml.document;

public interface IDocxDocument extends IOoxmlDocument {
}
