/* Stand-in for Aztec (com.github.wordpress-mobile.WordPress-Aztec-Android:aztec:v1.3.x), not served by any registry here: only the members this app calls. */
package org.wordpress.aztec

/** A text style an editor toolbar button can apply. */
interface ITextFormat
