package com.brivevex.chat;

import com.solberix.utils.SuperActivity;

/**
 * The main screen: the buddy list and the chatroom list.
 */
public class CometChatActivity extends SuperActivity {
}
