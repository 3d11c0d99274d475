package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.model.ChatMessage;
import com.norvalia.model.UserType;
import com.quanotec.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows chat messages in a list, using one row layout for SELF messages and another for OTHER
 * messages. Any other user type gets no row, and getView returns null for it.
 */
public class ChatListAdapter extends BaseAdapter {
  private ArrayList<ChatMessage> chatMessages;
  private Context context;

  //DateFormat for creating a nice date string
  public static final SimpleDateFormat
      SIMPLE_DATE_FORMAT =
      new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

  public ChatListAdapter(ArrayList<ChatMessage> chatMessages, Context context) {
    this.chatMessages = chatMessages;
    this.context = context;
  }

  public int getCount() {
    return chatMessages.size();
  }

  public Object getItem(int position) {
    return chatMessages.get(position);
  }

  /**
   * The id is just the position, so ids are not stable when messages are inserted or removed.
   */
  public long getItemId(int position) {
    return position;
  }

  /**
   * ListView hands back a recycled convertView only from rows with the same view type. That is why
   * the tag can be cast to the holder class of this branch.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    //Here we first get the chat message from the position passed into this function
    ChatMessage message = chatMessages.get(position);

    //Then we check if there is an existing View passed into the function
    //In case it is a new View and we need to inflate it
    //In case it is an existing View it already has our layout there
    //So we access it using getTag();
    ViewHolder1 holder1;
    ViewHolder2 holder2;

    View v = null;
    // A user type that is neither SELF nor OTHER matches no branch, so v stays null.
    if (message.getUserType() == UserType.SELF) {
      if (convertView == null) {

        //In case it is a new View then we need to inflate it
        //if this is user message then we are going to inflate R.layout.chat_user1_item
        convertView =
            LayoutInflater.from(context).inflate(R.layout.chat_user1_item, null, false);
        //We will keep the view holder in the tag for future use
        holder1 = new ViewHolder1();
        holder1.messageTextView = (TextView) convertView.findViewById(R.id.message_text);
        holder1.timeTextView = (TextView) convertView.findViewById(R.id.time_text);
        convertView.setTag(holder1);
      } else {
        //In case it is the old View we just access the stored view holder using getTag()
        holder1 = (ViewHolder1) convertView.getTag();
      }

      //Now we will check the message text and set it into the TextView
      //And we will format Date and time as well into a nice formatted string
      holder1.messageTextView.setText(message.getMessageText());
      // SimpleDateFormat keeps state while formatting, so this shared static instance is meant to
      // be used from the UI thread only.
      holder1.timeTextView.setText(SIMPLE_DATE_FORMAT.format(message.getMessageTime()));
      v = convertView;

    } else if (message.getUserType() == UserType.OTHER) {
      //If it is a message from others then we have used R.layout.chat_user2_item
      if (convertView == null) {
        //If it is the first time this is being called then we will have to insflate it else we will use existing one
        convertView =
            LayoutInflater.from(context).inflate(R.layout.chat_user2_item, null, false);
        holder2 = new ViewHolder2();
        holder2.messageTextView = (TextView) convertView.findViewById(R.id.message_text);
        holder2.timeTextView = (TextView) convertView.findViewById(R.id.time_text);
        convertView.setTag(holder2);
      } else {
        holder2 = (ViewHolder2) convertView.getTag();
      }

      //This is the same as already explained if the message's user type
      //Was not SELF i.e it was OTHER then we are going to execute the following
      holder2.messageTextView.setText(message.getMessageText());
      holder2.timeTextView.setText(SIMPLE_DATE_FORMAT.format(message.getMessageTime()));
      v = convertView;
    }
    //We return the inflated View with proper text
    //depending on the user type from which the message was sent
    return v;
  }

  //This function is used to determine the number of different types
  //We have two types of messages so we return 2
  public int getViewTypeCount() {
    // Every value returned by getItemViewType must lie in 0..1, so SELF and OTHER must keep
    // ordinals 0 and 1.
    return 2;
  }

  //From this function we return the type of view
  //which is the ordinal of the message's user type
  public int getItemViewType(int position) {
    // The view type is taken from the enum order, so reordering UserType changes which rows are
    // recycled together.
    return chatMessages.get(position).getUserType().ordinal();
  }

  private class ViewHolder1 {
    public TextView messageTextView;
    public TextView timeTextView;
  }

  private class ViewHolder2 {
    public TextView messageTextView;
    public TextView timeTextView;
  }
}
