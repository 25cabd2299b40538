// Stand-in for org.json's XML class (org.json:json is served, but on Android it would shadow the platform's org.json): XML.toJSONObject with org.json's mapping.
package org.json;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

/**
 * Converts XML text into a JSONObject: each element becomes a key of its parent, its attributes
 * become keys of its own object, text of an element that also has attributes or children goes
 * under "content", an element with text only becomes that text (numbers and booleans as such),
 * an empty element becomes "", and repeated names become a JSONArray.
 */
public class XML {

    public static JSONObject toJSONObject(String string) throws JSONException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(string));
            JSONObject root = new JSONObject();
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    root.accumulate(name, readElement(parser));
                }
            }
            return root;
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException(e.toString());
        }
    }

    private static Object readElement(XmlPullParser parser) throws Exception {
        JSONObject object = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            object.accumulate(parser.getAttributeName(i), stringToValue(parser.getAttributeValue(i)));
        }
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                object.accumulate(name, readElement(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        String content = text.toString().trim();
        if (object.length() == 0) return content.isEmpty() ? "" : stringToValue(content);
        if (!content.isEmpty()) object.accumulate("content", stringToValue(content));
        return object;
    }

    /** "true"/"false", integers and decimals become their values; other text stays a string. */
    public static Object stringToValue(String string) {
        if ("true".equalsIgnoreCase(string)) return Boolean.TRUE;
        if ("false".equalsIgnoreCase(string)) return Boolean.FALSE;
        if (string.matches("-?(0|[1-9][0-9]{0,17})")) return Long.valueOf(string);
        if (string.matches("-?(0|[1-9][0-9]*)\\.[0-9]+")) return Double.valueOf(string);
        return string;
    }
}
