/*
 * Re-serializes a SAX-parsed WordprocessingML part and repeats its table rows. Each w:tr opens
 * child RowBuffers, one for each repetition that the original XPath tree reports. All content up
 * to the end of that row is copied into every buffer whose XPath name matches the current one.
 * Start elements wait in m_CurrentData until the next event, so endElement can tell an empty
 * element from one with content. Rows are flushed into their parent buffer when they close, and
 * the root is flushed into bos whenever control returns to it, so getContent must come after
 * parsing.
 */
package com.sap.ooxml.document;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class OpenXmlSDTHandlerMerge extends DefaultHandler {

	OOXMLEntity                m_CurrentData = null;
	/**
	 * Final output; it begins with the XML declaration written by the constructor and receives the
	 * root buffer each time the root is flushed.
	 */
	RowBuffer                  bos = new RowBuffer();
	RowBuffer                  m_BufferRoot;
	RowBuffer                  m_CurrentBuffer;
	/**
	 * Tree from the original data, looked up with each row's XPath; its getCount says how many
	 * copies of that row to create.
	 */
	private MergeTableXPath    m_XPathRootOrig;
	/**
	 * Row XPaths in order, taken one per w:tr by startElement; once the list is empty, a row gets
	 * an empty XPath.
	 */
	private ArrayList<MergeTableXPath> m_XPathList;

	public OpenXmlSDTHandlerMerge(MergeTableXPath xPathRoot, MergeTableXPath xPathInfo) {
		byte[] bXmlProperty;
		String xmlProperty;
		try {
			xmlProperty = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
			bXmlProperty = xmlProperty.getBytes("UTF-8");
			bos.write(bXmlProperty, 0, bXmlProperty.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		m_XPathRootOrig = xPathRoot;
		m_XPathList = new ArrayList<MergeTableXPath>();
		if (xPathInfo != null) {
			xPathInfo.getChildrenIterative(m_XPathList);
		}
		m_BufferRoot = new RowBuffer();
		m_CurrentBuffer = m_BufferRoot;
		m_CurrentBuffer.setXPath(xPathInfo);
	}
	/**
	 * Flushes what the current buffer still holds, children included, into bos, then copies bos
	 * into a new array.
	 */
	byte[] getContent() {
		m_CurrentBuffer.writeBuffer(bos);
		m_CurrentBuffer.removeChildren();
		m_CurrentBuffer.reset();
		ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
		bos.writeBuffer(bos2);
		return bos2.toByteArray();
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String name, Attributes attrs) throws SAXException {
		writeCurrentData();
		if (name.equals("w:tr")) {
			RowBuffer newBuffer = null;
			MergeTableXPath xPath = new MergeTableXPath("");
			// Each row takes the next precomputed XPath, and its count is raised to at least one
			// repetition.
			if (m_XPathList.size() > 0) {
				xPath = m_XPathList.remove(0);
			}
			xPath.setCount(Math.max(1, xPath.getCount()));
			ArrayList<RowBuffer> bufferList = getBufferList(m_CurrentBuffer);
			
			// A row opens inside every buffer that matches the current XPath, so a row nested in a
			// repeated row is repeated in each copy.
			for (int b = 0; b < bufferList.size(); b++) {
				int count = 1;
				RowBuffer buffer = bufferList.get(b);
				MergeTableXPath currentXPath = buffer.getXPath();
				// count starts at 1 and is replaced inside the loop by the original node's count;
				// with a count of 3 the loop runs for i = 0, 1, 2 and creates children at
				// positions 1, 2 and 3.
				for (int i = 0; i < count; i++) {
				    MergeTableXPath xPathClone = xPath.clone();
					// A nested row takes its enclosing row's position at the same depth, so its
					// data bindings point into that copy.
					if (currentXPath.size() > 0 && currentXPath.size() < xPathClone.size()) {
						int element = currentXPath.size() - 1;
						int position = currentXPath.get(element).m_Position;
						xPathClone.get(element).m_Position = position;
					}
					if (xPathClone.size() > 0) {
						xPathClone.get(xPathClone.size() - 1).m_Position = i + 1;
					}
					MergeTableXPath xPathCloneOrig = m_XPathRootOrig.getXPath(xPathClone);
					if (xPathCloneOrig != null) {
						count = xPathCloneOrig.getCount();
						RowBuffer child = buffer.addChild();
						xPathClone.setCount(count);
						child.setXPath(xPathClone);
						if (newBuffer == null) {
							newBuffer = child;
						}
					} else {
						// With no original node the row is written inline into the current buffer;
						// m_IntegratedChildren counts it so that endElement closes it without
						// moving up a buffer.
						if (newBuffer == null) {
							newBuffer = m_CurrentBuffer;
							m_CurrentBuffer.m_IntegratedChildren++;
						}
					}
				}
			}
			// The first child created becomes current, and getBufferList reaches its sibling
			// copies by name matching.
			m_CurrentBuffer = newBuffer;
		}
		// The start element is kept pending rather than written, so the next event decides how it
		// is emitted.
		m_CurrentData = new OOXMLEntity(name);
		for (int i = 0; i < attrs.getLength(); i++) {
			m_CurrentData.addAttribute(attrs.getQName(i), attrs.getValue(i));
		}
	}
	
	private void writeCurrentData() {
		// A pending w:id entity is dropped; any other pending entity is cloned into every matching
		// buffer.
		if (m_CurrentData != null && !m_CurrentData.m_Name.equals("w:id")) {
			ArrayList<RowBuffer> bufferList = getBufferList(m_CurrentBuffer);

			for (int i = 0; i < bufferList.size(); i++) {
				RowBuffer buffer = bufferList.get(i);
				
				modifyBuffer(buffer, m_CurrentData.clone());
			}
		}
		m_CurrentData = null;
	}
	
	private ArrayList<RowBuffer> getBufferList(RowBuffer buffer) {
		ArrayList<RowBuffer> bufferList = new ArrayList<RowBuffer>();
		// Falls back to the buffer itself when nothing in the tree matches, for example when its
		// XPath is empty.
		m_BufferRoot.getChildrenWithXPath(bufferList, buffer.getXPath());
		if (bufferList.size() == 0) {
			bufferList.add(buffer);
		}
		return bufferList;
	}

	void modifyBuffer(RowBuffer buffer, OOXMLEntity data) {
		MergeTableXPath currentXPath = buffer.getXPath();
		// Rewrites a binding's w:xpath so that each step takes the position of the buffer's XPath
		// at the same depth; a step at position 1 in the template becomes position 2 in the second
		// copy.
		if (data.m_Name.equals("w:dataBinding")) {
			for (int i = 0 ; i < data.m_Attributes.size(); i++) {
				OOXMLEntity.OOXMLAttrib attrib = data.m_Attributes.get(i);
				if (attrib.m_Name.equals("w:xpath")) {
					MergeTableXPath target = new MergeTableXPath(attrib.m_Value);
					if (currentXPath != null) {
						for (int element = 0; element < currentXPath.size(); element++) {
							int position = currentXPath.get(element).m_Position;
							target.get(element).m_Position = position;
						}
						attrib.m_Value = target.toString();
					}
					data.m_Attributes.set(i, attrib);
				}
			}
		}
		try {
			byte[] bData;
			bData = data.toString().getBytes("UTF-8");
			buffer.write(bData);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		writeCurrentData();
		byte[] bData;
		try {
			// Text is escaped once, and the same bytes go to every matching buffer.
			bData = OOXMLEntity.escape(String.valueOf(ch, start, length)).getBytes("UTF-8");
			ArrayList<RowBuffer> bufferList = getBufferList(m_CurrentBuffer);

			for (int i = 0; i < bufferList.size(); i++) {
				RowBuffer buffer = bufferList.get(i);
				
				buffer.write(bData);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		// No pending start means the element had content, so a separate end entity with closing 1
		// is written; otherwise the pending start is marked closing 2 and written alone.
		if (m_CurrentData == null) {
			m_CurrentData = new OOXMLEntity(name);
			m_CurrentData.closing = 1;
			writeCurrentData();
		} else {
			m_CurrentData.closing = 2;
			writeCurrentData();
		}
		
		if (name.equals("w:tr")) {
			// An inline row only lowers the count; a real row flushes every matching copy into its
			// parent and then moves up one level.
			if (m_CurrentBuffer.m_IntegratedChildren > 0) {
				m_CurrentBuffer.m_IntegratedChildren--;
			} else {
				ArrayList<RowBuffer> bufferList = getBufferList(m_CurrentBuffer);
				for (int i = 0; i < bufferList.size(); i ++) {
					RowBuffer buffer = bufferList.get(i);
					buffer.writeBuffer(buffer.m_Parent);
					buffer.removeChildren();
					buffer.reset();
				}
				m_CurrentBuffer = m_CurrentBuffer.m_Parent;
			}
			// Back at the root, everything collected so far is appended to bos and the root is
			// cleared.
			if (m_CurrentBuffer == m_BufferRoot) {
				m_CurrentBuffer.writeBuffer(bos);
				m_CurrentBuffer.removeChildren();
				m_CurrentBuffer.reset();
			}			
		}
	}
}
