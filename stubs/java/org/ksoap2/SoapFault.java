/*
 * Stand-in for ksoap2's org.ksoap2.SoapFault (independent replacement, not the vendor's code).
 * A SOAP 1.1 Fault from the Body of a reply. It is an IOException, so the app's
 * "catch (IOException ...)" around a call also catches a server fault. getMessage() is the
 * faultstring.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;
    public String faultactor;
    /** Text content of the detail element, or null when there is none. */
    public String detail;

    public SoapFault(String faultcode, String faultstring, String faultactor, String detail) {
        super(faultstring != null ? faultstring : faultcode);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
        this.faultactor = faultactor;
        this.detail = detail;
    }

    /** The parser is on the START_TAG of Fault; it is left on its END_TAG. */
    static SoapFault read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null, texto = null, actor = null, detalle = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String nombre = parser.getName();
            String valor = readAllText(parser);
            switch (nombre) {
                case "faultcode": code = valor; break;
                case "faultstring": texto = valor; break;
                case "faultactor": actor = valor; break;
                case "detail": detalle = valor; break;
                default: break;
            }
        }
        return new SoapFault(code, texto, actor, detalle);
    }

    /** All text under the current element, children included; ends on its END_TAG. */
    private static String readAllText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
            else if (event == XmlPullParser.TEXT) sb.append(parser.getText());
            else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
        return sb.toString().trim();
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "' detail: " + detail;
    }
}
