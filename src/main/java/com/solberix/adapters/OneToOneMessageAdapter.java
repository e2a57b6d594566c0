/*
 * ListView adapter that renders a one-to-one conversation from a raw list of OneToOneMessage
 * objects. It uses one layout for incoming rows (getSelf equal to "0") and another for outgoing
 * ones. getView caches view lookups in a OneToOneMessageViewHolder tag, then switches on the
 * message type string to show text, invite links, images, captioned images, call entries or video
 * states. It attaches the listener classes that open previews, play, retry or download. Two fields
 * track the highest bound position of each side, and only those rows show a timestamp.
 */
package com.solberix.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberix.cc.plugins.Smilies;
import com.solberix.emoji.custom.EmojiTextView;
import com.solberix.factories.LocalStorageFactory;
import com.solberix.jsonphp.Chatrooms;
import com.solberix.jsonphp.JsonPhp;
import com.solberix.pojos.OneToOneMessage;
import com.solberix.utils.CommonUtils;
import com.solberix.utils.Logger;
import com.brivevex.chat.R;

import java.io.File;
import java.util.ArrayList;

public class OneToOneMessageAdapter extends BaseAdapter {
    /**
     * Package-private so the listener classes in this package can build intents and call
     * startActivity on it.
     */
    Activity activity;
    /**
     * Raw list held by reference. Each element is cast to OneToOneMessage when read, so any other
     * element type throws ClassCastException.
     */
    private ArrayList messages;
    private LayoutInflater inflater;
    /**
     * Shared decode options for every bitmap load. RGB_565 stores two bytes per pixel instead of
     * four, with no alpha channel.
     */
    private BitmapFactory.Options decodeOptions;
    /**
     * getItemViewType returns only these two values. getViewTypeCount must match so that ListView
     * recycles a row only into a row of the same layout.
     */
    private static final int VIEW_TYPE_INCOMING=0;
    private static final int VIEW_TYPE_OUTGOING=1;
    private static final int VIEW_TYPE_COUNT=2;
    /**
     * Highest outgoing position bound so far, or -1 for none. Together with lastLeftIndex it marks
     * the only rows that show a timestamp, one per side.
     */
    private int lastRightIndex=-1;
    private int lastLeftIndex=-1;
    /**
     * The activity must be non-null because it supplies the LayoutInflater. It is also what every
     * listener starts activities from.
     */
    public OneToOneMessageAdapter(ArrayList messages,Activity activity){
        this.messages=messages;
        this.activity=activity;
        inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        decodeOptions=new BitmapFactory.Options();
        decodeOptions.inPreferredConfig= Bitmap.Config.RGB_565;
    }
    @Override
    public void notifyDataSetChanged() {
        // Example: with lastRightIndex 7 and the list shrunk to 5 items, 7 >= 5 resets it to -1,
        // and the next outgoing row bound takes the marker.
        super.notifyDataSetChanged();

        // A last-row marker is reset when it points beyond the end of the list. Otherwise it only
        // moves up as higher positions are bound.
        if(lastRightIndex>=getCount()){
            lastRightIndex=-1;
        }
        if(lastLeftIndex>=getCount()){
            lastLeftIndex=-1;
        }
    }
    @Override
    public int getCount() {
        return messages.size();
    }
    @Override
    public Object getItem(int index) {
        return messages.get(index);
    }
    @Override
    public long getItemId(int index) {
        // Every row reports id 0, and hasStableIds is not overridden, so ids carry no row
        // identity.
        return 0;
    }
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
    @Override
    public int getItemViewType(int position) {
        OneToOneMessage message=(OneToOneMessage)getItem(position);
        // equals is called on getSelf, so a null value throws. Any value other than "0", including
        // an empty string, counts as outgoing.
        if(message.getSelf().equals("0")){
            return VIEW_TYPE_INCOMING;
        }else{
            return VIEW_TYPE_OUTGOING;
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view=convertView;
        // A new holder is made on every call but is replaced by the tag when a recycled view is
        // passed in.
        OneToOneMessageViewHolder holder=new OneToOneMessageViewHolder();

        // Inflation happens only when there is no view to recycle. Because two view types are
        // declared, a passed convertView has the layout for this position's side, so its tag holds
        // matching references.
        if(view==null){
            int viewType = getItemViewType(position);
            if(viewType==VIEW_TYPE_OUTGOING){
                view=inflater.inflate(R.layout.cc_generic_msg_list_item_from,parent,false);
                holder.messageView=(EmojiTextView)view.findViewById(R.id.tv_message_right);
                holder.timeView=(TextView)view.findViewById(R.id.tv_timestamp_right);
                holder.thumbView=(ImageView)view.findViewById(R.id.iv_image_right);
                holder.downloadView=(ImageView)view.findViewById(R.id.iv_download_right);
                holder.statusView=(ImageView)view.findViewById(R.id.iv_status);
                holder.bubbleLayout=(RelativeLayout)view.findViewById(R.id.rl_bubble_right);
                holder.callLayout=(RelativeLayout)view.findViewById(R.id.rl_call);
                holder.callDateView=(TextView)view.findViewById(R.id.tv_date);
                holder.callTextView=(TextView)view.findViewById(R.id.tv_call);
                holder.actionButton=(Button)view.findViewById(R.id.btn_action_right);
                holder.progressBar=(ProgressBar)view.findViewById(R.id.pb_progress);

                // The action button's background must be a LayerDrawable whose
                // invite_chat_button_middle layer is a RotateDrawable wrapping a GradientDrawable.
                // Any other drawable makes these casts throw.
                LayerDrawable layerDrawable=(LayerDrawable)holder.actionButton.getBackground();
                RotateDrawable rotateDrawable=(RotateDrawable)layerDrawable.findDrawableByLayerId(R.id.invite_chat_button_middle);
                GradientDrawable shapeDrawable=(GradientDrawable)rotateDrawable.getDrawable();

                // The button's middle layer and the bubble both take the tab title background
                // colour from the CSS config. Color.parseColor throws on a string it cannot parse.
                // The tint is applied only when an outgoing row is inflated, not when one is
                // rebound.
                String tabbar_background=JsonPhp.getInstance().getCss().getTabTitleBackground();
                shapeDrawable.setColor(Color.parseColor(tabbar_background));

                GradientDrawable bubbleDrawable=(GradientDrawable)holder.bubbleLayout.getBackground();
                bubbleDrawable.setColor(Color.parseColor(tabbar_background));
            }else{
                // Incoming rows look up the left-side ids and get no colour tint.
                view=inflater.inflate(R.layout.cc_generic_msg_list_item_to,parent,false);
                holder.messageView=(EmojiTextView)view.findViewById(R.id.tv_message_left);
                holder.timeView=(TextView)view.findViewById(R.id.tv_timestamp_left);
                holder.thumbView=(ImageView)view.findViewById(R.id.iv_image_left);
                holder.downloadView=(ImageView)view.findViewById(R.id.iv_download_left);
                holder.statusView=(ImageView)view.findViewById(R.id.iv_status);
                holder.bubbleLayout=(RelativeLayout)view.findViewById(R.id.rl_bubble_left);
                holder.callLayout=(RelativeLayout)view.findViewById(R.id.rl_call);
                holder.callDateView=(TextView)view.findViewById(R.id.tv_date);
                holder.callTextView=(TextView)view.findViewById(R.id.tv_call);
                holder.actionButton=(Button)view.findViewById(R.id.btn_action_left);
                holder.progressBar=(ProgressBar)view.findViewById(R.id.pb_progress);
            }
            // Storing the holder as the tag lets recycled views skip every findViewById above.
            view.setTag(holder);
        }else{
            holder=(OneToOneMessageViewHolder)view.getTag();
        }

        OneToOneMessage message=(OneToOneMessage)messages.get(position);
        // data is the raw message text. The cases below read it as plain text, a file path, or
        // "caption|path" depending on the type.
        String data=message.getMessage();

        // Reset on every bind because the call case hides the button, and a recycled call row
        // would otherwise keep it hidden.
        holder.actionButton.setVisibility(View.VISIBLE);
        final String messageType=message.getMessageType();

        // Call entries do not count as the last message of either side
        if(!"1".equals(messageType)){
            // Markers only grow. Binding outgoing positions 3 then 9 leaves lastRightIndex at 9,
            // and scrolling back to 3 does not lower it.
            if(getItemViewType(position)==VIEW_TYPE_OUTGOING && lastRightIndex<position){
                lastRightIndex=position;
            }else if(getItemViewType(position)==VIEW_TYPE_INCOMING && lastLeftIndex<position){
                lastLeftIndex=position;
            }
        }

        // Each case sets the visibility of the views it uses. An unknown type falls to default and
        // keeps whatever the recycled row last showed, apart from the action button and the time
        // view.
        switch(message.getMessageType()){
            case "0":{
                holder.messageView.setVisibility(View.VISIBLE);
                holder.thumbView.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.bubbleLayout.setVisibility(View.VISIBLE);
                holder.callLayout.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.VISIBLE);
                // Messages whose inserted-by value is 1 go through setEmojiText. Others first have
                // image tags converted to emoji by Smilies. getMessageInsertedBy must be non-null
                // because intValue is called on it.
                if(message.getMessageInsertedBy().intValue()==1){
                    holder.messageView.setEmojiText(data);
                }else{
                    holder.messageView.setText(Smilies.convertImageTagToEmoji(data,activity,false,com.brivevex.chat.R.drawable.class));
                }
                break;
            }
            case "2":{
                holder.bubbleLayout.setVisibility(View.VISIBLE);
                holder.callLayout.setVisibility(View.GONE);
                holder.thumbView.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.VISIBLE);
                // LinkMovementMethod lets the clickable span from buildInviteSpannable receive
                // taps.
                holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.messageView.setText(buildInviteSpannable(data));
                break;
            }
            case "3":{
                // Type "3" shows only the placeholder image, and tapping it hands the raw message
                // text to the preview.
                Logger.error("case image is new");
                holder.bubbleLayout.setVisibility(View.VISIBLE);
                holder.callLayout.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.thumbView.setVisibility(View.VISIBLE);
                holder.thumbView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_generic_default_image));
                holder.thumbView.setOnClickListener(new OneToOneImagePreviewListener(this, data));
                break;
            }
            case "8":{
                Logger.error("in image downloaded case");
                holder.bubbleLayout. setVisibility(View.VISIBLE);
                holder.callLayout.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.thumbView.setVisibility(View.VISIBLE);
                // data is a local file path. If the file exists it is decoded with decodeOptions.
                // Otherwise a placeholder is shown and saveIncomingImage is given the file name
                // and the message's image URL.
                File file=new File(data);
                if(file.exists()){
                    try{
                        // decodeFile returns null for a file it cannot decode, which clears the
                        // image instead of throwing.
                        holder.thumbView.setImageBitmap(BitmapFactory.decodeFile(data,decodeOptions)
                        );
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    holder.thumbView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_generic_default_image));
                    // Example: "/x/y/pic.jpg" has its last '/' at index 4, so the name passed is
                    // "pic.jpg". A path without '/' gives -1 + 1 = 0 and the whole string. Unlike
                    // type "9", no target view is passed here.
                    LocalStorageFactory.saveIncomingImage(data. substring(data.lastIndexOf("/")+1),
                            message.getImageUrl(),null, false, message.getRemoteId(), false);
                }
                holder.thumbView.setOnClickListener(new OneToOneImagePathListener(this, data));
                break;
            }
            case "7":{
                holder.bubbleLayout. setVisibility(View.VISIBLE);
                holder.callLayout.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.VISIBLE);
                holder.thumbView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_generic_default_image));
                // The text is split on '|'. Segment 0 becomes the caption and the listener
                // previews segment 1. For example, "Hi|/p/a.jpg" gives ["Hi", "/p/a.jpg"]. The
                // thumbnail here is always the placeholder.
                String segments[]=data.split("\\|");
                holder.messageView.setVisibility(View.VISIBLE);
                holder.thumbView.setVisibility(View.VISIBLE);
                holder.messageView.setText(segments[0]);
                holder.thumbView.setOnClickListener(new OneToOneSplitImageListener(this, segments));
                break;
            }
            case "9":{
                holder.bubbleLayout. setVisibility(View.VISIBLE);
                holder.callLayout.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.progressBar. setVisibility(View.GONE);
                holder.messageView.setVisibility(View.VISIBLE);
                // Same split as type "7", but a message without '|' has no segment 1, and the File
                // lookup below throws out of getView.
                String segments[]=data.split("\\|");
                holder.messageView.setVisibility(View.VISIBLE);
                holder.thumbView.setVisibility(View.VISIBLE);
                holder.messageView .setText(segments[0]);
                // Segment 1 is read as a local file and is decoded if it exists.
                File file=new File(segments[1]);
                if(file.exists()){
                    try{
                        holder.thumbView.setImageBitmap(BitmapFactory.decodeFile(segments[1],decodeOptions));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    // Unlike type "8", the thumbnail view and a true final flag are passed to
                    // saveIncomingImage.
                    LocalStorageFactory.saveIncomingImage(segments[1]
                                    .substring(segments[1].lastIndexOf("/")+1),
                            message. getImageUrl(), holder.thumbView, false, message.getRemoteId(), true);
                }
                holder.thumbView.setOnClickListener(new OneToOneSplitImageListener(this, segments));
                break;
            }
            case "1":{
                // Call entries hide the bubble, action button and time view, and show the call
                // text with the caller bolded plus the sent timestamp as a date.
                holder.bubbleLayout.setVisibility(View.GONE);
                holder.callLayout.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
                holder.callTextView.setText(buildCallSpannable(data));
                holder.callDateView.setText(CommonUtils.convertTimestampToDate(message.getSentTimestamp()));
                break;
            }
            case "5":{
                holder.bubbleLayout.setVisibility(View.VISIBLE);
                holder.callLayout.setVisibility(View.GONE);
                // When the file at data exists, its mini video thumbnail and a play icon are
                // shown, and a tap opens playback. Otherwise "File not found!" is shown and the
                // status icon becomes a download button wired to OneToOneVideoRetryListener.
                File file=new File(data);
                if(file.exists()){
                    holder.messageView.setVisibility(View.GONE);
                    holder.thumbView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusView.setImageResource(R.drawable.ic_generic_play);
                    holder.statusView.setVisibility(View.VISIBLE);
                    // The thumbnail is extracted from the video file again on every bind of this
                    // row.
                    holder.downloadView.setImageDrawable(new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(data,MediaStore.Video.Thumbnails.MINI_KIND)));
                    holder.downloadView.setVisibility(View.VISIBLE);
                    holder.downloadView.setOnClickListener(new OneToOneVideoPlayListener(this, data));
                }else{
                    holder.thumbView.setVisibility(View.GONE);
                    holder.messageView.setVisibility(View.VISIBLE);
                    holder.messageView.setText("File not found!");
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusView.setImageResource(R.drawable.ic_download);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setOnClickListener(new OneToOneVideoRetryListener(this, message, holder.progressBar, holder.statusView));
                }
                break;
            }
            case "6":{
                // Shows a thumbnail of the file named by the message text with the progress bar
                // visible. No click listener is set in this case.
                holder.bubbleLayout.setVisibility(View.VISIBLE);
                holder.callLayout.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.GONE);
                holder.thumbView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.downloadView.setImageDrawable(new BitmapDrawable(ThumbnailUtils
                        .createVideoThumbnail(message.getMessage(),MediaStore.Video.Thumbnails.MINI_KIND)));
                holder.downloadView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case "4":{
                // Shows a placeholder with a download icon. Tapping the placeholder runs
                // OneToOneDownloadListener, which gets the progress and status views so it can
                // update them.
                holder.bubbleLayout.setVisibility(View.VISIBLE);
                holder.callLayout.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.GONE);
                holder.thumbView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.statusView.setImageResource(R.drawable.ic_download);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.downloadView.setImageResource(R.drawable.ic_generic_default_image);
                holder.downloadView.setVisibility(View.VISIBLE);
                holder.downloadView.setOnClickListener(new OneToOneDownloadListener(this, message, data, holder.progressBar, holder.statusView));
                break;
            }
            default:
                break;
        }

        // Only the two marker rows show a time. Every other row hides it, which overrides the
        // VISIBLE set by type "0".
        if(lastRightIndex==position || lastLeftIndex==position){
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(CommonUtils.convertTimestampToDate(message.getSentTimestamp()));
        }else{
            holder.timeView.setVisibility(View.GONE);
        }
        return view;
    }
    /**
     * Builds the two-line invite text and makes everything from the newline to the end clickable
     * through an InviteSpanClickListener carrying data. With language strings, the start is the
     * length of get18(), which is the newline's index. In the fallback text the '.' is at index
     * 34, so the span starts at 35, the newline.
     */
    private Spannable buildInviteSpannable(String data){
        Spannable spannable=null;
        String mainMessage=null;
        int linkStartIndex=0;
        Chatrooms chatroomsLang=JsonPhp.getInstance().getLang().getChatrooms();
        if(chatroomsLang!=null){
            mainMessage=chatroomsLang.get18()+"\n"+chatroomsLang.get19();
            linkStartIndex=chatroomsLang.get18().length();
        }else{
            mainMessage="Has invited you to join a chatroom.\nClick here to join";
            linkStartIndex="Has invited you to join a chatroom.\nClick here to join".indexOf(".")+1;
        }
        spannable=new SpannableString(mainMessage);
        InviteSpanClickListener spanClickListener=new InviteSpanClickListener(this,data);
        spannable.setSpan(spanClickListener, linkStartIndex,spannable.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
    private Spannable buildCallSpannable(String data){
        // Start and end both default to data.length(), an empty span that bolds nothing. Example:
        // "Call from X" gives start 10 and end 11, so only "X" is bold. Unknown formats keep the
        // empty span.
        SpannableString spannableString=new SpannableString(data);
        StyleSpan callerSpan=new StyleSpan(Typeface.BOLD);
        int callerStart=data.length();
        int callerEnd=data.length();
        if(data.contains("Call from ")){
            callerStart="Call from ".length();
        }else if(data.contains("Call to ")){
            // For outgoing calls the name ends before the first " rejected", " cancelled" or "
            // busy". For example, "Call to X busy" gives start 8 and end 9. With none of these,
            // the bold runs to the end.
            callerStart="Call to ".length();

            if(data.contains(" rejected")){
                callerEnd=data. indexOf(" rejected");
            }else if(data.contains(" cancelled")){
                callerEnd=data. indexOf(" cancelled");
            }else if(data.contains(" busy")){
                callerEnd=data. indexOf(" busy");
            }
        }else if(data.contains("Call ended, duration ")){
            // Duration lines keep an empty span at the end, so nothing is bolded.
            callerStart=data. length();
        }else if(data.contains("No answer from ")){
            // "No answer from " is 15 characters, and the bold runs from there to the end of the
            // text.
            callerStart="No answer from ".length();
        }
        spannableString.setSpan(callerSpan,callerStart,callerEnd,Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
