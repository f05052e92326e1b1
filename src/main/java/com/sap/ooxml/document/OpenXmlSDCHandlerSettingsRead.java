/*
 * Collects the document variables of a settings part while it is parsed with SAX. After a
 * w:docVars start tag, each w:docVar that carries both w:name and w:val is stored in a
 * name-to-value map, which getApplicationParameters hands out after parsing.
 */
package com.sap.ooxml.document;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Class OpenXmlSDCHandlerSettingsRead
 * 
 */
class OpenXmlSDCHandlerSettingsRead extends OpenXmlSDCHandlerSettings
{
    protected HashMap<String, String>   m_ApplicationParameters   = new HashMap<String, String>(); 
    
    RowBuffer m_BufferRoot;
    

    /**
     * Set at the w:docVars start tag and cleared at its end tag, so w:docVar elements outside that
     * block are ignored.
     */
    boolean                             m_IsDocVars   = false;

    public OpenXmlSDCHandlerSettingsRead()
    {
        super();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
    {
        super.startElement(namespaceURI, localName, qName, attrs);
        
        if (DOCVARS.equals(qName))
        {
            m_IsDocVars = true;
        }
        else if (DOCVAR.equals(qName) && m_IsDocVars)
        {
            int indexName  = attrs.getIndex(NAME);
            int indexValue = attrs.getIndex(VALUE);
            if (indexName >= 0 && indexValue >= 0) 
            {
                String name  = attrs.getValue(indexName);  
                String value = attrs.getValue(indexValue);
                // A repeated name overwrites the earlier value, and a w:docVar that lacks either
                // attribute is skipped.
                m_ApplicationParameters.put(name, value);
            }
        }
    }


    public void endElement(String uri, String localName, String name) throws SAXException
    {
        if (DOCVARS.equals(name))
        {
            m_IsDocVars   = false;
        }
    }
    
    /**
     * Returns the read application parameters from Settings part. 
     * 
     * @return application parameters
     */
    public HashMap<String, String> getApplicationParameters()
    {
     return m_ApplicationParameters; 
    }

    
}
