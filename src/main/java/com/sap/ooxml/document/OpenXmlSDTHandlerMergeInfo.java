/*
 * Pre-parses the part to build a MergeTableXPath tree that mirrors the nesting of w:tr rows. A
 * row's node is replaced by the repeating ancestor of a data binding found inside it, or by a
 * shared XPath when all its child rows agree. getXPathList then flattens the tree with
 * getChildrenIterative.
 */
package com.sap.ooxml.document;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class OpenXmlSDTHandlerMergeInfo extends DefaultHandler {

	private ArrayList<MergeTableXPath>   m_xPathList = new ArrayList<MergeTableXPath>();
	private MergeTableXPath     m_XPathRootRelevant;
	private MergeTableXPath     m_CurrentXPath = new MergeTableXPath("");
	MergeTableXPath m_XPathRoot;

	public OpenXmlSDTHandlerMergeInfo(MergeTableXPath xPathRoot) {
		m_XPathRoot = xPathRoot;
		// Starts as the empty root node, and rows become its descendants.
		m_XPathRootRelevant = m_CurrentXPath;
	}
	MergeTableXPath getXPathRoot() {
		return m_XPathRootRelevant;
	}
	ArrayList<MergeTableXPath> getXPathList() {
		// Call after parsing; the result builds up in the same kept list.
		m_XPathRootRelevant.getChildrenIterative(m_xPathList);
		return m_xPathList;
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String name, Attributes attrs) throws SAXException {
		if (name.equals("w:tr")) {
			MergeTableXPath child = new MergeTableXPath("");
			m_CurrentXPath.addChild(child);
			m_CurrentXPath = child;
		}
		if (name.equals("w:dataBinding")) {
			for (int i = 0; i < attrs.getLength(); i++) {
				if (attrs.getQName(i).equals("w:xpath")) {
					MergeTableXPath target = new MergeTableXPath(attrs.getValue(i));
					MergeTableXPath parent = m_CurrentXPath.getParent();
					MergeTableXPath xPath = m_XPathRoot.getXPath(target);
					if (parent != null && xPath != null) {
						// Walks up from the bound node's parent to the first ancestor whose list
						// length is at least 2, which is the repeating node. Its count is set to
						// that length, and a clone replaces the row's placeholder, which is the
						// parent's last child.
						do {
							xPath = xPath.getParent();
						} while (xPath != null && xPath.getListLength() < 2);
						if (xPath != null) {
							xPath.setCount(xPath.getListLength());
							m_CurrentXPath = xPath.clone();
							parent.setChild(parent.getChildCount() - 1, m_CurrentXPath);
						}
					}
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if  (name.equals("w:tr")) {
			int equal = 0;
			String xPathRef = null;
			int childCount = m_CurrentXPath.getChildCount();
			
			for (int i = 0; i < childCount; i++) {
				MergeTableXPath child = m_CurrentXPath.getChild(i);
				String xPath = child.toString();
				if (xPathRef == null) {
					xPathRef = xPath;
				}
				// A child row counts as equal when it has no nested rows and its XPath matches the
				// first child's or is empty.
				if (child.getChildCount() == 0)
					if (xPathRef.equals(xPath) || xPath.length() == 0) {
						equal ++;
					}
			}
			m_CurrentXPath = m_CurrentXPath.getParent();
			
			// For example, three leaf rows with the same XPath collapse their row into one node
			// built from that XPath.
			if (childCount > 1 && equal == childCount) {				// true list
				m_CurrentXPath.setChild(m_CurrentXPath.getChildCount() - 1, new MergeTableXPath(xPathRef));
			}
		}
	}
}
