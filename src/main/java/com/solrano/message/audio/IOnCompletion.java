package com.solrano.message.audio;

/**
 * A voice clip played by AudioPlayer ended (finished, stopped or unplayable).
 */
public interface IOnCompletion {
	void onCompletion();
}
