package com.quanotec.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;

/**
 * The app's screens: BasePage's drawer and requests, plus the session, the news, the drawer's
 * screen links and the recharge request that they share.
 */
public class BaseActivity extends BasePage {
    public static String DBNAME = "quanotec.db";
    public static String DB_PATH = "/data/data/com.quanotec/databases/";
    public static boolean required, required1;
    public static boolean isDTHDisplayrtype;
    public static int selectedWallet = 1;
    /** The latest news text, which a new home screen's ticker starts with. */
    public static String newsInfo;
    public String mOpcode;
    /** One receiver each for the drawer entries and the token, the latest home screen's. */
    private static BroadcastReceiver drawerReceiver, tokenReceiver;
    /** The screen in front, on which they act; null while none of these screens is. */
    private static BaseActivity front;

    @Override
    protected void onResume() {
        super.onResume();
        front = this;
    }

    @Override
    protected void onPause() {
        if (front == this) {
            front = null;
        }
        super.onPause();
    }

    /**
     * Back to the login screen with the session's member, tiles and flags cleared.
     */
    public void logout(Context context) {
        ResponseString.setLoginId("");
        ResponseString.setLoginPassword("");
        Constants.finalArray = null;
        required = true;
        required1 = true;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Fetches the news for the home ticker; the reply reaches it through "home_bal_update".
     */
    public void NewsWebServiceCall(final Context context) {
        if (isInternetConnected(context)) {
            new AsynctaskNewsTicker(context, new callback() {
                @Override
                public void run(String result) {
                    newsInfo = result;
                    Intent intent = new Intent("home_bal_update");
                    intent.putExtra("news", result);
                    intent.putExtra("isNews", true);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }).onPreExecute("GetNewsList");
        }
    }

    /**
     * Opens what a drawer entry names ("drawer_menu" carries its title), and sends the stored
     * device token again on "token_send" (after a sync, or when the network is back). Both act
     * from the screen in front, or from the home screen when another screen, such as the chat,
     * is in front.
     */
    public void enabledReceiver(final Context home) {
        if (drawerReceiver != null) {
            unregisterBroadCast(home, drawerReceiver);
            unregisterBroadCast(home, tokenReceiver);
        }
        drawerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Context context = front != null ? front : home;
                String menu = intent.getStringExtra("menu_name");
                Class<?> target = null;
                if (menu.equals(getString(com.norvalia.R.string.home_page))) {
                    target = HomePage.class;
                } else if (menu.equals(getString(com.norvalia.R.string.trnstatus))) {
                    target = TransactionStatus.class;
                } else if (menu.equals(getString(com.norvalia.R.string.whatsapp))) {
                    target = Chat_main_Activity.class;
                } else if (menu.equals(getString(com.norvalia.R.string.ministatement))) {
                    lastRechargeStatus(context);
                } else if (menu.equals(getString(com.norvalia.R.string.notification_txt))) {
                    target = NotificationList.class;
                } else if (menu.equals(getString(com.norvalia.R.string.contactus))) {
                    target = ContactUs.class;
                } else if (menu.equals(getString(com.norvalia.R.string.btn_logout))) {
                    logout(context);
                }
                if (target != null) {
                    Intent open = new Intent(context, target);
                    open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(open);
                }
            }
        };
        tokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                BasePage screen = front != null ? front : (BasePage) home;
                try {
                    screen.sendTokenToServer(screen, new SessionManage(screen),
                            intent.getBooleanExtra("success_dialog", false), intent.getBooleanExtra("progressNeed", false));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        };
        registerBroadCast(home, drawerReceiver, "drawer_menu");
        registerBroadCast(home, tokenReceiver, "token_send");
    }

    /**
     * Sends a recharge (mobile, DTH, postpaid, or an offline record) with the member's SMS PIN,
     * shows the server's message, refreshes the balance, and on success lets the screen reset;
     * on a refusal the screen's button works again (selectCall).
     */
    public void RechargesWebServiceCall(final Context context, String customerNo, double amount, String msgtype, String method, String opcode) {
        new AsyncTaskCommon(context, new callback() {
            @Override
            public void run(String result) {
                toastValidationMessage(context, ResponseString.getStmsg(),
                        result.equals("0") ? com.norvalia.R.drawable.success : com.norvalia.R.drawable.error);
                if (result.equals("0")) {
                    ((BaseActivity) context).setBalance();
                    if (context instanceof clearControl) {
                        ((clearControl) context).onClearControl();
                    }
                } else if (context instanceof clearControl) {
                    ((clearControl) context).selectCall(selectedWallet);
                }
            }
        }, opcode, customerNo, amount + "", msgtype).onPreExecute(method);
    }

    /**
     * Asks which wallet to use, then lets the screen make its call with it.
     */
    public void walletSelection(final Context context, CharSequence[] items) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedWallet = which + 1;
                        ((clearControl) context).selectCall(selectedWallet);
                    }
                }).show();
    }

    /**
     * An end user with the payment gateway pays from the wallet, or online. The payment gateway
     * can't be reached from this app, so an online payment is never completed: no recharge is
     * made, the screen says so and its button works again.
     */
    public void paymentOption(final Context context, final String customerNo, final double amount, final String msgtype, final String method, final String opcode) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setItems(new CharSequence[]{"Wallet", "Online Payment"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            RechargesWebServiceCall(context, customerNo, amount, msgtype, method, opcode);
                        } else {
                            toastValidationMessage(context, "The online payment was not completed, so no recharge was made.",
                                    com.norvalia.R.drawable.error);
                            if (context instanceof clearControl) {
                                ((clearControl) context).selectCall(selectedWallet);
                            }
                        }
                    }
                }).show();
    }

    /**
     * Sends a form (method, with args) through AsyncTaskCommon. On success the server's message is
     * shown in a dialog whose OK runs then; otherwise the message is shown as an error.
     */
    public static void sendForm(final Activity screen, String method, final Runnable then, String... args) {
        try {
            if (isInternetConnected(screen)) {
                new AsyncTaskCommon(screen, new callback() {
                    @Override
                    public void run(String result) {
                        if (result.equals("0")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(screen);
                            builder.setTitle(R.string.app_name);
                            builder.setMessage(ResponseString.getStmsg());
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    then.run();
                                }
                            });
                            builder.show();
                        } else {
                            toastValidationMessage(screen, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                        }
                    }
                }, args).onPreExecute(method);
            } else {
                toastValidationMessage(screen, screen.getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
