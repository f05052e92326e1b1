package com.sap.ooxml.packaging.opc;

/**
 * A custom XML part, such as customXml/item1.xml.
 */
public class CustomXmlPart extends PackagePart {

	public CustomXmlPart(OpenXMLPackage pack, String name) {
		super(pack, name);
	}

	/** @return the properties part of this custom XML part, or null where there is none */
	public CustomXmlPropertiesPart getCustomXmlPropertiesPart() {
		// Looked up in this part's own relationships, such as customXml/_rels/item1.xml.rels; the
		// first one counts.
		String target = getTarget("customXmlProps");
		return target == null ? null : new CustomXmlPropertiesPart(pack, target);
	}
}
