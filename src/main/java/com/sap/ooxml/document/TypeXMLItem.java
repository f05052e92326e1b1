/*
 * Holds an element name with its attributes copied into a map by qualified name; an absent
 * attribute reads as null, and a repeated name keeps its last value.
 */
package com.sap.ooxml.document;

import java.util.HashMap;

import org.xml.sax.Attributes;

class TypeXMLItem {

	private String              m_Name;
	HashMap<String, String>     m_Attributes;
	Attributes attribs;

	TypeXMLItem(String name, Attributes attributes) {
		attribs = attributes;
		m_Attributes = new HashMap<String, String>();
		m_Name = name;
		if (attributes != null)
			for (int i = 0; i < attributes.getLength(); i++) {
				m_Attributes.put(attributes.getQName(i), attributes.getValue(i));
			}
	}

	public String getAttributeValue(String attrName) {
		return m_Attributes.get(attrName);
	}

	public String getName() {
		return m_Name;
	}
}
