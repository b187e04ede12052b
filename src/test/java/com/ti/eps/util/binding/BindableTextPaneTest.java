/*
 * Checks that BindableTextPane fires a PROP_TEXT change carrying the pane's whole new text after
 * each document edit, both on insert and on remove.
 */
package com.ti.eps.util.binding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class BindableTextPaneTest {
    @Test
    void firesTextOnInsertAndRemove() throws Exception {
        BindableTextPane pane = new BindableTextPane();
        List<Object> texts = new ArrayList<Object>();
        pane.addPropertyChangeListener(BindableTextPane.PROP_TEXT, e -> texts.add(e.getNewValue()));

        Document document = pane.getDocument();
        document.insertString(0, "Unit 3", null);
        // Removing five characters from "Unit 3" leaves "3", the second value fired.
        document.remove(0, 5);
        assertEquals(List.of("Unit 3", "3"), texts);
    }
}
