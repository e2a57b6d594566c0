// Stand-in for the missing fm library class StreamType: written from its callers in this repo.
package fm.icelink;

import fm.websync.Message;

public enum StreamType
{
	Audio, Video, Text, Application, Message;
}
