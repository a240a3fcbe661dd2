package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers over org.w3c.dom: direct child elements by tag name, their text and numbers, and
 * appending text elements.
 */
public class XmlUtils {

    /** The first direct child element of the parent with the tag name; null if none. */
    public static Element getFirstChildElement(Element parent, String name) {
        if (parent == null || name == null) return null;
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) child;
                if (name.equals(element.getTagName()) || name.equals(element.getLocalName())) {
                    return element;
                }
            }
        }
        return null;
    }

    /** The text of the first direct child element with the tag name ("" for an empty one); null if there is none. */
    public static String getChildText(Element parent, String name) {
        Element child = getFirstChildElement(parent, name);
        if (child == null) return null;
        String text = child.getTextContent();
        return text != null ? text : "";
    }

    /** The number in the child element, or the default when it is missing or not a number. */
    public static double getChildDouble(Element parent, String name, double defaultValue) {
        String text = getChildText(parent, name);
        if (text == null) return defaultValue;
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The whole number in the child element, 0 when it is missing or not a number. */
    public static int getChildInt(Element parent, String name) {
        String text = getChildText(parent, name);
        if (text == null) return 0;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static List<Node> asNodeList(NodeList nodes) {
        List<Node> list = new ArrayList<Node>();
        if (nodes == null) return list;
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i));
        }
        return list;
    }

    /** Appends a new child element with the tag name and, unless empty, the text; returns it. */
    public static Element appendTextElement(Element parent, String name, String text) {
        Document document = parent.getOwnerDocument();
        Element element = document.createElement(name);
        if (text != null && !text.isEmpty()) {
            element.appendChild(document.createTextNode(text));
        }
        parent.appendChild(element);
        return element;
    }
}
