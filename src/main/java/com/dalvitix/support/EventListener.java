package com.dalvitix.support;

/** Implemented by the activity that holds MeasureFragment: reopens it to measure again. */
public interface EventListener {
	void sendDataToActivity();
}
