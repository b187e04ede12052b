package com.ti.eps.util.binding;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A special subclass of JTextPane that automatically fires a property change whenever the text is changed.
 * <p>
 * This special subclass includes a <code>DocumentListener</code> which listens for changes to the document and fires a property change "text" whenever the document is changed.
 */
public class BindableTextPane extends JTextPane implements DocumentListener {
    public static final String PROP_TEXT = "text";

    public BindableTextPane() {
        // A document installed later (setDocument, setStyledDocument, setContentType, setEditorKit)
        // takes the listener over from the one it replaces.
        getDocument().addDocumentListener(this);
        addPropertyChangeListener("document", e -> {
            ((Document) e.getOldValue()).removeDocumentListener(this);
            ((Document) e.getNewValue()).addDocumentListener(this);
        });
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
