/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (independent replacement, not the
 * vendor's code). An element with child elements: the request's method element (namespace and
 * method name, parameters in order), or a complex element read from a reply. Property values
 * read from a reply are SoapPrimitive (text), SoapObject (children), null (xsi:nil), or whatever
 * a registered Marshal / class mapping produced.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(value);
        if (value != null) pi.setType(value.getClass());
        return addProperty(pi);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    /** The first property with that (local) name; a missing name is an error. */
    public Object getProperty(String name) {
        int i = indexOf(name);
        if (i < 0) throw new RuntimeException("illegal property: " + name);
        return properties.get(i).getValue();
    }

    private int indexOf(String name) {
        for (int i = 0; i < properties.size(); i++) {
            if (name != null && name.equals(properties.get(i).getName())) return i;
        }
        return -1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(name)).append('{');
        for (PropertyInfo pi : properties) {
            sb.append(pi.getName()).append('=').append(pi.getValue()).append("; ");
        }
        return sb.append('}').toString();
    }
}
