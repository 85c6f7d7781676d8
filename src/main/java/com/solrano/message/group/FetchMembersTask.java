package com.solrano.message.group;

/**
 * Reloads ManageGroupAct's members from the server after members were deleted (the deleted ones
 * are no longer in the answer or in GroupUserDao).
 */
class FetchMembersTask extends LoadMembersTask2 {
	FetchMembersTask(ManageGroupAct activity) {
		super(activity);
	}
}
