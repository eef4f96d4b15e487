/*
 * Checked exception whose message joins the location and the text as "where: msg", with an
 * optional cause.
 */
package org.privavik.networkengine.impl;

final class VirtualNetworkException extends Exception
{
    public VirtualNetworkException(String p_where, String p_msg)
    {
        this(p_where, p_msg, null);
    }

    public VirtualNetworkException(String p_where, String p_msg, Throwable p_parent)
    {
        super(p_where + ": " + p_msg, p_parent);
    }
}
