/*
 * Declares an empty interface with no members to implement.
 */
package com.solrano.login.callback;

public interface LoginTaskMarker {

}
