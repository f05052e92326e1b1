package com.sap.ooxml.document;

import java.util.ArrayList;

/**
 * Class to store OOXML Event to create a new document.
 * 
 */
class OOXMLEntity
{
  /**
   * A name/value pair rendered as name="value"; the value is escaped, quotes included.
   */
  static class OOXMLAttrib
  {
    String m_Name;
    String m_Value;

    OOXMLAttrib(String name, String value)
    {
      m_Name = name;
      m_Value = value;
    }

    public String toString()
    {
      return m_Name + "=\"" + escape(String.valueOf(m_Value)).replace("\"", "&quot;") + "\"";
    }
  }

  /**
   * Escapes the characters that the parser hands on unescaped and XML text may not hold as they are.
   * 
   * @param text text as the parser gives it
   * @return the text as markup
   */
  static String escape(String text)
  {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  String                    m_Name;
  /**
   * 0 means start tag with children, 1 an end tag only, 2 an empty element tag; any other value
   * behaves like 0.
   */
  int                       closing;
  static final String       OPENBRACKET  = "<";
  static final String       OPENBRACKET2 = "</";
  static final String       CLOSEBRACKET = ">";
  static final String       CLOSEBRACKET2= "/>";
  static final String       BLANK        = " ";
  static final String       BRAKE        = "\n";
  ArrayList<OOXMLAttrib>    m_Attributes;
  ArrayList<OOXMLEntity>    m_Children;

  /**
   * Default constructor for OOXMLEntity.
   * 
   * @param name of the entity
   */
  OOXMLEntity(String name)
  {
    m_Name = name;
    m_Attributes = new ArrayList<OOXMLAttrib>();
    m_Children = new ArrayList<OOXMLEntity>();
    closing = 0;
  }

  /**
   * Addtes a child to the Entity.
   * 
   * @param ent OOXMLEntity
   * @return success of the adding
   */
  boolean addChild(OOXMLEntity ent)
  {
    return m_Children.add(ent);
  }

  /**
   * Addtes an attribute to the Entity.
   * 
   * @param name name of the attribute
   * @param value value of the attribute
   * @return success of the adding
   */
  boolean addAttribute(String name, String value)
  {
    return m_Attributes.add(new OOXMLAttrib(name, value));

  }

  /**
   * Clones an OOXMLEntity without the children .
   * 
   * @return clone of the entity
   */
  protected OOXMLEntity clone()
  {
    OOXMLEntity clone = new OOXMLEntity(m_Name);
    for (int i = 0; i < m_Attributes.size(); i++)
      clone.addAttribute(m_Attributes.get(i).m_Name, m_Attributes.get(i).m_Value);
    clone.closing = closing;
    
    return clone;
  }

  /**
   * Builds the markup: closing == 1 gives an end tag, closing == 2 an empty element tag,
   * otherwise a start tag followed by the children and an end tag if there are children.
   * 
   * @see java.lang.Object#toString()
   * @return string description
   */
  public String toString()
  {
    // A null name yields the empty string, whatever the closing mode or children.
    String returnValue = "";
    
    if (m_Name != null)
    {
      if (closing == 1)
      {
        returnValue += OPENBRACKET2 + m_Name + CLOSEBRACKET;
        return returnValue;
      }
      else if (closing == 2)
      {
        returnValue = returnValue + OPENBRACKET + m_Name;
        for (int i = 0; i < m_Attributes.size(); i++)
        {
          returnValue = returnValue + BLANK;
          returnValue = returnValue + m_Attributes.get(i).toString();
        }
        returnValue = returnValue + CLOSEBRACKET2;
        return returnValue;
      }
      returnValue += OPENBRACKET + m_Name;
      for (int i = 0; i < m_Attributes.size(); i++)
      {
          returnValue = returnValue + BLANK + m_Attributes.get(i).toString();
      }
      int countChildren = m_Children.size();
      
      returnValue += CLOSEBRACKET;
      // An element without children gets only its start tag, e.g. "<w:b>", and no end tag; the
      // matching end is expected to come from a separate entity with closing == 1.
      if (countChildren > 0 )
      {
          for (int i = 0; i < countChildren; i++)
          {
              returnValue += m_Children.get(i).toString();
          }
          
          returnValue += OPENBRACKET2 + m_Name + CLOSEBRACKET;
      } 
    }
    return returnValue;   // return prepared or empty String
  }
}
