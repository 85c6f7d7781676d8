package com.solrano.sjgslib.bean;

/**
 * The forum of a topic's detail; the detail keeps it, and nothing reads its fields.
 */
public class ForumBean {
}
