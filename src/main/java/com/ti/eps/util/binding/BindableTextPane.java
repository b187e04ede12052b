package com.ti.eps.util.binding;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A special subclass of JTextPane that automatically fires a property change whenever the text is changed.
 * <p>
 * This special subclass includes a <code>DocumentListener</code> which listens for changes to the document and fires a property change "text" whenever the document is changed.
 */
public class BindableTextPane extends JTextPane implements DocumentListener {
    public static final String PROP_TEXT = "text";

    public BindableTextPane() {
        // Listens only to the document present at construction; a document installed later through
        // setDocument fires no "text" change.
        getDocument().addDocumentListener(this);
    }
    
	public void changedUpdate(DocumentEvent e) {
        // The old value is null in all three callbacks, so a "text" change fires on every edit,
        // even when the text compares equal.
        firePropertyChange(PROP_TEXT, null, getText());
	}

	public void insertUpdate(DocumentEvent e) {
        firePropertyChange(PROP_TEXT, null, getText());
	}

	public void removeUpdate(DocumentEvent e) {
        firePropertyChange(PROP_TEXT, null, getText());
	}
}
