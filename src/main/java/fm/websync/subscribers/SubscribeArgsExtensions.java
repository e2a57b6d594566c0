/*
 * Adds subscriber-presence callbacks to subscribe calls by pairing each channel with a companion
 * channel built by joining "/fm/subscribers" to the channel name. The request hooks add these
 * companion channels to the outgoing channel list. The response hooks remove them again, so the
 * method args and the response show only the caller's channels. On a successful subscribe, the end
 * hook registers a custom receive handler for each companion channel, and the unsubscribe response
 * hook removes those handlers. A per-client list stored as the dynamic value
 * "fm.subscribers.channels" records the companion channels that have handlers.
 */
package fm.websync.subscribers;

import fm.Global;
import fm.SingleAction;
import fm.StringExtensions;
import fm.websync.Client;
import fm.websync.ClientSubscribeEndArgs;
import fm.websync.ClientSubscribeRequestArgs;
import fm.websync.ClientSubscribeResponseArgs;
import fm.websync.ClientUnsubscribeRequestArgs;
import fm.websync.ClientUnsubscribeResponseArgs;
import fm.websync.SubscribeArgs;
import fm.websync.UnsubscribeArgs;

import java.util.ArrayList;

/**
 * The static hooks are registered through Client's static methods when this class is initialized,
 * so they apply to every Client, not just one instance.
 */
public abstract class SubscribeArgsExtensions {
    /**
     * Dynamic-value keys under which the two callbacks are stored on a SubscribeArgs.
     */
    private static String onClientSubscribeKey = "fm.subscribers.onClientSubscribe";
    private static String onClientUnsubscribeKey = "fm.subscribers.onClientUnsubscribe";

    static {
        // Registration happens once, in the static initializer. Calling any static method here,
        // such as setOnClientSubscribe, is enough to install the hooks.
        Client.addOnSubscribeRequest(new SubscribeRequestAction());
        Client.addOnSubscribeResponse(new SubscribeResponseAction());
        Client.addOnSubscribeEnd(new SubscribeEndAction());
        Client.addOnUnsubscribeRequest(new UnsubscribeRequestAction());
        Client.addOnUnsubscribeResponse(new UnsubscribeResponseAction());
    }

    private static void addChannel(Client client, String value) {
        ArrayList<String> channelList = getChannelList(client);

        // Skips duplicates, so each companion channel is listed at most once per client. Does
        // nothing if the client has no list yet.
        if (channelList != null && !channelList.contains(value))
            channelList.add(value);
    }

    /**
     * Runs only after a successful subscribe in which at least one callback was set, matching the
     * condition under which the request hook added the companion channels.
     */
    static void onClientSubscribeEnd(Client client, ClientSubscribeEndArgs subscribeArgs) {
        if (subscribeArgs.getException() == null) {
            SingleAction onClientSubscribe, onClientUnsubscribe;

            onClientSubscribe = getOnClientSubscribe((SubscribeArgs) subscribeArgs.getMethodArgs());
            onClientUnsubscribe = getOnClientUnsubscribe((SubscribeArgs) subscribeArgs.getMethodArgs());

            if (onClientSubscribe != null || onClientUnsubscribe != null) {
                // Each companion name is built again from the response channels, so these are used
                // as the plain names, without the prefix.
                String[] channels = subscribeArgs.getResponse().getChannels();

                for (String channel : channels) {
                    String subscribersChannel = StringExtensions.concat("/fm/subscribers", channel);

                    addChannel(client, subscribersChannel);

                    // The handler stores both callbacks and the subscribe call's dynamic
                    // properties, so data attached to the SubscribeArgs is available when a
                    // subscriber event arrives.
                    subscribeArgs.getClient().setCustomOnReceive(
                            subscribersChannel, new SubscribersReceiveAction(new SubscriberCallbacks(onClientSubscribe, onClientUnsubscribe, ((SubscribeArgs) subscribeArgs.getMethodArgs()).getDynamicProperties()))
                    );
                }
            }
        }
    }

    /**
     * Creates the client's channel list lazily the first time any subscribe request passes
     * through, whether or not callbacks are set.
     */
    static void onClientSubscribeRequest(Client client, ClientSubscribeRequestArgs subscribeArgs) {
        if (getChannelList(client) == null)
            setChannelList(client, new ArrayList<>());

        SingleAction onClientSubscribe, onClientUnsubscribe;

        onClientSubscribe = getOnClientSubscribe((SubscribeArgs) subscribeArgs.getMethodArgs());
        onClientUnsubscribe = getOnClientUnsubscribe((SubscribeArgs) subscribeArgs.getMethodArgs());

        // Without callbacks the channel list is not changed, so plain subscribes send only the
        // requested channels.
        if (onClientSubscribe != null || onClientUnsubscribe != null) {
            ArrayList<String> newChannels = new ArrayList<>();

            // Each channel is followed by its companion, so ["/a", "/b"] becomes ["/a",
            // "/fm/subscribers/a", "/b", "/fm/subscribers/b"].
            for (String channel : ((SubscribeArgs) subscribeArgs.getMethodArgs()).getChannels()) {
                newChannels.add(channel);
                newChannels.add(StringExtensions.concat("/fm/subscribers", channel));
            }

            ((SubscribeArgs) subscribeArgs.getMethodArgs()).setChannels(newChannels.toArray(new String[0]));
        }
    }

    /**
     * On success, removes the companion channels from both the method args and the response, so
     * callers see only the channels they asked for. A failed response is left as it is.
     */
    static void onClientSubscribeResponse(Client client, ClientSubscribeResponseArgs subscribeArgs) {
        if (subscribeArgs.getException() == null) {
            ArrayList<String> newChannels = new ArrayList<>();

            for (String channel : subscribeArgs.getResponse().getChannels()) {
                // The match includes the trailing slash, so only names of the form
                // "/fm/subscribers/..." are removed.
                if (!channel.startsWith("/fm/subscribers/"))
                    newChannels.add(channel);
            }

            ((SubscribeArgs) subscribeArgs.getMethodArgs()).setChannels(newChannels.toArray(new String[0]));
            subscribeArgs.getResponse().setChannels(newChannels.toArray(new String[0]));
        }
    }

    /**
     * Unlike the subscribe request, this always adds companions, because UnsubscribeArgs carries
     * no callbacks to test; this also removes any companion channel that an earlier subscribe
     * added.
     */
    static void onClientUnsubscribeRequest(Client client, ClientUnsubscribeRequestArgs unsubscribeArgs) {
        ArrayList<String> newChannels = new ArrayList<>();

        for (String channel : ((UnsubscribeArgs) unsubscribeArgs.getMethodArgs()).getChannels()) {
            newChannels.add(channel);
            newChannels.add(StringExtensions.concat("/fm/subscribers", channel));
        }

        ((UnsubscribeArgs) unsubscribeArgs.getMethodArgs()).setChannels(newChannels.toArray(new String[0]));
    }

    /**
     * After a successful unsubscribe, it first removes the handlers and list entries for companion
     * channels, then removes those channels from the args and the response.
     */
    static void onClientUnsubscribeResponse(Client client, ClientUnsubscribeResponseArgs unsubscribeArgs) {
        if (unsubscribeArgs.getException() == null) {
            for (String channel : unsubscribeArgs.getResponse().getChannels()) {
                // This test has no trailing slash, so it matches more names than the
                // slash-terminated filter in the second loop below.
                if (channel.startsWith("/fm/subscribers")) {
                    removeChannel(client, channel);
                    unsubscribeArgs.getClient().unsetCustomOnReceive(channel);
                }
            }

            // The second loop reads the response channels again. It builds the list that replaces
            // the channels on both the method args and the response.
            ArrayList<String> newChannels = new ArrayList<>();

            for (String channel : unsubscribeArgs.getResponse().getChannels()) {
                if (!channel.startsWith("/fm/subscribers/"))
                    newChannels.add(channel);
            }

            ((UnsubscribeArgs) unsubscribeArgs.getMethodArgs()).setChannels(newChannels.toArray(new String[0]));
            unsubscribeArgs.getResponse().setChannels(newChannels.toArray(new String[0]));
        }
    }

    /**
     * The stored value is cast with Global.tryCast; callers treat a null result as "no list", as
     * before the first subscribe request creates one.
     */
    private static ArrayList<String> getChannelList(Client client) {
        return (ArrayList<String>) Global.tryCast(client.getDynamicValue("fm.subscribers.channels"), ArrayList.class);
    }

    /**
     * Returns whatever SingleAction was stored under the key; a SubscribeArgs that was never given
     * one has no callback, and the request and end hooks then leave the call unchanged.
     */
    public static SingleAction getOnClientSubscribe(SubscribeArgs subscribeArgs) {
        return ((SingleAction) subscribeArgs.<SingleAction>getDynamicValue(onClientSubscribeKey));
    }

    public static SingleAction getOnClientUnsubscribe(SubscribeArgs subscribeArgs) {
        return ((SingleAction) subscribeArgs.<SingleAction>getDynamicValue(onClientUnsubscribeKey));
    }

    /**
     * ArrayList.remove drops the first equal entry; addChannel prevents duplicates, so this
     * removes the only one.
     */
    private static void removeChannel(Client client, String value) {
        ArrayList<String> channelList = getChannelList(client);

        if (channelList != null)
            channelList.remove(value);
    }

    /**
     * Stores the list on the client itself, so it is shared by all subscribe and unsubscribe calls
     * made through that client.
     */
    private static void setChannelList(Client client, ArrayList<String> value) {
        client.setDynamicValue("fm.subscribers.channels", value);
    }

    /**
     * Returns the same args instance so calls can be chained; the callback must be set before
     * subscribing because the request hook reads it.
     */
    public static SubscribeArgs setOnClientSubscribe(SubscribeArgs subscribeArgs, SingleAction value) {
        subscribeArgs.setDynamicValue(onClientSubscribeKey, value);
        return subscribeArgs;
    }

    public static SubscribeArgs setOnClientUnsubscribe(SubscribeArgs subscribeArgs, SingleAction value) {
        subscribeArgs.setDynamicValue(onClientUnsubscribeKey, value);
        return subscribeArgs;
    }
}
