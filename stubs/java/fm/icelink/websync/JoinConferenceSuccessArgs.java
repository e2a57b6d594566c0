// Stand-in for the missing fm library class JoinConferenceSuccessArgs: written from its callers in this repo.
package fm.icelink.websync;

import fm.websync.BaseSuccessArgs;
import fm.websync.chat.ChatUser;

public class JoinConferenceSuccessArgs extends BaseSuccessArgs
{
	public String __conferenceChannel;
	public ChatUser[] __users;
	public boolean __isRejoin;
	public JoinConferenceSuccessArgs()
	{
	}
}
