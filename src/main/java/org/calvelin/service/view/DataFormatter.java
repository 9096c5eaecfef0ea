package org.calvelin.service.view;

import java.util.ArrayList;
import java.util.Vector;

import org.jlog2.util.StringHandler;
import org.calvelin.meta.MetaFactory;
import org.calvelin.parsers.types.DomParser;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;

/**
 * Turns a result element into display text chosen by its Type attribute. Information, Web Service
 * and Web Query yield extracted text; any other type yields an HTML page with one blue header
 * table per child match group.
 */
public class DataFormatter {

    /**
     * Formats its data for display
     *
     * @param input data to be formatted
     * @return   the formatted data
     * @throws Exception
     */
    public static Element formatData(Element input) throws Exception {
        String UUID = input.getAttributeValue("UUID");
        // Type must be present, since equalsIgnoreCase is called on it below.
        String type = input.getAttributeValue("Type");
        Element output = MetaFactory.createMeta("DataFormat");
        // The raw Type is kept unless a branch below rewrites it in its canonical casing. Feed and
        // Email are only rewritten inside the loop, so with no match groups they keep the raw
        // value.
        output.setAttribute("Type", type);
        if (type.equalsIgnoreCase("Information")) {
            output.setAttribute("Type", "Information");
            output.setText(formatInformation(input));
        } else if (type.equalsIgnoreCase("Web Service")) {
            output.setAttribute("Type", "Web Service");
            output.setText(formatWebService(input));
        } else if (type.equalsIgnoreCase("Web Query")) {
            output.setAttribute("Type", "Web Query");
            output.setText(formatTextQuery(input));
        } else {
            //process xml matches by building a string of html data
            StringBuilder dataBuffer = new StringBuilder(Math.max(32, Math.min(4096, input.getChildrenCount() * 256)));
            Vector matchGroups = input.getChildren();
            for (int i = 0; i < matchGroups.size(); i++) {
                Element matchGroup = (Element) matchGroups.elementAt(i);
                StringBuilder groupBuffer = new StringBuilder(Math.max(32, Math.min(4096, matchGroup.getChildrenCount() * 256)));
                groupBuffer.append("<TABLE border=\"0\" style=\"width:100%;background-color:blue;color:white\">");
                groupBuffer.append("<TR>").append("\n");
                groupBuffer.append("<TD>");
                // Every match group repeats this header row. A null UUID is printed as the text
                // null by string concatenation.
                groupBuffer.append(escapeHtml(type) + " : " + escapeHtml(UUID));
                groupBuffer.append("</TD>").append("\n");
                groupBuffer.append("</TR>").append("\n");
                // Types other than Feed and Email get a header-only table for each group.
                if (type.equalsIgnoreCase("Feed")) {
                    output.setAttribute("Type", "Feed");
                    groupBuffer.append(formatFeeds(matchGroup));
                } else if (type.equalsIgnoreCase("Email")) {
                    output.setAttribute("Type", "Email");
                    groupBuffer.append(formatEmail(matchGroup));
                }
                // This also closes the borderless table that formatEmail leaves open after its
                // last reply.
                groupBuffer.append("</TABLE>").append("\n");
                dataBuffer.append(groupBuffer.toString());
            }
            //format the html data and add as output as text
            String replyData = dataBuffer.toString();
            if (replyData == null) {
                replyData = emptyReply(input.getChildrenCount() * 256);
            } else {
                // Trimming leaves an empty string only when there were no match groups, which
                // shows the no-matches table instead.
                replyData = replyData.trim();
                if (replyData.equals("")) {
                    replyData = emptyReply(input.getChildrenCount() * 256);
                }
            }
            // 512 leaves room for the HTML, HEAD, TITLE and BODY wrapper around the group tables.
            StringBuilder htmlBuffer = new StringBuilder(512 + dataBuffer.length());
            htmlBuffer.append("<HTML>");
            htmlBuffer.append("\n").append("<HEAD>").append("\n");
            htmlBuffer.append("<TITLE>").append(escapeHtml(type)).append(" List").append("</TITLE>\n");
            htmlBuffer.append("</HEAD>").append("\n");
            htmlBuffer.append("<BODY>").append("\n");
            htmlBuffer.append(replyData);
            htmlBuffer.append("</BODY>").append("\n");
            htmlBuffer.append("</HTML>").append("\n");
            output.setText(htmlBuffer.toString());
        }
        return output;
    }

    /**
     * Encodes plain text for inclusion in html output.
     * @param value the text to encode
     * @return the encoded text
     */
    private static String escapeHtml(String value) {
        // Null passes through unchanged rather than becoming an empty string.
        if (value == null) {
            return null;
        }
        // The extra 16 allows for a few escapes without regrowing; "a<b" becomes "a&lt;b".
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * formats the no reply output
     * @param aLength length of stringbuffer
     * @return the string that represents the no reply output
     */
    private static String emptyReply(int aLength) {
        StringBuilder groupBuffer = new StringBuilder(Math.max(32, Math.min(4096, aLength)));
        groupBuffer.append("<TABLE border=\"0\" style=\"width:100%;background-color:blue;color:white\">");
        groupBuffer.append("<TR>").append("\n");
        groupBuffer.append("<TD>");
        groupBuffer.append("No matches returned");
        groupBuffer.append("</TD>").append("\n");
        groupBuffer.append("</TR>").append("\n");
        return groupBuffer.toString();
    }

    /**
     * This method is responsible for formatting Information data.
     *
     * @param input
     * @return data that has been formatted
     * @throws Exception
     */
    private static String formatInformation(Element input) throws Exception {
        ArrayList<String> specs = new ArrayList<String>();
        specs.add("Data");
        specs.add("Value");
        return dataContents(input, specs);
    }

    /**
     * This method is responsible for formatting data from web service data.
     *
     * @param input
     * @return data that has been formatted
     * @throws Exception
     */
    private static String formatWebService(Element input) throws Exception {
        ArrayList<String> specs = new ArrayList<String>();
        specs.add("Data");
        specs.add("Value");
        return dataContents(input, specs);
    }

    /**
     * This method is responsible for formatting data from web query data.
     *
     * @param input
     * @return data that has been formatted
     * @throws Exception
     */
    private static String formatTextQuery(Element input) throws Exception {
        ArrayList<String> specs = new ArrayList<String>();
        specs.add("Data");
        specs.add("Value");
        specs.add("Result");
        return dataContents(input, specs);
    }

    /**
     * This method is responsible for formatting data from feeds.
     *
     * @param input one match group of the data
     * @return data that has been formatted
     * @throws Exception
     */
    private static String formatFeeds(Element input) throws Exception {
        ArrayList<String> specs = new ArrayList<String>();
        specs.add("Value");
        specs.add("Result");
        return dataContents(input, specs);
    }

    /**
     * This method is responsible for formatting email data.
     *
     * @param input The data of the reply as an Element
     * @return data that has been formatted as html rows
     */
    private static String formatEmail(Element input) {
        ArrayList<String> specs = new ArrayList<String>();
        specs.add("Value");
        specs.add("Result");
        Element result = input;
        // Descends Value then Result only as far as each child exists, so result ends at the
        // deepest existing node.
        for (int i = 0; i < specs.size(); i++) {
            String spec = specs.get(i);
            if (result.getChild(spec) == null) {
                break;
            }
            result = result.getChild(spec);
        }
        Vector replies = result.getChildren();
        StringBuilder dataBuffer = new StringBuilder(Math.max(32, Math.min(4096, result.getChildrenCount() * 256)));
        for (int i = 0; i < replies.size(); i++) {
            Element reply = (Element) replies.get(i);
            // Only children named Reply, in any case, are rendered; others are skipped.
            if (reply.getName().equalsIgnoreCase("Reply")) {
                // Each Reply must have an Email_Info child, whose text is read unchecked.
                Element emailInfo = reply.getChild("Email_Info");
                // Escaping comes before the newline replacement so the inserted <BR/> tags stay
                // markup.
                String text = escapeHtml(emailInfo.getText().trim());
                text = StringHandler.replaceAll(text, "\n", "<BR/>");
                // Adds an empty row, closes the table currently open, then opens a borderless
                // table for this reply's text.
                dataBuffer.append("<TR>").append("\n");
                dataBuffer.append("<TD>");
                dataBuffer.append("</TD>").append("\n");
                dataBuffer.append("</TR>").append("\n");
                dataBuffer.append("</TABLE>").append("\n");
                dataBuffer.append("<TABLE border=\"0\">");
                dataBuffer.append("<TR>").append("\n");
                dataBuffer.append("<TD>");
                dataBuffer.append(text);
                dataBuffer.append("</TD>").append("\n");
                dataBuffer.append("</TR>").append("\n");
                dataBuffer.append("<TR>").append("\n");
                dataBuffer.append("<TD>");
                dataBuffer.append("<HR/>");
                dataBuffer.append("</TD>").append("\n");
                dataBuffer.append("</TR>").append("\n");
            }
        }
        return dataBuffer.toString();
    }

    /**
     * Follows the given path of child names as far as it exists and extracts the contents found there,
     * with coding and string specifications removed so that it can be displayed.
     *
     * @param input
     * @param spec
     * @return data that is ready to be displayed and formatted
     * @throws Exception
     */
    private static String dataContents(Element input, ArrayList<String> spec) throws Exception {
        String reply = null;
        Element result = input;
        // Follows the path only while each named child exists, stopping at the first missing one.
        for (int i = 0; i < spec.size(); i++) {
            String childName = spec.get(i);
            if (result.getChild(childName) == null) {
                break;
            }
            result = result.getChild(childName);
        }
        if (result != null) {
            if (result.hasChildren()) {
                boolean keepLooking = true;
                // The first child that has children is serialized whole. A leaf whose text is a
                // string coder is skipped in favour of the next child. If every leaf is one, the
                // last leaf's text remains.
                for (int x = 0; keepLooking && x < result.getChildrenCount(); x++) {
                    Element rs = result.getElementChildAtIndex(x);
                    if (rs.hasChildren()) {
                        reply = XmlHandler.xmlToString(rs);
                        keepLooking = false;
                    } else {
                        reply = rs.getText();
                        keepLooking = XmlHandler.isStringCoder(reply);
                        if (!keepLooking) {
                            reply = XmlHandler.removeStringSpec(reply);
                        }
                    }
                }
            } else {
                reply = result.getText();
            }
        }
        // Coding is removed first, then the string spec, then the W3C spec.
        return DomParser.removeW3cSpec(XmlHandler.removeStringSpec(XmlHandler.removeCoding(reply)));
    }
}
