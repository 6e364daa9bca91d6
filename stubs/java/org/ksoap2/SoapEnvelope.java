/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope. ksoap2 is not served by the registries this
 * build uses, so this is a small independent replacement written from the app's calls, NOT the
 * vendor's code. It frames a SOAP 1.1 message: Envelope and Body around what the subclass writes,
 * and on the way back hands the Body's first element to the subclass (or keeps a Fault).
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public abstract class SoapEnvelope {

    /** SOAP 1.1, the only version the app uses. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;

    /** What the Body of the reply held: the parsed first element, a SoapFault, or null. */
    public Object bodyIn;
    /** What the Body of the request carries (set through setOutputSoapObject). */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("Only SOAP 1.1 (VER11) is supported: " + version);
        }
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Writes the whole request document. */
    public void write(XmlSerializer writer) throws IOException {
        writer.startDocument("UTF-8", null);
        writer.setPrefix("xsi", XSI);
        writer.setPrefix("xsd", XSD);
        writer.setPrefix("soap", ENV);
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
        writer.endDocument();
    }

    /**
     * Reads a reply document. The parser must have namespace processing on. A Header is skipped;
     * a Body Fault becomes a SoapFault in bodyIn; otherwise the subclass reads the Body's first
     * element into bodyIn. An empty Body leaves bodyIn null.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG
                && ENV.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
            skipElement(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG) {
            if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
                bodyIn = SoapFault.read(parser);
            } else {
                bodyIn = parseBody(parser);
            }
        }
    }

    /** Writes the content of the Body. */
    protected abstract void writeBody(XmlSerializer writer) throws IOException;

    /**
     * Reads the Body's first element; the parser is on its START_TAG and must be left on its
     * END_TAG.
     */
    protected abstract Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

    /** From the START_TAG of an element to its END_TAG, ignoring what is inside. */
    protected static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
            else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
    }
}
