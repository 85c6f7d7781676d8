package com.solrano.message.group.adapter;

/**
 * The views of a row of the user's groups (MyGroupsExAdapter): a group row and the section header
 * above the first joined group.
 */
public class GroupExHolder extends GroupHolder {
	android.view.View addSection;
}
