/*
 * A byte buffer that is also a tree node: each row copy gets its own buffer under the buffer of
 * its enclosing row, with an XPath and a count of rows written inline.
 */
package com.sap.ooxml.document;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

class RowBuffer extends ByteArrayOutputStream {
	public static final long serialVersionUID = 1L;
    RowBuffer                m_Parent;
	MergeTableXPath          m_XPath;
	int                      m_IntegratedChildren = 0;
    ArrayList<RowBuffer>     m_Children = new ArrayList<RowBuffer>();

	RowBuffer () {
		m_Parent = null;
		m_XPath = null;
	}
	void removeChildren() {
		while (m_Children.size() > 0)
			m_Children.remove(0);
	}
	/**
	 * Writes this buffer's bytes, then each child's depth first, so copies come out in the order
	 * they were created.
	 */
	void writeBuffer(ByteArrayOutputStream bos) {
		try {
			bos.write(toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < m_Children.size(); i++)
			m_Children.get(i).writeBuffer(bos);
	}

	RowBuffer addChild() {
		RowBuffer child = new RowBuffer();
		if (m_Children.add(child)) {
			child.m_Parent = this;
		} else {
			child = null;
		}
		return child;
	}
	
	/**
	 * Collects the topmost nodes whose XPath matches by name and searches no deeper below a match;
	 * a null or empty XPath collects nothing.
	 */
	void getChildrenWithXPath(ArrayList<RowBuffer> bufferList, MergeTableXPath xPath) {
		if (bufferList == null || xPath == null || xPath.size() == 0)
			return;
		if (xPath.equalsName(getXPath())) {
			bufferList.add(this);
		} else {
			for (int i = 0; i < m_Children.size(); i++)
				m_Children.get(i).getChildrenWithXPath(bufferList, xPath);
		}
	}
	MergeTableXPath getXPath() {
		return m_XPath;
	}
	void setXPath(MergeTableXPath xPath) {
		m_XPath = xPath;
	}
}
