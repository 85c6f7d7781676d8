package com.solrano.sjgslib.bean;

/**
 * A choice of a vote topic; the detail keeps the list, and nothing reads its fields (votes are not
 * built).
 */
public class TopicVoteBean {
}
