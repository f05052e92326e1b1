package com.sap.ooxml.document;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAX handler for the document variables of a settings part:
 * <code>w:docVar w:name="..." w:val="..."</code>
 */
class OpenXmlSDCHandlerSettings 
 extends DefaultHandler
{
    protected static final String DOCVARS   = "w:docVars";
    protected static final String DOCVAR    = "w:docVar";
    protected static final String NAME      = "w:name";
    protected static final String VALUE     = "w:val";
}
