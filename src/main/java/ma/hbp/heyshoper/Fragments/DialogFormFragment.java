/*
 * Declares an empty class with no fields or methods.
 */
package ma.hbp.heyshoper.Fragments;

public class DialogFormFragment {
}
