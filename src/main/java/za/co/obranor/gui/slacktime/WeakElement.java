package za.co.obranor.gui.slacktime;

import java.lang.ref.WeakReference;

 /** A node of a circular list of weak references.
  */
 class WeakElement extends WeakReference {

	 /**
	  * Shared by all rings. It starts at 1 for the head node, which is created without a
	  * predecessor and so is never counted by addElement.
	  */
	 static int COUNT = 1;
	 
	 /**
	  * A lone node is a ring of one.
	  */
	 private WeakElement nextElement = this;

	 /**
	  * Set once this node has been unlinked and counted off.
	  */
	 private boolean unlinked;

	 private WeakElement(Object element, WeakElement previousElement) {
	 	super(element);

	 	addElement(previousElement);
	 }

	 static WeakElement create(Object element, WeakElement previousElement) {
	 	// A null element gives no node, and the ring is left unchanged.
	 	return element == null ? null : new WeakElement(element, previousElement);
	 }

	 /**
	  * Links this node in directly after previousElement.
	  */
	 public synchronized void addElement(WeakElement previousElement) {
	 	if(previousElement != null){
	 		nextElement = previousElement.nextElement;
	 		previousElement.nextElement = this;
	 		COUNT++;
	 	}
	 }

	 public void removeElement(Object element) {
	 	if(element == null) return;

	 	WeakElement el = getElement(element);
	 	// Only clears the reference; getNextElement unlinks the node later.
	 	if(el != null) el.clear();
	 }

	 /**
	  * Unlinks successors whose referent is gone and decrements COUNT for each. It stops when it
	  * reaches this node.
	  */
	 public synchronized WeakElement getNextElement() {
	 	while(nextElement != this && nextElement.isReferenceObjectNull()) {
	 		if(!nextElement.unlinked) COUNT--;
	 		nextElement.unlinked = true;
	 		nextElement = nextElement.nextElement;
	 	}
	 	return nextElement;
	 }   

	 /**
	  * Identity search around the ring from this node, pruning cleared nodes on the way.
	  */
	 public WeakElement getElement(Object element) {
	 	if(referenceObjectEquals(element)) return this;

	 	// When this node was cleared and unlinked the walk never meets it again, so a full lap back
	 	// to the first node also ends it.
	 	WeakElement firstElement = getNextElement();
	 	for(WeakElement currentElement = firstElement; currentElement != this; currentElement = currentElement.getNextElement()) {
	 		if(currentElement.referenceObjectEquals(element)) return currentElement;                       
	 		if(currentElement.getNextElement() == firstElement) break;
	 	}

	 	return null;
	 }

	 public int size() {
	 	return COUNT;
	 }

	 public boolean referenceObjectEquals(Object element) {
	 	return get() == element;
	 }

	 public boolean isReferenceObjectNull() {
	 	return get() == null;
	 }

	 public String toString() {
	 	Object obj = get();
	 	return obj == null ? "NULL" : obj.toString();
	 }
 }
