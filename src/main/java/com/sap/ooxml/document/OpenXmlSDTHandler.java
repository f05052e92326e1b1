/*
 * Collects, during a SAX parse, each element whose qualified name is one of the names in a
 * "|"-separated filter string. It keeps the name and attributes of each match as a TypeXMLItem, in
 * document order. Callers read the matches after parsing through size and getResult. The protected
 * startElementIntern and endElementIntern hooks carry the per-element handling; here the end hook
 * does nothing.
 */
package com.sap.ooxml.document;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * resolves OpenXmlSDTs
 * 
 */
class OpenXmlSDTHandler extends DefaultHandler
{
    /**
     * Qualified element and attribute names with their prefixes, in the form that the filter and
     * the qName comparisons use.
     */
    public static final String DATASTOREITEM       = "ds:datastoreItem";
    public static final String DATASTOREITEM_PROP_ITEMID = "ds:itemID";
    public static final String SCHEMAREF           = "ds:schemaRef";
    public static final String SCHEMAREF_PROP_URI  = "ds:uri";
    
    public static final String SCHEMA              = "xs:schema";      // indicates, that the following part is the xsdschemaDataFile
    public static final String XSDSCHEMA           = "xsd:schema";
    public static final String TARGETNS            = "targetNamespace";

    
    // state
    protected ArrayList<String>     m_Filter;
    
    protected ArrayList<TypeXMLItem>     m_ResultList           = new ArrayList<TypeXMLItem>();

    
    public OpenXmlSDTHandler(String filter)
    {
        m_Filter = new ArrayList<String>();
        // StringTokenizer skips empty tokens, so "a||b" gives two filter names; matching is exact
        // on the qualified name, prefix included.
        StringTokenizer st = new StringTokenizer(filter, "|");
        while(st.hasMoreTokens())
        {
            m_Filter.add(st.nextToken());           
        }
    
    }


    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
    {
        super.startElement(namespaceURI, localName, qName, attrs);
        startElementIntern(namespaceURI, localName, qName, attrs);
    }
    

    protected void startElementIntern(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
    {
        if (m_Filter.contains(qName))
        {
            // Every matching occurrence is added, so repeated elements give repeated entries.
            m_ResultList.add(new TypeXMLItem(qName, attrs));
        }
        
    }
            
    public void endElement(String uri, String localName, String name) throws SAXException
    {
        super.endElement(uri, localName, name);
        endElementIntern(uri, localName, name);
    }
  
    protected void endElementIntern(String uri, String localName, String name) throws SAXException
    {
        if (m_Filter.contains(name))
        {
            
        }
        
    }

    /**
     * Give the size of match
     * @return size match size
     */
    public int size()
    {
        int returnValue = -1;
        if (m_ResultList != null)
        {
            returnValue = m_ResultList.size();
        }
        
        return returnValue;
    }
    
    /**
     * Returns the <code>index-th</code> result
     * @param index position of result
     * @return TypeXMLItem matches result
     */
    public TypeXMLItem getResult(int index)
    {
        TypeXMLItem returnValue = null;
        
        // Returns null for an index at or past the end of the results.
        if (m_ResultList != null && m_ResultList.size() > index)
        {
            returnValue = m_ResultList.get(index);
        }
        return returnValue;
    }
}
