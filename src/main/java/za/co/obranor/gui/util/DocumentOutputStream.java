package za.co.obranor.gui.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * An <code>OutputStream</code> that writes to a <code>Document</code>.
 * The default encoding of this stream is used, i.e. the platform default
 * encoding.
 * <p>
 * <em>Note:</em> The bytes of each write call are decoded on their own,
 * so multi-byte characters should not be split across calls.
 */
public class DocumentOutputStream extends OutputStream {
	/** The document. */
	private Document document;
	/** Attributes to use. */
	private AttributeSet attr;
	
	/**
	 * Creates a stream.
	 * 
	 * @param doc the document
	 * @param attr attributes, can be <code>null</code>
	 */
	public DocumentOutputStream(Document doc, AttributeSet attr) {
		setDocument(doc);
		setAttributeSet(attr);
	}
	
	/**
	 * Creates a stream without attributes.
	 * 
	 * @param doc the document
	 */
	public DocumentOutputStream(Document doc) {
		this(doc, null);
	}
	
	/**
	 * Creates a stream without document and attributes.
	 */
	public DocumentOutputStream() {
		this(null, null);
	}
	
	/**
	 * Returns the document.
	 * 
	 * @return the document
	 */
	public final Document getDocument() {
		return document;
	}
	
	/**
	 * Returns the attribute set.
	 * 
	 * @return the set
	 */
	public final AttributeSet getAttributeSet() {
		return attr;
	}
	
	/**
	 * Sets the document that this object writes to.
	 * 
	 * @param document the document
	 */
	public void setDocument(Document document) {
		this.document = document;
	}
	
	/**
	 * Sets the attribute set to use.
	 * 
	 * @param attr attributes, can be <code>null</code>
	 */
	public void setAttributeSet(AttributeSet attr) {
		this.attr = attr;
	}
	
	/**
	 * @throws NullPointerException if not to a document
	 * @see OutputStream#write
	 */
	public void write(int b) throws IOException {
		// Only the low 8 bits of b are written, as OutputStream requires.
		write(new byte[] {(byte)b}, 0, 1);
	}
	
	/**
	 * @throws NullPointerException if not to a document
	 * @see OutputStream#write
	 */
	public void write(byte[] b)
		throws IOException
	{
		write(b, 0, b.length);
	}
	
	/**
	 * @throws NullPointerException if not to a document
	 * @see OutputStream#write
	 */
	public void write(byte[] b, int off, int len)
		throws IOException
	{
		// Locking on the document keeps getLength and insertString together for all writers using
		// this stream class. Without a document set, this throws NullPointerException.
		synchronized(document) {
			try {
				// Decoded with the platform default charset.
				String s = new String(b, off, len);
				document.insertString(document.getLength(), s, attr);
			} catch(BadLocationException x) {
				// Only the message of the BadLocationException is carried over into the
				// IOException.
				throw new IOException(x.getMessage());
			}
		}
	}
	
	/**
	 * Purges the document, i.e. removes all text.
	 */
	public synchronized void clear() {
		// Removes from 0 to the current length. A BadLocationException is ignored.
		try {
			document.remove(0, document.getLength());
		} catch(BadLocationException x) {
		}
	}
}
