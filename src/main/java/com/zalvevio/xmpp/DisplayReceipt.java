/*
 * Smack extension element for a displayed receipt, serialized as an empty displayed element in the
 * urn:xmpp:displayed namespace that carries only the id of the message that was shown. The nested
 * Provider parses incoming elements back into instances, and from() extracts one from a received
 * Message.
 */
package com.zalvevio.xmpp;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class DisplayReceipt implements ExtensionElement {

    public static final String NAMESPACE = "urn:xmpp:displayed";
    public static final String ELEMENT = "displayed";

    private final String id;

    public DisplayReceipt(String id) {
        // Rejects a null or empty id, so parsing an element that lacks the id attribute throws
        // instead of yielding a receipt.
        this.id = StringUtils.requireNotNullOrEmpty(id, "id must not be null");
    }

    public static DisplayReceipt from(Message message) {
        // Returns null when the message carries no such extension.
        return (DisplayReceipt) message.getExtension(ELEMENT, NAMESPACE);
    }

    public String getId() {
        return id;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // For id 42 this produces <displayed xmlns='urn:xmpp:displayed' id='42'/>.
        xml.attribute("id", id);
        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public static class Provider extends EmbeddedExtensionProvider<DisplayReceipt> {

        @Override
        protected DisplayReceipt createReturnExtension(String currentElement, String currentNamespace,
                Map<String, String> attributeMap,
                List<? extends ExtensionElement> content) {
            return new DisplayReceipt(attributeMap.get("id"));
        }
    }
}
