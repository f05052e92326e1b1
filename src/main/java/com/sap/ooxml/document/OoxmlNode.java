/*
 * Counts and locates DOM children by looking only at element nodes, so text, comment and other
 * node types in a NodeList are skipped. Indices given to getAt and counted by getLength refer to
 * this element-only sequence. getPosition gives a 1-based rank among same-named elements, in the
 * style of an XPath step such as name[2].
 */
package com.sap.ooxml.document;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper class for DOM nodes
 * <br>
 * 
 *
 */
class OoxmlNode
{
    static int getLength(NodeList nodeList) 
    {
        int length = 0;
            
        for (int i=0; i<nodeList.getLength(); i++) 
        {
            if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
                length = length + 1;
        }
        
        return length;
    }
    

    static int getLength(NodeList nodeList, String nodename) 
    {
        int length = 0;
        
        // Each round calls getLength and getAt, and both walk the whole list, so the cost grows
        // with the square of the list length.
        for (int i=0; i<getLength(nodeList); i++)
        {
            Node node = getAt(nodeList, i);
            if (nodename.equals(node.getNodeName()))
                length = length + 1;
        }
        
        return length;
    }

    
    /**
     * Returns -1 when node1 is not among the list's elements; for element children a, b, a, the
     * second a gives 2, because only the two a elements are counted.
     */
    static int getPosition(NodeList nodeList, Node node1)
    {
        int pos = 0;
        String nodename = node1.getNodeName();
        
        for (int i=0; i<getLength(nodeList); i++)
        {
            Node node = getAt(nodeList, i);
            if (nodename.equals(node.getNodeName()))
            {
                pos = pos + 1;
                if (node1 == node)
                    return pos;
            }
        }
        
        return -1;
    }


    static Node getAt(NodeList nodes, int index)
    {
        for (int i=0; i < nodes.getLength(); i++) 
        {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                if (index == 0) return node;
                index--;
            }
        }
        
        return null;
    }    
}
