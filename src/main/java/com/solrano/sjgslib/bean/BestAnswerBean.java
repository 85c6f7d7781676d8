package com.solrano.sjgslib.bean;

/**
 * The best answer of a solved question: the reply's id.
 */
public class BestAnswerBean {
	public int rlyid;
}
