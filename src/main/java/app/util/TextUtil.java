/*
 * Static text helpers. One returns the trimmed text after a colon. One finds a header in the jar
 * manifest by reading the whole file and matching the name at line starts. One splits text into
 * lines that fit a pixel width for a given Font, breaking on a caller separator, CRLF, CR or LF.
 */
package app.util;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextUtil {
    /**
     * Only the first colon splits, so "a:b:c" gives "b:c".
     */
    public static String valueAfterColon(String line)
    {
        int idx = line.indexOf(":");

        if (idx > -1)
        {
            return line.substring(idx + 1).trim();
        }

        return line.trim();
    }

    //---------------------------------------------------------------------------
    public static String readManifestAttribute(String name, String defaultReturn)
    {
        int pos = -1;
        int c = 0;
        StringBuffer sb = new StringBuffer();
        // The manifest is read from the jar root. Any exception, including a missing resource,
        // quietly ends the read, and whatever was collected so far is still searched.
        DataInputStream dis = new DataInputStream("uti1.class".getClass().getResourceAsStream("/META-INF/MANIFEST.MF"));

        try {
            // Reading stops after -1 is seen; that -1 is not appended.
            while ((c != -1)) {
                c = dis.read();

                if (c != -1) {
                    // Each byte becomes one char, so multi-byte UTF-8 text is not decoded.
                    sb.append((char) c);
                }
            }

            dis.close();
        } catch (Exception e) {
        }
        // Every line then ends in a newline, the last one too.
        sb.append('\n');

        // The name is matched only at the start of a line and followed by its colon.
        pos = ("\n" + sb).indexOf("\n" + name + ":");

        if (pos == (-1)) {
            return defaultReturn;
        }

        // Skips the name and the one colon after it, then takes text up to the next newline.
        return sb.toString().substring(pos + name.length() + 1, sb.length()).substring(0, sb.toString().substring(pos + name.length() + 1, sb.length()).indexOf("\n")).trim();
    }

    //---------------------------------------------------------------------------
    public static String[] wrapText(String text, int width, Font font, int indent, String newLine)
    {
        // The indent comes off the usable width; width 176 with indent 8 leaves 168 pixels.
        int maxWidth = width - (indent);
        int lineStart = 0;
        int ind = 0;
        int lastLineBreakPos = 0;
        Vector v = new Vector();
        String[] reply = null;

        // Ending the text with the separator lets its last line be cut off by a break, the same
        // way as the lines before it.
        if (newLine != null && newLine != "" && !text.endsWith(newLine)) {
            text += newLine;
        }

        // With no font given, widths are measured with the small plain monospace system font.
        if (font == null) {
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }

        for (int i = 0; i < text.length(); i++) {
            ind = i;
            // sub runs from lineStart up to but not including index i, so the final character is
            // never measured here; the tail is handled after the loop.
            String sub = text.substring(lineStart, ind);

            // A line is emitted once its width falls within one sample glyph's width of maxWidth;
            // with maxWidth 168 and a glyph 12 pixels wide, any width from 157 to 168 ends the
            // line.
            int charWidth = font.stringWidth(sub);

            // The caller's separator is tested before CR and LF, so it wins where they overlap.
            if (newLine != null && sub.endsWith(newLine)) {
                // Blank lines are dropped; the separator is cut off, as in the branches below.
                if (sub.length() > newLine.length()) {
                    v.addElement(sub.substring(0, sub.length() - newLine.length()));
                }
                lineStart = ind;
                lastLineBreakPos = ind;
            }
            else if (sub.endsWith("\r\n")) {
                String line = text.substring(lineStart, ind - 2);
                if (line.length() > 0) {
                    v.addElement(line);
                }
                lineStart = ind;
                lastLineBreakPos = ind;
            }
            else if (sub.endsWith("\n") || sub.endsWith("\r")) {
                String line = text.substring(lineStart, ind - 1);
                if (line.length() > 0) {
                    v.addElement(line);
                }
                lineStart = ind;
                lastLineBreakPos = ind;
            }
            else if (charWidth > maxWidth - font.stringWidth("\u4E00") && charWidth <= maxWidth) {
                // line is full: wrap here
                v.addElement(sub);
                lineStart = ind;
                lastLineBreakPos = ind;
            }
        }

        // ind ends on the last index, so this is false only for empty text; the rest after the
        // last break loses one trailing break and is kept if anything remains.
        if (ind < text.length()) {
            try {
                String lastLine = text.substring(lastLineBreakPos, text.length());
                if (lastLine.endsWith("\r\n")) {
                    lastLine = lastLine.substring(0, lastLine.length() - 2);
                }
                else if (lastLine.endsWith("\n") || lastLine.endsWith("\r")) {
                    lastLine = lastLine.substring(0, lastLine.length() - 1);
                }
                else if (newLine != null && lastLine.endsWith(newLine)) {
                    lastLine = lastLine.substring(0, lastLine.length() - newLine.length());
                }
                if (lastLine != null && lastLine.length() > 0) {
                    v.addElement(lastLine);
                }
            } catch (Exception e){

            }
        }

        // The Vector is copied in order into the result, and empty text gives a zero-length array.
        reply = new String[v.size()];
        for (int i = 0; i < v.size(); i++) {

            reply[i] = ((String) v.elementAt(i));
        }

        return reply;
    }
}
