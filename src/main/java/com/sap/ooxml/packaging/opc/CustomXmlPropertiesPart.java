package com.sap.ooxml.packaging.opc;

/**
 * The properties part of a custom XML part, holding its ds:datastoreItem.
 */
public class CustomXmlPropertiesPart extends PackagePart {

	/**
	 * Only names the part; its bytes are read through getData.
	 */
	public CustomXmlPropertiesPart(OpenXMLPackage pack, String name) {
		super(pack, name);
	}
}
