// Stand-in for the host's XML helper: writes an object as XML with JAXB.
package com.g1.component.datasight.common;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

public class UnmarshallUtil {

    /**
     * @return the object as an XML document whose root element is named after documentClass
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String marshall(Object object, Class<?> documentClass) throws JAXBException {
        StringWriter xml = new StringWriter();
        JAXBContext.newInstance(object.getClass()).createMarshaller()
                .marshal(new JAXBElement(new QName(documentClass.getSimpleName()), object.getClass(), object), xml);
        return xml.toString();
    }
}
