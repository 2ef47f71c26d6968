package com.pelbera.app_data;

/**
 * Reply of getMessages (the intro messages); nothing reads more than its status and message.
 */
public class IntroMessagesResult extends CallResult {
}
