/*
 * Stand-in for ksoap2's org.ksoap2.serialization.Marshal (independent replacement, not the
 * vendor's code). A custom (de)serializer registered with
 * SoapSerializationEnvelope.addMapping(namespace, name, class, marshal).
 * - Writing: for a parameter whose value is an instance of the mapped class, the envelope writes
 *   the element's start tag (and xsi:type = namespace:name when not dotNet), then calls
 *   writeInstance to write the content (text and/or child elements), then the end tag.
 * - Reading: for a reply element whose xsi:type, or else whose own qualified name, equals the
 *   mapping's (namespace, name), the envelope calls readInstance with the parser on the
 *   element's START_TAG; it must return with the parser on that element's END_TAG.
 */
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public interface Marshal {

    Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
            throws IOException, XmlPullParserException;

    void writeInstance(XmlSerializer writer, Object instance) throws IOException;
}
