/*
 * Loads /text/<filename>.txt from the application's resources and splits it on '|' into strings.
 * Each byte becomes one char, so only single-byte characters come through unchanged. A missing
 * resource or a read failure returns null.
 */
package com.tt.j2me.helper.framework;

import java.io.InputStream;
import java.util.Vector;

public final class TextLoader {

    public final String[] loadLines(String filename) {
        String path = "/text/" + filename + ".txt";
        InputStream is = getClass().getResourceAsStream(path);
        StringBuffer buf = new StringBuffer();
        int nextByte = 0;
        try {
        while ((nextByte = is.read()) != -1) {
        buf.append((char) nextByte);
        }
        is.close();
        return split(buf.toString(), "|");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Text after the last separator is always kept: "a|b|" gives "a", "b" and "", and text with no
     * separator gives a one-element array.
     */
    private static String[] split(
            String original,
            String separator) {
        Vector nodes = new Vector();


        int index = original.indexOf(separator);

        while (index >= 0) {
            nodes.addElement(original.substring(0, index));
            original = original.substring(index + separator.length());
            index = original.indexOf(separator);
        }

        nodes.addElement(original);
        String[] result = new String[nodes.size()];
        if (nodes.size() > 0) {
            nodes.copyInto(result);
        }
        return result;
    }
}
