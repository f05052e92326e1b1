/*
 * Holds one step of an XPath, split into namespace, node name and bracketed position, with
 * case-insensitive comparisons of differing strictness.
 */
package com.sap.ooxml.document;

import com.sap.i18n.text.Utf16String;

import java.util.Locale;
import java.util.StringTokenizer;

class XPathElement {
	int    m_Position;
	String m_Namespace;
	String m_Node;
	static final String NAMESPACESEPERATOR = ":";
	XPathElement(String elem) {
		StringTokenizer st = new StringTokenizer(elem, NAMESPACESEPERATOR);
		this.m_Namespace = "";
		// Only exactly one separator splits the step; otherwise the whole step, namespace
		// included, becomes the node name.
		if (st.countTokens() == 2) {
			m_Namespace  = st.nextToken();
			m_Node  = st.nextToken();
		} else
			m_Node  = elem;
		m_Position = 0;
		// With no bracket, or one at index 0, the position stays 0; "w:tc[3]" gives node "tc" and
		// position 3.
		int index = m_Node.indexOf('[');
		if (index > 0) {
			m_Position  = Integer.parseInt(Utf16String.substringBefore(Utf16String.substringAfter(m_Node, '['), ']'));
			m_Node = Utf16String.substringBefore(m_Node, '[');
		}
	}

	/**
	 * Compares names and namespaces ignoring case, as hashCode does on the node name.
	 */
	public boolean equals(Object o) {
		if (o instanceof XPathElement && m_Node.equalsIgnoreCase(((XPathElement)o).m_Node) && m_Position == ((XPathElement)o).m_Position && m_Namespace.equalsIgnoreCase(((XPathElement)o).m_Namespace)) {
			return true;
		}
		return false;
	}
	/**
	 * Ignores the namespace.
	 */
	public boolean equalsNamePos(Object o) {
		if (o instanceof XPathElement && m_Node.equalsIgnoreCase(((XPathElement)o).m_Node) && m_Position == ((XPathElement)o).m_Position) {
			return true;
		}
		return false;
	}
	/**
	 * Ignores both namespace and position.
	 */
	public boolean equalsName(Object o) {
		if (o instanceof XPathElement && m_Node.equalsIgnoreCase(((XPathElement)o).m_Node)) {
			return true;
		}
		return false;
	}
	public int hashCode() {
		// Uses only the node name lower-cased with Locale.ROOT, so elements that are equal under
		// any of the three comparisons hash alike.
		return m_Node.toLowerCase(Locale.ROOT).hashCode();
	}
}
