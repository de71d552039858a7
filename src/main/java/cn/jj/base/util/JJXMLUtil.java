/*
 * Null-tolerant helpers for DOM nodes: reading the first child's text, finding an attribute by
 * name and writing a subtree out as XML-like text. printDomTree recurses through document,
 * element, attribute, text and CDATA nodes and appends nothing for any other node type, such as
 * comments. Text and attribute values are escaped with TextUtils.htmlEncode, while CDATA content
 * is copied as is.
 */
package cn.jj.base.util;

import android.text.TextUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JJXMLUtil {
    
    /**
     * Reads only the first child, e.g. for <a>x<b/>y</a> it returns "x"; if the first child is an
     * element its node value is null and "" is returned.
     */
    public static String getTextContent(Node node) {
        String ret = "";
        if (node == null) {
            return ret;
        }
        Node valueNode = node.getFirstChild();
        if (valueNode == null) {
            return ret;
        }
        String value = valueNode.getNodeValue();
        if (value == null) {
            return ret;
        }
        ret = value;
        return ret;
    }
    
    /**
     * Scans the attributes in order and returns the first whose name matches exactly,
     * case-sensitively; a null name or no match returns "".
     */
    public static String getAttribute(Node node, String name) {
        String ret = "";
        if (node == null) {
            return ret;
        }
        NamedNodeMap atr = node.getAttributes();
        if (atr == null) {
            return ret;
        }
        for (int n = 0; n < atr.getLength(); n++) {
            Node attribute = atr.item(n);
            if (attribute == null || name == null) {
                continue;
            }
            String attr_name = attribute.getNodeName();
            if (attr_name.equals(name)) {
                ret = attribute.getNodeValue();
                break;
            }
        }
        return ret;
    }

    public static String nodeToString(Node node) {
        StringBuffer sb = new StringBuffer();
        printDomTree(sb, node);
        return sb.toString();
    }
    
    private static void printDomTree(StringBuffer sb, Node node){
        if ((null == node) || (null == sb)){
            return;
        }
        int type = node.getNodeType();
        switch (type) {
        
        // A document node prints only its root element, with no XML declaration.
        case Node.DOCUMENT_NODE:{
            printDomTree(sb, ((Document) node).getDocumentElement());
            break;
        }
        
        // Elements are always written with separate open and close tags, so an empty element comes
        // out as <a></a>.
        case Node.ELEMENT_NODE: {
            sb.append("<");
            sb.append(node.getNodeName());
            NamedNodeMap attrs = node.getAttributes();
            // Each attribute goes through the ATTRIBUTE_NODE case, which adds the leading space,
            // giving e.g. <item id="3">.
            for (int i = 0; i < attrs.getLength(); i++) {
                Node attr = attrs.item(i);
                printDomTree(sb, attr);
            }
            sb.append(">");
            if (node.hasChildNodes()) {
                NodeList children = node.getChildNodes();
                if (children != null) {
                    for (int i = 0; i < children.getLength(); i++) {
                        printDomTree(sb, children.item(i));
                    }
                }
            }
        
            sb.append("</");
            sb.append(node.getNodeName());
            sb.append('>');
            break;
        }
        
        case Node.TEXT_NODE: {
            sb.append(TextUtils.htmlEncode(node.getNodeValue()));
            break;
        }
        
        case Node.CDATA_SECTION_NODE: {
            sb.append("<![CDATA[" + node.getNodeValue() + "]]>");
            break;
        }
        
        case Node.ATTRIBUTE_NODE: {
            Attr attr = (Attr) node;
            sb.append(" " + attr.getName() + "=\"" + TextUtils.htmlEncode(attr.getValue()) + "\"");
            break;
        }
        }
    }
    
}
