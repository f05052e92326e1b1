/*
 * Builds and searches a tree of element paths from merge data XML, where each node is itself a
 * list of XPathElement steps and also holds its children, its parent and a row count. initData
 * parses the data with DOM and addChildren walks the nodes recursively, giving each child a path
 * built from its parent's path plus its name and position. getMaxListSize and getListLength count
 * siblings that match by name, and DocxDocument.mergeData edits table references only when
 * getMaxListSize returns at least 1. getXPath then finds the node matching a target path and
 * stores its sibling count.
 */
package com.sap.ooxml.document;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * MergeTableXPath is used to describe the XPath of a given XML
 */
class MergeTableXPath extends ArrayList<XPathElement> {

	static final long						serialVersionUID	= 1L;
	static final String						SEPERATOR			= "/";
	/**
	 * Row count: addChildren sets it from the node lists it walks, getXPath sets it from
	 * getListLength, and clone copies it.
	 */
	private int								m_RowCount;
	private ArrayList<MergeTableXPath>		m_Children;
	/**
	 * Null on the root and on any node never passed to addChild or setChild, so getListLength
	 * returns 0 for those nodes.
	 */
	private MergeTableXPath					m_Parent;

	MergeTableXPath() {
		this("");
	}

	MergeTableXPath(String nodes) {
		this.m_RowCount = 0;
		this.m_Children = new ArrayList<MergeTableXPath>();
		// StringTokenizer skips empty tokens, so "/data[1]/DATA[2]" gives two steps, "data[1]" and
		// "DATA[2]", and an empty string gives none.
		StringTokenizer st = new StringTokenizer(nodes, SEPERATOR);
		while (st.hasMoreTokens()) {
			this.add(new XPathElement(st.nextToken()));
		}
	}
	
	//---------------------------------------------------------------------------------
	// Initializes the List with informations about the table structure
	//---------------------------------------------------------------------------------
	boolean initData(byte[] data) {
		boolean dataValid = true;
		// The root path starts empty, so every child path begins with the separator, for example
		// "/data[1]".
		String mergeTableXPath = "";
		try {
			// get the data
			ByteArrayInputStream is = new ByteArrayInputStream(data);
			// secure processing blocks access to external DTDs and entities
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// If parsing throws, addChildren is never reached, the tree stays without children and
			// the method returns false.
			Document document = builder.parse(is);
			// build the list
			addChildren(document.getChildNodes(), mergeTableXPath);
		} catch (ParserConfigurationException e) {
			dataValid = false;
		} catch (SAXException e) {
			dataValid = false;
		} catch (IOException e) {
			dataValid = false;
		}
		return dataValid;
	}

	MergeTableXPath getXPath(MergeTableXPath target) {
		MergeTableXPath xPath = null;
		// Searches depth first in child order and stops at the first child, or descendant of a
		// child, whose steps match the target by name and position; the result is null when
		// nothing matches.
		for (int i = 0; i < this.getChildCount() && xPath == null; i++) {
			MergeTableXPath child = this.getChild(i);
			if (child.equalsNamePos(target)) {
				xPath = child;
				// get the maximal size of the current node list
				xPath.setCount(xPath.getListLength());
			} else {
				xPath = child.getXPath(target);
			}
		}

		return xPath;
	}

	public MergeTableXPath clone() {
		// Rebuilds the steps by re-tokenizing toString and copies the count only, so the clone has
		// no children and no parent.
		MergeTableXPath clone = new MergeTableXPath(this.toString());
		clone.setCount(this.getCount());

		return clone;
	}

	public int getCount() {
		return this.m_RowCount;
	}

	public void setCount(int count) {
		this.m_RowCount = count;
	}

	public void addChild(MergeTableXPath xPath) {
		this.m_Children.add(xPath);
		// The parent link is what lets getListLength look at the siblings of this node.
		xPath.m_Parent = this;
	}

	//---------------------------------------------------------------------------------
	// Adds children to this node of the tree
	//---------------------------------------------------------------------------------
	void addChildren(NodeList nodeList, String mergeTableXPath) {
		for (int i = 0; i < OoxmlNode.getLength(nodeList); i++) {

			// get the current node
			Node node = OoxmlNode.getAt(nodeList, i);
			String nodename = node.getNodeName();

			// get the length of the current node list
			int size = OoxmlNode.getLength(nodeList, node.getNodeName());

			// get the current position
			int pos = OoxmlNode.getPosition(nodeList, node);

			// update the mergeTableXPath
			String mergeTableXPathNew = mergeTableXPath + SEPERATOR + nodename + "[" + pos + "]";
			// Overwritten on each pass, so after the loop it holds the value computed for the last
			// node; an empty list leaves it unchanged.
			m_RowCount = size;

			// create a new merge XPath for the current node
			MergeTableXPath xPath = new MergeTableXPath(mergeTableXPathNew);

			// add children of the this node to the tree
			xPath.addChildren(node.getChildNodes(), mergeTableXPathNew);

			// add the new entry to the tree
			this.addChild(xPath);

		}

	}

	public int getChildCount() {
		return this.m_Children.size();
	}

	public MergeTableXPath getChild(int index) {
		MergeTableXPath xPath = null;
		// An index at or past the end returns null, but a negative index still reaches
		// ArrayList.get, which throws.
		if (this.getChildCount() > index) {
			xPath = this.m_Children.get(index);
		}

		return xPath;
	}

	/**
	 * Fills the given list in pre-order, so each child comes before its own descendants.
	 */
	public void getChildrenIterative(ArrayList<MergeTableXPath> xPathList) {
		if (xPathList == null) {
			xPathList = new ArrayList<MergeTableXPath>();
		}
		for (int i = 0; i < this.getChildCount(); i++) {
			MergeTableXPath child = this.getChild(i);
			xPathList.add(child);
			child.getChildrenIterative(xPathList);
		}
	}

	public void setChild(int index, MergeTableXPath child) {
		// An index outside the current children is ignored, and nothing is appended.
		if (index < this.m_Children.size()) {
			this.m_Children.set(index, child);
			child.m_Parent = this;
		}
	}

	public MergeTableXPath getParent() {
		return this.m_Parent;
	}

	public int getListLength() {
		int count = 0;
		if (this.m_Parent != null) {
			// Counts the entries in the parent's child list whose steps match this path by name,
			// ignoring positions.
			for (int i = 0; i < this.m_Parent.getChildCount(); i++) {
				MergeTableXPath xPath = this.m_Parent.getChild(i);
				if (this.equalsName(xPath)) {
					count++;
				}
			}
		}

		return count;
	}

	public int getMaxListSize() {
		// Takes the maximum over the whole subtree, both the sibling counts of each child and the
		// results of its own recursion; a tree with no children returns 0.
		int size = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			MergeTableXPath child = this.getChild(i);
			size = Math.max(size, child.getListLength());
			size = Math.max(size, child.getMaxListSize());
		}

		return size;
	}

public boolean equalsNamePos(MergeTableXPath target) {
		if (target == null)
			return false;
		// Paths of different length are never equal; otherwise the steps are compared pairwise and
		// the loop stops at the first mismatch.
		boolean equal = (this.size() == target.size());
		for (int i = 0; i < this.size() && equal; i++) {
			XPathElement elem = this.get(i);
			if (!elem.equalsNamePos(target.get(i))) {
				equal = false;
			}
		}

		return equal;
	}

	public boolean equalsName(MergeTableXPath target) {
		if (target == null)
			return false;
		boolean equal = (this.size() == target.size());
		for (int i = 0; i < this.size() && equal; i++) {
			XPathElement elem = this.get(i);
			if (!elem.equalsName(target.get(i))) {
				equal = false;
			}
		}

		return equal;
	}

	/**
	 * With steps data at position 1 and DATA at position 2 and no namespaces, the result is
	 * "/data[1]/DATA[2]"; a position of 0 or less adds no brackets, and the root gives "".
	 */
	public String toString() {
		String returnValue = "";
		for (int i = 0; i < this.size(); i++) {
			XPathElement elem = this.get(i);
			returnValue += SEPERATOR;
			if (elem.m_Namespace.length() > 0) {
				returnValue += elem.m_Namespace;
				returnValue += XPathElement.NAMESPACESEPERATOR;
			}
			returnValue += elem.m_Node;
			if (elem.m_Position > 0) {
				returnValue += "[" + elem.m_Position + "]";
			}
		}
		return returnValue;
	}

}
