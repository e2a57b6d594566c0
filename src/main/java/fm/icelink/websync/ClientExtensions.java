/*
 * Bridges an IceLink conference to a WebSync chat client so that peers find each other and
 * exchange signalling over WebSync channels. joinConference builds a State, stores it on the
 * client under the conference and instance channels and on the conference under a fixed key, then
 * joins both channels. The WebSync callbacks look the State up again by channel, and the IceLink
 * link callbacks look it up by the conference key. Offers, answers and candidates from other peers
 * arrive on the instance channel and go to the conference. Every other message, and each result,
 * reaches the caller's callbacks. leaveConference needs that stored State and clears every
 * registration once the leave succeeds.
 */
package fm.icelink.websync;

import fm.AsyncException;
import fm.Global;
import fm.Log;
import fm.SingleAction;
import fm.StringExtensions;
import fm.icelink.Candidate;
import fm.icelink.Conference;
import fm.icelink.LinkCandidateArgs;
import fm.icelink.LinkOfferAnswerArgs;
import fm.icelink.OfferAnswer;
import fm.websync.Client;
import fm.websync.chat.JoinArgs;
import fm.websync.chat.JoinFailureArgs;
import fm.websync.chat.JoinReceiveArgs;
import fm.websync.chat.JoinSuccessArgs;
import fm.websync.chat.LeaveArgs;
import fm.websync.chat.LeaveFailureArgs;
import fm.websync.chat.LeaveSuccessArgs;
import fm.websync.chat.UserJoinArgs;
import fm.websync.chat.UserLeaveArgs;

/**
 * The extension class for {@link Client}.
 */
public abstract class ClientExtensions {

    //
    // PRIVATE VARIABLES
    //

    private static final String WebSyncToken = "fm.icelink.websync";

    /**
     * One shared handler instance, so that onLeaveSuccess removes the same object onJoinSuccess
     * added. It finds its State through the conference's key, so it does not depend on which
     * conference raised the event.
     */
    private static SingleAction _onLinkOfferAnswerEvent = new SingleAction<LinkOfferAnswerArgs>() {
        @Override
        public void invoke(LinkOfferAnswerArgs arg) {
            onLinkOfferAnswer(arg);
        }
    };

    /**
     * Shared for the same reason as the offer/answer handler: add and remove must be given the
     * same object.
     */
    private static SingleAction _onLinkCandidateEvent = new SingleAction<LinkCandidateArgs>() {
        @Override
        public void invoke(LinkCandidateArgs arg) {
            onLinkCandidate(arg);
        }
    };

    //
    // PUBLIC METHODS
    //

    /**
     * Join a WebSync conference.
     */
    public static Client joinConference(Client client, JoinConferenceArgs args) {
        // The checks below throw checked exceptions, and the catch rethrows them via sneakyThrow,
        // so this method needs no throws clause.
        try {
            Conference conference = args.getConference();
            String conferenceChannel = args.getConferenceChannel();

            // The channel is checked before the conference, so if both are missing the caller gets
            // the channel message.
            if (StringExtensions.isNullOrEmpty(conferenceChannel)) {
                throw new Exception("Conference channel cannot be null.");
            }
            else if (conference == null) {
                throw new Exception("Conference cannot be null.");
            }

            // The State carries the caller's join callbacks and should-link callback until the
            // WebSync callbacks run.
            State state = new State();
            state.setClient(client);
            state.setConference(conference);
            state.setConferenceChannel(conferenceChannel);
            state.setOnJoinSuccess(args.getOnSuccess());
            state.setOnJoinFailure(args.getOnFailure());
            state.setOnJoinComplete(args.getOnComplete());
            state.setOnJoinReceive(args.getOnReceive());
            state.setJoinShouldLink(args.getShouldLink());

            // All three registrations must exist before the join is sent, because every callback
            // finds the State only through them. The two client keys let a callback raised for
            // either joined channel reach the same State.
            client.setDynamicValue(state.getConferenceChannel(), state);
            client.setDynamicValue(state.getInstanceChannel(), state);
            conference.setDynamicValue(State.getConferenceKey(), state);

            // Joins the shared conference channel and this instance's own channel in one request.
            // The instance channel is where peers address offers, answers and candidates to this
            // peer.
            JoinArgs joinArgs = new JoinArgs(new String[] { state.getConferenceChannel(), state.getInstanceChannel() }, WebSyncToken);
            // The user id is the instance id. Peers pass it to link, unlink and receive calls, so
            // it identifies this peer to the conference.
            joinArgs.setUserId(state.getInstanceId());
            // The nickname marks this client as a conference peer. onJoinReceive, onUserJoin and
            // onUserLeave ignore or pass through users whose nickname differs.
            joinArgs.setUserNickname(WebSyncToken);
            joinArgs.setRequestUrl(args.getRequestUrl());
            joinArgs.setSynchronous(args.getSynchronous());
            // Each wrapper sends a WebSync event to the static handler below. None of them
            // captures state; the handler finds the State through the client.
            joinArgs.setOnSuccess(new SingleAction<JoinSuccessArgs>() {
                @Override
                public void invoke(JoinSuccessArgs arg) {
                    onJoinSuccess(arg);
                }
            });
            joinArgs.setOnFailure(new SingleAction<JoinFailureArgs>() {
                @Override
                public void invoke(JoinFailureArgs arg) {
                    onJoinFailure(arg);
                }
            });
            joinArgs.setOnReceive(new SingleAction<JoinReceiveArgs>() {
                @Override
                public void invoke(JoinReceiveArgs arg) {
                    onJoinReceive(arg);
                }
            });
            joinArgs.setOnUserJoin(new SingleAction<UserJoinArgs>() {
                @Override
                public void invoke(UserJoinArgs arg) {
                    onUserJoin(arg);
                }
            });
            joinArgs.setOnUserLeave(new SingleAction<UserLeaveArgs>() {
                @Override
                public void invoke(UserLeaveArgs arg) {
                    onUserLeave(arg);
                }
            });
            // Caller-supplied dynamic properties and extensions are carried over to the underlying
            // join request.
            joinArgs.setDynamicProperties(args.getDynamicProperties());
            joinArgs.copyExtensions(args);

            // Returns whatever the chat join returns for this client.
            return fm.websync.chat.ClientExtensions.join(client, joinArgs);
        }
        catch (Throwable ex) {
            // The throwable is rethrown unchanged; the RuntimeException return type only lets this
            // be written as a throw.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Leave a WebSync conference.
     */
    public static Client leaveConference(Client client, LeaveConferenceArgs args) {
        // Failures here are rethrown the same way as in joinConference, without a throws clause.
        try {
            String conferenceChannel = args.getConferenceChannel();

            if (StringExtensions.isNullOrEmpty(conferenceChannel)) {
                throw new Exception("Conference channel cannot be null.");
            }

            // The State registered by joinConference is the only source of the instance channel
            // and conference. Without it there is nothing to leave, so an absent or wrongly typed
            // value is an error.
            State state = Global.tryCast(client.getDynamicValue(conferenceChannel), State.class);
            if (state == null) {
                throw new Exception("Client has not joined this conference.");
            }

            // The leave callbacks are stored on the same State the join used, so the leave
            // handlers can raise them later.
            state.setOnLeaveSuccess(args.getOnSuccess());
            state.setOnLeaveFailure(args.getOnFailure());
            state.setOnLeaveComplete(args.getOnComplete());

            // Leaves both channels that joinConference joined.
            LeaveArgs leaveArgs = new LeaveArgs(new String[] { state.getConferenceChannel(), state.getInstanceChannel() }, WebSyncToken);
            leaveArgs.setRequestUrl(args.getRequestUrl());
            leaveArgs.setSynchronous(args.getSynchronous());
            leaveArgs.setOnSuccess(new SingleAction<LeaveSuccessArgs>() {
                @Override
                public void invoke(LeaveSuccessArgs arg) {
                    onLeaveSuccess(arg);
                }
            });
            leaveArgs.setOnFailure(new SingleAction<LeaveFailureArgs>() {
                @Override
                public void invoke(LeaveFailureArgs arg) {
                    onLeaveFailure(arg);
                }
            });
            leaveArgs.setDynamicProperties(args.getDynamicProperties());
            leaveArgs.copyExtensions(args);

            // Returns whatever the chat leave returns for this client.
            return fm.websync.chat.ClientExtensions.leave(client, leaveArgs);
        }
        catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    //
    // HELPER METHODS
    //

    static void onJoinFailure(JoinFailureArgs arg) {
        // A failed join that will not be retried removes all three registrations, so the next
        // join starts with a fresh state. A join that will be retried keeps them, so the retried
        // join finds its state.
        State state = Global.tryCast(arg.getClient().getDynamicValue(arg.getChannel()), State.class);
        if (state != null) {
            if (!arg.getRetry()) {
                state.getClient().unsetDynamicValue(state.getConferenceChannel());
                state.getClient().unsetDynamicValue(state.getInstanceChannel());
                state.getConference().unsetDynamicValue(State.getConferenceKey());
            }

            raiseJoinFailure(state, arg);
        }
        else {
            Log.error("WebSync join failed, but WebSync state does not exist!");
        }
    }

    /**
     * The State is found through the channel the message came on, which may be either the
     * conference channel or the instance channel.
     */
    static void onJoinReceive(JoinReceiveArgs arg) {
        State state = Global.tryCast(arg.getClient().getDynamicValue(arg.getChannel()), State.class);
        if (state != null) {
            // Each string test first compares references, which covers both being null, and then
            // falls back to equals for a non-null value.
            if ((arg.getChannel() == state.getConferenceChannel()) ||
                (arg.getChannel() != null && arg.getChannel().equals(state.getConferenceChannel()))) {
                // Pass through all messages sent to the conference channel.
                raiseJoinReceive(state, arg);
            }
            else if ((arg.getPublishingUser().getUserNickname() != WebSyncToken) &&
                     (arg.getPublishingUser().getUserNickname() == null || !arg.getPublishingUser().getUserNickname().equals(WebSyncToken))) {
                // Pass through all messages not sent by a WebSync peer.
                raiseJoinReceive(state, arg);
            }
            else {
                // Only messages from a peer on the instance channel get here. The tag decides
                // whether the payload is signalling for the conference or an ordinary message.
                if ((arg.getTag() == State.getOfferAnswerTag()) ||
                    (arg.getTag() != null && arg.getTag().equals(State.getOfferAnswerTag()))) {
                    // The publisher's user id and bound records tell the conference which peer the
                    // offer or answer came from.
                    OfferAnswer offerAnswer = OfferAnswer.fromJson(arg.getDataJson());
                    state.getConference().receiveOfferAnswer(
                        offerAnswer,
                        arg.getPublishingUser().getUserId(),
                        arg.getPublishingClient().getBoundRecords());
                }
                else if ((arg.getTag() == State.getCandidateTag()) ||
                    (arg.getTag() != null && arg.getTag().equals(State.getCandidateTag()))) {
                    // Candidates pass only the publisher's user id, not its bound records.
                    Candidate candidate = Candidate.fromJson(arg.getDataJson());
                    state.getConference().receiveCandidate(
                        candidate,
                        arg.getPublishingUser().getUserId());
                }
                else {
                    // A peer message with any other tag still reaches the caller's receive
                    // callback.
                    raiseJoinReceive(state, arg);
                }
            }
        }
        else {
            Log.error("WebSync message received, but WebSync state does not exist!");
        }
    }

    /**
     * A join success can arrive more than once for the same State, for example on a rejoin.
     */
    static void onJoinSuccess(JoinSuccessArgs arg) {
        State state = Global.tryCast(arg.getClient().getDynamicValue(arg.getChannel()), State.class);
        if (state != null) {
            // The flag keeps repeated successes from adding the shared link handlers to the
            // conference a second time.
            if (!state.getEventsAttached()) {
                state.getConference().addOnLinkOfferAnswer(_onLinkOfferAnswerEvent);
                state.getConference().addOnLinkCandidate(_onLinkCandidateEvent);

                state.setEventsAttached(true);
            }

            raiseJoinSuccess(state, arg);
        }
        else {
            Log.error("WebSync join succeeded, but WebSync state does not exist!");
        }
    }

    /**
     * A leave failure keeps every registration, so the State stays usable for another leave
     * attempt.
     */
    static void onLeaveFailure(LeaveFailureArgs arg) {
        State state = Global.tryCast(arg.getClient().getDynamicValue(arg.getChannel()), State.class);
        if (state != null) {
            raiseLeaveFailure(state, arg);
        }
        else {
            Log.error("WebSync leave failed, but WebSync state does not exist!");
        }
    }

    /**
     * The State lookup must happen before the registrations below are removed, since this lookup
     * goes through them.
     */
    static void onLeaveSuccess(LeaveSuccessArgs arg) {
        State state = Global.tryCast(arg.getClient().getDynamicValue(arg.getChannel()), State.class);
        if (state != null) {
            // Detaches the same shared handler instances onJoinSuccess attached, and only if they
            // were attached.
            if (state.getEventsAttached()) {
                state.getConference().removeOnLinkCandidate(_onLinkCandidateEvent);
                state.getConference().removeOnLinkOfferAnswer(_onLinkOfferAnswerEvent);

                state.setEventsAttached(false);
            }

            // Removes all three registrations, so later callbacks for this conference find no
            // State and a new joinConference starts fresh.
            state.getClient().unsetDynamicValue(state.getConferenceChannel());
            state.getClient().unsetDynamicValue(state.getInstanceChannel());
            state.getConference().unsetDynamicValue(State.getConferenceKey());
            // Drops every link after the registrations are gone.
            state.getConference().unlinkAll("Local user left.");

            // The caller's callbacks run after cleanup, so they see a conference that is already
            // unlinked.
            raiseLeaveSuccess(state, arg);
        }
        else {
            Log.error("WebSync leave succeeded, but WebSync state does not exist!");
        }
    }

    /**
     * Raised by the conference for a locally generated candidate. The State comes from the
     * conference key, not from a channel.
     */
    static void onLinkCandidate(LinkCandidateArgs arg) {
        State state = Global.tryCast(arg.getConference().getDynamicValue(State.getConferenceKey()), State.class);
        if (state != null) {
            // Sends the candidate to the peer's instance id, which is the user id that peer joined
            // with.
            state.publishCandidate(BaseLinkArgsExtensions.getPeerClient(arg).getInstanceId(), arg.getCandidate());
        }
        else {
            Log.error("IceLink candidate generated, but WebSync state does not exist!");
        }
    }

    /**
     * Same path as onLinkCandidate, for a local offer or answer.
     */
    static void onLinkOfferAnswer(LinkOfferAnswerArgs arg) {
        State state = Global.tryCast(arg.getConference().getDynamicValue(State.getConferenceKey()), State.class);
        if (state != null) {
            state.publishOfferAnswer(BaseLinkArgsExtensions.getPeerClient(arg).getInstanceId(), arg.getOfferAnswer());
        }
        else {
            Log.error("IceLink offer/answer generated, but WebSync state does not exist!");
        }
    }

    /**
     * Only users carrying the peer nickname are linked. Any other user returns here after logging,
     * before the State is read.
     */
    static void onUserJoin(UserJoinArgs arg) {
        if ((arg.getJoinedUser().getUserNickname() != WebSyncToken) &&
            (arg.getJoinedUser().getUserNickname() == null || !arg.getJoinedUser().getUserNickname().equals(WebSyncToken))) {
            Log.error("WebSync user joined conference, but WebSync state does not exist!");
            return;
        }

        // An absent State is ignored silently here, unlike in the other handlers.
        State state = Global.tryCast(arg.getClient().getDynamicValue(arg.getChannel()), State.class);
        if (state != null) {
            // Links by default. The should-link callback can veto linking to this user.
            if (raiseShouldLink(state, arg)) {
                state.getConference().link(arg.getJoinedUser().getUserId(), arg.getSubscribedClient().getBoundRecords());
            }
        }
    }

    /**
     * Like onUserJoin, ignores users without the peer nickname.
     */
    static void onUserLeave(UserLeaveArgs arg) {
        if ((arg.getLeftUser().getUserNickname() != WebSyncToken) &&
            (arg.getLeftUser().getUserNickname() == null || !arg.getLeftUser().getUserNickname().equals(WebSyncToken))) {
            Log.error("WebSync user left conference, but WebSync state does not exist!");
            return;
        }

        State state = Global.tryCast(arg.getClient().getDynamicValue(arg.getChannel()), State.class);
        if (state != null) {
            // Unlinks only the peer that left; other links stay.
            state.getConference().unlink(arg.getLeftUser().getUserId(), "Remote user left.");
        }
    }

    /**
     * Raises the caller's failure callback and then its complete callback. An exception from
     * either is handed to the client's unhandled-exception hook, and thrown asynchronously if that
     * hook does not handle it.
     */
    private static void raiseJoinFailure(State state, JoinFailureArgs arg) {
        SingleAction action = state.getOnJoinFailure();
        if (action != null) {
            JoinConferenceFailureArgs args = new JoinConferenceFailureArgs();
            args.__conferenceChannel = state.getConferenceChannel();
            args.__isRejoin = arg.getIsRejoin();
            // The caller's callback can change the retry flag on its own args object.
            args.setRetry(arg.getRetry());
            args.setClient(arg.getClient());
            args.setException(arg.getException());
            args.setTimestamp(arg.getTimestamp());
            args.setDynamicProperties(arg.getDynamicProperties());
            args.copyExtensions(arg);
            try {
                action.invoke(args);
            }
            catch (Exception ex) {
                if (!arg.getClient().raiseUnhandledException(ex)) {
                    AsyncException.asyncThrow(ex, "Client -> Join -> OnFailure");
                }
            }
            // Copies the callback's retry choice back onto the WebSync args, so the client's retry
            // follows the caller's decision. This happens even if the callback threw.
            arg.setRetry(args.getRetry());
        }

        // The complete callback runs whether or not a failure callback was set.
        action = state.getOnJoinComplete();
        if (action != null) {
            JoinConferenceCompleteArgs args = new JoinConferenceCompleteArgs();
            args.__isRejoin = arg.getIsRejoin();
            args.setClient(arg.getClient());
            args.setTimestamp(arg.getTimestamp());
            args.setDynamicProperties(arg.getDynamicProperties());
            args.copyExtensions(arg);
            try {
                action.invoke(args);
            }
            catch (Exception ex) {
                if (!arg.getClient().raiseUnhandledException(ex)) {
                    AsyncException.asyncThrow(ex, "Client -> Join -> OnComplete");
                }
            }
        }
    }

    /**
     * Unlike the other raise methods, an exception thrown by the receive callback is not caught
     * here and propagates to the caller of onJoinReceive.
     */
    private static void raiseJoinReceive(State state, JoinReceiveArgs arg) {
        SingleAction action = state.getOnJoinReceive();
        if (action != null) {
            JoinConferenceReceiveArgs args = new JoinConferenceReceiveArgs(arg.getChannel(), arg.getDataJson(), arg.getDataBytes(), arg.getConnectionType(), arg.getReconnectAfter());

            // The publishing peer is built from the publisher's user id and bound records, the
            // same pair onJoinReceive gives the conference for offers and answers.
            args.__publishingPeer = new PeerClient(arg.getPublishingUser().getUserId(), arg.getPublishingClient().getBoundRecords());
            args.setClient(arg.getClient());
            args.setTimestamp(arg.getTimestamp());
            args.setDynamicProperties(arg.getDynamicProperties());
            args.copyExtensions(arg);

            action.invoke(args);
        }
    }

    /**
     * Raises success and then complete, with the same exception handling as raiseJoinFailure.
     */
    private static void raiseJoinSuccess(State state, JoinSuccessArgs arg) {
        SingleAction action = state.getOnJoinSuccess();
        if (action != null) {
            JoinConferenceSuccessArgs args = new JoinConferenceSuccessArgs();
            args.__conferenceChannel = state.getConferenceChannel();
            // Passes on the user list from the join success unchanged.
            args.__users = arg.getUsers();
            args.__isRejoin = arg.getIsRejoin();
            args.setClient(arg.getClient());
            args.setTimestamp(arg.getTimestamp());
            args.setDynamicProperties(arg.getDynamicProperties());
            args.copyExtensions(arg);
            try {
                action.invoke(args);
            }
            catch (Exception ex) {
                if (!arg.getClient().raiseUnhandledException(ex)) {
                    AsyncException.asyncThrow(ex, "Client -> Join -> OnSuccess");
                }
            }
        }

        // Complete follows success just as it follows failure, so a complete callback runs once
        // for each result it is raised for.
        action = state.getOnJoinComplete();
        if (action != null) {
            JoinConferenceCompleteArgs args = new JoinConferenceCompleteArgs();
            args.__isRejoin = arg.getIsRejoin();
            args.setClient(arg.getClient());
            args.setTimestamp(arg.getTimestamp());
            args.setDynamicProperties(arg.getDynamicProperties());
            args.copyExtensions(arg);
            try {
                action.invoke(args);
            }
            catch (Exception ex) {
                if (!arg.getClient().raiseUnhandledException(ex)) {
                    AsyncException.asyncThrow(ex, "Client -> Join -> OnComplete");
                }
            }
        }
    }

    /**
     * Mirrors raiseJoinFailure for leaves, including copying the retry flag back.
     */
    private static void raiseLeaveFailure(State state, LeaveFailureArgs arg) {
        SingleAction action = state.getOnLeaveFailure();
        if (action != null) {
            LeaveConferenceFailureArgs args = new LeaveConferenceFailureArgs();
            args.__conferenceChannel = state.getConferenceChannel();
            args.setRetry(arg.getRetry());
            args.setClient(arg.getClient());
            args.setException(arg.getException());
            args.setTimestamp(arg.getTimestamp());
            args.setDynamicProperties(arg.getDynamicProperties());
            args.copyExtensions(arg);
            try {
                action.invoke(args);
            }
            catch (Exception ex) {
                if (!arg.getClient().raiseUnhandledException(ex)) {
                    AsyncException.asyncThrow(ex, "Client -> Leave -> OnFailure");
                }
            }
            // As in raiseJoinFailure, the WebSync retry flag becomes whatever the caller's failure
            // callback left it as.
            arg.setRetry(args.getRetry());
        }

        action = state.getOnLeaveComplete();
        if (action != null) {
            LeaveConferenceCompleteArgs args = new LeaveConferenceCompleteArgs();
            args.setClient(arg.getClient());
            args.setTimestamp(arg.getTimestamp());
            args.setDynamicProperties(arg.getDynamicProperties());
            args.copyExtensions(arg);
            try {
                action.invoke(args);
            }
            catch (Exception ex) {
                if (!arg.getClient().raiseUnhandledException(ex)) {
                    AsyncException.asyncThrow(ex, "Client -> Leave -> OnComplete");
                }
            }
        }
    }

    /**
     * Raises the leave success and then the leave complete callback. An exception from either is
     * handled the same way as in the join raise methods.
     */
    private static void raiseLeaveSuccess(State state, LeaveSuccessArgs arg) {
        SingleAction action = state.getOnLeaveSuccess();
        if (action != null) {
            LeaveConferenceSuccessArgs args = new LeaveConferenceSuccessArgs();
            args.__conferenceChannel = state.getConferenceChannel();
            args.setClient(arg.getClient());
            args.setTimestamp(arg.getTimestamp());
            args.setDynamicProperties(arg.getDynamicProperties());
            args.copyExtensions(arg);
            try {
                action.invoke(args);
            }
            catch (Exception ex) {
                if (!arg.getClient().raiseUnhandledException(ex)) {
                    AsyncException.asyncThrow(ex, "Client -> Leave -> OnSuccess");
                }
            }
        }

        action = state.getOnLeaveComplete();
        if (action != null) {
            LeaveConferenceCompleteArgs args = new LeaveConferenceCompleteArgs();
            args.setClient(arg.getClient());
            args.setTimestamp(arg.getTimestamp());
            args.setDynamicProperties(arg.getDynamicProperties());
            args.copyExtensions(arg);
            try {
                action.invoke(args);
            }
            catch (Exception ex) {
                if (!arg.getClient().raiseUnhandledException(ex)) {
                    AsyncException.asyncThrow(ex, "Client -> Leave -> OnComplete");
                }
            }
        }
    }

    /**
     * Gives the caller's should-link callback the joined peer's id and bound records and returns
     * its decision.
     */
    private static boolean raiseShouldLink(State state, UserJoinArgs arg) {
        // With no callback set, the result stays true and every peer that joins is linked.
        boolean shouldLink = true;

        ShouldLinkCallback callback = state.getJoinShouldLink();
        if (callback != null) {
            ShouldLinkArgs args = new ShouldLinkArgs();
            args.joinedPeer = new PeerClient(arg.getJoinedUser().getUserId(), arg.getSubscribedClient().getBoundRecords());
            args.setClient(arg.getClient());
            args.setTimestamp(arg.getTimestamp());
            args.setDynamicProperties(arg.getDynamicProperties());
            args.copyExtensions(arg);

            // No try/catch here, so an exception from the callback propagates out of onUserJoin
            // and no link is made.
            shouldLink = callback.invoke(args);
        }

        return shouldLink;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so the cast checks nothing and the original throwable is thrown as
        // is. The caller cannot see T, so the compiler requires no handling.
        throw (T) thrown;
    }
}
