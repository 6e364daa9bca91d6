/*
 * Stand-in for ksoap2's org.ksoap2.serialization.PropertyInfo (independent replacement, not the
 * vendor's code). One named value of a SoapObject: a request parameter, or a child element
 * read from a reply. The type (a Class such as String.class) chooses the xsi:type written for
 * the parameter when the value itself does not say it (a null value).
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    private String name;
    /** Namespace of the element; null means "as the envelope decides" (see SoapSerializationEnvelope). */
    private String namespace;
    private Object type;
    private Object value;

    public PropertyInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name + " : " + value;
    }
}
