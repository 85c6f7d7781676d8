/*
 * Opens the award list screen when the award section's "more" view is tapped. It passes the forum
 * type and topic id, which it reads from DetailContentBuilder's static fields at click time.
 */
package com.solrano.sjgs.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrano.sjgs.AwardGetListAct;

class AwardListClickListener implements View.OnClickListener {
    private final Context context;

    AwardListClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View paramView) {
        Intent intent = new Intent(context, AwardGetListAct.class);
        intent.putExtra("forumType", DetailContentBuilder.forumType);
        intent.putExtra("topicid", DetailContentBuilder.topicId);
        // This flag is needed because the context may not be an activity, and startActivity from a
        // non-activity context fails without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
