// Replacement for the maker's helper library com.telpoo.frame, which no registry serves.
package com.telpoo.frame.delegate;

public interface Idelegate {
	void callBack(Object object, int result);
}
