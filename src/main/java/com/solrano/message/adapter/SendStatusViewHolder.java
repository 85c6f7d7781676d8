package com.solrano.message.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * A member's row of the send-status list: nick, the state, the failure text and resend.
 */
class SendStatusViewHolder {
	TextView nickView;
	TextView failView;
	TextView sendTextView;
	Button resendButton;
}
