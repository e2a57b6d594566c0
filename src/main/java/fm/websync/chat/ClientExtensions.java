/*
 * Adds chat-room join and leave operations to a websync Client. Join pairs a bind of two
 * per-channel records, the user ID and the nickname, with a subscribe; leave pairs an unsubscribe
 * with an unbind, and each pair is sent in one batch. The caller's JoinArgs or LeaveArgs is
 * attached to every request under argsProperty, so each callback can find it again, and it also
 * holds the shared state as dynamic values: a JoinState or LeaveState that gathers both results,
 * the local user ID and nickname, and, after subscribe succeeds, a user cache with its lock. Join
 * results are reported from the subscribe callbacks and leave results from the unbind callbacks,
 * after checking the partner result already recorded in the state. Remote subscribe and
 * unsubscribe events pass through processSubscriberChange, which turns several connections under
 * one user ID into a single join and a single leave.
 */
package fm.websync.chat;

import fm.AsyncException;
import fm.Global;
import fm.HashMapExtensions;
import fm.Holder;
import fm.Serializer;
import fm.SingleAction;
import fm.StringExtensions;
import fm.websync.BaseOutputArgs;
import fm.websync.BindArgs;
import fm.websync.BindFailureArgs;
import fm.websync.BindSuccessArgs;
import fm.websync.Client;
import fm.websync.Record;
import fm.websync.SubscribeArgs;
import fm.websync.SubscribeFailureArgs;
import fm.websync.SubscribeReceiveArgs;
import fm.websync.SubscribeSuccessArgs;
import fm.websync.SubscribedClient;
import fm.websync.UnbindArgs;
import fm.websync.UnbindFailureArgs;
import fm.websync.UnbindSuccessArgs;
import fm.websync.UnsubscribeArgs;
import fm.websync.UnsubscribeFailureArgs;
import fm.websync.UnsubscribeSuccessArgs;
import fm.websync.subscribers.ClientSubscribeArgs;
import fm.websync.subscribers.ClientUnsubscribeArgs;
import fm.websync.subscribers.SubscribeArgsExtensions;
import fm.websync.subscribers.SubscribeSuccessArgsExtensions;
import fm.websync.subscribers.SubscriberChangeType;

import java.util.ArrayList;
import java.util.HashMap;


/*
* Chat extension methods for websync.Client.
*/
public abstract class ClientExtensions {
  /*
  * Subscriber cache, arguments, and state property names.
  */
  private static String argsProperty = "fm" + '.' + "chat" + '.' + "args";
  /**
   * Per-operation state keys: JoinState gathers the bind and subscribe results, and LeaveState
   * gathers the unsubscribe and unbind results; a new one is stored on every join or leave call.
   */
  private static String joinStateProperty = "fm" + '.' + "chat" + '.' + "joinState";
  private static String leaveStateProperty = "fm" + '.' + "chat" + '.' + "leaveState";
  /**
   * The user cache maps a user ID to a HashMap whose keys are the client ID strings of that user's
   * subscribed connections; it exists only after subscribe succeeds and is changed only while
   * holding the object stored under userCacheLockProperty.
   */
  private static String userCacheProperty = "fm" + '.' + "chat" + '.' + "userCache";
  private static String userCacheLockProperty = "fm" + '.' + "chat" + '.' + "userCacheLock";
  /**
   * Hold the local user's ID and nickname on the args, and also serve as the base of the
   * per-channel record keys built by getUserIdKey and getUserNicknameKey.
   */
  private static String userIdProperty = "fm" + '.' + "chat" + '.' + "userId";
  private static String userNicknameProperty = "fm" + '.' + "chat" + '.' + "userNickname";
  
  /*
  * Finds the value of the record with the specified key in the specified records dictionary.
  */
  private static String findValue(final HashMap boundRecords, final String key) {
    // Returns null when the key is absent; a present key is taken to map to a Record, and its raw
    // JSON value is returned without deserializing it.
    String result = null;
    if(boundRecords.containsKey(key)) {
      result = ((Record)HashMapExtensions.getItem(boundRecords).get(key)).getValueJson();
    }
    return result;
  }
  
  /*
  * Finds the value of the record with the specified key in the specified record array.
  */
  private static String findRecordValue(final Record[] records, final String key) {
    // Linear scan that returns the first matching record's JSON; it returns null when nothing
    // matches, including for an empty array.
    String result = null;
    for(final Record record : records) {
      final String recordKey = record.getKey();
      // Null-safe equality: a record with a null key matches only a null search key.
      if(recordKey == null ? recordKey == key : recordKey.equals(key)) {
        result = record.getValueJson();
        break;
      }
    }
    return result;
  }
  
  /*
  * Returns a new instance of the ChatUser class from the records.
  */
  private static ChatUser createUser(final HashMap boundRecords, final String channel) {
    // Builds a user from a remote client's bound records for this channel; the ID or the nickname
    // is null when that client has no record under the matching key.
    return new ChatUser(getUserIdFromMap(boundRecords, channel), getUserNicknameFromMap(boundRecords, channel), boundRecords);
  }
  
  /*
  * Gets the user ID from the specified map.
  */
  private static String getUserIdFromMap(final HashMap boundRecords, final String channel) {
    // The record holds the ID as serialized JSON, so it is deserialized back to a plain string; a
    // missing record leaves the result null.
    String result = null;
    final String value = findValue(boundRecords, getUserIdKey(channel));
    if(value != null) {
      result = Serializer.deserializeString(value);
    }
    return result;
  }
  
  /*
  * Gets the user ID from the specified records.
  */
  private static String getUserIdFromRecords(final Record[] boundRecords, final String channel) {
    String result = null;
    // Same lookup as the map variant, but over the record array that bind and unbind results
    // return.
    final String value = findRecordValue(boundRecords, getUserIdKey(channel));
    if(value != null) {
      result = Serializer.deserializeString(value);
    }
    return result;
  }
  
  /*
  * Returns the key used to bind and subscribe the user ID.
  */
  public static String getUserIdKey(final String channel) {
    // Scopes the key to a channel by joining the property name and the channel, so each channel
    // joined gets its own pair of records.
    return StringExtensions.concat(userIdProperty, channel);
  }
  
  /*
  * Gets the user nickname from the specified map.
  */
  private static String getUserNicknameFromMap(final HashMap boundRecords, final String channel) {
    String result = null;
    final String value = findValue(boundRecords, getUserNicknameKey(channel));
    if(value != null) {
      result = Serializer.deserializeString(value);
    }
    return result;
  }
  
  /*
  * Gets the user nickname from the specified records.
  */
  private static String getUserNicknameFromRecords(final Record[] boundRecords, final String channel) {
    String result = null;
    final String value = findRecordValue(boundRecords, getUserNicknameKey(channel));
    if(value != null) {
      result = Serializer.deserializeString(value);
    }
    return result;
  }
  
  /*
  * Returns the key used to bind and subscribe the user nickname.
  */
  public static String getUserNicknameKey(final String channel) {
    return StringExtensions.concat(userNicknameProperty, channel);
  }
  
  /*
  * Joins a channel: binds the user ID and nickname and subscribes to the channel.
  */
  public static Client join(final Client client, final JoinArgs args) {
    // All three values are required, and an empty string is rejected the same way as null.
    if(StringExtensions.isNullOrEmpty(args.getChannel())) {
      throw new RuntimeException("channel cannot be null.");
    }
    if(StringExtensions.isNullOrEmpty(args.getUserId())) {
      throw new RuntimeException("userId cannot be null.");
    }
    if(StringExtensions.isNullOrEmpty(args.getUserNickname())) {
      throw new RuntimeException("userNickname cannot be null.");
    }
    
    // A new JoinState is stored on every call, including a retry that reuses this args object, so
    // results from an earlier attempt are not mixed into this one.
    args.setDynamicValue(joinStateProperty, new JoinState());
    
    // Seeds the local ID and nickname so failure callbacks can report them even if bind never
    // succeeds; onBindSuccess later overwrites them with the values read back from the bound
    // records.
    args.setDynamicValue(userIdProperty, args.getUserId());
    args.setDynamicValue(userNicknameProperty, args.getUserNickname());
    
    // Bind and subscribe are queued in one batch between startBatch and endBatch. Each request has
    // its own callbacks, and both carry this JoinArgs under argsProperty.
    client.startBatch();
    
    // Both records use channel-scoped keys and JSON-serialized values; createUser reads the same
    // keys back from a client's bound records to identify that user.
    final BindArgs bindArgs  = new BindArgs(new Record[]{new Record(getUserIdKey(args.getChannel()), Serializer.serializeString(args.getUserId())), new Record(getUserNicknameKey(args.getChannel()), Serializer.serializeString(args.getUserNickname()))});
    bindArgs.setRequestUrl(args.getRequestUrl());
    bindArgs.setRequestTimeout(args.getRequestTimeout());
    bindArgs.setSynchronous(args.getSynchronous());
    bindArgs.setOnSuccess(new BindSuccessAction());
    bindArgs.setOnFailure(new BindFailureAction());
    bindArgs.setDynamicProperties(args.getDynamicProperties());
    bindArgs.setDynamicValue(argsProperty, args);
    bindArgs.copyExtensions(args);
    client.bind(bindArgs);
    
    final SubscribeArgs subscribeArgs = new SubscribeArgs(args.getChannels(), args.getTag());
    subscribeArgs.setRequestUrl(args.getRequestUrl());
    subscribeArgs.setRequestTimeout(args.getRequestTimeout());
    subscribeArgs.setSynchronous(args.getSynchronous());
    subscribeArgs.setOnSuccess(new SubscribeSuccessAction());
    subscribeArgs.setOnFailure(new SubscribeFailureAction());
    // Subscribe callbacks route published messages to onSubscribeReceive, and the client subscribe
    // and unsubscribe hooks below feed the user cache.
    subscribeArgs.setOnReceive(new SubscribeReceiveAction());
    subscribeArgs.setDynamicProperties(args.getDynamicProperties());
    SubscribeArgsExtensions.setOnClientSubscribe(subscribeArgs, new ClientSubscribeAction());
    SubscribeArgsExtensions.setOnClientUnsubscribe(subscribeArgs, new ClientUnsubscribeAction());
    subscribeArgs.setDynamicValue(argsProperty, args);
    subscribeArgs.copyExtensions(args);
    client.subscribe(subscribeArgs);
    
    client.endBatch();
    
    // Returns the same client so calls can be chained; results are reported through the callbacks,
    // not through the return value.
    return client;
  }
  
  /*
  * Leaves a channel: unsubscribes from the channel and unbinds the user ID and nickname.
  */
  public static Client leave(final Client client, final LeaveArgs args) {
    // Only the channel is checked, because the records to unbind are named by their channel-scoped
    // keys alone.
    if(StringExtensions.isNullOrEmpty(args.getChannel())) {
      throw new RuntimeException("channel cannot be null.");
    }
    
    // A new LeaveState is stored on every call, including the retry made from notifyLeaveFailure
    // with the same args.
    args.setDynamicValue(leaveStateProperty, new LeaveState());
    
    // Unsubscribe is queued before unbind in one batch; the leave outcome is reported from the
    // unbind callbacks, which read the unsubscribe result from LeaveState.
    client.startBatch();
    
    final UnsubscribeArgs unsubscribeArgs = new UnsubscribeArgs(args.getChannels(), args.getTag());
    unsubscribeArgs.setRequestUrl(args.getRequestUrl());
    unsubscribeArgs.setRequestTimeout(args.getRequestTimeout());
    unsubscribeArgs.setSynchronous(args.getSynchronous());
    unsubscribeArgs.setOnSuccess(new UnsubscribeSuccessAction());
    unsubscribeArgs.setOnFailure(new UnsubscribeFailureAction());
    unsubscribeArgs.setDynamicProperties(args.getDynamicProperties());
    unsubscribeArgs.setDynamicValue(argsProperty, args);
    unsubscribeArgs.copyExtensions(args);
    client.unsubscribe(unsubscribeArgs);
    
    // The unbind records carry keys only, with no values; onUnbindSuccess reads the ID and
    // nickname from the records returned in the unbind result.
    final UnbindArgs unbindArgs = new UnbindArgs(new Record[] { new Record(getUserIdKey(args.getChannel())), new Record(getUserNicknameKey(args.getChannel())) });
    unbindArgs.setRequestUrl(args.getRequestUrl());
    unbindArgs.setRequestTimeout(args.getRequestTimeout());
    unbindArgs.setSynchronous(args.getSynchronous());
    unbindArgs.setOnSuccess(new UnbindSuccessAction());
    unbindArgs.setOnFailure(new UnbindFailureAction());
    unbindArgs.setDynamicProperties(args.getDynamicProperties());
    unbindArgs.setDynamicValue(argsProperty, args);
    unbindArgs.copyExtensions(args);
    client.unbind(unbindArgs);
    
    client.endBatch();
    
    return client;
  }
  
  /*
  * Invoked when bind fails.
  */
  private static void onBindFailure(final BindFailureArgs args) {
    // Only records the failure here; the join outcome is decided in the subscribe callbacks, which
    // read this state.
    final JoinArgs joinArgs = (JoinArgs)args.getDynamicValue(argsProperty);
    final JoinState state = (JoinState)joinArgs.getDynamicValue(joinStateProperty);
    state.recordResult(args);
  }
  
  /*
  * Invoked when bind succeeds.
  */
  private static void onBindSuccess(final BindSuccessArgs args) {
    final JoinArgs joinArgs = (JoinArgs)args.getDynamicValue(argsProperty);
    final JoinState state = (JoinState)joinArgs.getDynamicValue(joinStateProperty);
    // Record the bind success.
    state.recordResult(args);
    
    // Enable user ID and nickname lookup from the bound records.
    joinArgs.setDynamicValue(userIdProperty, getUserIdFromRecords(args.getRecords(), joinArgs.getChannel()));
    // Replaces the seeded ID and nickname with the values deserialized from the bound records, so
    // later events report what was actually bound.
    joinArgs.setDynamicValue(userNicknameProperty, getUserNicknameFromRecords(args.getRecords(), joinArgs.getChannel()));
  }
  
  /*
  * Processes the ClientSubscribe event.
  */
  private static void onClientSubscribe(final ClientSubscribeArgs args) {
    final JoinArgs joinArgs = (JoinArgs)args.getDynamicValue(argsProperty);
    // With notify true, a live subscribe can raise onUserJoin; it is ignored until the user cache
    // exists.
    processSubscriberChange(SubscriberChangeType.Subscribe, args.getSubscribedClient(), args.getChannel(), joinArgs, args, true);
  }
  
  /*
  * Processes the ClientUnsubscribe event.
  */
  private static void onClientUnsubscribe(final ClientUnsubscribeArgs args) {
    final JoinArgs joinArgs = (JoinArgs)args.getDynamicValue(argsProperty);
    // With notify true, a live unsubscribe can raise onUserLeave once the user's last connection
    // is gone.
    processSubscriberChange(SubscriberChangeType.Unsubscribe, args.getUnsubscribedClient(), args.getChannel(), joinArgs, args, true);
  }
  
  /*
  * Processes a message received on a joined channel.
  */
  private static void onSubscribeReceive(final SubscribeReceiveArgs args) {
    final JoinArgs joinArgs = (JoinArgs)args.getDynamicValue(argsProperty);
    
    // Wrap SubscribeReceiveArgs in JoinReceiveArgs.
    final JoinReceiveArgs joinReceiveArgs = new JoinReceiveArgs(args.getChannel(), args.getDataJson(), args.getDataBytes(), args.getConnectionType(), args.getReconnectAfter());
    // The user here is the publisher, built from its bound records for the joined channel, while
    // userId and userNickname describe the local user.
    joinReceiveArgs.user = createUser(args.getPublishingClient().getBoundRecords(), joinArgs.getChannel());
    joinReceiveArgs.userId = ((String)joinArgs.getDynamicValue(userIdProperty));
    joinReceiveArgs.userNickname = ((String)joinArgs.getDynamicValue(userNicknameProperty));
    joinReceiveArgs.setClient(args.getClient());
    joinReceiveArgs.setTimestamp(args.getTimestamp());
    joinReceiveArgs.setDynamicProperties(joinArgs.getDynamicProperties());
    joinReceiveArgs.copyExtensions(args);
    
    // Invoke the join.onReceive action.
    if(joinArgs.getOnReceive() != null) {
      // An exception thrown from onReceive is not caught here, unlike the callbacks in the notify
      // methods below.
      joinArgs.getOnReceive().invoke(joinReceiveArgs);
    }
  }
  
  /*
  * Processes subscription failure for join event.
  */
  private static void onSubscribeFailure(final SubscribeFailureArgs args) {
    final JoinArgs joinArgs = (JoinArgs)args.getDynamicValue(argsProperty);
    final JoinState state = (JoinState)joinArgs.getDynamicValue(joinStateProperty);
    // Record the subscribe failure.
    state.recordResult(args);
    // If bind succeeded and subscribe failed, this throws instead of notifying. Failure callbacks
    // run only when no bind success has been recorded, and they get the subscribe's resubscribe
    // flag.
    if(state.isBindSucceeded()) {
      throw new RuntimeException("Join failed (bind succeeded, subscribe failed).");
    }
    notifyJoinFailure(joinArgs, args, args.getIsResubscribe());
  }
  
  /*
  * Processes subscription success for join event.
  */
  private static void onSubscribeSuccess(final SubscribeSuccessArgs args) {
    final JoinArgs joinArgs = (JoinArgs)args.getDynamicValue(argsProperty);
    final JoinState state = (JoinState)joinArgs.getDynamicValue(joinStateProperty);
    // Record the subscribe success.
    state.recordResult(args);
    // Initialize the user cache on successful subscription.
    joinArgs.setDynamicValue(userCacheProperty, new HashMap());
    // The cache and its lock are created before the bind check, so live subscriber events are
    // processed from here on. A resubscribe replaces both with empty ones, and the loop below
    // fills them again.
    joinArgs.setDynamicValue(userCacheLockProperty, new Object());
    if(!state.isBindSucceeded()) {
      throw new RuntimeException("Join failed (subscribe succeeded, bind failed).");
    }
    
    // Iterate over subscribed clients. Process as if they just joined the channel.
    final SubscribedClient[] subscribedClients = (SubscribedClient[])HashMapExtensions.getItem(SubscribeSuccessArgsExtensions.getSubscribedClients(args)).get(args.getChannel());
    // Collect the new subscribers.
    final ArrayList newSubscribers = new ArrayList();
    // Clients already on the channel go through the join path with notify false, so onUserJoin is
    // not raised for them; instead each user whose connection count goes from zero to one is
    // collected for the users array. For example, clients A and B both bound as "u1" give one
    // entry, and the local user gives none.
    for(final SubscribedClient subscribedClient : subscribedClients) {
      final ChatUser newSubscriber = processSubscriberChange(SubscriberChangeType.Subscribe, subscribedClient, args.getChannel(), joinArgs, args, false);
      if(newSubscriber != null) {
        newSubscribers.add(newSubscriber);
      }
    }
    notifyJoinSuccess(joinArgs, args, newSubscribers);
  }
  
  /*
  * Processes unbind failure for leave event.
  */
  private static void onUnbindFailure(final UnbindFailureArgs args) {
    final LeaveArgs leaveArgs = (LeaveArgs)args.getDynamicValue(argsProperty);
    final LeaveState state = (LeaveState)leaveArgs.getDynamicValue(leaveStateProperty);
    // Record the unbind failure.
    state.recordResult(args);
    // If unsubscribe succeeded and unbind failed, this throws. Otherwise the failure callbacks get
    // the unsubscribe failure recorded in the state, not this unbind failure.
    if(state.isUnsubscribeSucceeded()) {
      throw new RuntimeException("Leave failed (unsubscribe succeeded, unbind failed).");
    }
    notifyLeaveFailure(leaveArgs, state.getUnsubscribeFailure());
  }
  
  /*
  * Processes unbind success for leave event.
  */
  private static void onUnbindSuccess(final UnbindSuccessArgs args) {
    final LeaveArgs leaveArgs = (LeaveArgs)args.getDynamicValue(argsProperty);
    final LeaveState state = (LeaveState)leaveArgs.getDynamicValue(leaveStateProperty);
    // Record the unbind success.
    state.recordResult(args);
    
    // Enable user ID and nickname lookup from the unbound records.
    leaveArgs.setDynamicValue(userIdProperty, getUserIdFromRecords(args.getRecords(), leaveArgs.getChannel()));
    leaveArgs.setDynamicValue(userNicknameProperty, getUserNicknameFromRecords(args.getRecords(), leaveArgs.getChannel()));
    // This check runs after the ID and nickname are stored, so they are set on leaveArgs even when
    // it throws.
    if(!state.isUnsubscribeSucceeded()) {
      throw new RuntimeException("Leave failed (unbind succeeded, unsubscribe failed).");
    }
    // The success callbacks are built from the unsubscribe success recorded in the state, which
    // supplies the channels and the timestamp.
    notifyLeaveSuccess(leaveArgs, state.getUnsubscribeSuccess());
  }
  
  /*
  * Processes subscription failure for leave event.
  */
  private static void onUnsubscribeFailure(final UnsubscribeFailureArgs args) {
    final LeaveArgs leaveArgs = (LeaveArgs)args.getDynamicValue(argsProperty);
    // Only recorded here; onUnbindFailure and onUnbindSuccess read it.
    final LeaveState state = (LeaveState)leaveArgs.getDynamicValue(leaveStateProperty);
    // Record the unsubscribe failure.
    state.recordResult(args);
  }
  
  /*
  * Processes unsubscribe success for leave event.
  */
  private static void onUnsubscribeSuccess(final UnsubscribeSuccessArgs args) {
    final LeaveArgs leaveArgs = (LeaveArgs)args.getDynamicValue(argsProperty);
    final LeaveState state = (LeaveState)leaveArgs.getDynamicValue(leaveStateProperty);
    // Record the unsubscribe success.
    state.recordResult(args);
  }
  
  /*
  * Processes a user joining or leaving.
  */
  private static ChatUser processSubscriberChange(final SubscriberChangeType changeType, final SubscribedClient subscribedClient, final String channel, final JoinArgs joinArgs, final BaseOutputArgs args, final boolean notify) {
    // Exit if the user cache has not been initialized.
    final HashMap userCache = (HashMap)joinArgs.getDynamicValue(userCacheProperty);
    // Both values appear only after onSubscribeSuccess; until then every change is ignored and
    // null is returned.
    final Object userCacheLock = joinArgs.getDynamicValue(userCacheLockProperty);
    if(userCache != null && userCacheLock != null) {
      // Add and remove subscribers.
      final ChatUser createdUser = createUser(subscribedClient.getBoundRecords(), joinArgs.getChannel());
      // A remote client with no ID record for this channel makes this throw, which ends processing
      // of that change.
      if(createdUser.getUserId() == null) {
        throw new RuntimeException("Remote client did not specify a user ID. Is the remote client using the Chat extension?");
      }
      
      // Ignore the current user.
      final String createdUserId = createdUser.getUserId();
      // A client bound with the local user ID is skipped, and so is every other connection of the
      // same user, so the local user is never counted or reported.
      if(createdUserId == null ? createdUserId == ((String)joinArgs.getDynamicValue(userIdProperty)) : createdUserId.equals(((String)joinArgs.getDynamicValue(userIdProperty)))) {
        return null;
      }
      
      // Locks prevent concurrent changes to the user cache while determining whether the user has joined or left.
      if(changeType == null ? changeType != SubscriberChangeType.Subscribe : !changeType.equals(SubscriberChangeType.Subscribe)) {
        // Process user leaving.
        boolean userLeave = false;
        // Any change type other than Subscribe, null included, takes this leave path. Under the
        // lock, the client ID is removed from the user's set, and a leave counts only when the set
        // becomes empty, which also drops the user's entry. For example, with "u1" on clients A
        // and B, removing A leaves a count of 1 and no event; removing B leaves 0, removes "u1"
        // and fires onUserLeave. An unknown user ID changes nothing.
        synchronized(userCacheLock) {
          final Holder subscriberKeysHolder = new Holder(null);
          final boolean has = HashMapExtensions.tryGetValue(userCache, createdUser.getUserId(), subscriberKeysHolder);
          final HashMap subscriberKeys = (HashMap)subscriberKeysHolder.getValue();

          if(has) {
            HashMapExtensions.remove(subscriberKeys, subscribedClient.getClientId().toString());
            userLeave = (HashMapExtensions.getCount(subscriberKeys) == 0);
            if(userLeave) {
              HashMapExtensions.remove(userCache, createdUser.getUserId());
            }
          }
        }
        // Call synchronously.
        if(userLeave) {
          // Callbacks run after the lock is released, on the calling thread; with notify false the
          // user is only returned.
          if(notify) {
            if(joinArgs.getOnUserLeave() != null) {
              final UserLeaveArgs userLeaveArgs = new UserLeaveArgs(channel, subscribedClient);
              userLeaveArgs.user = createdUser;
              userLeaveArgs.userId = ((String)joinArgs.getDynamicValue(userIdProperty));
              userLeaveArgs.userNickname = ((String)joinArgs.getDynamicValue(userNicknameProperty));
              userLeaveArgs.setClient(args.getClient());
              userLeaveArgs.setTimestamp(args.getTimestamp());
              userLeaveArgs.setDynamicProperties(args.getDynamicProperties());
              userLeaveArgs.copyExtensions(args);
              joinArgs.getOnUserLeave().invoke(userLeaveArgs);
            }
          }
          // The user is returned only when the count reached zero; any other case falls through to
          // null.
          return createdUser;
        }
      }
      else {
        // Process user joining. Keep track of user join/leave counts.
        // A user join/leave is a single join/leave per user ID. Multiple subscriptions and unsubscriptions for the same user ID are ignored whenever
        // the set of remote client subscriptions for the user ID is greater than or equal to 1. Once the user cache key set is empty for the user ID,
        // it will be re-added and the event will be triggered.
        boolean userJoin = false;
        // Under the lock, the client ID is added to the user's set, creating the set if the user
        // is new. A count of 1 marks the first connection, so the set is stored in the cache and a
        // join is reported. For example, client A as "u1" gives a count of 1 and a join event;
        // client B as "u1" then gives 2 and no event.
        synchronized(userCacheLock) {
          final Holder subscriberKeysHolder = new Holder(null);
          final boolean has = HashMapExtensions.tryGetValue(userCache, createdUser.getUserId(), subscriberKeysHolder);
          HashMap subscriberKeys = ((HashMap)subscriberKeysHolder.getValue());
          if(!has) {
            // Create new sub-cache.
            subscriberKeys = new HashMap();
          }
          // Add client ID.
          HashMapExtensions.getItem(subscriberKeys).put(subscribedClient.getClientId().toString(), new Object());
          userJoin = (HashMapExtensions.getCount(subscriberKeys) == 1);
          if(userJoin) {
            // Add new sub-cache.
            HashMapExtensions.getItem(userCache).put(createdUser.getUserId(), subscriberKeys);
          }
        }
        // Call synchronously.
        if(userJoin) {
          if(notify) {
            if(joinArgs.getOnUserJoin() != null) {
              final UserJoinArgs userJoinArgs = new UserJoinArgs(channel, subscribedClient);
              userJoinArgs.user = createdUser;
              userJoinArgs.userId = ((String)joinArgs.getDynamicValue(userIdProperty));
              userJoinArgs.userNickname = ((String)joinArgs.getDynamicValue(userNicknameProperty));
              userJoinArgs.setClient(args.getClient());
              userJoinArgs.setTimestamp(args.getTimestamp());
              userJoinArgs.setDynamicProperties(args.getDynamicProperties());
              userJoinArgs.copyExtensions(args);
              joinArgs.getOnUserJoin().invoke(userJoinArgs);
            }
          }
          return createdUser;
        }
      }
    }
    // Reached when the cache does not exist yet, or when a change did not move the count between
    // zero and one.
    return null;
  }
  
  private static void notifyJoinFailure(final JoinArgs joinArgs, final SubscribeFailureArgs args, final boolean resubscribe) {
    // The retry value starts from the subscribe failure's own value, and onFailure may change it
    // in failureArgs; with no onFailure set, no retry happens.
    boolean retry = false;
    
    final SingleAction onFailure = joinArgs.getOnFailure();
    if(onFailure != null) {
      final JoinFailureArgs failureArgs = new JoinFailureArgs();
      failureArgs.channels = args.getChannels();
      failureArgs.isResubscribe = resubscribe;
      failureArgs.userId = ((String)joinArgs.getDynamicValue(userIdProperty));
      failureArgs.userNickname = ((String)joinArgs.getDynamicValue(userNicknameProperty));
      failureArgs.setRetry(args.getRetry());
      failureArgs.setClient(args.getClient());
      failureArgs.setException(args.getException());
      failureArgs.setTimestamp(args.getTimestamp());
      failureArgs.setDynamicProperties(joinArgs.getDynamicProperties());
      failureArgs.copyExtensions(args);
      
      try {
        onFailure.invoke(failureArgs);
      }
      catch(final Exception ex) {
        // A handler exception goes to the client's unhandled-exception hook. Only when that
        // returns false is it rethrown asynchronously, so onComplete and any retry still run.
        if(!args.getClient().raiseUnhandledException(ex)) { AsyncException.asyncThrow(ex, "Client" + ' ' + '-' + '>' + ' ' + "Join" + ' ' + '-' + '>' + ' ' + "OnFailure"); }
      }
      retry = failureArgs.getRetry();
    }
    
    final SingleAction onComplete = joinArgs.getOnComplete();
    if(onComplete != null) {
      final JoinCompleteArgs completeArgs = new JoinCompleteArgs();
      completeArgs.isResubscribe = resubscribe;
      completeArgs.setClient(args.getClient());
      completeArgs.setTimestamp(args.getTimestamp());
      completeArgs.setDynamicProperties(joinArgs.getDynamicProperties());
      completeArgs.copyExtensions(args);
      
      try {
        onComplete.invoke(completeArgs);
      }
      catch(final Exception ex) {
        if(!args.getClient().raiseUnhandledException(ex)) { AsyncException.asyncThrow(ex, "Client" + ' ' + '-' + '>' + ' ' + "Join" + ' ' + '-' + '>' + ' ' + "OnComplete"); }
      }
    }
    
    // The retry runs after onComplete and reuses the same JoinArgs marked as a retry; join then
    // replaces JoinState and the seeded ID and nickname before sending again.
    if(retry) {
      joinArgs.setIsRetry(true);
      ClientExtensions.join(args.getClient(), joinArgs);
    }
  }
  
  private static void notifyJoinSuccess(final JoinArgs joinArgs, final SubscribeSuccessArgs args, final ArrayList subscribers) {
    final SingleAction onSuccess = joinArgs.getOnSuccess();
    if(onSuccess != null) {
      final JoinSuccessArgs successArgs = new JoinSuccessArgs();
      successArgs.channels = args.getChannels();
      successArgs.isResubscribe = args.getIsResubscribe();
      successArgs.userId = ((String)joinArgs.getDynamicValue(userIdProperty));
      successArgs.userNickname = ((String)joinArgs.getDynamicValue(userNicknameProperty));
      // The users collected in onSubscribeSuccess become the array; an empty list gives an empty
      // array.
      successArgs.users = ((ChatUser[])subscribers.toArray(new ChatUser[0]));
      successArgs.setClient(args.getClient());
      successArgs.setTimestamp(args.getTimestamp());
      successArgs.setDynamicProperties(joinArgs.getDynamicProperties());
      successArgs.copyExtensions(args);
      
      try {
        onSuccess.invoke(successArgs);
      }
      catch(final Exception ex) {
        if(!args.getClient().raiseUnhandledException(ex)) { AsyncException.asyncThrow(ex, "Client" + ' ' + '-' + '>' + ' ' + "Join" + ' ' + '-' + '>' + ' ' + "OnSuccess"); }
      }
    }
    final SingleAction onComplete = joinArgs.getOnComplete();
    if(onComplete != null) {
      final JoinCompleteArgs completeArgs = new JoinCompleteArgs();
      completeArgs.isResubscribe = args.getIsResubscribe();
      completeArgs.setClient(args.getClient());
      completeArgs.setTimestamp(args.getTimestamp());
      completeArgs.setDynamicProperties(joinArgs.getDynamicProperties());
      completeArgs.copyExtensions(args);
      
      try {
        onComplete.invoke(completeArgs);
      }
      catch(final Exception ex) {
        if(!args.getClient().raiseUnhandledException(ex)) { AsyncException.asyncThrow(ex, "Client" + ' ' + '-' + '>' + ' ' + "Join" + ' ' + '-' + '>' + ' ' + "OnComplete"); }
      }
    }
  }
  
  /**
   * Follows the same order as notifyJoinFailure: onFailure, then onComplete, then an optional
   * retry. Here args is the unsubscribe failure taken from LeaveState.
   */
  private static void notifyLeaveFailure(final LeaveArgs leaveArgs, final UnsubscribeFailureArgs args) {
    boolean retry = false;
    
    final SingleAction onFailure = leaveArgs.getOnFailure();
    if(onFailure != null) {
      final LeaveFailureArgs failureArgs = new LeaveFailureArgs();
      failureArgs.channels = args.getChannels();
      // The ID and nickname are read through Global.tryCast here, while the other notify methods
      // cast directly.
      failureArgs.userId = ((String)Global.tryCast(leaveArgs.getDynamicValue(userIdProperty), String.class));
      failureArgs.userNickname = ((String)Global.tryCast(leaveArgs.getDynamicValue(userNicknameProperty), String.class));
      failureArgs.setRetry(args.getRetry());
      failureArgs.setClient(args.getClient());
      failureArgs.setException(args.getException());
      failureArgs.setTimestamp(args.getTimestamp());
      failureArgs.setDynamicProperties(leaveArgs.getDynamicProperties());
      failureArgs.copyExtensions(args);
      
      try {
        onFailure.invoke(failureArgs);
      }
      catch(final Exception ex) {
        if(!args.getClient().raiseUnhandledException(ex)) { AsyncException.asyncThrow(ex, "Client" + ' ' + '-' + '>' + ' ' + "Leave" + ' ' + '-' + '>' + ' ' + "OnFailure"); }
      }
      retry = failureArgs.getRetry();
    }
    
    final SingleAction onComplete = leaveArgs.getOnComplete();
    if(onComplete != null) {
      final LeaveCompleteArgs completeArgs = new LeaveCompleteArgs();
      completeArgs.setClient(args.getClient());
      completeArgs.setTimestamp(args.getTimestamp());
      completeArgs.setDynamicProperties(leaveArgs.getDynamicProperties());
      completeArgs.copyExtensions(args);
      
      try {
        onComplete.invoke(completeArgs);
      }
      catch(final Exception ex) {
        if(!args.getClient().raiseUnhandledException(ex)) { AsyncException.asyncThrow(ex, "Client" + ' ' + '-' + '>' + ' ' + "Leave" + ' ' + '-' + '>' + ' ' + "OnComplete"); }
      }
    }
    
    // Retries leave with the same args marked as a retry; leave stores a new LeaveState before
    // sending again.
    if(retry) {
      leaveArgs.setIsRetry(true);
      ClientExtensions.leave(args.getClient(), leaveArgs);
    }
  }
  
  /**
   * Calls onSuccess and then onComplete, each guarded like the other notify methods; unlike the
   * failure path, there is no retry here.
   */
  private static void notifyLeaveSuccess(final LeaveArgs leaveArgs, final UnsubscribeSuccessArgs args) {
    final SingleAction onSuccess = leaveArgs.getOnSuccess();
    if(onSuccess != null) {
      final LeaveSuccessArgs successArgs = new LeaveSuccessArgs();
      successArgs.channels = args.getChannels();
      successArgs.userId = ((String)leaveArgs.getDynamicValue(userIdProperty));
      successArgs.userNickname = ((String)leaveArgs.getDynamicValue(userNicknameProperty));
      successArgs.setClient(args.getClient());
      successArgs.setTimestamp(args.getTimestamp());
      successArgs.setDynamicProperties(leaveArgs.getDynamicProperties());
      successArgs.copyExtensions(args);
      
      try {
        onSuccess.invoke(successArgs);
      }
      catch(final Exception ex) {
        if(!args.getClient().raiseUnhandledException(ex)) { AsyncException.asyncThrow(ex, "Client" + ' ' + '-' + '>' + ' ' + "Leave" + ' ' + '-' + '>' + ' ' + "OnSuccess"); }
      }
    }
    
    final SingleAction onComplete = leaveArgs.getOnComplete();
    if(onComplete != null) {
      final LeaveCompleteArgs completeArgs = new LeaveCompleteArgs();
      completeArgs.setClient(args.getClient());
      completeArgs.setTimestamp(args.getTimestamp());
      completeArgs.setDynamicProperties(leaveArgs.getDynamicProperties());
      completeArgs.copyExtensions(args);
      
      try {
        onComplete.invoke(completeArgs);
      }
      catch(final Exception ex) {
        if(!args.getClient().raiseUnhandledException(ex)) { AsyncException.asyncThrow(ex, "Client" + ' ' + '-' + '>' + ' ' + "Leave" + ' ' + '-' + '>' + ' ' + "OnComplete"); }
      }
    }
  }
  
  /**
   * Package-level forwarders, one for each private callback handler, so the handlers can be called
   * from elsewhere in this package.
   */
  static void access$3100(final BindFailureArgs args) { onBindFailure(args); }
  static void access$3200(final BindSuccessArgs args) { onBindSuccess(args); }
  static void access$3300(final SubscribeFailureArgs args) { onSubscribeFailure(args); }
  static void access$3400(final SubscribeReceiveArgs args) { onSubscribeReceive(args); }
  static void access$3500(final SubscribeSuccessArgs args) { onSubscribeSuccess(args); }
  static void access$3600(final UnbindFailureArgs args) { onUnbindFailure(args); }
  static void access$3700(final UnbindSuccessArgs args) { onUnbindSuccess(args); }
  static void access$3800(final UnsubscribeFailureArgs args) { onUnsubscribeFailure(args); }
  static void access$3900(final UnsubscribeSuccessArgs args) { onUnsubscribeSuccess(args); }
  static void access$4000(final ClientSubscribeArgs args) { onClientSubscribe(args); }
  static void access$4100(final ClientUnsubscribeArgs args) { onClientUnsubscribe(args); }
}
