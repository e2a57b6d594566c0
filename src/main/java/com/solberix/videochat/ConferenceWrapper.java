/*
 * Drives a call's media in three steps, each reporting to its own callback. startLocalMedia opens
 * the camera and microphone, startSignalling connects the client to the signalling URL, and
 * startConference builds the conference from the local media and queues its join.
 * joinWhenSignalling sends that join only once both the connection has succeeded and the
 * conference exists, whichever happens last. Remote video is handed to the activity on the UI
 * thread. stop tears everything down on a background thread.
 */
package com.solberix.videochat;

import android.view.View;

import com.solberix.utils.Logger;

import fm.EmptyFunction;
import fm.SingleAction;
import fm.SingleFunction;
import fm.icelink.Conference;
import fm.icelink.LinkUpArgs;
import fm.icelink.Stream;
import fm.icelink.webrtc.AudioRenderProvider;
import fm.icelink.webrtc.AudioStream;
import fm.icelink.webrtc.CreateAudioRenderProviderArgs;
import fm.icelink.webrtc.CreateVideoRenderProviderArgs;
import fm.icelink.webrtc.DefaultAndroidProviders;
import fm.icelink.webrtc.DistributorMedia;
import fm.icelink.webrtc.GetMediaArgs;
import fm.icelink.webrtc.GetMediaFailureArgs;
import fm.icelink.webrtc.JpegCodec;
import fm.icelink.webrtc.LayoutScale;
import fm.icelink.webrtc.LinkExtensions;
import fm.icelink.webrtc.LocalMediaStream;
import fm.icelink.webrtc.VideoRenderProvider;
import fm.icelink.webrtc.VideoStream;
import fm.icelink.websync.ClientExtensions;
import fm.icelink.websync.JoinConferenceArgs;
import fm.icelink.websync.LeaveConferenceArgs;
import fm.websync.BaseFailureArgs;
import fm.websync.Client;
import fm.websync.ConnectArgs;

/**
 * A call's media: the local camera and microphone, the signalling client and the conference
 * joined through it. Each step reports to its callback with null, or the exception that stopped it.
 */
class ConferenceWrapper {

	// Video goes as JPEG pictures, the one video codec here.
	static {
		VideoStream.registerCodec(VideoStream.getJpegEncodingName(), 90000, VideoStream.getJpegPayloadType(), new EmptyFunction() {
			public Object invoke() {
				return new JpegCodec();
			}
		}, true);
	}

	private final VideoChatActivity activity;
	private LocalMediaStream localMedia;
	private Client client;
	/**
	 * Set once the client has connected, and never cleared.
	 */
	private boolean signalling;
	private Conference conference;
	/**
	 * The join waiting for signalling. It is null before startConference and again once the join
	 * has been sent.
	 */
	private JoinConferenceArgs joinArgs;
	/**
	 * Kept so stop leaves the same channel that was joined.
	 */
	private String conferenceChannel;

	ConferenceWrapper(VideoChatActivity activity) {
		this.activity = activity;
	}

	void startLocalMedia(boolean audio, boolean video, final SingleAction callback) {
		// Set before the capture and render providers below are fetched.
		DefaultAndroidProviders.setAndroidContext(activity);
		GetMediaArgs args = new GetMediaArgs(audio, video);
		args.setAudioCaptureProvider(DefaultAndroidProviders.getAudioCaptureProvider());
		args.setVideoCaptureProvider(DefaultAndroidProviders.getVideoCaptureProvider(LayoutScale.Contain));
		args.setCreateAudioRenderProvider(new SingleFunction<CreateAudioRenderProviderArgs, AudioRenderProvider>() {
			public AudioRenderProvider invoke(CreateAudioRenderProviderArgs e) {
				return DefaultAndroidProviders.getAudioRenderProvider();
			}
		});
		args.setCreateVideoRenderProvider(new SingleFunction<CreateVideoRenderProviderArgs, VideoRenderProvider>() {
			public VideoRenderProvider invoke(CreateVideoRenderProviderArgs e) {
				return DefaultAndroidProviders.getVideoRenderProvider(LayoutScale.Contain);
			}
		});
		// A failure reports its exception. The same callback gets null below when media was
		// obtained.
		args.setOnFailure(new SingleAction<GetMediaFailureArgs>() {
			public void invoke(GetMediaFailureArgs e) {
				callback.invoke(e.getException());
			}
		});
		localMedia = new DistributorMedia().getMedia(args);
		// Success is reported only when getMedia returned a stream.
		if (localMedia != null) {
			callback.invoke(null);
		}
	}

	void startSignalling(final SingleAction callback, String signallingUrl) {
		client = new Client(signallingUrl);
		ConnectArgs args = new ConnectArgs();
		args.setOnSuccess(new SingleAction() {
			public void invoke(Object e) {
				// Reports first, then sends any join that startConference queued before the
				// connection came up.
				callback.invoke(null);
				joinWhenSignalling(true);
			}
		});
		args.setOnFailure(new SingleAction() {
			public void invoke(Object e) {
				callback.invoke(((BaseFailureArgs) e).getException());
			}
		});
		client.connect(args);
	}

	/**
	 * Joins the room's conference once signalling is up; the other user's link to this one shows
	 * their video. The streams offer no DTLS: their keys go in the offer and answer (SDES).
	 */
	void startConference(String roomId, String userId, String[] configuration, final SingleAction callback) {
		// The streams carry localMedia, so startLocalMedia must have succeeded before this call.
		conference = new Conference(configuration, new Stream[] { new AudioStream(localMedia, false), new VideoStream(localMedia, false) });
		conference.setRelayUsername(userId);
		conference.addOnLinkUp(new SingleAction<LinkUpArgs>() {
			public void invoke(LinkUpArgs e) {
				final View remoteVideo = (View) LinkExtensions.getRemoteVideoControl(e.getLink());
				// Views may only be changed on the UI thread, so the view is handed over through
				// runOnUiThread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.showRemoteVideo(remoteVideo);
					}
				});
			}
		});
		// For room 1_2_0 the channel is /1_2_0.
		conferenceChannel = "/" + roomId;
		JoinConferenceArgs args = new JoinConferenceArgs(conferenceChannel, conference);
		args.setOnSuccess(new SingleAction() {
			public void invoke(Object e) {
				callback.invoke(null);
			}
		});
		args.setOnFailure(new SingleAction() {
			public void invoke(Object e) {
				callback.invoke(((BaseFailureArgs) e).getException());
			}
		});
		// Stored rather than sent. joinWhenSignalling(false) sends it now only if the client is
		// already connected; otherwise the connect success sends it.
		joinArgs = args;
		joinWhenSignalling(false);
	}

	/**
	 * Synchronized because the connect callback and startConference can run on different threads.
	 * The flag only turns on, and clearing joinArgs makes each queued join go out once. Example:
	 * startConference runs first, leaves signalling false and keeps the args; the later connect
	 * passes true and the join goes out.
	 */
	private synchronized void joinWhenSignalling(boolean connected) {
		signalling |= connected;
		if (signalling && joinArgs != null) {
			ClientExtensions.joinConference(client, joinArgs);
			joinArgs = null;
		}
	}

	/**
	 * Leaves the conference, then the signalling client goes. Off the main thread, as it waits for
	 * the server.
	 */
	void stop() {
		new Thread(new Runnable() {
			public void run() {
				// Leaving needs both the client and the conference. The synchronous leave waits
				// for the server, and a failure is only logged so the teardown below still runs.
				if (client != null && conference != null) {
					LeaveConferenceArgs args = new LeaveConferenceArgs(conferenceChannel);
					args.setSynchronous(true);
					try {
						ClientExtensions.leaveConference(client, args);
					} catch (Exception e) {
						Logger.error("Leave conference: " + e.getLocalizedMessage());
					}
				}
				// Unlinks, disconnects and ends the media in this order, skipping each step that
				// never started.
				if (conference != null) {
					conference.unlinkAll();
				}
				if (client != null) {
					client.disconnect();
				}
				if (localMedia != null) {
					localMedia.end();
				}
			}
		}).start();
	}
}
