/*
 * Exposes a permission name string as a constant in a nested permission class.
 */
package org.torvenia;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE =
          "org.torvenia.permission.C2D_MESSAGE";
    }
}
