/*
 * Holds the input for a join call: the target channels, an optional tag, user identity fields and
 * six SingleAction callbacks. Channels are kept in one array, and the single-channel and
 * multi-channel accessors both go through the shared Extensible helpers. The tag is not a field.
 * It lives in the inherited extension store as JSON under "fm.tag", so it travels with the other
 * extension values. The package-private bound flag has its getter and setter visible only inside
 * the chat package.
 */
package fm.websync.chat;

import fm.Serializer;
import fm.SingleAction;
import fm.StringExtensions;
import fm.websync.BaseInputArgs;
import fm.websync.Extensible;

/** Arguments passed to a call to the join method. */
public class JoinArgs extends BaseInputArgs {

    /**
     * The only channel storage; setChannel and setChannels both replace the whole array, so the
     * last setter call wins.
     */
    String[] channels;

    public String getChannel() {
        return Extensible.sharedGetChannel(this.channels);
    }

    public String[] getChannels() {
        return Extensible.sharedGetChannels(this.channels);
    }

    /**
     * Each callback field is a plain reference that stays null until its setter is called.
     */
    private SingleAction onComplete;

    public SingleAction getOnComplete() {
        return this.onComplete;
    }

    private SingleAction onFailure;

    public SingleAction getOnFailure() {
        return this.onFailure;
    }

    private SingleAction onReceive;

    public SingleAction getOnReceive() {
        return this.onReceive;
    }

    private SingleAction onSuccess;

    public SingleAction getOnSuccess() {
        return this.onSuccess;
    }

    private SingleAction onUserJoin;

    public SingleAction getOnUserJoin() {
        return this.onUserJoin;
    }

    private SingleAction onUserLeave;

    public SingleAction getOnUserLeave() {
        return this.onUserLeave;
    }

    /**
     * Defaults to false; only code in this package can read or change it.
     */
    private boolean bound;

    boolean getBound() {
        return this.bound;
    }

    /** The tag is stored as the "fm.tag" extension; an unset tag reads as an empty string. */
    public String getTag() {
        // Deserializes the stored JSON twice, once for the null check and once for the result.
        return Serializer.deserializeString(super.getExtensionValueJson("fm.tag")) != null ? Serializer.deserializeString(super.getExtensionValueJson("fm.tag")) : StringExtensions.empty;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    private String userNickname;

    public String getUserNickname() {
        return userNickname;
    }

    /**
     * Leaves the tag unset, so getTag returns the empty string.
     */
    public JoinArgs(String channel) {
        this.setChannel(channel);
    }

    public JoinArgs(final String channel, String tag) {
        this.setChannel(channel);
        this.setTag(tag);
    }

    /**
     * The channels go through setChannels before the tag is written; the two settings do not
     * depend on each other.
     */
    public JoinArgs(final String[] channels, String tag) {
        this.setChannels(channels);
        this.setTag(tag);
    }

    public JoinArgs(final String[] channels) {
        this.setChannels(channels);
    }

    public void setChannel(String channel) {
        this.channels = Extensible.sharedSetChannel(channel);
    }

    public void setChannels(String[] channels) {
        this.channels = Extensible.sharedSetChannels(channels);
    }

    public void setOnComplete(SingleAction onComplete) {
        this.onComplete = onComplete;
    }

    public void setOnFailure(SingleAction onFailure) {
        this.onFailure = onFailure;
    }

    public void setOnReceive(SingleAction onReceive) {
        this.onReceive = onReceive;
    }

    public void setOnSuccess(SingleAction onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setOnUserJoin(SingleAction onUserJoin) {
        this.onUserJoin = onUserJoin;
    }

    public void setOnUserLeave(SingleAction onUserLeave) {
        this.onUserLeave = onUserLeave;
    }

    void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setTag(String tag) {
        // A null tag is stored as the serialized empty string, so after any setTag call the
        // extension is present and getTag never sees a null for it.
        super.setExtensionValueJson("fm.tag", Serializer.serializeString(tag != null ? tag : StringExtensions.empty), false);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }
}
