/*
 * Holds a LoginAct reference for a LoginTaskMarker implementation and adds no methods.
 */
package com.solrano.login;

import com.solrano.login.callback.LoginTaskMarker;

class LoginActCallback implements LoginTaskMarker {

	final LoginAct owner;

	LoginActCallback(LoginAct act) {
		owner = act;
	}
}
