/*
 * Rewrites a settings part while it is parsed with SAX, copying each element and text into a byte
 * buffer that starts with an XML declaration. Each start tag is held back in m_CurrentData and
 * written only when the next event arrives. If an end tag follows at once, it is written as an
 * empty element tag; otherwise it is written as a plain start tag. Output inside w:docVars is
 * suppressed, and when w:docVars ends it is replaced by the entries of the given map; getContent
 * returns the buffer after parsing.
 */
package com.sap.ooxml.document;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Class OpenXmlSDCHandlerSettingsWrite
 * 
 */
class OpenXmlSDCHandlerSettingsWrite extends OpenXmlSDCHandlerSettings
{
    protected HashMap<String, String>   m_ApplicationParameters; 

    /**
     * Start tag that is not yet written; it is null once written, which tells endElement whether
     * the element had content.
     */
    OOXMLEntity m_CurrentData;
    
    RowBuffer m_BufferRoot;
    
    boolean   m_IsDocVars;

    public OpenXmlSDCHandlerSettingsWrite(HashMap<String, String> applicationParameters)
    {
        super();
        m_ApplicationParameters = applicationParameters;
        m_IsDocVars = false;
        
        m_BufferRoot = new RowBuffer();

        byte[] bXmlProperty;
        try
        {
            String xmlProperty = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
            bXmlProperty = xmlProperty.getBytes("UTF-8");
            m_BufferRoot.write(bXmlProperty, 0, bXmlProperty.length );
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

    }
    
    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
    {     
        // A child element follows, so the held start tag is written as an open tag.
        writeCurrentData();

        if (DOCVARS.equals(qName))
        {
            m_IsDocVars   = true;
        }
        
        m_CurrentData = new OOXMLEntity(qName);
        for (int i = 0; i < attrs.getLength(); i++)
        {
            m_CurrentData.addAttribute(attrs.getQName(i), attrs.getValue(i));
        }
    }


    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Text follows the held tag, so that tag is first written as an open tag; the text is
        // escaped again because the parser hands it on unescaped.
        writeCurrentData();
        
        byte[] bData;
        try
        {
            bData = OOXMLEntity.escape(new String(ch, start, length)).getBytes("UTF-8");

            if(!m_IsDocVars)
                m_BufferRoot.write(bData); 
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

  
    public void endElement(String uri, String localName, String name) throws SAXException
    {
        // Null means content came after the start tag, so an end tag (closing 1) is written;
        // otherwise the element was empty and is written as one self-closing tag (closing 2).
        if (m_CurrentData == null)
        {
            m_CurrentData = new OOXMLEntity(name);
            m_CurrentData.closing = 1;
            writeCurrentData();
        }
        else
        {
            m_CurrentData.closing = 2;
            writeCurrentData();
        }

        // The original w:docVars tags and their content were suppressed, so the block is rebuilt
        // from the map: one w:docVars element that holds a self-closing w:docVar per entry, with
        // the key and value as w:name and w:val, in the map's iteration order.
        if (DOCVARS.equals(name))
        {
            // write the new application parameters to document settings part
            m_IsDocVars = false;
            
            // create dummy entity
            m_CurrentData = new OOXMLEntity(DOCVARS);
            
            Map.Entry<String, String> entry;
            String key;
            String value;
            OOXMLEntity dataentity;
            
            // insert stored properties to the document settings part
            Iterator<Map.Entry<String, String>> entries = m_ApplicationParameters.entrySet().iterator();
            while (entries.hasNext()) 
            {
              entry = entries.next();
              key   = entry.getKey();
              value = entry.getValue();

              dataentity = new OOXMLEntity(DOCVAR);
              dataentity.addAttribute(NAME, key);
              dataentity.addAttribute(VALUE, value);
              dataentity.closing = 2;

              m_CurrentData.addChild(dataentity);
            }

            writeCurrentData();
        }

    }
   

    /**
     * Writes nothing while inside w:docVars, but it clears the held tag in every case.
     */
    private void writeCurrentData()
    {
        if (m_CurrentData != null)
        {
            if(!m_IsDocVars)
            {
                byte[] bData;
                try
                {
                    bData = (m_CurrentData.toString()).getBytes("UTF-8");
                    m_BufferRoot.write(bData);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        m_CurrentData = null;
    }
       
    public byte[] getContent()
    {
        return m_BufferRoot.toByteArray();
    }
    
}
