/*
 * Keeps one lazily created shared registry that holds a list of weak references to Fragments.
 */
package app.format;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds weak references to Fragments.
 * 
 */
public class FragmentRegistry {
	public static FragmentRegistry instance;
	
	/**
	 * Weak references let listed fragments be garbage-collected, after which their get() returns
	 * null.
	 */
	public List<WeakReference<Fragment>> fragments = new LinkedList<>();

	public static FragmentRegistry getInstance() {
		if (instance == null) {
			instance = new FragmentRegistry();
		}
		return instance;
	}
}
