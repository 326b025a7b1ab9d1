/*
 * Combines the fragment contract with the view callbacks into one interface.
 */
package app.fragment;

public interface FragmentHost extends FragmentApi, ViewCallback { }
