/*
 * Shows a confirmation screen that is skipped once it has been confirmed: a black background, an
 * optional centred logo and white text wrapped to the width, scrolled one line at a time by moveUp
 * and moveDown. The constructor counts the screen as confirmed when told so or when isRecorded
 * finds the record in the store. select writes that record on the first confirmation only and then
 * calls onBack; cancel only calls onIdle. The store and record names are static: cinitclone sets
 * them from the static initializer and clears sets them back to null.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.Static;

/**
 * The opening screen shown until it is confirmed once: the logo, then the text wrapped to the
 * width. select keeps the confirmation as a named record in a store of its own, so the screen is
 * skipped on later runs too.
 */
public final class Menu {
    private static String storeName;
    private static String recordName;

    private int width;
    private int height;
    private String[] lines;
    /**
     * True once confirmed, on this run or an earlier one; it keeps select from adding a second
     * record.
     */
    private boolean activated;
    private Image logo;
    private Font font;
    /**
     * Index of the first line drawn; moveUp and moveDown keep it between 0 and lines.length - 1.
     */
    private int topLine;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public Menu(int width, int height, String text, boolean activated, Image logo, MIDlet midlet) {
        this.width = width;
        this.height = height;
        this.logo = logo;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        lines = TextUtil.wrapText(text, width, font, 10, "\n");
        // The || short-circuits, so when activated is passed as true the store is not opened at
        // all.
        this.activated = activated || isRecorded();
    }

    public void draw(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        // The loop below keeps one font height free at the bottom. With height 320, no logo and a
        // 12 px font, y runs 4, 16, ..., 292, so 25 lines are drawn.
        int y = 4;
        if (logo != null) {
            g.drawImage(logo, width / 2, y, Graphics.HCENTER | Graphics.TOP);
            y += logo.getHeight() + 4;
        }
        g.setFont(font);
        g.setColor(0xffffff);
        // Lines from topLine down, as many as fit above the soft key row.
        for (int i = topLine; i < lines.length && y + font.getHeight() <= height - font.getHeight(); i++) {
            g.drawString(lines[i], 5, y, Graphics.LEFT | Graphics.TOP);
            y += font.getHeight();
        }
    }

    public void moveUp() {
        if (topLine > 0) {
            topLine--;
        }
    }

    public void moveDown() {
        // Stops at the last line, so at least one line stays on screen. With no lines the bound is
        // -1 and topLine stays 0.
        if (topLine < lines.length - 1) {
            topLine++;
        }
    }

    /**
     * Records the confirmation, then hands on to the command's onBack.
     */
    public void select(Command command) {
        if (!activated) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // writeUTF stores a two-byte length and then the name. Those bytes are the record
                // that isRecorded later looks for through RecordNameFilter.
                new DataOutputStream(bytes).writeUTF(recordName);
                // Passing true creates the store on first use.
                RecordStore store = RecordStore.openRecordStore(storeName, true);
                store.addRecord(bytes.toByteArray(), 0, bytes.size());
                store.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Set even when the write failed, so this run treats the screen as confirmed while a
            // later run shows it again.
            activated = true;
        }
        command.onBack();
    }

    public void cancel(Command command) {
        command.onIdle();
    }

    public boolean isActivated() {
        return activated;
    }

    private static boolean isRecorded() {
        try {
            // Opening with create set gives a first run an empty store and false rather than an
            // exception. A store error also gives false, so the screen is shown.
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            boolean found = store.enumerateRecords(new RecordNameFilter(recordName), null, false).numRecords() > 0;
            store.closeRecordStore();
            return found;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void cinitclone() {
        storeName = "menuState";
        recordName = "activated";
    }

    public static void clears() {
        storeName = null;
        recordName = null;
    }
}
