/*
 * Chat screen that combines a locally stored history with messages sent to and received from a
 * server. On creation it loads the saved messages for the current mobile number from
 * DatabaseHelper into chatMessages and binds that list to ChatListAdapter. It then starts
 * timedTask, which fetches incoming messages through AsynctaskOldChat and re-posts itself every
 * intervalRequired milliseconds until onPause, onStop or onDestroy removes it. Sending appends an
 * OTHER message to the list, saves it to the same table, and calls ChatWebServiceCall, whose
 * callback appends the server's reply as a SELF message. chatMessages is the one list shared by
 * all these paths and the adapter, so every change to it is followed by notifyDataSetChanged.
 */
package com.quanotec.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.AsynctaskChat;
import com.norvalia.AsyncLib.AsynctaskOldChat;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnChatGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.TrnChatCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.model.ChatMessage;
import com.norvalia.model.Status;
import com.norvalia.model.UserType;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.adapter.ChatListAdapter;
import com.quanotec.widget.SizeNotifierRelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class Chat_main_Activity extends AppCompatActivity implements SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate {
    private ListView chatListView;
    private EditText chatEditText1;
    private ImageView enterChatView1;
    private ChatListAdapter listAdapter;
    private ArrayList<ChatMessage> chatMessages;
    DatabaseHelper ChatDb;
    BaseActivity ba;
    ScheduledExecutorService service;
    Timer timer;
    TimerTask doAsynchronousTask;
    /**
     * The interval is parsed once, when the activity object is built and before onCreate, and is
     * used in milliseconds by postDelayed. A null or non-numeric value throws
     * NumberFormatException at that point.
     */
    long intervalRequired = Long.parseLong(ResponseString.getchatTimeInterval());
    /**
     * Created without a Looper argument, the handler binds to the thread that builds the activity,
     * the main thread, so timedTask runs there.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quanotec.R.layout.chat_activity_main);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(ResponseString.getChatTitle());

        ChatDb = new DatabaseHelper(Chat_main_Activity.this);
        ba = new BaseActivity();
        // The height is stored in a static field on AndroidUtilities for code that reads it from
        // there.
        AndroidUtilities.statusBarHeight = getStatusBarHeight();
        chatMessages = new ArrayList<>();

        chatListView = (ListView)findViewById(com.quanotec.R.id.chat_list_view);
        chatEditText1 = (EditText)findViewById(com.quanotec.R.id.chat_edit_text1);
        enterChatView1 = (ImageView)findViewById(com.quanotec.R.id.enter_chat1);
        // History fills chatMessages before the adapter is built, so the first layout already
        // shows the stored messages.
        oldMessageLoad();
        listAdapter = new ChatListAdapter(chatMessages, this);

        chatListView.setAdapter(listAdapter);
        chatEditText1.setOnKeyListener(keyListener);
        enterChatView1.setOnClickListener(clickListener);
        chatEditText1.addTextChangedListener(watcher1);

        SizeNotifierRelativeLayout relativeLayout = (SizeNotifierRelativeLayout)findViewById(com.quanotec.R.id.chat_layout);
        relativeLayout.delegate = this;
        // This first poll runs at once. onResume removes any pending post before posting again, so
        // only one chain of polls stays queued.
        handler.post(timedTask);

    }

    private View.OnKeyListener keyListener =  new View.OnKeyListener(){
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter is handled. Every other key event returns false and
            // reaches the EditText as usual.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                EditText editText = (EditText)v;
                if(v == chatEditText1){

                    // Messages typed here use UserType.OTHER and messages from the server use
                    // UserType.SELF throughout this class.
                    sendMessage(editText.getText().toString(), UserType.OTHER);
                }

                // The field is cleared after the text has been read and sent.
                chatEditText1.setText("");
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener(){
        public void onClick(View v) {
            if(v == enterChatView1){
                sendMessage(chatEditText1.getText().toString(), UserType.OTHER);
            }

            chatEditText1.setText("");
        }
    };
    /**
     * For each edit, afterTextChanged runs after onTextChanged, so its icon choice is the one that
     * remains: active while text is present, plain when the field is empty.
     */
    private final TextWatcher watcher1 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(!chatEditText1.getText().toString().equals("")){
                enterChatView1.setImageResource(com.quanotec.R.drawable.ic_chat_send);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s.length() == 0){
                enterChatView1.setImageResource(com.quanotec.R.drawable.ic_chat_send);
            }
            else{
                enterChatView1.setImageResource(com.quanotec.R.drawable.ic_chat_send_active);
            }
        }
    };

    private void sendMessage(String message, UserType type){
        // Empty or whitespace-only input is dropped here, before anything is added, saved or sent.
        // A message of "  " leaves the list, the table and the server untouched.
        if(message.trim().length()==0){
            return;
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessageStatus(Status.SENT);
        chatMessage.setMessageText(message);
        chatMessage.setUserType(type);
        chatMessage.setMessageTime(new Date().getTime());
        chatMessages.add(chatMessage);
        if(listAdapter != null)
            listAdapter.notifyDataSetChanged();
        // The row is stored under the current mobile number, so oldMessageLoad's filter finds it
        // again. The type is stored as the enum's name, which oldMessageLoad turns back into
        // UserType with valueOf.
        ChatDb.saveChat(DatabaseHelper.sqtable_OldChat,ResponseString.getMobno(),UserType.OTHER.toString(),message,BasePage.getDateTime());
        try {
            ChatWebServiceCall(message);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

    }

    public int getStatusBarHeight() {
        int result = 0;
        // The platform's status_bar_height dimen is looked up by name. getIdentifier returns 0
        // when the name is not found, and the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    public void onSizeChanged(int keyboardHeight) {
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacks(timedTask);
        handler.post(timedTask);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left open by a request task and stops polling while the
        // screen is not in front.
        BasePage.closeProgressDialog();
        if(handler!=null)
            handler.removeCallbacks(timedTask);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(handler!=null)
            handler.removeCallbacks(timedTask);
    }

    // Polls the server for new messages, then reschedules itself
    final Runnable timedTask = new Runnable() {
        @Override
        public void run() {
            // An exception thrown while starting the fetch is logged, and the reschedule below
            // still runs, so polling continues.
            try{
                // The three strings passed to the task are the field names it is given for the
                // message id, text and date.
                new AsynctaskOldChat(Chat_main_Activity.this,new TrnChatCallback() {
                    @Override
                    public void run(final ArrayList<TrnChatGeSe>result) {

                        try {
                            // The callback may run off the main thread. Posting to the UI thread
                            // keeps both the list change and the adapter refresh on the main
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for(int i = 0; i < result.size();i++){
                                        TrnChatGeSe item = result.get(i);

                                        ChatMessage chatMessage = new ChatMessage();
                                        chatMessage.setMessageText(item.getMsg());
                                        chatMessage.setUserType(UserType.SELF);
                                        // Each received item becomes a SELF message whose time
                                        // comes from parsing its date string with convertDateTime.
                                        chatMessage.setMessageTime(BasePage.convertDateTime(item.getMsgDate()).getTime());
                                        chatMessages.add(chatMessage);
                                        if(listAdapter != null)
                                            listAdapter.notifyDataSetChanged();
                                    }

                                    // One more refresh is queued after the loop. It also runs when
                                    // the result is empty and the loop added nothing.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                },"MSGID","MSGTEXT","MSGDATE").onPreExecute("GetWhatsAppMessages");
            }catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            // The next poll is scheduled once this one has started, not when its response arrives.
            // With an interval of 5000, polls start about every 5 seconds whether or not earlier
            // responses have returned.
            handler.postDelayed(timedTask, intervalRequired);
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler!=null)
            handler.removeCallbacks(timedTask);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and HomePage is then started with CLEAR_TOP
        // so that an existing instance is reused and the activities above it are removed.
        super.onBackPressed();
        Intent intend = new Intent(Chat_main_Activity.this, HomePage.class);
        intend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intend);
    }

    /**
     * Reads every row of the old-chat table and keeps only the rows for the current mobile number.
     * A null or empty cursor adds nothing.
     */
    public void oldMessageLoad(){
        Cursor chatcursor = ChatDb.getRecordList(DatabaseHelper.sqtable_OldChat);

        try{if (chatcursor != null) {
            if(chatcursor.getCount()>0) {
                chatcursor.moveToFirst();

                do {

                    String clsChatData_MobileNumber = chatcursor.getString(chatcursor.getColumnIndex("MobileNumber"));
                    String clsChatData_UserType = chatcursor.getString(chatcursor.getColumnIndex("UserType"));
                    String clsChatData_Message = chatcursor.getString(chatcursor.getColumnIndex("Message"));
                    String clsChatData_Time = chatcursor.getString(chatcursor.getColumnIndex("MsgTime"));
                    // Rows saved under other mobile numbers are skipped, so the same table can
                    // hold chats for several accounts.
                    if(clsChatData_MobileNumber.equals(ResponseString.getMobno())){
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setMessageStatus(Status.DELIVERED);
                        chatMessage.setMessageText(clsChatData_Message);
                        chatMessage.setUserType(UserType.valueOf(clsChatData_UserType));
                        chatMessage.setMessageTime(BasePage.convertDateTime(clsChatData_Time).getTime());
                        chatMessages.add(chatMessage);
                    }

            } while (chatcursor.moveToNext());
        }}}
        catch (NumberFormatException e) {
            System.out.println("NumberFormatException: " + e.getMessage());
        }
        finally {
            // The cursor is closed on every path, including after a caught exception.
            if (chatcursor != null)
                chatcursor.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(com.quanotec.R.menu.menu_clearchat, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == com.quanotec.R.id.action_clearchat) {
            // Yes clears both the list and the table, and No only dismisses the dialog.
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(com.quanotec.R.string.app_name).setMessage("Do you want to clear chat?").setNegativeButton(android.R.string.no, null).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
                        clearChat();
                }
            }).create();
            dialog.show();

        } else if (item.getItemId() == com.quanotec.R.id.action_signout) {

            // Sign-out is requested by a local broadcast with action "drawer_menu", carrying the
            // logout label as menu_name for whichever receiver listens for that action.
            Intent signOut = new Intent("drawer_menu");
            signOut.putExtra("menu_name", getResources().getString(com.norvalia.R.string.btn_logout));
            LocalBroadcastManager.getInstance(Chat_main_Activity.this).sendBroadcast(signOut);
        } else if (item.getItemId() == com.quanotec.R.id.action_help) {
            // Help sends the literal text "formats" straight to the server. It is not added to the
            // list or saved, and only the server's reply appears, as a SELF message.
            ChatWebServiceCall("formats");
        }
        return true;
    }

    /**
     * Empties the in-memory list, refreshes the adapter, and deletes the stored rows, so the
     * cleared messages do not come back on the next oldMessageLoad.
     */
    protected void clearChat() {
        chatMessages.clear();
        listAdapter.notifyDataSetChanged();
        ChatDb.deleteData(DatabaseHelper.sqtable_OldChat);
    }

    protected void ChatWebServiceCall(String Msg){
        // When offline, only a toast is shown. A message sent through sendMessage has already been
        // added to the list and saved locally by then.
        if (BaseActivity.isInternetConnected(this)) {
            final callback objcallback = new callback() {
                @Override
                public void run(String result) {
                    ChatMessage chatMessage = new ChatMessage();
                    // The reply text is taken from ResponseString.getStmsg, not from the
                    // callback's result argument, and is time-stamped with the current time.
                    chatMessage.setMessageText(ResponseString.getStmsg());
                    chatMessage.setUserType(UserType.SELF);
                    chatMessage.setMessageTime(new Date().getTime());
                    chatMessages.add(chatMessage);
                    if(listAdapter != null)
                    listAdapter.notifyDataSetChanged();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listAdapter.notifyDataSetChanged();
                        }
                    });

                }
            };
            new AsynctaskChat(this,objcallback,Msg).onPreExecute("WhatsAppRequest");

        } else {
            BasePage.toastValidationMessage(Chat_main_Activity.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
        }
    }

}
